package com.albevo.yjsboilingmachine.entity;

/**
 * The comment record SaveRecipeComminfo returns after storing a comment.
 */
public class NotAuditedComment {
    private String Comments;

    public String getComments() {
        return Comments;
    }
}
