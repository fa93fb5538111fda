/*
 * Sends one custom statistics event for the comic-drama page through StatAgent and attaches the
 * caller's map, and is used through the INSTANCE singleton. Unless a hot patch takes the call, the
 * page string is passed twice, along with event id 2001, two null arguments, and a value that
 * StrUtil.concat3 builds from a fixed prefix and two zero strings.
 */
package app.novel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.camera.contract.StrUtil;

public final class ComicDramaStats {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final ComicDramaStats INSTANCE = new ComicDramaStats();

    /**
     * map may be null and is handed to StatAgent as given.
     */
    public final void sendComicDramaStat(@Nullable Map<String,String> map) {
        // Hot-patch hook: an installed patch takes over this call.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, map});
            return;
        }
        String valueOf = String.valueOf(0);
        String valueOf2 = String.valueOf(0);
        StatAgent.onCustomEvent(
                "page_kknovel_comicdrama",
                2001,
                "page_kknovel_comicdrama",
                (String) null,
                (String) null,
                StrUtil.concat3(
                        "a2s0k",
                        valueOf,
                        valueOf2
                ),
                map
        );
    }
}
