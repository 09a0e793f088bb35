/*
 * Sends ID, Name, Email and BranchId to SaveUser and hands the stored record or the error to the
 * view. Unlike the other presenters it makes no dialog calls, so any dialog is the view's to
 * close.
 */
package com.albevo.yjsboilingmachine.user.mvp.presenter;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.user.mvp.IUserSignInView;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves a new user record on the recipe server; the stored record or the error goes to mView.
 */
public class UserSignInPresenter {
    private IUserSignInView mView;

    public UserSignInPresenter(IUserSignInView mView) {
        this.mView = mView;
    }

    public void updateUser(User user) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/SaveUser";
        Map<String, String> params = new HashMap<>();
        // Concatenation turns the numeric fields into text for the form map.
        params.put("ID", "" + user.getID());
        params.put("Name", user.getName());
        params.put("Email", user.getEmail());
        params.put("BranchId", "" + user.getBranchId());
        HttpClient.newInstance().post(url, params, new HttpCallBack<BaseResult<User>>() {
            @Override
            public void onSuccess(BaseResult<User> result) {
                mView.handleUser(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }
}
