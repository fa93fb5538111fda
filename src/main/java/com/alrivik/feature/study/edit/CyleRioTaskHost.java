package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import android.util.Pair;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * The host of the paper edit tasks that other parts of the result page (such as the translate
 * result) hand work to: it exports a page's result image pair.
 */
public interface CyleRioTaskHost {

    @NonNull
    ListenableFuture<Pair<String, String>> exportResultPair(@NonNull PaperImagePreviewViewModel<PaperResultPage> page);
}
