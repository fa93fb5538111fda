package com.uc.application.novel.netcore.annotations;

import com.uc.application.novel.netcore.core.Encrypt;
import com.uc.application.novel.netcore.core.SignOrder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A param of a service method, named value. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value();

    Encrypt encrypt() default Encrypt.NONE;

    /** The value sent when the argument is missing. */
    String def() default "";

    /** Sent in the body rather than the URL. */
    boolean post() default false;

    /** Where the param goes in the signature. */
    SignOrder sign() default SignOrder.NONE;

    /** A value the param must not take; the param is left out when it does. */
    String notEq() default "";

    /** The values the param may take, e.g. "0-100"; empty for any. */
    String range() default "";

    /** Left out of the request. */
    boolean ignore() default false;

    /** The place of the param among the signed params. */
    int index() default 0;
}
