/*
 * Fetches the comment list for one recipe from the server and hands it to an ICommentView. The
 * base URL is read from MessageCenter on every call, so a changed base URL applies to the next
 * request. On success the payload's data goes straight to the view; on failure only the message
 * reaches the view and the numeric code is dropped.
 */
package com.albevo.yjsboilingmachine.recipes.mvp.presenter;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.CommentContent;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.recipes.mvp.ICommentView;

import java.util.List;

public class CommentPresenter {
    private ICommentView mView;

    public CommentPresenter(ICommentView mView) {
        this.mView = mView;
    }

    /**
     * Posts the single field RecipeId; the list arrives later through the callback, not as a
     * return value.
     */
    public void getCommentData(String recipeId) {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String url = baseUrl + "/api/GetRecipeComminfoLists";

        HttpClient.newInstance().post(url, "RecipeId", recipeId, new HttpCallBack<BaseResult<List<CommentContent>>>() {
            @Override
            public void onSuccess(BaseResult<List<CommentContent>> result) {
                mView.handleCommentData(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }

}
