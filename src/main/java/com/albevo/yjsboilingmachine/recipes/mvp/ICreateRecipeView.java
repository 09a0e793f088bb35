/*
 * Callbacks for creating a recipe: the tag list, uploaded image path and creation result come back
 * through handle methods, alongside image upload and dialog control.
 */
package com.albevo.yjsboilingmachine.recipes.mvp;

import com.albevo.yjsboilingmachine.entity.FilterContent;

import java.io.File;
import java.util.List;

public interface ICreateRecipeView {
    void handleRecipeTag(List<FilterContent> data);
    void handleRecipeImage(String path);
    void handleError(String errorMessage);
    void handleCreateRecipe(String message);
    void uploadRecipeImage(File file);
    void showDialog();
    void hideDialog();
}
