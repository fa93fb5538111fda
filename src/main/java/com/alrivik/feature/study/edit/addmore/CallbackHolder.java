/*
 * Holds a weak reference to a take-more callback, set once at construction, and hands it back
 * unchanged.
 */
package com.alrivik.feature.study.edit.addmore;

import java.lang.ref.WeakReference;

public class CallbackHolder {

	private final WeakReference<TakeMoreCallback> callbackRef;

	public CallbackHolder(WeakReference<TakeMoreCallback> callbackRef) {
		this.callbackRef = callbackRef;
	}

	public WeakReference<TakeMoreCallback> getCallbackRef() {
		return callbackRef;
	}

}
