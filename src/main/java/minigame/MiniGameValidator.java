package minigame;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.miniprogram.model.MiniProgramInfo;

/** Checks links and launch info of mini programs before one is opened. */
public final class MiniGameValidator {

    private static final String HOST = "miniprogram";

    private MiniGameValidator() {
    }

    /** Whether the link addresses a mini program: its host is "miniprogram". */
    public static boolean isMiniProgramLink(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            Uri parsed = Uri.parse(uri);
            return parsed != null && HOST.equals(parsed.getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the info names a mini program that can be launched: it has an app id. */
    public static boolean isValid(MiniProgramInfo info) {
        return info != null && !TextUtils.isEmpty(info.appId);
    }
}
