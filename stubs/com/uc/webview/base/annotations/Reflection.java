/*
 * Stand-in for the web engine SDK's Reflection annotation (com.uc.webview.base.annotations), which
 * no public registry serves: marks members that are reached by reflection, so they are kept.
 */
package com.uc.webview.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface Reflection {
}
