/*
 * Picks the strong buffering tip to show. The CMS JSON list is loaded on the first call, and a tip
 * is then chosen by account and membership state and by whether video is playing. getStrongTips
 * maps the state to a member-type code and the playing flag to a scene code of 1 or 0. findTips
 * returns the first list entry that matches both codes. The single instance comes from a lazily
 * loaded holder class.
 */
package app.buffer.tips;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.cloudcms.buffer.BufferStrongTipsData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.StringUtils2;

public class StrongTipsManager {

    /**
     * The holder defers creating the instance until getInstance first runs, and JVM class
     * initialisation creates it exactly once.
     */
    private static class SingletonHolder {
        private static final StrongTipsManager INSTANCE = new StrongTipsManager(null);

        static StrongTipsManager get() {
            return INSTANCE;
        }
    }

    private final List<BufferStrongTipsData> strongTips = new ArrayList<>();
    private boolean loaded = false;

    /**
     * The constructor is package-private and takes a token parameter; the holder passes null.
     */
    StrongTipsManager(PrivateConstructorToken token) {
    }

    public static StrongTipsManager getInstance() {
        return SingletonHolder.get();
    }

    public BufferStrongTipsData getStrongTips(boolean isPlaying) {
        // loaded becomes true even when the config is empty or parsing fails, so later calls never
        // read it again. If an exception is thrown partway through the array, the entries already
        // added stay in the list.
        if (!loaded) {
            String data = CMSService.getInstance().getDataConfigJson("webvideo_buffer_strong_tips_config");
            if (StringUtils2.isNotEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray itemArray = jsonObject.optJSONArray("items");
                    // Each array element is read back as a string and parsed by fastjson; elements
                    // that parse to null are skipped.
                    if (itemArray != null && itemArray.length() > 0) {
                        for (int i = 0; i < itemArray.length(); i++) {
                            String item = itemArray.optString(i);
                            BufferStrongTipsData tipsData = JSON.parseObject(item, BufferStrongTipsData.class);
                            if (tipsData != null) {
                                strongTips.add(tipsData);
                            }
                        }
                    }
                } catch (Throwable ignore) {
                    //ignore
                }
            }
            loaded = true;
        }
        synchronized (strongTips) {
            if (strongTips.size() > 0) {
                boolean logined = AccountManager.getInstance().isLogin();
                BufferStrongTipsData tipsData = null;
                if (logined) {
                    // Order of checks: valid VIP gives type 4, then trial VIP gives type 1, then a
                    // recorded expiry time gives type 3.
                    if (MemberModel.getInstance().isVip() && MemberModel.getInstance().isVipValid()) {
                        tipsData = findTips(4, isPlaying ? 1 : 0);
                    } else if (MemberModel.getInstance().isTrialVip()) {
                        tipsData = findTips(1, isPlaying ? 1 : 0);
                    } else if (MemberModel.getInstance().getVipExpireTime() > 0L) {
                        tipsData = findTips(3, isPlaying ? 1 : 0);
                    }
                    // Logged-in users with no match for their specific type fall back to type 2.
                    // For example, a trial VIP who is playing, with no type-1 entry for scene 1,
                    // gets the first type-2 entry for scene 1.
                    if (tipsData == null) {
                        tipsData = findTips(2, isPlaying ? 1 : 0);
                    }
                } else {
                    // Logged-out users only ever get type 0, with no fallback.
                    tipsData = findTips(0, isPlaying ? 1 : 0);
                }
                return tipsData;
            }
        }
        return null;
    }

    private BufferStrongTipsData findTips(int memType, int scene) {
        for (BufferStrongTipsData tipsData : strongTips) {
            // List order sets priority: the first entry matching both codes wins.
            if (tipsData.matchMemType(memType) && tipsData.matchScene(scene)) {
                return tipsData;
            }
        }
        return null;
    }
}
