/*
 * Read-only view of a scanned paper result: cropped and multi-page flags, an annotated genre type
 * and image type, a non-null result page and a non-null title.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.task.net.direct.GenreTypes;

public interface CyleRioInfo {

    boolean isCropped();

    boolean isMultiPage();

    @GenreTypes
    String getGenreType();

    @PaperImageType
    int getImageType();

    @NonNull
    PaperPage2 getResult();

    @NonNull
    String getTitle();
}
