/*
 * Holds a success flag together with the SnifferDialog it goes with, as two public fields.
 */
package com.alrivik.feature.clouddrive.sniffer.bean;

import androidx.annotation.Keep;

import com.alrivik.feature.clouddrive.dialog.SnifferDialog;

@Keep
public class SnifferPluginItem {
    public boolean success;
    public SnifferDialog dialog;
}
