/*
 * Callbacks for recipe search: request data, receive a list of recipe contents or an error with a
 * status code, and show or hide a dialog.
 */
package com.albevo.yjsboilingmachine.recipes.mvp;

import com.albevo.yjsboilingmachine.entity.RecipesContent;

import java.util.List;

public interface IRecipeSearchView {
    void handleError(String errorMessage, int statusCode);
    void getRecipeData();
    void handleResult(List<RecipesContent> data);
    void showDialog();
    void hideDialog();
}
