package com.norveza.platform.community.quark.circle.repository.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is a circle's top class, the category group the server files the circle under;
 * it is sent back with circle notice requests and tells the detail pages which kind of circle
 * they show.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CircleTopClass {
}
