/*
 * Callbacks a comment action reports through as it starts, succeeds, is cancelled or fails login.
 */
package com.norveza.platform.community.quark.comment;

public interface CommentActionCallback {

    void onStart();

    void onSuccess();

    void onCancel();

    void onLoginFail();
}
