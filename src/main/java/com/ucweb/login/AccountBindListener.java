package com.ucweb.login;

/** A {@link LoginListener} handed to a third-party bind; the same callbacks under another name. */
public interface AccountBindListener<T> extends LoginListener<T> {
}
