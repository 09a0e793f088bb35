/*
 * Callbacks for a recipe detail screen: load a recipe by id, post a comment, run an option chosen
 * by view id, and receive the detail, comment, option result, like and great id lists, errors and
 * dialog toggles.
 */
package com.albevo.yjsboilingmachine.recipes.mvp;

import com.albevo.yjsboilingmachine.entity.NotAuditedComment;
import com.albevo.yjsboilingmachine.entity.RecipeDetail;

import java.util.List;

public interface IRecipeContentView {
    void handleError(String errorMessage);
    void getRecipeContent(String recipeId);
    void handleRecipeResult(RecipeDetail data);
    void handleComment(NotAuditedComment data);
    void handleOptionResult(Integer data);
    void handleRecipeLike(List<Integer> data);
    void handleRecipeGreat(List<Integer> data);
    void postComment(String comment);
    void optionRecipe(int viewId);
    void showDialog();
    void hideDialog();

}
