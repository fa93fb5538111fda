/*
 * Handles a font-size change result: true does nothing, while false shows a toast saying the text
 * size can't be tuned, and only when the deep link is enabled.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import app.request.AdRequestParams;
import app.request.LottieToasts;

class SettingFontSizeHandler$1 implements ValueCallback<Boolean> {
    AutoTtsClickListener outer;

    /**
     * The originating link; only its enabled flag is read.
     */
    final AdRequestParams deepLink;

    SettingFontSizeHandler$1(final AutoTtsClickListener outer, final AdRequestParams deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public void onReceiveValue(final Boolean b) {
        if (b) {
            return;
        }

        if (this.deepLink.isEnabled()) {
            LottieToasts.showFrownToast(ResourceUtil.getString(R.string.skill_tip_can_not_tuning_textsize));
        }
    }
}
