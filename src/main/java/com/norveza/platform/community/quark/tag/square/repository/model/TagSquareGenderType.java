package com.norveza.platform.community.quark.tag.square.repository.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an int holding a tag-square gender key as the server sends it in the gender menu; 3 is the
 * choice a user starts with.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface TagSquareGenderType {
}
