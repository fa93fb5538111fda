package com.alrivik.feature.study.edit.task.net.direct;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a String that names a genre type: the kind of image processing (filter, erasing and so
 * on) a request asks the photo service for, as returned by {@link Constant.Companion#getGenreType}.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GenreTypes {
}
