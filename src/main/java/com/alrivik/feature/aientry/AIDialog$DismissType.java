/*
 * Lists two dismiss kinds as plain constants carrying no fields.
 */
package com.alrivik.feature.aientry;

public enum AIDialog$DismissType {
        USER_CLOSE,
        OPEN_ACTION,
    }
