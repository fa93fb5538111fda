/*
 * Collects parameters for the VIP member window through chained setters, then opens it through
 * NovelRouter. open serializes the caller's extra map to JSON. It refuses to open when entry is
 * empty. Otherwise it copies the fields into a DataMap, with integer flags, before routing to
 * NovelMemberWindow.
 */
package novel.vip;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.vip.NovelMemberWindow;

import java.util.Map;

import lifecycle.DataMap;

public class OpenVipPageAgent {
    private String bookId;
    private String bookSourceId;
    private boolean closeAd;
    private String entry;
    private int playId;
    private boolean viewType;
    private int voucherId;

    /**
     * The ids default to -1 and entry and the book fields to empty strings, so open aborts until
     * setEntry supplies a value.
     */
    public OpenVipPageAgent() {
        this.viewType = false;
        this.closeAd = false;
        this.entry = "";
        this.playId = -1;
        this.voucherId = -1;
        this.bookId = "";
        this.bookSourceId = "";
    }

    public void open(Map<String,String> params) {
        String customParams = null;
        if (params != null) {
            // A serialization failure is swallowed and leaves customParams null, so the
            // customFactParams key is left out.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putAll(params);
                customParams = jsonObject.toJSONString();
            } catch (Exception e) {
            }
        }
        // entry is required. When it is null or empty, only an error is logged and no window
        // opens.
        if (TextUtils.isEmpty(this.entry)) {
            Log.e("OpenVipPageAgent", "entry is not allow empty, is used for statistics ! please ask for data group !");
            return;
        }
        DataMap novelRouteParams = new DataMap();
        // viewType true maps to 1 and false to 2, while closeAd uses 1 and 0.
        novelRouteParams.putInt("viewType", this.viewType ? 1 : 2);
        novelRouteParams.putString("entry", this.entry);
        novelRouteParams.putInt("closeAd", this.closeAd ? 1 : 0);
        novelRouteParams.putInt("vouchId", this.voucherId);
        novelRouteParams.putInt("playId", this.playId);
        novelRouteParams.putString("bookId", this.bookId);
        novelRouteParams.putString("bookSourceId", this.bookSourceId);
        if (customParams != null) {
            novelRouteParams.putString("customFactParams", customParams);
        }
        NovelRouter.openWindow(NovelMemberWindow.class, novelRouteParams);
    }

    public OpenVipPageAgent setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public OpenVipPageAgent setBookSourceId(String bookSourceId) {
        this.bookSourceId = bookSourceId;
        return this;
    }

    public OpenVipPageAgent setCloseAd(boolean closeAd) {
        this.closeAd = closeAd;
        return this;
    }

    /**
     * Passing null or an empty string here makes open refuse to open the window.
     */
    public OpenVipPageAgent setEntry(String entry) {
        this.entry = entry;
        return this;
    }

    public OpenVipPageAgent setPlayId(int playId) {
        this.playId = playId;
        return this;
    }

    public OpenVipPageAgent setVoucherId(int voucherId) {
        this.voucherId = voucherId;
        return this;
    }

    public OpenVipPageAgent setViewType(boolean viewType) {
        this.viewType = viewType;
        return this;
    }
}
