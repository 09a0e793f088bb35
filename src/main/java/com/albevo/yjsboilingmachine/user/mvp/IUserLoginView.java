package com.albevo.yjsboilingmachine.user.mvp;

import com.albevo.yjsboilingmachine.entity.User;

/**
 * Login screen: fetches the user record of a Gizwits uid and receives it.
 */
public interface IUserLoginView {
    void getUserInfo(String uid);
    void handleUserInfo(User user);
    void handleError(String errorMsg);
    void hideDialog();
    void saveUser(String uid);
}
