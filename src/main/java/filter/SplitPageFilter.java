package filter;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.data.FinishResult;

import study.split.core.PageFilter;

/**
 * The page filter of the split strategy: a page can be split while it is live and no split or
 * lock holds it, and any live page can be taken into the finish.
 */
public class SplitPageFilter implements PageFilter {

    @Override
    public boolean isSplittable(@NonNull PaperPageModelInternal source) {
        return !source.isReleased() && !source.getSessionState().isBlocking();
    }

    @Override
    public boolean isMergeable(@NonNull PaperPageModelInternal source) {
        return !source.isReleased();
    }

    @Override
    public FinishResult process(@NonNull PaperPageModelInternal source) {
        return new FinishResult();
    }
}
