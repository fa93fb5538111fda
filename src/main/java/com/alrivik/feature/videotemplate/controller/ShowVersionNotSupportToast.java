/*
 * Runnable that, when run, shows the playful-video version-not-supported string as a toast through
 * the shared ToastManager.
 */
package com.alrivik.feature.videotemplate.controller;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

    public final class ShowVersionNotSupportToast implements Runnable {
        @Override
        public final void run() {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.playful_video_ver_not_support), 0);
        }
    }
