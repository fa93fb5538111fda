package theme2;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * ThemeViewProvider 用来提供背景的 View 的实例
 */
public interface ThemeViewProvider {
    /**
     * Callers rely on a non-null view, as the annotation requires.
     */
    @NotNull
    View getView();
}
