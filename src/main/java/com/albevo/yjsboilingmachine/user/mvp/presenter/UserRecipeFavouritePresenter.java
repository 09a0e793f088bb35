/*
 * Holds no state but the view. The caller builds the parameter maps, so the option type chosen is
 * up to the screen. Both requests hide the dialog first. A list goes to handleRecipeList, while a
 * toggle only signals success through handleOptionResult, with no value.
 */
package com.albevo.yjsboilingmachine.user.mvp.presenter;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.RecipeDetail;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.user.mvp.IUserRecipeFavouriteView;

import java.util.List;
import java.util.Map;

/**
 * Loads the recipes a user has an option on (UserId, Optiontype) and toggles that option on one
 * recipe (UserId, RecipeId, Optiontype); results go to mView.
 */
public class UserRecipeFavouritePresenter {
    private IUserRecipeFavouriteView mView;

    public UserRecipeFavouritePresenter(IUserRecipeFavouriteView mView) {
        this.mView = mView;
    }

    /**
     * The map is posted as given, for example UserId with Optiontype "3", the value
     * RecipeContentActivity sends for its favourite button.
     */
    public void getRecipeList(Map<String, String> params) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetUserOptionRecipeList";
        HttpClient.newInstance().post(url, params, new HttpCallBack<BaseResult<List<RecipeDetail>>>() {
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

    public void optionRecipe(Map<String, String> params) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/OptionRecipe";
        HttpClient.newInstance().post(url, params, new HttpCallBack<BaseResult<Integer>>() {
            @Override
            public void onSuccess(BaseResult<Integer> result) {
                mView.hideDialog();
                // Only success is signalled; the view has to refetch or update itself to learn the
                // new state.
                mView.handleOptionResult();
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }
}
