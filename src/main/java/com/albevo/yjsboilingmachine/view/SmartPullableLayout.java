/*
 * Moves one content child up or down under the finger and keeps a header notice above it and a
 * footer notice below it. onInterceptTouchEvent takes a gesture over only once it passes the touch
 * slop toward an edge the content can no longer scroll. onTouchEvent then translates the content
 * by half the finger's travel. On release, the offset decides between holding the content at plus
 * or minus threshold (setting loading and calling the listener) and snapping back to 0. While
 * loading is set, touches are left alone until stopPullBehavior clears it. setOffset is the one
 * place that moves the content and both notices together.
 */
package com.albevo.yjsboilingmachine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull to refresh around one content view (its XML child). Dragging the content down from its top
 * (or up from its bottom) past a threshold and letting go holds it there with a notice and tells
 * the OnPullListener (onPullDown / onPullUp); stopPullBehavior() puts it back.
 */
public class SmartPullableLayout extends FrameLayout {

    public interface OnPullListener {
        void onPullDown();

        void onPullUp();
    }

    private final int touchSlop;
    private final int threshold;
    private final TextView header;
    private final TextView footer;
    private View content;
    private OnPullListener onPullListener;
    private float downY;
    private boolean dragging;
    private boolean loading;
    private float offset;

    public SmartPullableLayout(Context context) {
        this(context, null);
    }

    public SmartPullableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release distance is 56 dp, which is also the notices' height: at density 3 that is
        // 168 px.
        threshold = (int) (56 * getResources().getDisplayMetrics().density);
        header = notice("Refreshing…", Gravity.TOP);
        footer = notice("Loading…", Gravity.BOTTOM);
    }

    private TextView notice(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.INVISIBLE);
        // The notices are added in the constructor, before inflation adds the XML children.
        // Gravity pins the header to the top edge and the footer to the bottom edge.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The loop ends on the last child that is not a notice, so with several XML children the
        // last one becomes the content.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header && getChildAt(i) != footer) {
                content = getChildAt(i);
            }
        }
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    /**
     * Shows the refreshing state as a pull down would; with notify the listener's onPullDown runs
     * too.
     */
    public void autoRefresh(boolean notify) {
        // Setting loading blocks touch handling, exactly as a completed pull does, until
        // stopPullBehavior.
        loading = true;
        setOffset(threshold);
        if (notify && onPullListener != null) {
            onPullListener.onPullDown();
        }
    }

    /** Ends a pull: the content goes back in place. */
    public void stopPullBehavior() {
        loading = false;
        dragging = false;
        setOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A positive dy means the finger moved down. A pull down starts only when the
                // content cannot scroll further up, and a pull up only when it cannot scroll
                // further down.
                if ((dy > touchSlop && !content.canScrollVertically(-1))
                        || (dy < -touchSlop && !content.canScrollVertically(1))) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once dragging is true, the gesture's remaining events go to onTouchEvent instead of the
        // content.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || loading) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // The offset is half the finger travel: 300 px of travel gives 150 px, which is
                // still short of a 168 px threshold.
                setOffset((ev.getY() - downY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The offset is compared against the threshold on release. For example, 200 px
                // commits a pull down, -200 px commits a pull up, and 100 px snaps back to 0.
                if (offset >= threshold) {
                    loading = true;
                    setOffset(threshold);
                    if (onPullListener != null) {
                        onPullListener.onPullDown();
                    }
                } else if (offset <= -threshold) {
                    loading = true;
                    setOffset(-threshold);
                    if (onPullListener != null) {
                        onPullListener.onPullUp();
                    }
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(float offset) {
        this.offset = offset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        // At offset 0 each notice sits one threshold outside its edge. At offset threshold the
        // header lands exactly in the gap the content left, and the footer does the same for a
        // negative offset.
        header.setTranslationY(offset - threshold);
        header.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        footer.setTranslationY(offset + threshold);
        footer.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
