/*
 * Decides which home tab the reading center opens on and remembers the last tab entered.
 * resolveEnterTag reads the CMS enter mode: modes 1 and 2 fix the tab. Other modes first try a
 * remembered tab, taken from memory when the CMS switch disables restoring, else from a stored
 * preference, and otherwise fall back to the mode's default. saveLastEnterTag updates both the
 * in-memory tag and the preference, storing the tab title rather than the tag, which
 * resolveEnterTag maps back through HomeTabs.
 */
package com.alrivik.feature.readingcenter;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import channel.EntryChannelTracker;
import cms.CmsConfig;
import com.norveza.platform.framework.util.Logger;
import com.alrivik.feature.readingcenter.home.HomeTabs;
import fv2.PreferenceStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DorriTiaModel {

    /**
     * CMS配置的入口值类型
     */
    @IntDef({
            ENTER_MODE.ENTER_CIRCLE,
            ENTER_MODE.ENTER_BOOKSTORE,
            ENTER_MODE.ENTER_HIS_CIRCLE,
            ENTER_MODE.ENTER_HIS_BOOKSTORE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ENTER_MODE {
        //固定进入书友圈
        int ENTER_CIRCLE = 1;
        //固定进入书城
        int ENTER_BOOKSTORE = 2;
        //根据本地保存的上次进入的tab（首次进入则进入书友圈）
        int ENTER_HIS_CIRCLE = 3;
        //根据本地保存的上次进入的tab（首次进入则进入书城）
        int ENTER_HIS_BOOKSTORE = 4;
    }

    private static final String TAG = "DorriTiaModel";

    //默认进入书城
    private static final String DEF_ENTER_TAG = "tag_bookstore";
    //上次进入的Tab（内存记录）
    private static String lastEnterTag = "";

    /**
     * 挽留Tab是否被禁用，默认不开启
     */
    public static boolean isRestoreTabDisabled() {
        return CmsConfig.getBoolean("cms_bookstore_disable_restore_tab", false);
    }

    /**
     * 获取CMS配置的入口值类型
     *
     * @return : ENTER_CIRCLE = 1; ENTER_BOOKSTORE = 2; ENTER_HIS_CIRCLE = 3; ENTER_HIS_BOOKSTORE = 4;
     */
    @ENTER_MODE
    public static int getEnterMode() {
        // The CMS value replaces the ENTER_HIS_BOOKSTORE default without a range check, since the
        // annotation has source retention only, so a number outside 1 to 4, say 0, reaches
        // resolveEnterTag and ends on DEF_ENTER_TAG.
        int enterMode = ENTER_MODE.ENTER_HIS_BOOKSTORE;
        enterMode = CmsConfig.getInt("novel_enter_mode", enterMode);
        Logger.debug(TAG, "CMS配置的enterMode= " + enterMode, true);
        return enterMode;
    }

    /**
     * 返回默认进入的tab名
     */
    public static String getEnterTabName() {
        return HomeTabs.getTabTitle(resolveEnterTag());
    }

    /**
     * 获取要进入的tab tag
     * 如果cms配置了固定进入的tab，则进入该Tab；
     * 否则，如果挽留Tab被禁用，使用内存中上次进入的Tab；未禁用时使用本地历史记录的Tab；
     * 再否则，根据配置进入书友圈、书城或默认Tab；
     */
    @NonNull
    public static String resolveEnterTag() {
        String enterTabTag = null;
        //cms配置的进入类型
        @ENTER_MODE int enterMode = getEnterMode();
        if (enterMode == ENTER_MODE.ENTER_CIRCLE) {
            enterTabTag = "tag_circle";
            Logger.debug(TAG, "始终进入书友圈", true);
        } else if (enterMode == ENTER_MODE.ENTER_BOOKSTORE) {
            enterTabTag = "tag_bookstore";
            Logger.debug(TAG, "始终进入书城", true);
        } else {
            //继续判断
            if (isRestoreTabDisabled()) {
                //如果挽留Tab不可用，跟着内存中上次进入的值来
                if (isValidTab(lastEnterTag)) {
                    // Memory starts as an empty string and clearLastEnterTag empties it again,
                    // which isValidTab rejects, so the mode default below applies until
                    // saveLastEnterTag runs.
                    enterTabTag = lastEnterTag;
                    Logger.debug(TAG, "走内存tab记录，lastEnterTabTag= " + lastEnterTag, true);
                }
            } else {
                //读tab历史记录
                String cachedEnterTag = HomeTabs.getTabIdByTitle(PreferenceStore.getString("DD878BCDC07A7385", ""));
                // Example: the preference holds the title HomeTabs gives for tag_audio, so
                // tag_audio is returned; a mapped id outside the listed tags lets the mode default
                // apply.
                if (isValidTab(cachedEnterTag)) {
                    enterTabTag = cachedEnterTag;
                    // The channel mark is set only on this persisted-history path, never when the
                    // tag comes from memory.
                    if (TextUtils.equals(cachedEnterTag, "tag_comic_video")) {
                        //记录从视听tab进入的导流渠道
                        EntryChannelTracker.markChannel("automatic_callback_channel");
                    }
                    Logger.debug(TAG, "走本地历史，cachedEnterTag= " + cachedEnterTag, true);
                }
            }
            //没有历史Tab记录时，根据配置进入书友圈、书城或默认Tab
            if (enterTabTag == null) {
                if (enterMode == ENTER_MODE.ENTER_HIS_CIRCLE) {
                    enterTabTag = "tag_circle";
                    Logger.debug(TAG, "没有本地历史，走书友圈", true);
                } else if (enterMode == ENTER_MODE.ENTER_HIS_BOOKSTORE) {
                    enterTabTag = "tag_bookstore";
                    Logger.debug(TAG, "没有本地历史，走书城", true);
                } else {
                    // Reached only for enter modes other than 1 to 4, since modes 3 and 4 are
                    // handled above.
                    enterTabTag = DEF_ENTER_TAG;
                    Logger.debug(TAG, "没有本地历史，走默认，DEF_ENTER_TAG= " + DEF_ENTER_TAG, true);
                }
            }
        }
        return enterTabTag;
    }

    //合法的tag值
    private static boolean isValidTab(String tabTag) {
        // The eight tags a remembered value may restore to; TextUtils.equals accepts null, so a
        // null tag is simply invalid.
        return TextUtils.equals(tabTag, "tag_bookshelf")
                || TextUtils.equals(tabTag, "tag_bookstore")
                || TextUtils.equals(tabTag, "tag_circle")
                || TextUtils.equals(tabTag, "tag_category_new")
                || TextUtils.equals(tabTag, "tag_ai_park")
                || TextUtils.equals(tabTag, "tag_podcast")
                || TextUtils.equals(tabTag, "tag_comic_video")
                || TextUtils.equals(tabTag, "tag_audio");
    }

    public static void clearLastEnterTag() {
        lastEnterTag = "";
    }

    /**
     * 更新内存及本地记录的上次进入tab
     */
    public static void saveLastEnterTag(String tabTag) {
        Logger.debug(TAG, "更新到本地，tabTag= " + tabTag, true);
        // An empty or null tag leaves both memory and the preference unchanged.
        if (TextUtils.isEmpty(tabTag)) {
            return;
        }
        // Example: saving an unlisted tag stores tag_bookstore, in memory and as its title in the
        // preference.
        if (!isValidTab(tabTag)) {
            //tag无效时重置为默认tab
            tabTag = DEF_ENTER_TAG;
        }
        if (!TextUtils.isEmpty(tabTag)) {
            lastEnterTag = tabTag;
        }
        PreferenceStore.putString("DD878BCDC07A7385",
                HomeTabs.getTabTitle(tabTag));
    }
}
