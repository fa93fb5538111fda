/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * The script engine of a rendered template; runs a script and hands back its result as text.
 */
package com.uc.ubox.delegate;

import android.webkit.ValueCallback;

public interface IUBoxScriptEngineDelegate {
    void executeJs(String script, ValueCallback<String> callback);
}
