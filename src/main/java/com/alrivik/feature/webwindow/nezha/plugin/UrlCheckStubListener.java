/*
 * Implements UrlCheckManager.UrlCheckListener with no members of its own, so it has only what the
 * interface itself defines.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import adfilter.UrlCheckManager;

public final class UrlCheckStubListener implements UrlCheckManager.UrlCheckListener {
}
