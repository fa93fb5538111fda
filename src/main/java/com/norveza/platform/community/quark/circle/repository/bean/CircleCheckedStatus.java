package com.norveza.platform.community.quark.circle.repository.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that tells whether a circle has passed review, as the server sends it: 1 checked,
 * 0 not (yet) checked.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CircleCheckedStatus {
}
