package com.albevo.yjsboilingmachine;

import android.app.Activity;

import java.util.Stack;

/**
 * App-wide stack of open screens: each screen is added when created and dropped when destroyed, so
 * a screen can close the top one, step back to an earlier one, or close them all.
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Screens may add themselves on top of the base class doing so; each is held once.
     */
    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes and drops the screen added last.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * Finishes every screen above the newest one of the given class; with none of that class open,
     * nothing is closed.
     */
    public void backToActivity(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().equals(cls)) {
                while (activityStack.size() > i + 1) {
                    activityStack.pop().finish();
                }
                return;
            }
        }
    }
}
