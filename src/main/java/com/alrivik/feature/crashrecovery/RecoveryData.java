package com.alrivik.feature.crashrecovery;

/**
 * The state a web window hands over for crash recovery (WebWindowCallback.getRecoveryData). No
 * caller reads any part of it yet.
 */
public class RecoveryData {
}
