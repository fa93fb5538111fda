/*
 * Lists two dialog kinds as plain constants with no fields.
 */
package com.alrivik.feature.aientry;

public enum AIDialog$DialogType {
        SYSTEM,
        QUARK_WINDOW,
    }
