package com.norveza.platform.community.quark.circle.repository.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is a circle's status, as the server numbers it: 4 is online and 5 offline
 * (a circle that was taken down); other values are neither.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CircleOnlineStatus {
}
