/*
 * Stores the CMS prefetch switch in the push_prefetch_switch_new preferences under push_prefetch,
 * and logs the result; other keys are ignored.
 */
package com.alrivik.push;

import android.text.TextUtils;

import com.uc.sdk.cms.listener.ParamConfigListener;

import appcontext.AppContextHolder;
import pushguide.PushLog;
import fv2.PreferenceStore;

public final class PushPrefetchSwitchListener implements ParamConfigListener {
	@Override
	public final void onParamChanged(String key, String value, boolean changed) {
		if ("cms_push_prefetch_switch".equals(key)) {
			// Only "1" enables the switch; null, empty or any other value stores false.
			boolean equals = TextUtils.isEmpty(value) ? false : "1".equals(value);
			PushLog.log("cms: 预取主文档开关返回：enable = " + equals);
			PreferenceStore.putBoolean(AppContextHolder.getApplicationContext(), "push_prefetch_switch_new", "push_prefetch", equals);
		}
	}
}
