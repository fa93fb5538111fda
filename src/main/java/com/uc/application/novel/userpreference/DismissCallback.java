package com.uc.application.novel.userpreference;

/** Hears that the user preference dialog is done. */
public interface DismissCallback {
    void onComplete();
}
