/*
 * Keeps only the nullable url passed to the constructor; title, width and height are accepted but
 * not stored.
 */
package app.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

public final class UrlHolder {
    private static transient ISurgeon $surgeonFlag = null;
    @Nullable
    private final String url;

    public UrlHolder(@Nullable String url, @Nullable String title, @Nullable Integer width, @Nullable Integer height) {
        this.url = url;
    }

    @Nullable
    public final String getAddress() {
        ISurgeon surgeon = $surgeonFlag;
        // When InstrumentAPI.support accepts the hook for id "1", the dispatched result is
        // returned instead of the stored url.
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.url;
    }
}
