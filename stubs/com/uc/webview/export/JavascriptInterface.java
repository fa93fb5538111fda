/*
 * Stand-in for the web engine SDK's JavascriptInterface annotation (com.uc.webview.export), which
 * no public registry serves. It marks the methods of an object added with
 * WebView.addJavascriptInterface that pages may call, as android.webkit.JavascriptInterface does.
 */
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JavascriptInterface {
}
