/*
 * Declares the contract a cloud share source fulfils. buildFilter turns share ids, a privacy flag
 * and a content type into a filter string. fetchMetadata and countFiles are Kotlin suspend
 * functions, which Java sees as taking a Continuation and returning Object.
 */
package app.clouddrive;

import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType;

import app.serialization.schema.ShareDetailInfo;
import app.serialization.schema.ShareGroupInfo;
import app.serialization.schema.ShareSnapshot2;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CloudFileSource {

    @NotNull
    String buildFilter(@NotNull List<String> shareIds, boolean isPrivacy, @NotNull ContentType contentType);

    @Nullable
    Object fetchMetadata(@NotNull String filter, @NotNull ShareDetailInfo shareDetail, @Nullable ShareGroupInfo groupInfo, @Nullable String lockPath, @NotNull Continuation<? super Map<String, ? extends Object>> $completion);

    @Nullable
    Object countFiles(@NotNull ShareSnapshot2 share, @NotNull String lockPath, @NotNull Continuation<? super Integer> $completion);
}
