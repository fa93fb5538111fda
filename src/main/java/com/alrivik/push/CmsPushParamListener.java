/*
 * Forwards every CMS parameter change, unfiltered, with key, value and changed flag to
 * MarkdownConfig.handleParamChanged.
 */
package com.alrivik.push;

import com.uc.sdk.cms.listener.ParamConfigListener;

public final class CmsPushParamListener implements ParamConfigListener {
	@Override
	public final void onParamChanged(String key, String value, boolean changed) {
		MarkdownConfig.handleParamChanged(key, value, changed);
	}
}
