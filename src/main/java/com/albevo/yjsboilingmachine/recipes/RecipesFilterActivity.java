/*
 * Shows the recipe filter tags in a flow layout and lets the user toggle any of them. The confirm
 * button posts the chosen ids as a FilterResultContent on the default EventBus, then finishes.
 * Tags come from FilterActivityPresenter on the first visit or when the cached string is empty;
 * otherwise they are parsed from the "filterResult" preference. handleFilter fills the mDatas list
 * behind the adapter and writes that cache. onCreate must run initListener before initEvent,
 * because initEvent registers the listener objects that initListener creates.
 */
package com.albevo.yjsboilingmachine.recipes;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.adapter.FilterRecipeAdapter;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.entity.FilterContent;
import com.albevo.yjsboilingmachine.entity.FilterResultContent;
import com.albevo.yjsboilingmachine.recipes.mvp.IFilterRecipeView;
import com.albevo.yjsboilingmachine.recipes.mvp.presenter.FilterActivityPresenter;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.util.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecipesFilterActivity extends YJGosBaseActivity implements IBaseListener, View.OnClickListener, IFilterRecipeView {

    public static final String TAG = RecipesFilterActivity.class.getSimpleName();
    private RelativeLayout mRlProgressContainer;
    private RelativeLayout mRlContentContainer;
    private View status;
    private Button mBtnFilterRecipes;
    private TagFlowLayout mFlowLayout;
    private ArrayList<FilterContent> mDatas;
    private FilterRecipeAdapter mAdapter;
    private FilterActivityPresenter mPresenter;
    private boolean isFirstInFilter;
    private String filterResult;

    /**
     * 已选中的标签Id
     */
    private HashSet<String> mTagIdDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_filter);
        setActionBar(true, true, R.string.filter);
        initView();
        initListener();
        initEvent();
    }

    /**
     * Assigned in initListener and registered in initEvent, so it is null until initListener has
     * run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    @Override
    public void initView() {
        /**
         * 3 记录条目Id
         */
        mTagIdDatas = new HashSet<>();

        // Both preferences are written by handleFilter, so after one successful load later visits
        // read the cached tags instead of asking the presenter.
        isFirstInFilter = spf.getBoolean("isFirstInFilter", true);
        filterResult = spf.getString("filterResult","");
        mPresenter = new FilterActivityPresenter(this);
        status = bindView(R.id.status_bar);
        mBtnFilterRecipes = bindView(R.id.btn_filter_ok);
        mRlProgressContainer = bindView(R.id.rl_filter_progress_container);
        mRlContentContainer = bindView(R.id.rl_filter_content_container);
        mFlowLayout = bindView(R.id.flow_filter_layout);
        mDatas = new ArrayList<>();

        /**
         * 2 设置一个适配器
         */
        mAdapter = new FilterRecipeAdapter(this, mDatas);
        mFlowLayout.setAdapter(mAdapter);
        // The adapter is already attached to the flow layout here, so data delivered by this call
        // only needs notifyDataChanged to appear.
        getFilterItems();
    }

    @Override
    public void initEvent() {
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        mBtnFilterRecipes.setOnClickListener(this);
        mFlowLayout.setOnTagClickListener(mOnTagClickListener);

    }

    /**
     * Like mGlobalLayoutListener, it is created in initListener and must exist before initEvent
     * hands it to the flow layout.
     */
    private TagFlowLayout.OnTagClickListener mOnTagClickListener;

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below KitKat the placeholder keeps its layout height; from KitKat up it is sized
                // to the status bar height so the content starts below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
                    layoutParams.height = getStatusBarHeight(RecipesFilterActivity.this);
                    status.requestLayout();
                }
                // Removing itself makes the sizing run only once; otherwise the requestLayout
                // above would trigger this callback again on each layout pass.
                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        mOnTagClickListener = new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Logger.d(TAG, "onTagClick excute");


                /**
                 * 4 条目对应的属性
                 */
                if (view.isSelected()) {
                    if (mTagIdDatas.contains("" + (position + 1))) {
                        mTagIdDatas.remove("" + (position + 1));
                    }
                } else {
                    if (!mTagIdDatas.contains("" + (position + 1))) {
                        mTagIdDatas.add("" + (position + 1));
                    }
                }

                /**
                 * 5 条目对应的事件
                 */
                view.setSelected(!view.isSelected());
                return true;
            }
        };
    }

    @Override
    public void onClick(View v) {
        /**
         * 6 生成已选择的Id
         */
        Logger.d(TAG, "selectRecipeIds=" + JsonUtil.newInstance().toJson(mTagIdDatas));
        // A HashSet has no order, so the posted ids may not follow the on-screen tag order; an
        // empty selection posts an empty list.
        ArrayList<Integer> result = new ArrayList<>();
        for (String id : mTagIdDatas){
            result.add(Integer.parseInt(id));
        }
        EventBus.getDefault().post(new FilterResultContent(result));

        finish();
    }

    @Override
    public void handleError(String errorMessage, int code) {
        // The status code is ignored; only the message is shown as a toast.
        showToast(errorMessage);
    }

    @Override
    public void getFilterItems() {
        showProgress();
        // Either a first visit or an empty cached string sends the request to the presenter.
        if (isFirstInFilter || TextUtils.isEmpty(filterResult)){
            Logger.d("FilterActivity","isFirstIn====" + isFirstInFilter + "And filterResult is null===" + TextUtils.isEmpty(filterResult));
            mPresenter.getFilterItems();
        }else {
            // The TypeToken lets Gson rebuild a List of FilterContent from the cached JSON;
            // progress is hidden right after, since this path completes synchronously.
            List<FilterContent> saveData = JsonUtil.newInstance().fromJson(spf.getString("filterResult", ""), new TypeToken<List<FilterContent>>() {
            }.getType());
            handleFilter(saveData);
            hideProgress();
        }
    }

    @Override
    public void handleFilter(List<FilterContent> data) {
        Logger.d(TAG, "data===" + JsonUtil.newInstance().toJson(data));
        // Marks the first visit as done and stores the list as JSON, which getFilterItems reads
        // back on later visits.
        spf.edit().putBoolean("isFirstInFilter",false).apply();
        spf.edit().putString("filterResult", JsonUtil.newInstance().toJson(data)).apply();
        // Appends to the same list the adapter was built with, so the adapter shows the new items
        // once notifyDataChanged is called.
        mDatas.addAll(data);
        mAdapter.notifyDataChanged();
        // Setting the limit to the tag count lets every tag be selected at once; for example, 8
        // tags allow 8 selections.
        mFlowLayout.setMaxSelectCount(mDatas.size());
    }

    @Override
    public void hideProgress() {
        // hideProgress and showProgress always switch the two containers in opposite directions,
        // so only one of them is visible at a time.
        mRlProgressContainer.setVisibility(View.GONE);
        mRlContentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        mRlProgressContainer.setVisibility(View.VISIBLE);
        mRlContentContainer.setVisibility(View.GONE);
    }
}
