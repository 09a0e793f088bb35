/*
 * Handles the server calls behind the recipe-creation screen: uploading a recipe image, saving a
 * recipe and loading the list of recipe tags. Each method builds its URL from the base URL
 * MessageCenter holds at call time, sends one HttpClient request and reports back through
 * ICreateRecipeView. Only publishRecipe calls hideDialog, and it does so on both success and
 * failure before passing anything on.
 */
package com.albevo.yjsboilingmachine.recipes.mvp.presenter;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.FilterContent;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.recipes.mvp.ICreateRecipeView;
import com.albevo.yjsboilingmachine.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateRecipePresenter {

    private ICreateRecipeView mView;

    public CreateRecipePresenter(ICreateRecipeView mView) {
        this.mView = mView;
    }

    /**
     * Sends the file as a multipart upload with the extra form field type set to "1"; the String
     * data from the reply is passed to handleRecipeImage.
     */
    public void uploadRecipeImage(File file) {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String url = baseUrl + "/api/uploadimage";
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        HttpClient.newInstance().uploadFile(url, params, file, new HttpCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                mView.handleRecipeImage(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }

    /**
     * The caller-built field map is sent unchanged, so the caller decides every recipe field.
     */
    public void publishRecipe(Map<String, String> params) {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String createUrl = baseUrl + "/api/SaveRecipe";
        HttpClient.newInstance().post(createUrl, params, new HttpCallBack<BaseResult<String>>() {

            @Override
            public void onSuccess(BaseResult<String> result) {
                mView.hideDialog();
                // The String returned by the save call is logged here and then passed on as the
                // created recipe's value.
                Logger.d("Logger_DEBUG" ,"createRecipeId===" + result.getData());
                mView.handleCreateRecipe(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                // Message and code are joined with no separator, so "timeout" with code 500
                // reaches the view as "timeout500".
                mView.handleError(error + code);
            }
        });

    }

    /**
     * Uses the same endpoint as FilterActivityPresenter.getFilterItems, but posts null params
     * instead of a filter map.
     */
    public void getRecipeTag() {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String url = baseUrl + "/api/GetRecipeTypeList";
        HttpClient.newInstance().post(url,null, new HttpCallBack<BaseResult<List<FilterContent>>>() {

            @Override
            public void onSuccess(BaseResult<List<FilterContent>> result) {
                mView.handleRecipeTag(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }
}
