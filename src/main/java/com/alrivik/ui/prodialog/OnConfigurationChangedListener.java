package com.alrivik.ui.prodialog;

/** The {@link ConfigurationListener} under the name some dialogs use. */
public interface OnConfigurationChangedListener extends ConfigurationListener {
}
