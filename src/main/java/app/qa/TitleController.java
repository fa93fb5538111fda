/*
 * A QcBaseService that sets a nullable title and exposes a nullable SseDebugInfo through
 * getToolbar.
 */
package app.qa;

import org.jetbrains.annotations.Nullable;

public interface TitleController extends QcBaseService {
    void setTitle(@Nullable String title);

    @Nullable
    SseDebugInfo getToolbar();
}
