package preview;

import android.util.Pair;

import com.alrivik.feature.study.main.config.Config.ConfigKey;

/**
 * The keys of the values a study camera window and its preview / result carry: where the camera
 * was opened from, the source and search type of its request, its scene and mode, the tab it
 * opens on and the module the preview came from.
 */
public final class PreviewKeys {

    /** The entry the camera was opened from ("default" unless an opener says otherwise). */
    public static final ConfigKey<String> ENTRY = ConfigKey.of("study.preview.entry", String.class);
    /** The same entry, as the window is opened with it. */
    public static final ConfigKey<String> KEY_ENTRY = ENTRY;
    /** The source of the request ("screen_capture" ...). */
    public static final ConfigKey<String> SOURCE = ConfigKey.of("study.preview.source", String.class);
    /** The search type of the request ("default" unless set). */
    public static final ConfigKey<String> SEARCH_TYPE = ConfigKey.of("study.preview.search_type", String.class);
    /** The scene of the request (0 unless set). */
    public static final ConfigKey<Integer> SCENE = ConfigKey.of("study.preview.scene", Integer.class);
    /** The mode the window works in ("default" unless set). */
    public static final ConfigKey<String> MODE = ConfigKey.of("study.preview.mode", String.class);
    /** The (tab, sub tab) pair the camera window opens on. */
    @SuppressWarnings("rawtypes")
    public static final ConfigKey<Pair> KEY_TAB = ConfigKey.of("study.preview.tab", Pair.class);
    /** The module the preview was opened from ("scan_king_alltools", "pic_tools_box" ...). */
    public static final ConfigKey<String> KEY_FROM = ConfigKey.of("study.preview.from", String.class);

    private PreviewKeys() {
    }
}
