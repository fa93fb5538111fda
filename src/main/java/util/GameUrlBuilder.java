package util;

import android.text.TextUtils;

import com.uc.miniprogram.model.MiniProgramInfo;
import com.ucweb.common.util.network.URLUtil;

/** The address that a mini game loads from. */
public final class GameUrlBuilder {

    private GameUrlBuilder() {
    }

    /**
     * The game's entry url; "" without one. With {@code fresh} a time parameter is added so that
     * no cached copy of the entry page is used.
     */
    public static String buildUrl(MiniProgramInfo info, boolean fresh) {
        if (info == null || TextUtils.isEmpty(info.entry)) {
            return "";
        }
        String url = info.entry;
        if (fresh) {
            url = URLUtil.addParam(url, "_t", String.valueOf(System.currentTimeMillis()), true);
        }
        return url;
    }
}
