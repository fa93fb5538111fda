package com.uc.application.novel.netcore.annotations;

import com.uc.application.novel.netcore.core.Encrypt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Signs a service method's params into the param key: the signed params joined as key=value or
 * values only (sign), with the secure key and a timestamp param tsKey, then encoded (encrypt).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SignParam {
    String key() default "";

    String tsKey() default "";

    String secureKey() default "";

    SignType sign() default SignType.TYPE_KV;

    Encrypt encrypt() default Encrypt.MD5;

    boolean isUrlEncode() default false;

    boolean upperCase() default false;

    /** Sent in the body rather than the URL. */
    boolean post() default false;

    /** How the signed params are joined: key=value pairs, or values only. */
    enum SignType {
        TYPE_KV,
        TYPE_VV
    }
}
