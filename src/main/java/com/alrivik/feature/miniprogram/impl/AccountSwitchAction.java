package com.alrivik.feature.miniprogram.impl;

/**
 * The account hook handed to the mini game ad SDK when the mini program controller starts it.
 * The SDK keeps the object; nothing in the tree calls a member of it, so it has none of its own.
 */
public class AccountSwitchAction {
}
