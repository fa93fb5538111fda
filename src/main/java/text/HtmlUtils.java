/*
 * Turns an HTML string into plain text and returns null for null input.
 */
package text;

import android.os.Build;
import android.text.Html;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HtmlUtils {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final HtmlUtils INSTANCE = new HtmlUtils();

    @Nullable
    public final String stripHtml(@Nullable String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        // When the instrumentation flag supports dispatch id "1", the call is handed to it and its
        // result is returned instead.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this, str});
        }
        // From API 24 the overload with flags is used, with 0 as the legacy mode; older versions
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (str != null) {
                return Html.fromHtml(str, 0).toString();
            }
            return null;
        } else if (str != null) {
            return Html.fromHtml(str).toString();
        } else {
            return null;
        }
    }
}
