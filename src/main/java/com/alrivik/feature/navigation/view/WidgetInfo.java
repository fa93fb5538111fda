/*
 * Holds one navigation-widget record (a link, folder, placeholder or other tile) as a sync item,
 * with its title, URL, position, parent/folder links, icon names, business ids, usage counters and
 * two string maps for extension and bubble data. parseFromJSONObject and toJsonObject move the
 * persisted subset of these fields to and from a fastjson JSONObject, and fp and fp2 reduce them
 * to hash strings. setTitle also derives a shortened display title through generateDisplayTitle,
 * which measures Chinese ideographs as two units against a budget of 9 or 10. Every method first
 * reads the static $surgeonFlag and asks InstrumentAPI.support whether it handles that method's
 * string key; if so, the call is forwarded to surgeon$dispatch with the receiver and arguments,
 * and the body below it is skipped.
 */
package com.alrivik.feature.navigation.view;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.config.LanguageUtil;
import com.alrivik.sync.model.SyncItem2;
import com.alrivik.sync.position.SyncPosition;

import logging.Logger2;
import region.RegionChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

@Keep
public class WidgetInfo extends SyncItem2<WidgetInfo> implements SyncPosition {

    public static final String TAG = "WidgetInfo";

    /**
     * Type codes stored in mType and written under the "type" key. They run 0 through 7 without
     * gaps, and getTypeCount returns 8 to match, so a new type needs that count raised too.
     */
    public static final int TYPE_NAVIGATION_WIDGET = 0;
    public static final int TYPE_PLUS_WIDGET = 1;
    public static final int TYPE_PLACEHOLDER = 2;
    public static final int TYPE_FOLDER = 3;
    public static final int TYPE_RECENT = 4;

    public static final int TYPE_AI_WIDGET = 5;

    public static final int TYPE_AI_TOOL = 6;

    public static final int TYPE_EVO_WIDGET = 7;

    //来源为用户手动添加
    public static final int SOURCE_USER = 0;
    //来源为智能添加
    public static final int SOURCE_AUTO = 1;
    //从jsapi添加
    public static final int SOURCE_JSAPI = 2;
    //从cms添加
    public static final int SOURCE_CMS = 3;
    public static final int SOURCE_CMS_OLDUSER = 4;
    public static final int SOURCE_MENU = 5;
    //收藏夹添加到桌面
    public static final int SOURCE_BOOKMARK = 6;
    //deeplink添加小组件
    public static final int SOURCE_DEEPLINK = 7;
    //文件夹标记
    public static final int SOURCE_FOLDER = 8;
    //同步
    public static final int SOURCE_SYNC = 9;
    //compass native top bar
    public static final int SOURCE_COMPASS_NATIVE_TOPBAR = 10;
    //cms新运营数据
    public static final int SOURCE_CMS_NEW_OPERATION = 11;
    //小程序
    public static final int SOURCE_TINY_APP = 12;
    //通过同步管理添加
    public static final int SOURCE_SYNC_MANAGER = 13;

    /**
     * Raw title as set by setTitle or read from JSON. mDisplayTitle holds the shortened form shown
     * to the user.
     */
    private String mTitle;
    private String mUrl;
    /**
     * Slot index. It starts at -1 in the constructor; setPos marks the item modified when the
     * value changes, and rawSetPos does not.
     */
    private int mPos;
    private String mCmsId;
    /**
     * Starts at -1 in the constructor, while mParentWidgetId starts at 0.
     */
    private long mWidgetId;
    private long mParentWidgetId;
    private String mFid; //folder id
    private boolean mIsFolder;  //是否是父文件夹
    private int mType;  //Widget类型
    private String mDisplayTitle;
    private String mIconName;
    private String mUserCustomIconName;
    private String mBackupIconName;
    private String mHardcodeIconName;
    private String mIconUrl;
    private String mIconUrlHash;
    private String mBizId; //业务id
    private String mBizMid; //业务子id
    private boolean mHasClicked;
    private boolean mHasEdited;
    private int mShowDays;
    private long mLastShowTime;
    private long mLastClickedTime;
    private long mAddTime;
    /**
     * Still serialized and parsed under "disableCloud" and printed by toString, so removing it
     * changes the stored JSON.
     */
    @Deprecated
    private boolean mDisableCloud;
    private int mSource;
    /**
     * Replaced as a whole by parseFromJSONObject when the JSON carries "extendInfo", so other code
     * must not keep a reference to the old map and expect later updates in it.
     */
    private HashMap<String, String> mExtendInfo = new HashMap<>(); //扩展，key value
    private String mBundleName;  //包名
    private boolean mEnablePrefetch; //是否启用预加载
    private boolean mEnableDeepPrefetch; //是否启用深度预加载
    /**
     * isIgnoreSaveExtendKey compares keys against this array with equals.
     */
    private String[] mIgnoreSaveExtendKeys = {"lottie_readyplay"}; //不需要存本地的扩展key
    /**
     * Volatile, so a write from one thread is visible to reads on other threads without locking.
     */
    private volatile boolean mNeedUploadIcon;
    /**
     * Defaults to true, so a new item is deletable until setCanBeDeleted(false) is called.
     */
    private boolean mCanBeDeleted = true;  //能否被删除
    private boolean mIsBizNavigation; //业务导航
    private boolean mSticky;
    /**
     * Filled by addBubbleInfo and read by getBubbleInfo, getIntBubbleInfo and getBubbleIterator.
     * toJsonObject does not write it, so it is lost across a save and load.
     */
    private HashMap<String, String> mBubbleInfo = new HashMap<>(); //气泡信息
    private boolean mShowGuidance; //是否显示气泡指引
    private String mTipName;

