package com.alrivik.services.permission;

import java.util.Map;

/**
 * Result of a scene request: a code (0 when every scene is authorized, -1 otherwise) and the
 * state of each scene, keyed by the scene's name.
 */
public interface OnPermissionResultListener {
    void onRequestCallback(int code, Map<String, GrantState> grantMap);
}
