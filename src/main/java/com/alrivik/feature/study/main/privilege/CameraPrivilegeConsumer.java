package com.alrivik.feature.study.main.privilege;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Records that an export of the camera used member privileges: which paid functions the result
 * carries (filters, beauty, signature ...), which privileges they fall under and how the result
 * left the app (photo, PDF, print, share).
 */
public final class CameraPrivilegeConsumer {

    static final String EVENT_NAME = "camera_privilege_consume";

    /** A paid function applied to the exported result. */
    public enum Function {
        ORIGIN_FILTER,
        ENHANCE_FILTER,
        BRIGHTEN_FILTER,
        BLACK_FILTER,
        TONER_SAVE_FILTER,
        DE_SCREEN_FILTER,
        REMOVE_WATERMARK_FILTER,
        WIPE_WRITE,
        SIGN_NAME,
        AUTO_BEAUTY
    }

    /** The member privilege a function belongs to. */
    public enum Privilege {
        SCAN_EXPORT_PDF,
        SCAN_HANDWRITE,
        SCAN_SIGN,
        SCAN_WATERMARK,
        SELFIE
    }

    /** How the result left the app. */
    public enum PrivilegeWay {
        PHOTO,
        PDF,
        PRINT,
        SHARE
    }

    private CameraPrivilegeConsumer() {
    }

    /**
     * Records one use of {@code privileges}. Nothing is recorded when no privilege was used.
     *
     * @param source where the export came from (may be null)
     * @param functions the paid functions on the result (may be null)
     * @param way how the result left the app (may be null when unknown)
     * @param params extra statistics parameters sent along (may be null; not changed)
     */
    public static void consume(String source, List<Function> functions, List<Privilege> privileges,
                               PrivilegeWay way, Map<String, String> params) {
        if (privileges == null || privileges.isEmpty()) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        args.put("privileges", join(privileges));
        args.put("functions", functions != null ? join(functions) : "");
        args.put("privilege_way", way != null ? way.name().toLowerCase(Locale.ROOT) : "");
        if (source != null) {
            args.put("privilege_source", source);
        }
        StatAgent.onCustomEvent(EVENT_NAME, args);
    }

    private static String join(List<? extends Enum<?>> values) {
        StringBuilder sb = new StringBuilder();
        for (Enum<?> value : values) {
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value.name().toLowerCase(Locale.ROOT));
        }
        return sb.toString();
    }
}
