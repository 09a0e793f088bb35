package com.albevo.yjsboilingmachine.user.mvp.presenter;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.RecipeDetail;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.user.mvp.IUserContentView;

import java.util.List;

/**
 * Loads the recipes a user created and reports them through mView.
 */
public class UserRecipeContentPresenter {
    private IUserContentView mView;

    public UserRecipeContentPresenter(IUserContentView mView) {
        this.mView = mView;
    }

    public void getRecipeList(String userId) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetUserRecipeList";
        HttpClient.newInstance().post(url, "UserId", userId, new HttpCallBack<BaseResult<List<RecipeDetail>>>() {
            @Override
            public void onSuccess(BaseResult<List<RecipeDetail>> result) {
                mView.hideDialog();
                mView.handleRecipeList(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }
}
