/*
 * Searches recipes by name and lists the matches. onCreate calls initView, initListener and
 * initEvent in that order. initEvent registers the two listeners that initListener creates, so
 * swapping those calls would register null listeners. The search button hides the keyboard and
 * sends a name query to the presenter, which replies through handleResult or handleError. The
 * search text is saved to spf under "recipe_search_key" on a non-empty result, on the back button
 * and on system back. Tapping a result opens RecipeContentActivity with the recipe id.
 */
package com.albevo.yjsboilingmachine.recipes;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.adapter.RecipesContentAdapter;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.entity.RecipesContent;
import com.albevo.yjsboilingmachine.recipes.mvp.IRecipeSearchView;
import com.albevo.yjsboilingmachine.recipes.mvp.presenter.SearchRecipePresenter;
import com.albevo.yjsboilingmachine.view.RecipesDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class RecipeSearchActivity extends YJGosBaseActivity implements IBaseListener,View.OnClickListener,IRecipeSearchView {

    public static final String TAG = RecipeSearchActivity.class.getSimpleName();
    private AppBarLayout mAppBarLayout;
    private TextView mBtnSearchRecipes;
    private TextView mBtnBack;
    private EditText mEdtSearchRecipe;
    private RecyclerView mRecyclerSearchRecipe;
    private SearchRecipePresenter mPresenter;
    private View mEmptyView;
    private List<RecipesContent> mData;
    private RecipesContentAdapter mAdapter;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private RecipesContentAdapter.OnItemRecipesClickListener mRecipesClickListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recipe);
        // Order matters here: views first, then listeners, then wiring the listeners to the views.
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {

        mPresenter = new SearchRecipePresenter(this);
        mAppBarLayout = bindView(R.id.appBar_recipe_search);
        mBtnSearchRecipes = bindView(R.id.btn_recipe_search);
        mBtnBack = bindView(R.id.btn_recipe_search_back);
        mEdtSearchRecipe = bindView(R.id.edt_recipe_search);
        mRecyclerSearchRecipe = bindView(R.id.recycler_search_recipe);
        mEmptyView = bindView(R.id.layout_empty);


    }

    @Override
    public void initEvent() {

        // The listener removes itself after its first global layout, so the padding is applied
        // once.
        mAppBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mBtnSearchRecipes.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

        mData = new ArrayList<>();
        // The "isCel" preference, false if absent, is passed to the adapter when it is built.
        boolean isCel = spf.getBoolean("isCel",false);
        mAdapter = new RecipesContentAdapter(this,R.layout.layout_recipes_item,mData,isCel);
        mAdapter.setItemRecipesClickListener(mRecipesClickListener);
        mRecyclerSearchRecipe.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerSearchRecipe.setItemAnimator(new DefaultItemAnimator());
        mRecyclerSearchRecipe.addItemDecoration(new RecipesDivider(this,10));
        mRecyclerSearchRecipe.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerSearchRecipe,OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    public void initListener() {

        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On API 19 and above, the app bar is padded down by the status bar height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //高版本可以使用这个方法兼容沉浸式布局
                    mAppBarLayout.setPadding(0, getStatusBarHeight(RecipeSearchActivity.this), 0, 0);
                    mAppBarLayout.requestLayout();

                }
                // Without removal, each layout pass would set the padding again and request
                // another layout.
                mAppBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

        mRecipesClickListener = new RecipesContentAdapter.OnItemRecipesClickListener() {
            @Override
            public void onItemRecipesClick(int position, RecipesContent recipesContent) {
                Intent intent = new Intent(RecipeSearchActivity.this, RecipeContentActivity.class);
                // The recipe id is passed as a string by concatenating it with "".
                intent.putExtra("recipe_id", "" + recipesContent.getID());
                startActivity(intent);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_recipe_search:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // The keyboard is hidden before searching so the results are not covered.
                    inputMethodManager.hideSoftInputFromWindow(mEdtSearchRecipe.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                getRecipeData();
                break;
            case R.id.btn_recipe_search_back:
                // The current text is saved before the activity closes.
                spf.edit().putString("recipe_search_key",getCommonText(mEdtSearchRecipe)).apply();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back saves the text the same way the back button does.
        spf.edit().putString("recipe_search_key",getCommonText(mEdtSearchRecipe)).apply();
        super.onBackPressed();
    }

    @Override
    public void handleError(String msg, int code) {
        showToast(msg);
    }

    @Override
    public void handleResult(List<RecipesContent> result) {
        // An empty result shows the empty view and hides the list, but mData keeps the previous
        // results.
        if (result.size() == 0){
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerSearchRecipe.setVisibility(View.GONE);
        }else{
            mEmptyView.setVisibility(View.GONE);
            mRecyclerSearchRecipe.setVisibility(View.VISIBLE);
            // The search key is saved only when the search returned matches.
            spf.edit().putString("recipe_search_key",getCommonText(mEdtSearchRecipe)).apply();
            // Clearing first makes each successful search replace the list instead of appending to
            // it.
            mData.clear();
            mData.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getRecipeData() {
        // When checkNull accepts the text, the method returns without showing the dialog or
        // sending a request.
        if (checkNull(getCommonText(mEdtSearchRecipe))){
            return;
        }
        // The dialog is closed only through hideDialog, which neither handleResult nor handleError
        // calls.
        showDialog();
        Map<String,String> map = new HashMap<>();
        map.put("Name",getCommonText(mEdtSearchRecipe));
        map.put("isActive","true");
        map.put("RecipeTypeIds","");
        mPresenter.searchRecipeData(map);
    }

    @Override
    public void showDialog() {
        // The isShowing guard stops repeated taps from calling show again while the dialog is
        // already up.
        if (!progressDialog.isShowing()){
            progressDialog.setMessage(getString(R.string.toast_search_recipe_progress));
            progressDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        // Dismisses the dialog only when it is showing, so extra calls do nothing.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
