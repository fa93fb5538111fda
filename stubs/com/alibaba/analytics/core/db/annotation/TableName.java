/*
 * Stand-in for the analytics SDK's database annotation com.alibaba.analytics.core.db.annotation.TableName
 * (no public registry serves it): names the table that a stored entity class lives in.
 */
package com.alibaba.analytics.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableName {
    String value();
}
