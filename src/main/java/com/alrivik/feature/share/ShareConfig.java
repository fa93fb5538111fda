/*
 * Maps share-channel names to the ShareType entries, which pair each SharePlatform with a panel
 * icon name and a title string resource. findShareTypesByNames runs findShareTypeByName on each
 * name, so both follow the same matching rules. Titles are resolved lazily through getDesc.
 */
package com.alrivik.feature.share;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.relay.SendToPcHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.share.inter.SharePlatform;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils2;

public class ShareConfig {

    /**
     * Returns null for an empty name or when nothing matches. Every entry has a non-null platform
     * because the constructor throws otherwise, so the "Transmission" check fires on the first
     * loop pass. That name therefore maps to SEND_TEXT_TO_PC before any platform name is compared.
     * Other names match the first entry whose platform name is equal.
     */
    public static ShareType findShareTypeByName(String mName) {
        if (StringUtils2.isEmpty(mName)) {
            return null;
        }

        for (ShareType type : ShareType.values()) {
            if (type != null && type.getSharePlatform() != null) {
                if (TextUtils.equals(mName, "Transmission")) {
                    return ShareType.SEND_TEXT_TO_PC;
                }

                if (mName.equals(type.getSharePlatform().getName())) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the input order and drops names that match nothing, so {"Transmission", "unknown"}
     * yields a one-element array. Null or empty input gives null, while input with no matches
     * gives an empty array.
     */
    public static ShareType[] findShareTypesByNames(String[] names) {
        if (names == null || names.length == 0) {
            return null;
        }

        List<ShareType> types = new ArrayList<>();
        for (String name : names) {
            ShareType type = findShareTypeByName(name);
            if (type != null) {
                types.add(type);
            }
        }
        return types.toArray(new ShareType[0]);
    }

    public enum ShareType {
        WE_CHAT_FRIENDS("share_wechat_friends.png", R.string.share_we_chat_friends, SharePlatform.WECHAT_FRIENDS.setAppId("YOUR_WECHAT_APP_ID")),
        WE_CHAT_TIME_LINE("share_wechat_timelines.png", R.string.share_we_chat_time_line, SharePlatform.WECHAT_TIMELINE.setAppId("YOUR_WECHAT_APP_ID")),
        QQ_FRIENDS("share_qq_friends.png", R.string.share_qq_friends, SharePlatform.QQ.setAppId("YOUR_QQ_APP_ID")),
        WEI_BO("share_weibo.png", R.string.share_wei_bo, SharePlatform.WEIBO.setAppId("YOUR_WEIBO_APP_ID")),
        /**
         * The icon name and title come from SendToPcHelper once, when the enum is first
         * initialized, not at each lookup.
         */
        SEND_TEXT_TO_PC(SendToPcHelper.getRelayIconName(), SendToPcHelper.getRelayTitleRes(), SharePlatform.SYSTEM),
        COPY_LINK("share_copy_link.png", R.string.share_copy_url, SharePlatform.CLIPBOARD),
        DING_TALK("share_ding_talk.png", R.string.share_ding_talk, SharePlatform.DING_TALK.setAppId("YOUR_DINGTALK_APP_ID")),
        LONG_SCREENSHOT("share_long_screenshot.png", R.string.share_dialog_long_screenshot, SharePlatform.LONG_SCREENSHOT),
        QRCODE("share_qrcode.png", R.string.share_qrcode, SharePlatform.QRCODE),
        QQ_Z("share_qq_zone.png", R.string.share_qq_z, SharePlatform.QZONE.setAppId("YOUR_QQ_APP_ID")),
        U_TOKEN("share_copy_utoken.png", R.string.share_u_token, SharePlatform.U_TOKEN),
        SavePhoto("share_save.svg", R.string.share_dialog_long_save, SharePlatform.SAVE),
        MORE("more.svg", R.string.share_more, SharePlatform.SHARE_MORE),
        ;

        /**
         * Cache for the resolved title; it stays empty until getDesc is first called.
         */
        private String mDesc;
        private String mDrawableName;
        private int mDescId;
        private SharePlatform mSharePlatform;

        /**
         * A null platform throws here, which makes initialization of the whole enum fail.
         */
        ShareType(String drawableName, int descId, SharePlatform mSharePlatform) {
            this.mDrawableName = drawableName;
            this.mDescId = descId;
            if (mSharePlatform != null) {
                this.mSharePlatform = mSharePlatform;
            } else {
                throw new RuntimeException("ShareType sharePlatform is null!");
            }
        }

        /**
         * An empty result is not cached, so the resource is looked up again on the next call.
         */
        public String getDesc() {
            if (TextUtils.isEmpty(mDesc)) {
                mDesc = ResourceUtil.getString(mDescId);
            }
            return mDesc;
        }

        public String getDrawableName() {
            return mDrawableName;
        }

        public SharePlatform getSharePlatform() {
            return mSharePlatform;
        }

    }

}
