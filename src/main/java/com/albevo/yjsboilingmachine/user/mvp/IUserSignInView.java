package com.albevo.yjsboilingmachine.user.mvp;

import com.albevo.yjsboilingmachine.entity.User;

/**
 * Register screen: uploads the new user record and receives the stored one.
 */
public interface IUserSignInView {
    void uploadUser();
    void handleUser(User user);
    void handleError(String result);
}
