/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * Told how rendering a template went.
 */
package com.uc.ubox.delegate;

public interface IUBoxRenderListener {
    void onRenderError(String msg);

    void onRenderFinish();
}
