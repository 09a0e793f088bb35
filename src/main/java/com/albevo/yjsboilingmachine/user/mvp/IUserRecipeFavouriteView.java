package com.albevo.yjsboilingmachine.user.mvp;

/**
 * Favourites screen: a user recipe list that also receives the reply to an option toggle.
 */
public interface IUserRecipeFavouriteView extends IUserContentView {
    void handleOptionResult();
}
