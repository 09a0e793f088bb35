/*
 * Runs a recipe search with caller-built parameters and passes the matching recipes to an
 * IRecipeSearchView. The request goes to the recipe list endpoint under the current base URL. Both
 * outcomes log, hide the view's dialog, and then deliver either the data list or the error with
 * its numeric code.
 */
package com.albevo.yjsboilingmachine.recipes.mvp.presenter;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.RecipesContent;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.recipes.mvp.IRecipeSearchView;
import com.albevo.yjsboilingmachine.util.Logger;

import java.util.List;
import java.util.Map;

public class SearchRecipePresenter {

    private IRecipeSearchView mView;

    public SearchRecipePresenter(IRecipeSearchView mView) {
        this.mView = mView;
    }

    /**
     * The map is forwarded unchanged, so the caller picks the search and filter fields.
     */
    public void searchRecipeData(Map<String, String> params) {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String recipeUrl = baseUrl + "/api/GetRecipeLists";
        HttpClient.newInstance().post(recipeUrl, params, new HttpCallBack<BaseResult<List<RecipesContent>>>() {
            @Override
            public void onSuccess(BaseResult<List<RecipesContent>> result) {
                // Logs only the reply's result flag, not the returned list.
                Logger.d("Presneter", "result===" + result.isResult());
                mView.hideDialog();
                mView.handleResult(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                Logger.d("Logger_DEBUG", "result===" + error);
                mView.hideDialog();
                mView.handleError(error, code);
            }
        });
    }

}
