package app.html;

import android.os.Build;
import android.text.Html;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HtmlUtil {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final HtmlUtil INSTANCE = new HtmlUtil();

    @Nullable
    public static String toPlainText(@Nullable String html) {
        // Runtime patch hook
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{INSTANCE, html});
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (html == null) {
                return null;
            }
            return android.text.Html.fromHtml(html, 0).toString();
        }
        if (html == null) {
            return null;
        }
        return android.text.Html.fromHtml(html).toString();
    }
}
