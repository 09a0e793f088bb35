/*
 * Callbacks for a comment screen: start a load, then receive the comments or an error message.
 */
package com.albevo.yjsboilingmachine.recipes.mvp;

import com.albevo.yjsboilingmachine.entity.CommentContent;

import java.util.List;

public interface ICommentView {
    void getCommentData();
    void handleError(String errorMessage);
    void handleCommentData(List<CommentContent> data);
}