    private String mAddType;
    private boolean mUseColorFilter;
    private String mOperateFilterColor;
    /**
     * Starts as an empty string rather than null, so getAiToolParentKey on a fresh instance
     * returns "".
     */
    private String mAiToolParentKey = "";
    private static transient ISurgeon $surgeonFlag;

    /**
     * Sets the id, position, parent and type defaults. Strings such as the title and display title
     * stay null until a setter or parseFromJSONObject assigns them.
     */
    public WidgetInfo() {
        mWidgetId = -1;
        mType = TYPE_NAVIGATION_WIDGET;
        mIsFolder = false;
        mParentWidgetId = 0;
        mShowGuidance = false;
        mUseColorFilter = false;
        mPos = -1;
    }


    /**
     * 处理displayTitle
     * 展示规则：
     * 1、总共可以展示九个字或者五个汉字
     * 2、build 对应bid和language
     * 3、汉字统一算两个字符
     */
    private static String generateDisplayTitle(String title) {
        // Forwarding guard. When support returns true, the dispatched result replaces the whole
        // truncation logic below.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (String) surgeon.surgeon$dispatch("24", new Object[]{title});
        }
        // When both region and language checks hold, the title is returned untouched, so no length
        // limit applies and a null title stays null rather than becoming "".
        if (RegionChecker.isTargetBid() && LanguageUtil.isRussian()) {
            return title;
        }
        StringBuilder sb = new StringBuilder("");
        // Null and empty titles both give an empty string, so setTitle(null) leaves mDisplayTitle
        // as "" outside the bypass above.
        if (TextUtils.isEmpty(title)) {
            return sb.toString();
        }
        // Width budget in units: Latin letters, digits and most symbols cost 1, and the ideographs
        // accepted by isChinese cost 2.
        int bid_language_length = 9;
        int dislplay_length = 0;
        int len = title.length();
        try {
            //汉字需要展示10个字符
            String zh_regex = "[\\u4e00-\\u9fa5|\\？|\\。|\\,|" +
                    "\\！|\\：|\\、|\\；|\\【|\\】|\\（|" +
                    "\\）|\\《|\\》|\\¥|\\……|\\～|\\”|" +
                    "\\“]+";
            // matches() needs the whole title to consist of listed ideographs or punctuation. One
            // Latin letter or space anywhere keeps the budget at 9.
            boolean isMatch = Pattern.compile(zh_regex).matcher(title).matches();
            if (isMatch) {
                bid_language_length = 10;
            }
        } catch (Exception e) {
            Logger2.e(e.toString());
        }
        // Adds characters while the running width stays within the budget and stops at the first
        // one that would push it over. Example: "新闻头条资讯" matches the regex, so the budget is 10;
        // the widths run 2,4,6,8,10 and then 12 breaks the loop, giving "新闻头条资". Example: "Hello
        // World!" has a budget of 9 and gives "Hello Wor".
        for (int i = 0; i < len; i++) {
            final char curChar = title.charAt(i);
            // Mixed titles get budget 9. For "ABCDEFGH新" the width reaches 8 after the letters,
            // and the ideograph would make it 10, so the result is "ABCDEFGH".
            dislplay_length += isChinese(curChar) ? 2 : 1;
            if (dislplay_length <= bid_language_length) {
                sb.append(curChar);
            } else {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Returns the number of TYPE_ constants (0 through 7) unless the dispatch supplies another
     * value.
     */
    public static int getTypeCount(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (int) surgeon.surgeon$dispatch("1",
                    new Object[0]);
        }
        return 8;
    }

    public static boolean isChinese(char c) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (boolean) surgeon.surgeon$dispatch("25", new Object[]{c});
        }
        // Tests the basic CJK Unified Ideographs range U+4E00 to U+9FA5 only, so full-width
        // punctuation and characters outside that block count as width 1 in generateDisplayTitle.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Private, so the display title changes only through setTitle, updateDisplayTitle or
     * parseFromJSONObject.
     */
    private void setDisplayTitle(String displayTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, displayTitle});
            return;
        }
        mDisplayTitle = displayTitle;
    }

    /**
     * Null or empty keys are ignored silently, a repeated key overwrites the earlier content, and
     * a null content value is stored as null.
     */
    public void addBubbleInfo(String key, String content) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "73")) {
            surgeon.surgeon$dispatch("73", new Object[]{this, key, content});
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mBubbleInfo.put(key, content);
    }

    /**
     * Same rules as addBubbleInfo: empty keys are dropped, and the last write for a key wins.
     */
    public void addExtendInfo(String key, String info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "71")) {
            surgeon.surgeon$dispatch("71", new Object[]{this, key, info});
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mExtendInfo.put(key, info);
    }

    /**
     * Returns a fixed business id string for every WidgetInfo, independent of mBizId and getBizId.
     */
    @Override
    public String bizId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "92")) {
            return (String) surgeon.surgeon$dispatch("92",
                    new Object[]{this});
        }
        return "quark_navi";
    }

    public boolean canBeDeleted() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "67")) {
            return (boolean) surgeon.surgeon$dispatch("67",
                    new Object[]{this});
        }
        return mCanBeDeleted;
    }

    @Deprecated
    @Override
    public boolean disableCloud() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            return (boolean) surgeon.surgeon$dispatch("65",
                    new Object[]{this});
        }
        return mDisableCloud;
    }

    public boolean enableDeepPrefetch() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            return (boolean) surgeon.surgeon$dispatch("60",
                    new Object[]{this});
        }
        return mEnableDeepPrefetch;
    }

    public boolean enablePrefetch() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            return (boolean) surgeon.surgeon$dispatch("62",
                    new Object[]{this});
        }
        return mEnablePrefetch;
    }


    /**
     * Builds a "title-url-pos-parentWidgetId-fid-" string, with null or empty strings written as
     * "", and returns its String.hashCode in decimal. Example: title "News", url null, pos 3,
     * parent 0 and fid null give "News--3-0--". The result can be negative, and different fields
     * can collide on the same hash.
     */
    @Override
    public String fp() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "90")) {
            return (String) surgeon.surgeon$dispatch("90",
                    new Object[]{this});
        }
        StringBuilder builder = new StringBuilder();
        // Reads through the getters, so a dispatched getter also changes the fingerprint. fp2
        // reads its fields directly.
        builder.append(TextUtils.isEmpty(getTitle()) ? "" : getTitle()).append("-");
        builder.append(TextUtils.isEmpty(getUrl()) ? "" : getUrl()).append("-");
        builder.append(getPos()).append("-");
        builder.append(getParentWidgetId()).append("-");
        builder.append(TextUtils.isEmpty(getFid()) ? "" : getFid()).append("-");
        return String.valueOf(builder.toString().hashCode());
    }

    /**
     * Encodes the edited and clicked flags as "E-C" with 1 or 0, for example "1-0" when edited but
     * not clicked, and returns that string's hash. Only four results are possible.
     */
    @Override
    public String fp2() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "91")) {
            return (String) surgeon.surgeon$dispatch("91",
                    new Object[]{this});
        }
       StringBuilder builder = new StringBuilder();
        builder.append(mHasEdited ? "1" : "0").append("-");
        builder.append(mHasClicked ? "1" : "0");
        return String.valueOf(builder.toString().hashCode());
    }

    public long getAddTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            return (long) surgeon.surgeon$dispatch("56",
                    new Object[]{this});
        }
        return mAddTime;
    }

    public String getAddType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7",
                    new Object[]{this});
        }
        return mAddType;
    }

    public String getAiToolParentKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "84")) {
            return (String) surgeon.surgeon$dispatch("84",
                    new Object[]{this});
        }
        return mAiToolParentKey;
    }

    public String getBackupIconName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (String) surgeon.surgeon$dispatch("35",
                    new Object[]{this});
        }
        return mBackupIconName;
    }

    public String getBizId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            return (String) surgeon.surgeon$dispatch("43",
                    new Object[]{this});
        }
        return mBizId;
    }

    public String getBizMid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            return (String) surgeon.surgeon$dispatch("45",
                    new Object[]{this});
        }
        return mBizMid;
    }

    /**
     * Returns null both for a missing key and for a key stored with null content.
     */
    public String getBubbleInfo(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "72")) {
            return (String) surgeon.surgeon$dispatch("72",
                    new Object[]{this, key});
        }
        return mBubbleInfo.get(key);
    }

    /**
     * Iterates the live map, so remove() on the iterator deletes the entry, and calling
     * addBubbleInfo during iteration makes the next step throw ConcurrentModificationException.
     */
    public Iterator<Map.Entry<String, String>> getBubbleIterator() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "76")) {
            return (Iterator<Map.Entry<String, String>>) surgeon.surgeon$dispatch("76",
                    new Object[]{this});
        }
        return mBubbleInfo.entrySet().iterator();
    }

    public String getBundleName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            return (String) surgeon.surgeon$dispatch("58",
                    new Object[]{this});
        }
        return mBundleName;
    }

    public String getCmsId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (String) surgeon.surgeon$dispatch("18",
                    new Object[]{this});
        }
        return mCmsId;
    }

    public String getDisplayTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (String) surgeon.surgeon$dispatch("23",
                    new Object[]{this});
        }
        return mDisplayTitle;
    }

    public String getExtendInfo(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            return (String) surgeon.surgeon$dispatch("69",
                    new Object[]{this, key});
        }
        return mExtendInfo.get(key);
    }

    /**
     * Same live-map behaviour as getBubbleIterator, over the extension map.
     */
    public Iterator<Map.Entry<String, String>> getExtendIterator() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "75")) {
            return (Iterator<Map.Entry<String, String>>) surgeon.surgeon$dispatch("75",
                    new Object[]{this});
        }
        return mExtendInfo.entrySet().iterator();
    }

    public String getFid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "94")) {
            return (String) surgeon.surgeon$dispatch("94",
                    new Object[]{this});
        }
        return mFid;
    }

    public String getHardcodeIconName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (String) surgeon.surgeon$dispatch("33",
                    new Object[]{this});
        }
        return mHardcodeIconName;
    }

    public boolean getHasClicked() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            return (boolean) surgeon.surgeon$dispatch("53",
                    new Object[]{this});
        }
        return mHasClicked;
    }

    public boolean getHasEdited() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (boolean) surgeon.surgeon$dispatch("47",
                    new Object[]{this});
        }
        return mHasEdited;
    }

    public String getIconName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (String) surgeon.surgeon$dispatch("34",
                    new Object[]{this});
        }
        return mIconName;
    }

    public String getIconUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4",
                    new Object[]{this});
        }
        return mIconUrl;
    }

    public String getIconUrlHash() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6",
                    new Object[]{this});
        }
        return mIconUrlHash;
    }

    /**
     * Parses the stored string as a decimal int. A missing key gives defValue, and so does text
     * that Integer.parseInt rejects. Example: "12" gives 12, while "1.5", " 5" or "" give
     * defValue.
     */
    public int getIntBubbleInfo(String key, int defValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "74")) {
            return (int) surgeon.surgeon$dispatch("74",
                    new Object[]{this, key, defValue});
        }
        String value = mBubbleInfo.get(key);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * Same contract as getIntBubbleInfo. Integer.valueOf is unboxed to int on return.
     */
    public int getIntExtendInfo(String key, int defValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            return (int) surgeon.surgeon$dispatch("70",
                    new Object[]{this, key, defValue});
        }
        String value = mExtendInfo.get(key);
        if (value != null) {
            try {
                return Integer.valueOf(value);
            } catch (Exception e) {
                return defValue;
            }
        }
        return defValue;
    }

    public long getLastClickedTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            return (long) surgeon.surgeon$dispatch("54",
                    new Object[]{this});
        }
        return mLastClickedTime;
    }

    public long getLastShowTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            return (long) surgeon.surgeon$dispatch("51",
                    new Object[]{this});
        }
        return mLastShowTime;
    }

    public String getOperateFilterColor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "83")) {
            return (String) surgeon.surgeon$dispatch("83",
                    new Object[]{this});
        }
        return mOperateFilterColor;
    }

    public long getParentWidgetId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            return (long) surgeon.surgeon$dispatch("40",
                    new Object[]{this});
        }
        return mParentWidgetId;
    }

    @Override
    public int getPos() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "87")) {
            return (int) surgeon.surgeon$dispatch("87",
                    new Object[]{this});
        }
        return mPos;
    }

    public int getShowDays() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            return (int) surgeon.surgeon$dispatch("49",
                    new Object[]{this});
        }
        return mShowDays;
    }

    public int getSource() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (int) surgeon.surgeon$dispatch("17",
                    new Object[]{this});
        }
        return mSource;
    }

    public String getTipName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "79")) {
            return (String) surgeon.surgeon$dispatch("79",
                    new Object[]{this});
        }
        return mTipName;
    }

    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (String) surgeon.surgeon$dispatch("14",
                    new Object[]{this});
        }
        return mTitle;
    }

    public int getType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (int) surgeon.surgeon$dispatch("13",
                    new Object[]{this});
        }
        return mType;
    }

    public String getUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (String) surgeon.surgeon$dispatch("27",
                    new Object[]{this});
        }
        return mUrl;
    }

    public String getUserCustomIconName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            return (String) surgeon.surgeon$dispatch("37",
                    new Object[]{this});
        }
        return mUserCustomIconName;
    }

    public long getWidgetId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (long) surgeon.surgeon$dispatch("12",
                    new Object[]{this});
        }
        return mWidgetId;
    }

    public boolean isBizNavigation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (boolean) surgeon.surgeon$dispatch("2",
                    new Object[]{this});
        }
        return mIsBizNavigation;
    }

    public boolean isFolder() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            return (boolean) surgeon.surgeon$dispatch("38",
                    new Object[]{this});
        }
        return mIsFolder;
    }

    /**
     * A null key returns false, because each stored key's equals(null) is false.
     */
    public boolean isIgnoreSaveExtendKey(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (boolean) surgeon.surgeon$dispatch("20",
                    new Object[]{this, key});
        }
        for (String ignoreKey : mIgnoreSaveExtendKeys) {
            if (ignoreKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean isNeedUploadIcon() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "96")) {
            return (boolean) surgeon.surgeon$dispatch("96",
                    new Object[]{this});
        }
        return mNeedUploadIcon;
    }

    public boolean isShowGuidance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "77")) {
            return (boolean) surgeon.surgeon$dispatch("77",
                    new Object[]{this});
        }
        return mShowGuidance;
    }

    public boolean isSticky() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (boolean) surgeon.surgeon$dispatch("10",
                    new Object[]{this});
        }
        return mSticky;
    }

    public boolean isUseColorFilter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "86")) {
            return (boolean) surgeon.surgeon$dispatch("86",
                    new Object[]{this});
        }
        return mUseColorFilter;
    }

    /**
     * Reads the keys written by toJsonObject back into the fields. A null object leaves this
     * instance unchanged.
     */
    @Override
    public void parseFromJSONObject(JSONObject obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "99")) {
            surgeon.surgeon$dispatch("99", new Object[]{this, obj});
            return;
        }
        if (obj != null) {
            mTitle = obj.getString("title");
            mUrl = obj.getString("url");
            // Assigns mPos directly rather than through setPos, so loading does not flip the
            // modified flag; that flag is restored from the "modified" key below.
            mPos = obj.getInteger("pos");
            mCmsId = obj.getString("cmsId");
            mWidgetId = obj.getLong("widgetId");
            mParentWidgetId = obj.getLong("parentWidgetId");
            // syncId and the modified flag live in SyncItem2 and are set through its setters, not
            // through fields of this class.
            setSyncId(obj.getLong("syncId"));
            mFid = obj.getString("fid");
            mIsFolder = obj.getBoolean("isFolder");
            mType = obj.getInteger("type");
            // The stored display title is taken as is, not recomputed from the title, so it keeps
            // whatever truncation applied when it was saved.
            mDisplayTitle = obj.getString("displayTitle");
            setModified(obj.getBoolean("modified"));
            mIconName = obj.getString("iconName");
            mUserCustomIconName = obj.getString("userCustomIconName");
            mBackupIconName = obj.getString("backupIconName");
            mHardcodeIconName = obj.getString("hardcodeIconName");
            mBizId = obj.getString("bizId");
            mBizMid = obj.getString("bizMid");
            mHasClicked = obj.getBoolean("hasClick");
            mHasEdited = obj.getBoolean("hasEdit");
            mShowDays = obj.getInteger("showDays");
            mLastShowTime = obj.getLong("lastShowTimes");
            mDisableCloud = obj.getBoolean("disableCloud");
            mSource = obj.getInteger("source");

            // An absent "extendInfo" key keeps the current map, including entries added before
            // this call. A present key replaces it with a fresh HashMap<String, String> built by
            // writing the object to a JSON string and parsing it back with a TypeReference.
            JSONObject json = obj.getJSONObject("extendInfo");
            if (json != null) {
                String jsonStr = JSON.toJSONString(json);
                mExtendInfo = JSON.parseObject(jsonStr, new TypeReference<HashMap<String, String>>() {
                });
            }

            mBundleName = obj.getString("bundleName");
            // getBooleanValue returns false for a missing key, so JSON without the prefetch keys
            // loads with both prefetch flags off.
            mEnablePrefetch = obj.getBooleanValue("enablePrefetch");
            mEnableDeepPrefetch = obj.getBooleanValue("enableDeepPrefetch");
        }
    }

    /**
     * Sets the position without touching the modified flag, unlike setPos.
     */
    public void rawSetPos(int pos) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "89")) {
            surgeon.surgeon$dispatch("89", new Object[]{this, pos});
            return;
        }
        this.mPos = pos;
    }

    public void setAddTime(long addTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon.surgeon$dispatch("57", new Object[]{this, addTime});
            return;
        }
        this.mAddTime = addTime;
    }

    public void setAddType(String addType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, addType});
            return;
        }
        this.mAddType = addType;
    }

    public void setAiToolParentKey(String mAiToolParentKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "85")) {
            surgeon.surgeon$dispatch("85", new Object[]{this, mAiToolParentKey});
            return;
        }
        this.mAiToolParentKey = mAiToolParentKey;
    }

    /**
     * Stores the backup icon name that getBackupIconName returns.
     */
    public void setBackIconName(String mBackupIconName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon.surgeon$dispatch("31", new Object[]{this, mBackupIconName});
            return;
        }
        this.mBackupIconName = mBackupIconName;
    }

    public void setBizId(String mBizId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this, mBizId});
            return;
        }
        this.mBizId = mBizId;
    }

    public void setBizMid(String mBizMid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            surgeon.surgeon$dispatch("44", new Object[]{this, mBizMid});
            return;
        }
        this.mBizMid = mBizMid;
    }

    public void setBizNavigation(boolean mIsBizNavigation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, mIsBizNavigation});
            return;
        }
        this.mIsBizNavigation = mIsBizNavigation;
    }

    public void setBundleName(String bundleName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            surgeon.surgeon$dispatch("59", new Object[]{this, bundleName});
            return;
        }
        this.mBundleName = bundleName;
    }

    public void setCanBeDeleted(boolean canBeDeleted) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            surgeon.surgeon$dispatch("68", new Object[]{this, canBeDeleted});
            return;
        }
        this.mCanBeDeleted = canBeDeleted;
    }

    public void setCmsId(String cmsId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, cmsId});
            return;
        }
        mCmsId = cmsId;
    }

    /**
     * Kept as an override of the sync base type's method. The value still round-trips through
     * toJsonObject and parseFromJSONObject.
     */
    @Deprecated
    @Override
    public void setDisableCloud(boolean disable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            surgeon.surgeon$dispatch("64", new Object[]{this, disable});
            return;
        }
        mDisableCloud = disable;
    }

    public void setEnableDeepPrefetch(boolean enable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "61")) {
            surgeon.surgeon$dispatch("61", new Object[]{this, enable});
            return;
        }
        mEnableDeepPrefetch = enable;
    }

    public void setEnablePrefetch(boolean enable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            surgeon.surgeon$dispatch("63", new Object[]{this, enable});
            return;
        }
        mEnablePrefetch = enable;
    }

    public void setFid(String fid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "95")) {
            surgeon.surgeon$dispatch("95", new Object[]{this, fid});
            return;
        }
        this.mFid = fid;
    }

    public void setFolder(boolean isFolder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this, isFolder});
            return;
        }
        mIsFolder = isFolder;
    }

    public void setHardcodeIconName(String mHardcodeIconName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this, mHardcodeIconName});
            return;
        }
        this.mHardcodeIconName = mHardcodeIconName;
    }

    public void setHasClicked(boolean mHasClicked) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{this, mHasClicked});
            return;
        }
        this.mHasClicked = mHasClicked;
    }

    public void setHasEdited(boolean mHasEdited) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[]{this, mHasEdited});
            return;
        }
        this.mHasEdited = mHasEdited;
    }

    public void setIconName(String iconName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, iconName});
            return;
        }
        mIconName = iconName;
    }

    public void setIconUrl(String iconUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, iconUrl});
            return;
        }
        mIconUrl = iconUrl;
    }

    public void setIconUrlHash(String mIconUrlHash) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, mIconUrlHash});
            return;
        }
        this.mIconUrlHash = mIconUrlHash;
    }

    public void setLastClickedTime(long lastClickedTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            surgeon.surgeon$dispatch("55", new Object[]{this, lastClickedTime});
            return;
        }
        this.mLastClickedTime = lastClickedTime;
    }

    public void setLastShowTime(long lastShowTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            surgeon.surgeon$dispatch("50", new Object[]{this, lastShowTime});
            return;
        }
        this.mLastShowTime = lastShowTime;
    }

    public void setNeedUploadIcon(boolean needUploadIcon) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "97")) {
            surgeon.surgeon$dispatch("97", new Object[]{this, needUploadIcon});
            return;
        }
        this.mNeedUploadIcon = needUploadIcon;
    }

    /**
     * Stores the value that getOperateFilterColor returns. Like isUseColorFilter, it is not
     * written by toJsonObject.
     */
    public void setOperateColorFilter(String mOperateColor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "82")) {
            surgeon.surgeon$dispatch("82", new Object[]{this, mOperateColor});
            return;
        }
        this.mOperateFilterColor = mOperateColor;
    }

    public void setParentWidgetId(long parentWidgetId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            surgeon.surgeon$dispatch("41", new Object[]{this, parentWidgetId});
            return;
        }
        mParentWidgetId = parentWidgetId;
    }

    @Override
    public void setPos(int pos) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "88")) {
            surgeon.surgeon$dispatch("88", new Object[]{this, pos});
            return;
        }
        // The item is marked modified only on an actual change. Setting the same position again
        // leaves the flag as it was, and the flag is never cleared here.
        if (this.mPos != pos) {
            setModified(true);
        }
        this.mPos = pos;
    }

    public void setShowDays(int showDays) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{this, showDays});
            return;
        }
        //上限为999
        this.mShowDays = Math.min(showDays, 999);
    }

    public void setShowGuidance(boolean mShowGuidance) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "78")) {
            surgeon.surgeon$dispatch("78", new Object[]{this, mShowGuidance});
            return;
        }
        this.mShowGuidance = mShowGuidance;
    }

    public void setSource(int source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, source});
            return;
        }
        this.mSource = source;
    }

    public void setSticky(boolean mSticky) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, mSticky});
            return;
        }
        this.mSticky = mSticky;
    }

    public void setTipName(String mTipName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "80")) {
            surgeon.surgeon$dispatch("80", new Object[]{this, mTipName});
            return;
        }
        this.mTipName = mTipName;
    }

    public void setTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, title});
            return;
        }
        // Sets the raw title first and then recomputes the display title from it. Example:
        // setTitle("Hello World!") stores the full text in mTitle and "Hello Wor" in
        // mDisplayTitle.
        mTitle = title;
        setDisplayTitle(generateDisplayTitle(title));
    }

    public void setType(int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, type});
            return;
        }
        this.mType = type;
    }

    public void setUrl(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, url});
            return;
        }
        this.mUrl = url;
    }

    public void setUseColorFilter(boolean mUseColorFilter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "81")) {
            surgeon.surgeon$dispatch("81", new Object[]{this, mUseColorFilter});
            return;
        }
        this.mUseColorFilter = mUseColorFilter;
    }

    public void setUserCustomIconName(String mUserCustomIconName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{this, mUserCustomIconName});
            return;
        }
        this.mUserCustomIconName = mUserCustomIconName;
    }

    public void setWidgetId(long widgetId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, widgetId});
            return;
        }
        mWidgetId = widgetId;
    }

    @Override
    public JSONObject toJsonObject() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "98")) {
            return (JSONObject) surgeon.surgeon$dispatch("98",
                    new Object[]{this});
        }
        // Writes the same keys that parseFromJSONObject reads. lastClickedTime, addTime, icon url
        // and hash, bubble info, sticky and the color filter fields are neither written here nor
        // read there.
        JSONObject widgetJson = new JSONObject();
        // Fields are written directly rather than through getters, so dispatched getters do not
        // affect the serialized values.
        widgetJson.put("title", mTitle);
        widgetJson.put("url", mUrl);
        widgetJson.put("pos", mPos);
        widgetJson.put("cmsId", mCmsId);
        widgetJson.put("widgetId", mWidgetId);
        widgetJson.put("parentWidgetId", mParentWidgetId);
        widgetJson.put("syncId", getSyncId());
        widgetJson.put("fid", mFid);
        widgetJson.put("isFolder", mIsFolder);
        widgetJson.put("type", mType);
        widgetJson.put("displayTitle", mDisplayTitle);
        widgetJson.put("modified", isModified());
        widgetJson.put("iconName", mIconName);
        widgetJson.put("userCustomIconName", mUserCustomIconName);
        widgetJson.put("backupIconName", mBackupIconName);
        widgetJson.put("hardcodeIconName", mHardcodeIconName);
        widgetJson.put("bizId", mBizId);
        widgetJson.put("bizMid", mBizMid);
        widgetJson.put("hasClick", mHasClicked);
        widgetJson.put("hasEdit", mHasEdited);
        widgetJson.put("showDays", mShowDays);
        widgetJson.put("lastShowTimes", mLastShowTime);
        widgetJson.put("disableCloud", mDisableCloud);
        widgetJson.put("source", mSource);
        // The map goes out as a JSONObject copy made by serializing and reparsing it, so later
        // changes to mExtendInfo do not reach the returned object, and parseFromJSONObject's
        // getJSONObject finds an object under this key.
        widgetJson.put("extendInfo", JSON.parseObject(JSON.toJSONString(mExtendInfo)));
        widgetJson.put("bundleName", mBundleName);
        widgetJson.put("enablePrefetch", mEnablePrefetch);
        widgetJson.put("enableDeepPrefetch", mEnableDeepPrefetch);
        return widgetJson;
    }


    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            return (String) surgeon.surgeon$dispatch("66",
                    new Object[]{this});
        }
        String wId = "w_id:" + mWidgetId + ",";
        String pId = "p_id:" + mParentWidgetId + ",";
        String title = "title:" + mTitle + ",";
        String iconName = "iconName:" + mIconName + ",";
        String userCustomIconName = "mUserCustomIconName:" + mUserCustomIconName + ",";
        String backupIconName = "mBackupIconName:" + mBackupIconName + ",";
        String hardCodeIconName = "mHardcodeIconName:" + mHardcodeIconName + ",";
        String fid = "fid:" + mFid + ",";
        String url = "url: " + mUrl + ",";
        String pos = "pos:" + mPos + ",";
        // The fingerprint comes from the SyncItem2 base type through getFp, while fp2 is computed
        // fresh on each call.
        String fp = "fp:" + getFp() + ",";
        String isModified = "isModified(use in sync):" + isModified() + ",";
        String syncId = "syncId:" + getSyncId() + ",";
        String bizId = "bizId:" + mBizId + ",";
        String bizMid = "bizMid:" + mBizMid + ",";
        String hasClicked = "hasClick:" + mHasClicked + ",";
        String hasEdited = "hasEdit:" + mHasEdited + ",";
        String showDays = "showDays:" + mShowDays + ",";
        String lastShowTimes = "lastShowTimes:" + mLastShowTime + ",";
        String fp2 = "fp2:" + fp2() + ",";
        String disableCloud = "disableCloud:" + mDisableCloud + ",";
        String source = "source:" + mSource + ",";
        String type = "type:" + mType + ",";
        String mLastClickedTime = "mLastClickedTime:" + this.mLastClickedTime + ",";
        String mAddTime = "mAddTime:" + this.mAddTime + ",";
        String bundleName = "bundleName:" + mBundleName + ",";
        String enablePrefetch = "enablePrefetch:" + mEnablePrefetch + ",";
        // Only this last part ends with a newline instead of a comma, so each item ends its line
        // when several are logged one after another.
        String enableDeepPrefetch = "enableDeepPrefetch:" + mEnableDeepPrefetch + "\n";
        return wId + pId + title + iconName +
                userCustomIconName + backupIconName + hardCodeIconName + fid + url + pos +
                fp + isModified + syncId + bizId + bizMid + hasClicked + hasEdited + showDays + lastShowTimes +
                fp2 + disableCloud + source + type + mLastClickedTime + mAddTime + bundleName + enablePrefetch + enableDeepPrefetch;
    }

    /**
     * Changes only the display title. mTitle keeps its old value, so fp and toJsonObject still see
     * the earlier raw title.
     */
    public void updateDisplayTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, title});
            return;
        }
        setDisplayTitle(generateDisplayTitle(title));
    }

    /**
     * Returns a new default-constructed instance and copies nothing from this one.
     */
    @Override
    public WidgetInfo newInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "93")) {
            return (WidgetInfo) surgeon.surgeon$dispatch("93",
                    new Object[]{this});
        }
        return new WidgetInfo();
    }
}
