/*
 * Stand-in for the analytics SDK's database annotation com.alibaba.analytics.core.db.annotation.Ingore
 * (the SDK's own spelling; no public registry serves it): marks a field of a stored entity that is
 * not written to the table.
 */
package com.alibaba.analytics.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ingore {
}
