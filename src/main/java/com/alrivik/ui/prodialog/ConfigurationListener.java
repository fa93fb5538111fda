package com.alrivik.ui.prodialog;

import android.content.res.Configuration;

public interface ConfigurationListener {
    /**
     * Receives the new configuration after a change.
     */
    void onConfigurationChanged(Configuration newConfig);
}
