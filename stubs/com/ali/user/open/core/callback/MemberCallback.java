// Stand-in for the account sign-in SDK (com.ali.user.open), which no public registry serves. Without
// the SDK no third-party sign-in session exists: services answer that nobody is signed in.
package com.ali.user.open.core.callback;

/** The result of an SDK call. */
public interface MemberCallback<T> {

    void onSuccess(T result);

    void onFailure(int code, String message);
}
