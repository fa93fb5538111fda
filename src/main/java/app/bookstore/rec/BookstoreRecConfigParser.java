/*
 * Builds a bookstore recommendation operation config from a JSON object and decides whether a
 * config may be used. Both entry points first offer the call to an instrumentation hook and run
 * their own logic only when the hook declines.
 */
package app.bookstore.rec;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.readingcenter.novel.bookstore.rec.bean.BookstoreRecOperationConfig;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class BookstoreRecConfigParser {
    private static transient ISurgeon $surgeonFlag;

    public static final boolean isValid(@Nullable BookstoreRecOperationConfig config) {
        ISurgeon iSurgeon = $surgeonFlag;
        // When InstrumentAPI.support accepts key "2" for the hook, the hook's Boolean result
        // replaces the local checks.
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{config})).booleanValue();
        } else if (config == null || config.isInValid() || config.isExpired()) {
            return false;
        } else {
            return true;
        }
    }

    @Nullable
    public static final BookstoreRecOperationConfig parse(@Nullable JSONObject object) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (BookstoreRecOperationConfig) iSurgeon.surgeon$dispatch("1", new Object[]{object});
        }
        if (object != null) {
            BookstoreRecOperationConfig config = new BookstoreRecOperationConfig();
            try {
                // Each missing key becomes an empty string, so {"image":"a.png"} yields image
                // "a.png" and the other four fields empty. An exception from a setter is
                // swallowed, and the partly filled config is still returned.
                config.setMaskImage(object.optString("maskImage", ""));
                config.setImage(object.optString("image", ""));
                config.setTopBarStartColor(object.optString("topBarStartColor", ""));
                config.setTopBarEndColor(object.optString("topBarEndColor", ""));
                config.setValidTime(object.optString("validTime", ""));
            } catch (Exception e) {
            }
            return config;
        }
        return null;
    }
}
