package com.norveza.platform.community.quark.circle.detail.repository;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Sort order of a circle section's post list: 0 is the hot order and 1 the newest-first order, as
 * CircleDetailCustomItemPage maps them onto its hot and new buttons.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({CircleDetailSortType.HOT, CircleDetailSortType.NEW})
public @interface CircleDetailSortType {
    int HOT = 0;
    int NEW = 1;
}
