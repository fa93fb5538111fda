/*
 * Decides whether a page model can be split or merged, and turns it into a FinishResult.
 */
package study.split.core;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.data.FinishResult;

public interface PageFilter {
    boolean isSplittable(@NonNull PaperPageModelInternal source);

    boolean isMergeable(@NonNull PaperPageModelInternal source);

    FinishResult process(@NonNull PaperPageModelInternal source);
}
