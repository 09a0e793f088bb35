package com.albevo.yjsboilingmachine.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.adapter.UserRecipesContentAdapter;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosUserBaseActivity;
import com.albevo.yjsboilingmachine.entity.RecipeDetail;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.recipes.RecipeContentActivity;
import com.albevo.yjsboilingmachine.user.mvp.IUserContentView;
import com.albevo.yjsboilingmachine.user.mvp.presenter.UserRecipeContentPresenter;
import com.albevo.yjsboilingmachine.util.DisplayUtils;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.view.CustomToolBar;
import com.albevo.yjsboilingmachine.view.RecipesDivider;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Shows the recipes the signed-in user has made, with tap to open a recipe and swipe to delete.
 * The user record comes from the JSON saved under "user", and its ID is passed to
 * UserRecipeContentPresenter for both loading and deleting. The presenter answers through the
 * IUserContentView methods: handleRecipeList refills mDatas in place, handleError shows a toast,
 * and showDialog and hideDialog drive the single progress dialog. The list is requested in
 * onResume, so it reloads on every return to the screen, for example after a recipe screen closes.
 * onCreate must run initView, initListener and initEvent in order, since initEvent hands out
 * listeners built by initListener and only then attaches the adapter built in initView.
 */
public class UserRecipesContentActivity extends YJGosUserBaseActivity implements IBaseListener,
        View.OnClickListener, IUserContentView {

    private View status;
    private RelativeLayout mBtnLeft;
    private RelativeLayout mBtnRight;

    private SwipeMenuRecyclerView mRecyclerUserRecipes;
    private UserRecipesContentAdapter mAdapter;
    private UserRecipesContentAdapter.OnItemRecipesClickListener mOnRecipeClickListener;
    private List<RecipeDetail> mDatas;

    // Custom title bar.
    private CustomToolBar mCustomToolBar;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private OnItemMoveListener mItemMoveListener;
    private SwipeMenuItemClickListener mMenuClickListener;

    private UserRecipeContentPresenter mPresenter;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recipes_content);
        // Registered with AppManager, which the left toolbar button then uses to close this
        // screen.
        AppManager.getAppManager().addActivity(this);

        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        mPresenter = new UserRecipeContentPresenter(this);

        // Both getRecipeList and the delete action take the ID from this object.
        user = JsonUtil.newInstance().fromJson(spf.getString("user", ""), User.class);

        mDatas = new ArrayList<>();

        status = bindView(R.id.status_bar);
        mCustomToolBar = bindView(R.id.toolBar_user_recipes_content);
        // The toolbar's two buttons are taken from CustomToolBar rather than bound by id; both get
        // this activity as click listener in initEvent.
        mBtnLeft = mCustomToolBar.getLeftButton();
        mBtnRight = mCustomToolBar.getRightButton();


        mRecyclerUserRecipes = bindView(R.id.recycler_user_recipes);
        mRecyclerUserRecipes.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerUserRecipes.addItemDecoration(new RecipesDivider(this, 0, 0, 0, 10));
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerUserRecipes,
                OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Created here but attached to the list only at the end of initEvent, after the swipe menu
        // setup.
        mAdapter = new UserRecipesContentAdapter(this, mDatas);
    }

    @Override
    public void initEvent() {

        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        // mOnRecipeClickListener is built in initListener, which onCreate runs before this method.
        mAdapter.setItemRecipesClickListener(mOnRecipeClickListener);

        mBtnRight.setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);

        // Every row, whatever its view type, gets the same single right-side menu item.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

                // 右侧菜单
                SwipeMenuItem mItemRight = new SwipeMenuItem(UserRecipesContentActivity.this);
                mItemRight.setBackground(R.color.divider_color);
                mItemRight.setImage(R.drawable.icon_btn_delete_default);
                mItemRight.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // The width is 70 dp converted to pixels, so the delete button keeps its size
                // across screen densities; the height fills the row.
                mItemRight.setWidth(DisplayUtils.dp2px(UserRecipesContentActivity.this, 70));
                rightMenu.addMenuItem(mItemRight);

            }
        };


        // The swipe creator and menu item click listener are set before setAdapter below, which
        // this library requires.
        mRecyclerUserRecipes.setSwipeMenuCreator(mSwipeMenuCreator);

        mRecyclerUserRecipes.setSwipeMenuItemClickListener(mMenuClickListener);

        mRecyclerUserRecipes.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        // Calling getRecipeList on every resume, not only on create, reloads the list each time
        // the screen comes back.
        super.onResume();

        // 从网络获取菜谱列表
        getRecipeList();

    }

    @Override
    public void initListener() {

        // 沉浸式
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
                    layoutParams.height = getStatusBarHeight(UserRecipesContentActivity.this);
                    status.requestLayout();
                }

                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };


        // 食谱项点击事件
        mOnRecipeClickListener = new UserRecipesContentAdapter.OnItemRecipesClickListener() {
            @Override
            public void onItemRecipesClick(int pos) {
                Intent intent = new Intent(UserRecipesContentActivity.this, RecipeContentActivity.class);
                // The recipe ID is sent as a string under "recipe_id"; pos indexes mDatas, the
                // list refilled by handleRecipeList.
                intent.putExtra("recipe_id", "" + mDatas.get(pos).getID());
                startActivity(intent);
            }
        };

        // 菜单项Item点击事件
        mMenuClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The row's only menu item deletes the recipe; the list then reloads.
                menuBridge.closeMenu();
                // The dialog shows the loading text, but since showDialog skips a dialog that is
                // already visible, an open dialog keeps its earlier message.
                showDialog(getString(R.string.base_loadingtext));
                // The adapter position picks the row's recipe from mDatas, and both IDs are sent
                // as strings, e.g. user 7 and recipe 120 become "7" and "120".
                mPresenter.deleteRecipe(user.getID() + "", mDatas.get(menuBridge.getAdapterPosition()).getID() + "");
            }
        };

    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // Only the view with id rl_left_button reacts; clicks on the right toolbar button reach
        // here but do nothing.
        if (viewID == R.id.rl_left_button) {

            AppManager.getAppManager().finishActivity();

        }
    }

    @Override
    public void showDialog(String message) {
        // The message is set only when the dialog is not already showing, so a second call while
        // it is visible neither restarts it nor changes its text.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }

    }

    @Override
    public void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getRecipeList() {
        // Uses the favourites loading text as the dialog message.
        showDialog(getString(R.string.toast_load_recipe_favourite));
        mPresenter.getRecipeList(user.getID() + "");
    }

    @Override
    public void handleRecipeList(List<RecipeDetail> recipeDetails) {
        // Refilled in place so the adapter and the click handlers keep indexing the same list. The
        // dialog is not closed here; that is left to hideDialog.
        mDatas.clear();
        mDatas.addAll(recipeDetails);
        // Update ui.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleError(String msg) {
        // Only a toast; the progress dialog stays until hideDialog is called.
        showToast(msg);
    }
}
