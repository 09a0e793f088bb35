/*
 * A single GetUserInfo request per call. The returned record is written to preferences first, then
 * the dialog is hidden and the view is told; on failure the dialog is hidden and the error passed
 * on.
 */
package com.albevo.yjsboilingmachine.user.mvp.presenter;

import android.content.Context;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.user.mvp.IUserLoginView;
import com.albevo.yjsboilingmachine.util.JsonUtil;

/**
 * Fetches the recipe server's user record of a Gizwits uid and keeps it as JSON under "user" in
 * the app's preferences, where the favourites, news and my recipes screens read it.
 */
public class UserLoginPresenter {
    private IUserLoginView mView;

    public UserLoginPresenter(IUserLoginView mView) {
        this.mView = mView;
    }

    public void getUserInfo(String uid) {
        // The base URL is taken through the application context, so no activity is needed here.
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetUserInfo";
        HttpClient.newInstance().post(url, "Uid", uid, new HttpCallBack<BaseResult<User>>() {
            @Override
            public void onSuccess(BaseResult<User> result) {
                // Saved before handleUserInfo runs, so any screen opened from it reads the new
                // record; a null data field is stored as Gson's "null" text, which reads back as
                // null.
                MyApplication.getINSTANCE().getSharedPreferences(YJGosBaseActivity.SPF_NAME, Context.MODE_PRIVATE).edit()
                        .putString("user", JsonUtil.newInstance().toJson(result.getData())).apply();
                mView.hideDialog();
                mView.handleUserInfo(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }
}
