/*
 * Contract for finishing pages: offer pages with tryAccept, settle with complete, and observe the
 * outcome through the future that get returns.
 */
package study.split.core;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.data.FinishResult;

public interface PaperFinisher {
    boolean tryAccept(boolean multiPageAdvance, PaperPageModelInternal source);

    boolean complete();

    @NonNull
    ListenableFuture<FinishResult> get();
}
