/*
 * Declares no members, so it relies entirely on what the Callback interface itself supplies.
 */
package com.alrivik.main;

public final class ResourceCallbackStub implements com.alrivik.ui.resource.ResourceManager.Callback {
}
