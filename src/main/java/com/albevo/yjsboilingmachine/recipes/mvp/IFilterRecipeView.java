/*
 * RecipesFilterActivity implements these: fetch the filter tags, receive them or an error with a
 * status code, and toggle progress.
 */
package com.albevo.yjsboilingmachine.recipes.mvp;

import com.albevo.yjsboilingmachine.entity.FilterContent;

import java.util.List;

public interface IFilterRecipeView {
    void handleError(String errorMessage, int statusCode);
    void getFilterItems();
    void handleFilter (List<FilterContent> data);
    void hideProgress();
    void showProgress();
}
