/*
 * Declares drive operations on paths plus a nullable group setting; refresh and fetchFile take a
 * TaskCallback for their outcome.
 */
package app.drive;

import com.bririlin.kmp.kmp_clouddrive.group.ConversationData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DriveApi {

    void remove(@NotNull String path);

    void refresh(@NotNull TaskCallback taskCallback);

    void setGroup(@Nullable ConversationData groupId);

    void fetchFile(@NotNull String path, @NotNull TaskCallback taskCallback);
}
