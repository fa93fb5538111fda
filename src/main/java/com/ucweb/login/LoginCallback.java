package com.ucweb.login;

/** A {@link LoginListener} handed to a third-party sign-in; the same callbacks under another name. */
public interface LoginCallback<T> extends LoginListener<T> {
}
