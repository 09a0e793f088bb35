package com.albevo.yjsboilingmachine.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJUserBaseActivity;

/**
 * Acts as a two-row recipes menu: one row opens the favourites screen, the other the user's own
 * recipes list. It registers itself with AppManager, binds the rows and the status-bar
 * placeholder, and builds the one-shot layout listener. It then registers that listener and the
 * row clicks; initListener must run before initEvent because initEvent passes the listener on.
 */
public class UserRecipesActivity extends YJUserBaseActivity implements IBaseListener, View.OnClickListener {

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private RelativeLayout mRlMyFavorite;
    private RelativeLayout mRlMyRecipes;
    private View status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recipes);
        AppManager.getAppManager().addActivity(this);

        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        status = bindView(R.id.status_bar);
        // 我的收藏
        mRlMyFavorite = bindView(R.id.rl_recipes_like);
        // 我的食谱
        mRlMyRecipes = bindView(R.id.rl_recipes_recipes);
    }

    @Override
    public void initEvent() {
        // Receives the listener built in initListener; if the order in onCreate changed, it would
        // get an unassigned field.
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        mRlMyFavorite.setOnClickListener(this);
        mRlMyRecipes.setOnClickListener(this);
    }

    @Override
    public void initListener() {

        // 沉浸式使用
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before KitKat the placeholder keeps its layout height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
                    layoutParams.height = getStatusBarHeight(UserRecipesActivity.this);
                    status.requestLayout();
                }

                // Self-removal limits the resize to the first layout pass.
                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

    }

    @Override
    public void onClick(View v) {
        // Only the two rows carry this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.rl_recipes_like:
                startActivity(new Intent(this, UserFavoriteActivity.class));
                break;
            case R.id.rl_recipes_recipes:
                startActivity(new Intent(this, UserRecipesContentActivity.class));
                break;
        }
    }
}
