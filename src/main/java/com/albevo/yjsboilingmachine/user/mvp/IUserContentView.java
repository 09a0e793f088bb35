package com.albevo.yjsboilingmachine.user.mvp;

import com.albevo.yjsboilingmachine.entity.RecipeDetail;

import java.util.List;

/**
 * A screen listing recipes of the user: loads them with a dialog showing and receives them.
 */
public interface IUserContentView {
    void showDialog(String message);
    void hideDialog();
    void getRecipeList();
    void handleRecipeList(List<RecipeDetail> recipeDetails);
    void handleError(String msg);
}
