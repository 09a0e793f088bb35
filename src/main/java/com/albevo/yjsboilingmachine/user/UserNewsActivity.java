package com.albevo.yjsboilingmachine.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.adapter.UserNewsContentAdapter;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJUserBaseActivity;
import com.albevo.yjsboilingmachine.entity.News;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.user.mvp.IUserNewsView;
import com.albevo.yjsboilingmachine.user.mvp.presenter.UserNewsPresenter;
import com.albevo.yjsboilingmachine.util.DisplayUtils;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.view.RecipesDivider;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Lists news items for the signed-in user and opens the tapped one in the web-page screen. The
 * user record is read from the JSON saved under "user" in preferences, and its ID is sent to
 * UserNewsPresenter. The presenter answers through the IUserNewsView methods: handleNews refills
 * the shared list, handleError shows a toast and hideDialog closes the progress dialog. mDatas is
 * the list the adapter was built with and the list the click handler indexes, so it is refilled in
 * place. The news request is made once, at the end of initEvent, so initView and initListener must
 * have run first.
 */
public class UserNewsActivity extends YJUserBaseActivity implements IBaseListener, IUserNewsView {

    public static final String TAG = UserNewsActivity.class.getSimpleName();

    private User user;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private View status;
    private RecyclerView mRecyclerNews;
    private List<News> mDatas;
    private UserNewsContentAdapter mAdapter;
    private MultiItemTypeAdapter.OnItemClickListener mNewsItemClickListener;
    private UserNewsPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_news);

        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        // The presenter is built before anything else so that initEvent can call getNewsList
        // through it.
        mPresenter = new UserNewsPresenter(this);

        status = bindView(R.id.status_bar);
        mDatas = new ArrayList<>();
        // Parsed from the JSON saved under "user"; getNewsList relies on this object to supply the
        // ID.
        user = JsonUtil.newInstance().fromJson(spf.getString("user", ""), User.class);

        mRecyclerNews = bindView(R.id.recycler_news);
        mRecyclerNews.setItemAnimator(new DefaultItemAnimator());
        mRecyclerNews.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerNews.addItemDecoration(new RecipesDivider(this, 0, 0, 0,
                DisplayUtils.dp2px(this, 3)));
        mAdapter = new UserNewsContentAdapter(this, R.layout.layout_news_item, mDatas);
        mRecyclerNews.setAdapter(mAdapter);
        // Adds a vertical over-scroll effect at the list's ends.
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerNews, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    public void initEvent() {
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        // Needs initListener to have run; otherwise the adapter would be given a listener that is
        // not yet assigned.
        mAdapter.setOnItemClickListener(mNewsItemClickListener);

        // This is the only request; the list is not reloaded on resume.
        getNewsList();
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
                    layoutParams.height = getStatusBarHeight(UserNewsActivity.this);
                    status.requestLayout();
                }

                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

        mNewsItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                Log.d(TAG, "onItemClick pos====" + position);

                // The position indexes mDatas directly, which holds the items the adapter shows
                // after handleNews.
                String url = mDatas.get(position).getUrlstr();

                Intent intent = new Intent(UserNewsActivity.this, UserNewsContentActivity.class);
                // Sent under "url", the key UserNewsContentActivity reads.
                intent.putExtra("url", url);
                UserNewsActivity.this.startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        };
    }

    @Override
    public void getNewsList() {
        // The guard avoids calling show again on a dialog that is already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The numeric ID becomes a string by appending an empty string, e.g. ID 42 becomes "42".
        mPresenter.getNews(user.getID() + "");
    }

    @Override
    public void handleNews(List<News> newsList) {
        Logger.d(TAG, "datas=" + JsonUtil.newInstance().toJson(newsList));

        // Clear then addAll keeps the same list object, so the adapter built on mDatas and the
        // click handler both see the new items. An empty newsList leaves the list empty.
        mDatas.clear();
        mDatas.addAll(newsList);
        // Neither this method nor handleError closes the progress dialog; that is left to
        // hideDialog.
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void handleError(String msg) {
        showToast(msg);
    }

    @Override
    public void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
