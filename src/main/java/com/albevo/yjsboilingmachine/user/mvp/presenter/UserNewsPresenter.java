/*
 * Posts the user id to GetNewsList and passes the returned list to the view as is, with no check
 * for null. On either outcome hideDialog runs before the result or the error is delivered.
 */
package com.albevo.yjsboilingmachine.user.mvp.presenter;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.News;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.user.mvp.IUserNewsView;

import java.util.List;

/**
 * Loads the news list of a user and reports it through mView.
 */
public class UserNewsPresenter {
    private IUserNewsView mView;

    public UserNewsPresenter(IUserNewsView mView) {
        this.mView = mView;
    }

    public void getNews(String userId) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetNewsList";
        HttpClient.newInstance().post(url, "UserId", userId, new HttpCallBack<BaseResult<List<News>>>() {
            @Override
            public void onSuccess(BaseResult<List<News>> result) {
                mView.hideDialog();
                mView.handleNews(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }
}
