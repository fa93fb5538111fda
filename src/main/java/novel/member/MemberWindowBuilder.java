/*
 * Collects the options for opening the member window through chained setters; open then packs them
 * into a DataMap and asks the router to open NovelMemberWindow. Extra facts are serialized to a
 * JSON string and passed along, and an empty entry stops the open.
 */
package novel.member;

import android.text.TextUtils;
import android.util.Log;

import lifecycle.DataMap;

import com.alibaba.fastjson.JSONObject;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.vip.NovelMemberWindow;

import java.util.Map;

/**
 * 打开会员面板的参数构建，entry 用于统计，不可为空
 */
public class MemberWindowBuilder {

    /**
     * The boolean options are turned into ints in open, and playId and voucherId stay -1 unless
     * they are set.
     */
    private boolean viewType = false;
    private boolean closeAd = false;
    private String entry = "";
    private int playId = -1;
    private int voucherId = -1;
    private String bookId = "";
    private String bookSourceId = "";

    public MemberWindowBuilder setEntry(String entry) {
        this.entry = entry;
        return this;
    }

    public MemberWindowBuilder setViewType(boolean viewType) {
        this.viewType = viewType;
        return this;
    }

    public MemberWindowBuilder setCloseAd(boolean closeAd) {
        this.closeAd = closeAd;
        return this;
    }

    public void open(Map<String, String> facts) {
        String f = null;
        try {
            // Null facts leave f null, so customFactParams is left out, and a serialization
            // exception has the same effect. Example: a map holding k=v becomes the string
            // {"k":"v"}.
            if(facts != null) {
                JSONObject json = new JSONObject();
                json.putAll(facts);
                f = json.toJSONString();
            }
        } catch (Exception e) {
            f = null;
        }

        // Checked after the JSON is built; an empty or null entry logs an error and returns
        // without opening anything.
        if (TextUtils.isEmpty(entry)) {
            Log.e("OpenVipPageAgent", "entry is not allow empty, is used for statistics ! please ask for data group !");
            return;
        }

        DataMap data = new DataMap();
        // viewType true maps to 1 and false to 2, while closeAd maps to 1 and 0.
        data.putInt("viewType", viewType ? 1 : 2);
        data.putString("entry", entry);
        data.putInt("closeAd", closeAd ? 1 : 0);
        data.putInt("vouchId", voucherId);
        data.putInt("playId", playId);
        data.putString("bookId", bookId);
        data.putString("bookSourceId", bookSourceId);
        if(f != null) {
            data.putString("customFactParams", f);
        }
        NovelRouter.openWindow(NovelMemberWindow.class, data);
    }

    public MemberWindowBuilder setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public MemberWindowBuilder setBookSourceId(String bookSourceId) {
        this.bookSourceId = bookSourceId;
        return this;
    }

    public MemberWindowBuilder setPlayId(int playId) {
        this.playId = playId;
        return this;
    }

    public MemberWindowBuilder setVoucherId(int voucherId) {
        this.voucherId = voucherId;
        return this;
    }

}
