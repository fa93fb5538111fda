/*
 * Clears the scan manager's security state when a watched view detaches; attaching does nothing.
 * UrlSecurityPlugin adds it to each window it updates.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.urlsecurity.UrlScanManager;

class UrlSecurityAttachListener implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(@NonNull View v) {
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View v) {
        UrlScanManager.getInstance().clearSecurityState();
    }
}
