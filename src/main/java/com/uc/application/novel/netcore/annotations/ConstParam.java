package com.uc.application.novel.netcore.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Fixed params of a service method, each "key=value". */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConstParam {
    String[] value();

    /** Sent in the body rather than the URL. */
    boolean post() default false;
}
