/*
 * Callback interface that receives an action id, an optional view and a non-null
 * AiFullscreenDetectedResult.
 */
package ui.callback;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import detect.AiFullscreenDetectedResult;

public interface ActionListener {
    void onAction(int actionId, @Nullable View view, @NotNull AiFullscreenDetectedResult aiFullscreenDetectedResult);
}
