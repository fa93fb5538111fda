/*
 * Callback interface that receives a possibly null view and two integers.
 */
package app.toolbox;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface ViewLayoutListener {
    void onViewLayout(@Nullable View view, int i, int i2);
}
