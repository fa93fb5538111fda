/*
 * Wraps the handler's home-app navigation in a Runnable so it can be posted or passed wherever a
 * Runnable is taken; the handler is fixed at construction.
 */
package com.alrivik.office;

/**
 * Calls navigateToHomeApp on the handler when run.
 */
public final class HomeAppNavigateRunnable implements Runnable {

    public final UcOfficeProxyHandler handler;

    public HomeAppNavigateRunnable(UcOfficeProxyHandler officeProxyHandler) {
        handler = officeProxyHandler;
    }

    @Override
    public final void run() {
        handler.navigateToHomeApp();
    }
}
