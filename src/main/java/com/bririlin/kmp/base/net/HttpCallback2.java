package com.bririlin.kmp.base.net;

/**
 * The callback most callers pass to {@link NetClient}; it is an {@link HttpCallback}.
 */
public interface HttpCallback2 extends HttpCallback {
}
