/*
 * Two requests on the server's user recipe endpoints, each posting form fields and reporting to
 * the same view. getRecipeList sends only UserId and hands the list over. deleteRecipe sends
 * UserId and RecipeId and, on success, does not touch the list itself: it asks the view to reload
 * through getRecipeList, which in turn calls back into this class. Both paths hide the dialog
 * before anything else.
 */
package com.albevo.yjsboilingmachine.user.mvp.presenter;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.RecipeDetail;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.user.mvp.IUserContentView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the recipes a user created and deletes one of them, reporting through mView.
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

    public void deleteRecipe(String userId, String recipeId) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/DeleteUserRecipe";
        Map<String, String> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("RecipeId", recipeId);
        HttpClient.newInstance().post(url, params, new HttpCallBack<BaseResult<Integer>>() {
            @Override
            public void onSuccess(BaseResult<Integer> result) {
                mView.hideDialog();
                // The Integer in the reply is not read; any successful answer triggers a full
                // reload of the list.
                mView.getRecipeList();
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }
}
