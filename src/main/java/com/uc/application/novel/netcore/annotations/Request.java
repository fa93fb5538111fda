package com.uc.application.novel.netcore.annotations;

import com.uc.application.novel.netcore.core.RequestType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** How a service method is sent: its method, whether it blocks, and whether the body is JSON. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Request {
    RequestType value() default RequestType.GET;

    /** Runs on the calling thread and returns the result. */
    boolean sync() default false;

    /** Sends the body params as a JSON body. */
    boolean ajax() default false;
}
