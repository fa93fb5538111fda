package com.norveza.platform.community.quark.circle.repository.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that tells whether the user has entered (joined) a circle, as the server sends it:
 * 1 entered, 0 not entered.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CircleEnterStatus {
}
