package com.uc.application.novel.netcore.annotations;

import com.uc.application.novel.netcore.core.Encrypt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Signs a service method's params into the param key, with a timestamp param tsKey. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Sign {
    String key() default "";

    String tsKey() default "";

    Encrypt encrypt() default Encrypt.MD5;
}
