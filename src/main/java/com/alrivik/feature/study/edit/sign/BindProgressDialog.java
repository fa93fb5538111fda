package com.alrivik.feature.study.edit.sign;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import liveevent.ClickCallback;
import app.util.tuple.Triple2;

/**
 * The host of the multi-page sign previews: the lifecycle the previews observe with, and the
 * event a preview sends when a sign is dropped on it.
 */
public interface BindProgressDialog {
    @NonNull
    LifecycleOwner getLifecycleOwner();

    /** Carries the page, the sign and the page's image bounds of each drop. */
    @NonNull
    ClickCallback<Triple2> getSignClickEvent();
}
