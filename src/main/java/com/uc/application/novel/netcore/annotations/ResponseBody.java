package com.uc.application.novel.netcore.annotations;

import com.uc.application.novel.netcore.core.Decrypt;
import com.uc.application.novel.netcore.core.Serialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** How the response of a service method is decrypted and parsed. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResponseBody {
    Serialize serialize() default Serialize.Json;

    Decrypt decrypt() default Decrypt.NONE;
}
