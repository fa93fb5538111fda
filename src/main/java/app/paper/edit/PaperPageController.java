/*
 * Declares the operations an editor issues on its pages: a callback, start and cancel, the current
 * group, and pushing, selecting, discarding, loading, releasing, committing, filtering, rotating,
 * undoing, recording filters, setting origin images and snapshots.
 */
package app.paper.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;

import java.util.List;

import app.edit.config.RequestSignature;
import study.split.core.PageCache;
import paper.page.PaperPageCallback;

public interface PaperPageController {

    void setCallback(@Nullable PaperPageCallback listener);

    void start(@NonNull List<String> tagList);

    void cancel();

    @Nullable PaperPageGroup getCurrentGroup();

    /**
     * The request signature may be null, while the cache page key must be given.
     */
    void push(@Nullable RequestSignature pageKey, @NonNull PageCache.PageKey tag);

    void pushOutput(@Nullable RequestSignature pageKey);

    void select(@Nullable RequestSignature pageKeys);

    /**
     * The argument is limited to the values of the PaperImageType annotation.
     */
    void commit(@PaperImageType int imageType);

    void applyFilter(@NonNull FilterConfig filterConfig);

    void discard(@Nullable RequestSignature pageKeys);

    void rotate(RotationInfo rotationInfo);

    void undo(@Nullable PageEditState state);

    void addFilterRecord(@Nullable FilterModel cropModel);

    /**
     * Both the origin image type and the signature are required here, unlike most other page
     * calls.
     */
    void setOriginImage(@NonNull OriginImageType type, @NonNull RequestSignature pageKey);

    void load(@Nullable RequestSignature pages);

    void release(@Nullable RequestSignature pages);

    void snapshot(@NonNull OriginImageType type);
}
