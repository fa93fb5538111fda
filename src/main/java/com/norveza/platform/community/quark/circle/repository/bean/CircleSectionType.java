package com.norveza.platform.community.quark.circle.repository.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is a circle detail section type, as the server numbers the sections: 1 is the
 * default section of a circle not yet entered, 2 that of an entered circle; 3 and 9 are sections
 * picked on purpose, which the detail page keeps when it reloads.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CircleSectionType {
}
