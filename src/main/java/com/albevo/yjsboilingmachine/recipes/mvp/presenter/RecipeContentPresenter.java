/*
 * Serves the recipe detail screen: it loads one recipe, sends a user action on a recipe, posts a
 * comment, and fetches two integer lists for a user that differ only by Optiontype. Every method
 * reads the base URL from MessageCenter, posts through HttpClient and reports through
 * IRecipeContentView, and failures reach handleError as the message alone. The calls are
 * independent and asynchronous, so their callbacks can return in any order. Only postComment
 * closes the view's dialog.
 */
package com.albevo.yjsboilingmachine.recipes.mvp.presenter;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.NotAuditedComment;
import com.albevo.yjsboilingmachine.entity.RecipeDetail;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.recipes.mvp.IRecipeContentView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeContentPresenter {
    private IRecipeContentView mView;

    public RecipeContentPresenter(IRecipeContentView mView) {
        this.mView = mView;
    }

    /**
     * Posts the single field ID and passes the RecipeDetail payload to handleRecipeResult.
     */
    public void getRecipeContent(String id) {

        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String recipeContentUrl = baseUrl + "/api/getapp_recipe";
        HttpClient.newInstance().post(recipeContentUrl, "ID", id, new HttpCallBack<BaseResult<RecipeDetail>>() {
            @Override
            public void onSuccess(BaseResult<RecipeDetail> result) {
                mView.handleRecipeResult(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }

    /**
     * Forwards the caller's map unchanged; the Integer payload goes to handleOptionResult, and the
     * view decides what that number means.
     */
    public void optionRecipe(Map<String, String> params) {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String url = baseUrl + "/api/OptionRecipe";
        HttpClient.newInstance().post(url, params, new HttpCallBack<BaseResult<Integer>>() {
            @Override
            public void onSuccess(BaseResult<Integer> result) {
                mView.handleOptionResult(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }


    /**
     * Closes the dialog on both success and failure before reporting, so a dialog opened for the
     * comment does not stay on screen after the reply.
     */
    public void postComment(Map<String, String> params) {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String commentUrl = baseUrl + "/api/SaveRecipeComminfo";
        HttpClient.newInstance().post(commentUrl, params, new HttpCallBack<BaseResult<NotAuditedComment>>() {
            @Override
            public void onSuccess(BaseResult<NotAuditedComment> result) {
                mView.hideDialog();
                mView.handleComment(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }

    /**
     * This method and getRecipeisGreat post to the same endpoint with the same UserId. Only
     * Optiontype differs, "3" here and "2" there, and each passes its list to a different handler.
     */
    public void getRecipeisLike(String userId) {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String url = baseUrl + "/api/GetUserOptionRecipeArry";
        Map<String,String>params = new HashMap<>();
                params.put("UserId", userId);
                params.put("Optiontype", "3");
        HttpClient.newInstance().post(url, params, new HttpCallBack<BaseResult<List<Integer>>>() {
            @Override
            public void onSuccess(BaseResult<List<Integer>> result) {
                mView.handleRecipeLike(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }

    /**
     * Mirrors getRecipeisLike with Optiontype "2". Because both share one endpoint, the view tells
     * the two replies apart only by which handler fires.
     */
    public void getRecipeisGreat(String userId) {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String url = baseUrl + "/api/GetUserOptionRecipeArry";
        Map<String,String> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("Optiontype", "2");
        HttpClient.newInstance().post(url, params, new HttpCallBack<BaseResult<List<Integer>>>() {
            @Override
            public void onSuccess(BaseResult<List<Integer>> result) {
                mView.handleRecipeGreat(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });


    }
}
