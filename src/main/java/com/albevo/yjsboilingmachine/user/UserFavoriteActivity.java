/*
 * Lists the recipes the signed-in user has under Optiontype 3 and lets them open one or remove it,
 * keeping the list in step with the server. onCreate runs initView, initListener and initEvent in
 * that order. First the user from shared preferences, the presenter and the views are set up, then
 * the listeners are built, then they are attached and the list is requested.
 * UserRecipeFavouritePresenter sends the requests and calls back into handleRecipeList,
 * handleOptionResult and handleError. deletePos carries the tapped position from the remove
 * request to its reply.
 */
package com.albevo.yjsboilingmachine.user;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.adapter.FavoriteContentAdapter;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosUserBaseActivity;
import com.albevo.yjsboilingmachine.entity.RecipeDetail;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.recipes.RecipeContentActivity;
import com.albevo.yjsboilingmachine.user.mvp.IUserRecipeFavouriteView;
import com.albevo.yjsboilingmachine.user.mvp.presenter.UserRecipeFavouritePresenter;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.view.RecipesDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class UserFavoriteActivity extends YJGosUserBaseActivity implements IBaseListener,IUserRecipeFavouriteView {
    private View status;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private RecyclerView mRecyclerFavorite;
    /**
     * Items shown by mAdapter, which was built with this list; every change here is followed by
     * notifyDataSetChanged.
     */
    private List<RecipeDetail> mDatas;

    private FavoriteContentAdapter mAdapter;
    /**
     * Log tag used when the received list is dumped as JSON.
     */
    public static final String TAG = UserFavoriteActivity.class.getSimpleName();
    private FavoriteContentAdapter.IsFavoriteCallBack mFavoriteCallBack;
    private UserRecipeFavouritePresenter mPresenter;
    private User user;
    /**
     * Set in setFavorite and read in handleOptionResult, because the reply does not say which row
     * it concerns.
     */
    private int deletePos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_favorite_content);
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        // The user is parsed from the JSON string stored under "user", and only when that value is
        // non-empty.
        String userJson = spf.getString("user", "");
        if(!TextUtils.isEmpty(userJson)){
            user = JsonUtil.newInstance().fromJson(userJson, User.class);
        }
        mPresenter = new UserRecipeFavouritePresenter(this);
        status = bindView(R.id.status_bar);
        mRecyclerFavorite = bindView(R.id.recycler_favorite);
        mDatas = new ArrayList<>();
        // The adapter receives the row layout, the backing list and the user's alias.
        mAdapter = new FavoriteContentAdapter(this, R.layout.layout_favoirte_item, mDatas,user.getAlias());
        mRecyclerFavorite.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerFavorite.setItemAnimator(new DefaultItemAnimator());
        mRecyclerFavorite.addItemDecoration(new RecipesDivider(this, 0, 0, 0, 10));
        mRecyclerFavorite.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerFavorite, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    public void initEvent() {
        // Both the layout listener and the favorite callback attached here are created in
        // initListener, so that must run first; onCreate's call order guarantees it.
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mAdapter.setFavoriteCallBack(mFavoriteCallBack);
        // Requests the list once per creation; the results are added in handleRecipeList.
        getRecipeList();
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams params = status.getLayoutParams();
                    params.height = getStatusBarHeight(UserFavoriteActivity.this);
                    status.requestLayout();
                }
                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        mFavoriteCallBack = new FavoriteContentAdapter.IsFavoriteCallBack() {
            @Override
            public void setFavorite(int position) {
                // The position is recorded before the request so handleOptionResult knows which
                // row to drop.
                deletePos = position;
                Map<String, String> params = new HashMap<>();
                params.put("UserId", ""+user.getID());
                params.put("RecipeId", ""+mDatas.get(position).getID());
                // Sends the same Optiontype "3" used to load this list, together with the tapped
                // recipe's ID and the user's ID.
                params.put("Optiontype", "3");
                showDialog(getString(R.string.base_loadingtext));
                mPresenter.optionRecipe(params);
            }

            @Override
            public void clickRecipe(int position) {
                Intent intent = new Intent(UserFavoriteActivity.this, RecipeContentActivity.class);
                // The recipe ID is passed as a string extra under recipe_id.
                intent.putExtra("recipe_id", "" + mDatas.get(position).getID());
                startActivity(intent);
            }
        };

    }


    @Override
    public void getRecipeList() {
        // Asks for this user's list with Optiontype "3"; the loading dialog is shown before the
        // call.
        Map<String,String>params = new HashMap<>();
        params.put("UserId",""+user.getID());
        params.put("Optiontype","3");
        showDialog(getString(R.string.toast_load_recipe_favourite));
        mPresenter.getRecipeList(params);
    }

    @Override
    public void handleRecipeList(List<RecipeDetail> recipeDetails) {
        Logger.d(TAG, JsonUtil.newInstance().toJson(recipeDetails));
        // New items are appended rather than replacing the list, so each reply adds to whatever is
        // already shown.
        mDatas.addAll(recipeDetails);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleError(String err) {
        showToast(err);
    }

    @Override
    public void showDialog(String message) {
        // The message is set and the dialog shown only when it is not already visible. A second
        // request made while loading therefore keeps the first message.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        // Dismissing only when the dialog is showing makes a second call do nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void handleOptionResult() {

        // Drops the row at deletePos. For example, after a remove request from position 2 the
        // third item goes and every later row moves up one place.
        mDatas.remove(deletePos);
        mAdapter.notifyDataSetChanged();
    }
}
