package com.uc.base.jssdk;

/** Which JS contexts an event goes to: every context, pages only, or app workers only. */
public enum DispatchType {
    ALL,
    WEB_PAGE,
    APP_WORKER
}
