/*
 * Shows the comments of one recipe, with a header line above the list. initView reads recipe_id
 * from the arguments and builds the presenter, the adapter and its header wrapper. initEvent then
 * shows the progress bar, hides the list and asks the presenter for comments. The presenter
 * answers through handleCommentData or handleError, and both swap the progress bar back for the
 * list. initEvent uses views and the presenter created in initView, so it must run after it.
 */
package com.albevo.yjsboilingmachine.recipes;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.adapter.CommentAdapter;
import com.albevo.yjsboilingmachine.base.BaseFragment;
import com.albevo.yjsboilingmachine.entity.CommentContent;
import com.albevo.yjsboilingmachine.recipes.mvp.ICommentView;
import com.albevo.yjsboilingmachine.recipes.mvp.presenter.CommentPresenter;
import com.albevo.yjsboilingmachine.util.DisplayUtils;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.view.RecipesDivider;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements ICommentView {


    public static final String TAG = CommentFragment.class.getSimpleName();
    private RecyclerView mRecyclerComments;
    private List<CommentContent> mDatas;
    private CommentAdapter mAdapter;
    private HeaderAndFooterWrapper<CommentContent> mWrapper;
    private String mRecipeId;
    private CommentPresenter mPresenter;
    private TextView textView;
    private ProgressBar mLoadingView;
    private boolean isFirstIn = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void initEvent() {
        mLoadingView.setVisibility(View.VISIBLE);
        mRecyclerComments.setVisibility(View.GONE);
        getCommentData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View myView) {

        // Without arguments, mRecipeId stays null, and that null is what gets passed to the
        // presenter.
        Bundle bundle = getArguments();
        if (bundle != null){

            mRecipeId = bundle.getString("recipe_id");

        }

        Logger.d(TAG,"recipe_id==="+mRecipeId);

        mPresenter = new CommentPresenter(this);

        mRecyclerComments = myView.findViewById(R.id.recycler_comment);
        mDatas = new ArrayList<>();
        mAdapter = new CommentAdapter(getContext(),R.layout.layout_comment_item,mDatas);
        // The RecyclerView is given the wrapper, not mAdapter, so the header takes the first
        // adapter position and change notifications must go through mWrapper.
        mWrapper = new HeaderAndFooterWrapper<>(mAdapter);
        mLoadingView = myView.findViewById(R.id.progress_comment);

        textView = new TextView(getContext());
        // The header is a full-width row with a fixed height of 36dp.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getActivity(), 36));
        textView.setLayoutParams(layoutParams);
        textView.setPadding(DisplayUtils.dp2px(getActivity(),10),DisplayUtils.dp2px(getActivity(),6),0,DisplayUtils.dp2px(getActivity(),4));
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.menu_color));
        mWrapper.addHeaderView(textView);
        mRecyclerComments.setItemAnimator(new DefaultItemAnimator());
        mRecyclerComments.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerComments.addItemDecoration(new RecipesDivider(getContext(), 5));
        mRecyclerComments.setHasFixedSize(false);
        mRecyclerComments.setAdapter(mWrapper);
    }



    @Override
    public void getCommentData() {
        Logger.d(TAG,"getCommentExcute");
        mPresenter.getCommentData(mRecipeId);
    }

    @Override
    public void handleCommentData(List<CommentContent> result) {
        Logger.d(TAG,"handleComment excute");
        // The visibility check means the progress bar is swapped for the list only while it is
        // still showing.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
            mRecyclerComments.setVisibility(View.VISIBLE);
        }
        // With no comments, the list stays visible but holds only the header, which shows the
        // no-comments text.
        if (result.size() == 0) {
            if (textView != null) {
                textView.setText(R.string.recipe_no_comments);
            }
        } else {
            if (textView != null) {
                // For example, three results give "Comments (3)". The count covers this batch
                // only, while mDatas also keeps earlier batches.
                textView.setText("Comments (" + result.size() + ")");
            }
            // Results are appended, so repeated calls add to the list rather than replace it.
            mDatas.addAll(result);
            mWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void handleError(String msg) {
        // The same swap as on success, so an error does not leave the list hidden behind the
        // progress bar.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
            mRecyclerComments.setVisibility(View.VISIBLE);
        }
        showShortToast(msg);
    }
}
