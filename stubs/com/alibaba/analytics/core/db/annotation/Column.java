/*
 * Stand-in for the analytics SDK's database annotation com.alibaba.analytics.core.db.annotation.Column
 * (no public registry serves it): names the table column that a field of a stored entity maps to.
 */
package com.alibaba.analytics.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String value();
}
