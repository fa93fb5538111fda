/*
 * Holds one row of the book_info table as an ORMLite entity, with a getter and a setter for each
 * persisted column plus a JSON side store for extra keys. Every setter except setId records a key
 * for the column it touched through setMask, inherited from CheckableSetterBean. updateBookInfo
 * reads those marks on another instance and copies across only the fields that were set there.
 * Extra data lives in the extInfo string: getExtInfoJson parses it once into a cached JSONObject,
 * getExt and putExt read and write through that cache, and setExtInfo drops the cache so the next
 * read parses the new string. clone returns a shallow copy whose cache is cleared for the same
 * reason.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.data.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norveza.android.reader.bean.AudioSpeakerInfo;
import com.norveza.platform.reader.dataprovider.framework.CheckableSetterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
@DatabaseTable(tableName = BookInfo.TABLE_NAME)
public class BookInfo extends CheckableSetterBean implements Serializable, Cloneable {

    /**
     * Java serialization compares this value when reading, so changing it makes previously
     * serialized BookInfo data fail to deserialize; fields can be added while it stays the same.
     */
    private static final long serialVersionUID = 6414730751138068295L;

    /**
     * 列名: _ID
     */
    @DatabaseField(generatedId = true)
    private int _id;

    /**
     * 列名: BOOK_ID
     */
    @DatabaseField(columnName = COLUMN_NAME_BOOK_ID)
    private String bookId;

    /**
     * 列名: external_id
     */
    @DatabaseField(columnName = COLUMN_NAME_EXTERNAL_ID)
    private String externalId;

    /**
     * 列名: source_id
     */
    @DatabaseField(columnName = COLUMN_NAME_SOURCE_ID)
    private String sourceId;

    /**
     * 列名: cover url
     */
    @DatabaseField(columnName = COLUMN_NAME_COVER_URL)
    private String cover;

    /**
     * 列名: book name
     */
    @DatabaseField(columnName = COLUMN_NAME_BOOK_NAME)
    private String title;

    /**
     * 列名: author name
     */
    @DatabaseField(columnName = COLUMN_NAME_AUTHOR_NAME)
    private String author;

    /**
     * 列名: book type
     */
    @DatabaseField(columnName = COLUMN_NAME_BOOK_TYPE)
    private String bookType;

    /**
     * 列名: pay mode
     */
    @DatabaseField(columnName = COLUMN_NAME_PAY_MODE)
    private int bookPayMode = -1;

    /**
     * 列名: book price
     */
    @DatabaseField(columnName = COLUMN_NAME_BOOK_PRICE)
    private float bookPrice = -1;

    /**
     * 列名:pay stat
     */
    @DatabaseField(columnName = COLUMN_NAME_PAY_STATE)
    private int bookPayState = -1;

    /**
     * 列名: down count
     */
    @DatabaseField(columnName = COLUMN_NAME_DOWN_COUNT)
    private int bookDownCount = -1;

    /**
     * 列名: book update time
     */
    @DatabaseField(columnName = COLUMN_NAME_UPDATE_TIME)
    private long bookUpdateTime;

    /**
     * 列名: book word count
     */
    @DatabaseField(columnName = COLUMN_NAME_WORD_COUNT)
    private String bookWordCount;

    /**
     * 列名: book status
     */
    @DatabaseField(columnName = COLUMN_NAME_BOOK_STATUS)
    private String status;

    /**
     * 列名: book intro
     */
    @DatabaseField(columnName = COLUMN_NAME_BOOK_INTRO)
    private String desc;

    /**
     * Stored in the column intro, apart from desc in book_intro, so getTitlePageIntro and
     * getBookIntro can return different texts. updateBookInfo copies this field but has no branch
     * for desc.
     */
    @DatabaseField(columnName = COLUMN_NAME_INTRO)
    private String mTitlePageIntro;

    /**
     * 书籍隐藏状态
     * 值 Y表示隐藏，其他或者null表示正常显示
     */
    @DatabaseField(columnName = COLUMN_NAME_BOOK_HIDE_STATE)
    private String bookHideState;

    /**
     * 列名: bookCoverHideState
     */
    @DatabaseField(columnName = COLUMN_NAME_COVER_HIDE_STATE)
    private int coverHideState = -1;

    /**
     * 列名: bookReadHideState
     */
    @DatabaseField(columnName = COLUMN_NAME_READ_HIDE_STATE)
    private int readHideState = -1;

    /**
     * 列名: bookHistoryState
     */
    @DatabaseField(columnName = COLUMN_NAME_HISTORY_STATE)
    private int bookHistoryState = -1;

    /**
     * Held in the book_max_oid column and read through getBookMaxOid and setBookMaxOid. It is
     * separate from chapterNum, which lives in C_REQUEST_BOOK_CHAPTER_NUM, and starts at 0 rather
     * than -1.
     */
    @DatabaseField(columnName = COLUMN_NAME_MAX_OID)
    private int chapters;

    /**
     * 列名: userId
     */
    @DatabaseField(columnName = COLUMN_NAME_USER_ID)
    private String userId;

    /**
     * 列名: sourceType
     */
    @DatabaseField(columnName = COLUMN_NAME_SOURCE_TYPE)
    private int sourceType = -1;

    /**
     * 列名: bookAutoBuyState
     */
    @DatabaseField(columnName = COLUMN_NAME_AUTO_BUY_STATE)
    private int bookAutoBuyState;

    /**
     * 列名: updateCatalog
     */
    @DatabaseField(columnName = COLUMN_NAME_UPDATE_CATALOG)
    private int updateCatalog = -1;

    /**
     * 列名: host
     */
    @DatabaseField(columnName = COLUMN_NAME_SOURCE_WEBSITE)
    private String host;

    /**
     * 列名: full book url
     */
    @DatabaseField(columnName = COLUMN_NAME_FULL_BOOK_URL)
    private String furl;

    /**
     * 列名: full book package size
     */
    @DatabaseField(columnName = COLUMN_NAME_FULL_BOOK_PACKAGE_SIZE)
    private long fsize;

    /**
     * 列名: tsize
     */
    @DatabaseField(columnName = COLUMN_NAME_TRY_READ_SIZE)
    private long tsize = -1;

    /**
     * 列名: COLUMN_NAME_DISCOUNT
     */
    @DatabaseField(columnName = COLUMN_NAME_DISCOUNT)
    private String discount = "";

    /**
     * remote catalog update time
     */
    @DatabaseField(columnName = COLUMN_NAME_CATALOG_UPDATE_TIME)
    private String catalogUpdateTime;

    /**
     * 列名: 删除标志
     */
    @DatabaseField(columnName = COLUMN_NAME_DELETE_FLAG)
    private int deleteFlag = 0;

    /**
     * 批量标志
     */
    @DatabaseField(columnName = COLUMN_NAME_BATCH_BUY_FLAG)
    private String batchBuy;

    /**
     * 列名: 批量折扣
     */
    @DatabaseField(columnName = COLUMN_NAME_BATCH_DISCOUNT)
    private String batchDiscount;

    /**
     * 包月标志
     */
    @DatabaseField(columnName = COLUMN_NAME_MONTHLY_PAYMENT_FLAG)
    private String monthlyPaymentFlag;

    /**
     * 包月到期时间
     */
    @DatabaseField(columnName = COLUMN_MONTHLY_END_TIME)
    private long monthlyEndTime;

    /**
     * 当前包月期间是否已读
     */
    @DatabaseField(columnName = COLUMN_HAS_READ_IN_MONTHLY)
    private int readInMonthly;

    /**
     * Starts at 1, the value of BUY_UI_CHECKBOK_SELECT_STATE; 0 is BUY_UI_CHECKBOX_UNSELECT_STATE.
     * updateBookInfo has no branch for it, so a merge keeps this object's value.
     */
    @DatabaseField(columnName = COLUMN_NAME_BUY_UI_STATE)
    private int buyCheckboxSelectState = 1;

    /**
     * 列名: N_REWARD_STATE, 是否开启打赏
     */
    @DatabaseField(columnName = COLUMN_NAME_N_REWARD_STATE)
    private int rewardState = -1;

    /**
     * 列名: N_RECOMMENDTICKET_STATE, 是否支持推荐票
     */
    @DatabaseField(columnName = COLUMN_RECOMMENDTICKET_STATE)
    private int recommendTicketState = -1;

    /**
     * 列名: N_MONTHTICKET_STATE, 是否支持月票
     */
    @DatabaseField(columnName = COLUMN_MONTHTICKET_STATE)
    private int monthTicketState = -1;

    /**
     * 列名: N_READFEATURE_OPT
     */
    @DatabaseField(columnName = COLUMN_READFEATURE_OPT)
    private int readFeatureOpt = -1;

    /**
     * 列名: N_FREE_READ_ACT
     */
    @DatabaseField(columnName = COLUMN_FREE_READ_ACT)
    private int freeReadAct = -1;

    /**
     * 列名: C_REQUEST_BOOK_STATE,是否为请求书籍, 1 : 是请求书籍， 0： 不是请求书籍
     */
    @DatabaseField(columnName = COLUMN_NAME_C_REQUEST_BOOK_STATE)
    private String requestBookState = IS_NOT_REQUEST_BOOK;

    /**
     * 列名: C_REQUEST_BOOK_CLASS, 请求书籍的分类标准
     */
    @DatabaseField(columnName = COLUMN_NAME_C_REQUEST_BOOK_CLASS)
    private String bookClass = ARTICLE_NET;

    /**
     * 列名: C_REQUEST_BOOK_TRYBAGURL, 请求书籍提列包的地址
     */
    @DatabaseField(columnName = COLUMN_NAME_C_REQUEST_BOOK_TRYBAGURL)
    private String tryBagUrl;

    /**
     * 列名: C_REQUEST_BOOK_IMG_KEY, 请求用于的加解压秘钥
     */
    @DatabaseField(columnName = COLUMN_NAME_C_REQUEST_BOOK_IMG_KEY)
    private String bagSecritKey;

    /**
     * 列名: C_REQUEST_BOOK_TRYBAG_SHA, 请求书籍提列包的SHA
     */
    @DatabaseField(columnName = COLUMN_NAME_C_REQUEST_BOOK_TRYBAG_SHA)
    private String tryBugSha1;

    /**
     * 列名: C_REQUEST_BOOK_CHAPTER_NUM, 请求书籍的章节数目
     */
    @DatabaseField(columnName = COLUMN_NAME_C_REQUEST_BOOK_CHAPTER_NUM)
    private int chapterNum = 0;

    /**
     * 列名: C_BOOK_FORMAT
     */
    @DatabaseField(columnName = COLUMN_NAME_FORMAT)
    private String format;

    /**
     * 列名: C_BOOK_EXTEND_INFO,用于存储扩展数据
     */
    @DatabaseField(columnName = COLUMN_EXTEND_INFO)
    private String extInfo;

    /**
     * 列名: N_COMMENT_COUNT 评论数
     */
    @DatabaseField(columnName = COLUMN_NAME_N_COMMENT_COUNT)
    private long commentCount = -1;

    /**
     * 列名: C_BOOK_LAST_BUY_TIME 上次购买时间
     */
    @DatabaseField(columnName = COLUMN_NAME_LAST_BUY_TIME, defaultValue = "0")
    private long lastBuyTime;

    /**
     * 列名: C_DIS_TYPE 折扣类型
     */
    @DatabaseField(columnName = COLUMN_NAME_DIS_TYPE, defaultValue = "")
    private String disType;

    /**
     * The column name here is a literal equal to COLUMN_IS_VIP_FREE_READ, which setVipFreeRead
     * marks and updateBookInfo checks; the two strings must stay identical or the stored column
     * and the merge key part ways.
     */
    @DatabaseField(columnName = "N_IS_VIP_FREE_READ")
    private int isVipFreeRead;

    /**
     * Same pairing as above: this literal equals COLUMN_IS_SUPPORT_VIP_COUPON, the key marked by
     * setIsSupportVipCoupon and checked in updateBookInfo.
     */
    @DatabaseField(columnName = "N_IS_SUPPORT_VIP_COUPON")
    private int isSupportVipCoupon;

    /**
     * Kept as a String, not a number. The column literal equals COLUMN_ORG_PRICE, which
     * setOrgPrice marks; updateBookInfo checks the same text as a literal.
     */
    @DatabaseField(columnName = "N_EPUB_ORG_PRICE")
    private String orgPrice;

    @DatabaseField(columnName = COLUMN_SHARE_URL)
    private String shareUrl;

    /**
     * Starts as DEFAULT_RELATE_BID ("null_bid") rather than null, so a fresh object holds that
     * marker until a setter or a database load replaces it. A check for "no related book" on a new
     * instance therefore sees the marker, while setRelateBid can still store a real null.
     */
    @DatabaseField(columnName = COLUMN_RELATE_BID)
    private String relateBid = DEFAULT_RELATE_BID;

    /**
     * Shares the same DEFAULT_RELATE_BID marker as relateBid and follows the same rule: the marker
     * on a fresh object, and whatever the setter or the loaded row supplies afterwards.
     */
    @DatabaseField(columnName = COLUMN_AUDIO_RELATE_BID)
    private String relateAudioBid = DEFAULT_RELATE_BID;

    @DatabaseField(columnName = COLUMN_CP_INTRO)
    private String cpIntro;

    /**
     * 分类标签
     */
    @DatabaseField(columnName = COLUMN_RELATE_TOP_CLASS)
    private String relateTopClass;

    /**
     * 阅读数
     */
    @DatabaseField(columnName = COLUMN_READ_COUNT)
    private long readCount;

    @DatabaseField(columnName = COLUMN_AUTHOR_ID)
    private String authorId;

    /**
     * 延迟创建
     */
    private JSONObject extInfoJson;

    private JSONObject getExtInfoJson() {
        if (extInfoJson == null) {
            try {
                // TextUtils.isEmpty is true for both null and "", so either case skips the parse
                // and goes straight to an empty object.
                if (!TextUtils.isEmpty(extInfo)) {
                    extInfoJson = new JSONObject(extInfo);
                } else {
                    extInfoJson = new JSONObject();
                }
            } catch (JSONException e) {
                // The parse error is swallowed, so getExt returns "" for every key, as if nothing
                // were stored. A later putExt then serializes only this object, so extInfo is
                // replaced by text holding just the newly put keys.
                extInfoJson = new JSONObject();
            }
        }
        return extInfoJson;
    }

    /**
     * The speaker list is kept under audioSpeakInfoList as a string that holds JSON array text,
     * which is how setAudioSpeakInfoList writes it. It is therefore read with optString and then
     * parsed a second time as a JSONArray. The method returns a new list each call; changing it
     * does not change extInfo until it is passed back to the setter.
     */
    public List<AudioSpeakerInfo> getAudioSpeakInfoList() {
        JSONObject jsonObject = getExtInfoJson();
        // optString gives "" for a missing key. That matches the "" that setAudioSpeakInfoList
        // writes for an empty list, so both cases fall through to the final return null.
        String audioSpeakerListJson = jsonObject.optString("audioSpeakInfoList");
        if (!TextUtils.isEmpty(audioSpeakerListJson)) {
            try {
                JSONArray jsonArray = new JSONArray(audioSpeakerListJson);
                // An empty array "[]" is treated like a missing key and gives null, not an empty
                // list. An array whose entries are all non-objects still passes this length test
                // and yields an empty list, because the test counts every entry.
                if (jsonArray.length() > 0) {
                    List<AudioSpeakerInfo> resultList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject returns null for entries that are not JSON objects, and
                        // those are skipped. Absent speaker fields become "" through optString.
                        // For example, [{"speakerKey":"k1","speakerName":"A"}] gives one item with
                        // key k1, name A and audioSource "".
                        JSONObject audioSpeak = jsonArray.optJSONObject(i);
                        if (audioSpeak != null) {
                            AudioSpeakerInfo audioSpeakerInfo = new AudioSpeakerInfo();
                            audioSpeakerInfo.setSpeakerKey(audioSpeak.optString("speakerKey"));
                            audioSpeakerInfo.setAudioSource(audioSpeak.optString("audioSource"));
                            audioSpeakerInfo.setSpeakerName(audioSpeak.optString("speakerName"));
                            resultList.add(audioSpeakerInfo);
                        }
                    }
                    return resultList;
                }
            } catch (JSONException e) {
            }
        }
        // Reached on a missing or empty value, an empty array, or text that does not parse as a
        // JSON array; the JSONException from parsing is dropped without a log.
        return null;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getBagSecritKey() {
        return bagSecritKey;
    }

    public String getBatchBuy() {
        return batchBuy;
    }

    public String getBatchDiscount() {
        return batchDiscount;
    }

    public String getBookAuthorName() {
        return author;
    }

    public int getBookAutoBuyState() {
        return bookAutoBuyState;
    }

    public String getBookClass() {
        return bookClass;
    }

    public String getBookCoverImgUrl() {
        return cover;
    }

    public int getBookDownCount() {
        return bookDownCount;
    }

    public String getBookHideState() {
        return bookHideState;
    }

    public int getBookHistoryState() {
        return bookHistoryState;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Returns desc, stored in the book_intro column; the title-page text in the intro column comes
     * from getTitlePageIntro instead.
     */
    public String getBookIntro() {
        return desc;
    }

    /**
     * Returns the chapters field, whose column is book_max_oid; the name differs from the field,
     * but the value is the same.
     */
    public int getBookMaxOid() {
        return chapters;
    }

    public String getBookName() {
        return title;
    }

    /**
     * -1 (ILLEGAL_VALUE) until set or loaded, so 0 is a real stored value, not the default.
     */
    public int getBookPayMode() {
        return bookPayMode;
    }

    public int getBookPayState() {
        return bookPayState;
    }

    /**
     * A float that starts at -1, so callers can tell "never set" apart from a price of 0.
     */
    public float getBookPrice() {
        return bookPrice;
    }

    public String getBookStatus() {
        return status;
    }

    public String getBookType() {
        return bookType;
    }

    public long getBookUpdateTime() {
        return bookUpdateTime;
    }

    public String getBookWordCount() {
        return bookWordCount;
    }

    public int getBuyCheckboxSelectState() {
        return buyCheckboxSelectState;
    }

    public String getCatalogUpdateTime() {
        return catalogUpdateTime;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public int getCoverHideState() {
        return coverHideState;
    }

    public String getCpIntro() {
        return cpIntro;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public String getDisType() {
        return disType;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * Reads the doc_id key from the extended info. It returns "" when the key is absent or extInfo
     * cannot be parsed, never null.
     */
    public String getDocId() {
        return getExt("doc_id");
    }

    /**
     * Every call goes through the cached parse, so extInfo is parsed at most once between changes.
     * optString converts non-string values, so a stored number 5 comes back as "5" and an absent
     * key as "".
     */
    public String getExt(String key) {
        return getExtInfoJson().optString(key);
    }

    /**
     * Returns the raw stored text, null if never set or loaded. After putExt it is the
     * re-serialized cache, not the text first loaded.
     */
    public String getExtInfo() {
        return extInfo;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getFormat() {
        return format;
    }

    public int getFreeReadAct() {
        return freeReadAct;
    }

    public long getFsize() {
        return fsize;
    }

    public String getFurl() {
        return furl;
    }

    public String getHost() {
        return host;
    }

    /**
     * The generated key; it is 0 on a new object until ORMLite fills it on insert.
     */
    public int getId() {
        return _id;
    }

    public int getIsSupportVipCoupon() {
        return isSupportVipCoupon;
    }

    public long getLastBuyTime() {
        return lastBuyTime;
    }

    public int getMonthTicketState() {
        return monthTicketState;
    }

    public long getMonthlyEndTime() {
        return monthlyEndTime;
    }

    public String getMonthlyPaymentFlag() {
        return monthlyPaymentFlag;
    }

    public String getOrgPrice() {
        return orgPrice;
    }

    public long getReadCount() {
        return readCount;
    }

    public int getReadFeatureOpt() {
        return readFeatureOpt;
    }

    public int getReadHideState() {
        return readHideState;
    }

    public int getReadInMonthly() {
        return readInMonthly;
    }

    public int getRecommendTicketState() {
        return recommendTicketState;
    }

    public String getRelateAudioBid() {
        return relateAudioBid;
    }

    public String getRelateBid() {
        return relateBid;
    }

    public String getRelateTopClass() {
        return relateTopClass;
    }

    public String getRequestBookState() {
        return requestBookState;
    }

    public int getRewardState() {
        return rewardState;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTitlePageIntro() {
        return mTitlePageIntro;
    }

    public String getTryBagUrl() {
        return tryBagUrl;
    }

    public String getTryBugSha1() {
        return tryBugSha1;
    }

    /**
     * Starts at -1 rather than 0, unlike fsize, so an unknown try-read size is distinct from an
     * empty one.
     */
    public long getTsize() {
        return tsize;
    }

    public int getUpdateCatalog() {
        return updateCatalog;
    }

    public String getUserId() {
        return userId;
    }

    public int getVipFreeRead() {
        return isVipFreeRead;
    }

    /**
     * Adds or replaces one extended key and rewrites extInfo from the whole cached object; through
     * setExtInfo this also marks COLUMN_EXTEND_INFO, so updateBookInfo will carry the change. For
     * example, extInfo {"doc_id":"a1"} with putExt("page", 3) becomes {"doc_id":"a1","page":3}. If
     * put throws, for instance because org.json rejects NaN or an infinite number, the exception
     * is swallowed and neither extInfo nor the mask changes.
     */
    public void putExt(String key, Object value) {
        try {
            getExtInfoJson().put(key, value);
            // setExtInfo drops the cache, which is built again from the written string, so the
            // string and the object stay in step.
            setExtInfo(getExtInfoJson().toString());
        } catch (JSONException ignore) {
        }
    }

    /**
     * Turns each non-null speaker into an object with speakerKey, audioSource and speakerName,
     * then stores the array's text through putExt. That format is the one getAudioSpeakInfoList
     * parses back. A null or empty list writes "", so the getter then returns null.
     */
    public void setAudioSpeakInfoList(List<AudioSpeakerInfo> audioSpeakerInfoList) {
        if (audioSpeakerInfoList == null || audioSpeakerInfoList.isEmpty()) {
            putExt("audioSpeakInfoList", "");
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (AudioSpeakerInfo audioSpeakerInfo : audioSpeakerInfoList) {
            if (audioSpeakerInfo != null) {
                JSONObject audioSpeakerJson = new JSONObject();
                try {
                    audioSpeakerJson.put("speakerKey", audioSpeakerInfo.getSpeakerKey());
                    audioSpeakerJson.put("audioSource", audioSpeakerInfo.getAudioSource());
                    audioSpeakerJson.put("speakerName", audioSpeakerInfo.getSpeakerName());
                    // If a put above throws, this line is skipped, so only that speaker is left
                    // out while the rest are still stored.
                    jsonArray.put(audioSpeakerJson);
                } catch (JSONException e) {
                }
            }
        }
        // Stored as text, not as a JSONArray value, so extInfo holds the array as an escaped
        // string inside the outer object. This is why the getter needs two parses.
        putExt("audioSpeakInfoList", jsonArray.toString());
    }

    /**
     * Each setter writes the field and then marks a key with setMask. That key has to equal the
     * one updateBookInfo checks for the same field, and here the literal "C_AUTHOR_ID" is the
     * value of COLUMN_AUTHOR_ID.
     */
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
        setMask("C_AUTHOR_ID");
    }

    /**
     * The literal equals COLUMN_NAME_C_REQUEST_BOOK_IMG_KEY, the key updateBookInfo checks for
     * this field.
     */
    public void setBagSecritKey(String bagSecritKey) {
        this.bagSecritKey = bagSecritKey;
        setMask("C_REQUEST_BOOK_IMG_KEY");
    }

    public void setBatchBuy(String batchBuy) {
        this.batchBuy = batchBuy;
        setMask(COLUMN_NAME_BATCH_BUY_FLAG);
    }

    public void setBatchDiscount(String batchDiscount) {
        this.batchDiscount = batchDiscount;
        setMask(COLUMN_NAME_BATCH_DISCOUNT);
    }

    public void setBookAuthorName(String authorName) {
        this.author = authorName;
        setMask(COLUMN_NAME_AUTHOR_NAME);
    }

    public void setBookAutoBuyState(int bookAutoBuyState) {
        this.bookAutoBuyState = bookAutoBuyState;
        setMask(COLUMN_NAME_AUTO_BUY_STATE);
    }

    /**
     * The literal equals COLUMN_NAME_C_REQUEST_BOOK_CLASS, so a value set here is picked up by
     * updateBookInfo.
     */
    public void setBookClass(String bookClass) {
        this.bookClass = bookClass;
        setMask("C_REQUEST_BOOK_CLASS");
    }

    /**
     * "book_cover_img_url" is the value of COLUMN_NAME_COVER_URL, which is the key updateBookInfo
     * tests before copying the cover.
     */
    public void setBookCoverImgUrl(String bookCoverImgUrl) {
        this.cover = bookCoverImgUrl;
        setMask("book_cover_img_url");
    }

    public void setBookDownCount(int bookDownCount) {
        this.bookDownCount = bookDownCount;
        setMask(COLUMN_NAME_DOWN_COUNT);
    }

    public void setBookHideState(String bookHideState) {
        this.bookHideState = bookHideState;
        setMask("book_hide_state");
    }

    public void setBookHistoryState(int bookHistoryState) {
        this.bookHistoryState = bookHistoryState;
        setMask(COLUMN_NAME_HISTORY_STATE);
    }

    /**
     * "book_id" equals COLUMN_NAME_BOOK_ID. The key is marked, but updateBookInfo has no branch
     * for it, so a merge never changes bookId.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
        setMask("book_id");
    }

    /**
     * Marked, but there is no merge branch for book_intro; updateBookInfo leaves desc as it is.
     */
    public void setBookIntro(String bookIntro) {
        this.desc = bookIntro;
        setMask(COLUMN_NAME_BOOK_INTRO);
    }

    /**
     * "book_max_oid" is the value of COLUMN_NAME_MAX_OID, the key checked in updateBookInfo.
     */
    public void setBookMaxOid(int maxOid) {
        this.chapters = maxOid;
        setMask("book_max_oid");
    }

    public void setBookName(String bookName) {
        this.title = bookName;
        setMask("book_name");
    }

    public void setBookPayMode(int bookPayMode) {
        this.bookPayMode = bookPayMode;
        setMask(COLUMN_NAME_PAY_MODE);
    }

    /**
     * bookPayState is marked here but has no branch in updateBookInfo, so merging keeps this
     * object's pay state.
     */
    public void setBookPayState(int bookPayState) {
        this.bookPayState = bookPayState;
        setMask(COLUMN_NAME_PAY_STATE);
    }

    /**
     * The literal "book_price" equals COLUMN_NAME_BOOK_PRICE and the literal checked in
     * updateBookInfo.
     */
    public void setBookPrice(float bookPrice) {
        this.bookPrice = bookPrice;
        setMask("book_price");
    }

    public void setBookStatus(String bookStatus) {
        this.status = bookStatus;
        setMask(COLUMN_NAME_BOOK_STATUS);
    }

    /**
     * Marked, but updateBookInfo never copies bookType.
     */
    public void setBookType(String bookType) {
        this.bookType = bookType;
        setMask(COLUMN_NAME_BOOK_TYPE);
    }

    public void setBookUpdateTime(long bookUpdateTime) {
        this.bookUpdateTime = bookUpdateTime;
        setMask(COLUMN_NAME_UPDATE_TIME);
    }

    public void setBookWordCount(String bookWordCount) {
        this.bookWordCount = bookWordCount;
        setMask("book_word_count");
    }

    public void setBuyCheckboxSelectState(int buyCheckboxSelectState) {
        this.buyCheckboxSelectState = buyCheckboxSelectState;
        setMask(COLUMN_NAME_BUY_UI_STATE);
    }

    public void setCatalogUpdateTime(String catalogUpdateTime) {
        this.catalogUpdateTime = catalogUpdateTime;
        setMask("catalog_update_time");
    }

    /**
     * The literal equals COLUMN_NAME_C_REQUEST_BOOK_CHAPTER_NUM, the key tested before chapterNum
     * is merged.
     */
    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
        setMask("C_REQUEST_BOOK_CHAPTER_NUM");
    }

    /**
     * "N_COMMENT_COUNT" is the value of COLUMN_NAME_N_COMMENT_COUNT; updateBookInfo checks the
     * same text as a literal.
     */
    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
        setMask("N_COMMENT_COUNT");
    }

    public void setCoverHideState(int coverHideState) {
        this.coverHideState = coverHideState;
        setMask(COLUMN_NAME_COVER_HIDE_STATE);
    }

    public void setCpIntro(String cpIntro) {
        this.cpIntro = cpIntro;
        setMask("C_CP_INTRO");
    }

    /**
     * deleteFlag has no merge branch, so updateBookInfo never carries a delete mark from one
     * instance to another.
     */
    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        setMask("delete_flag");
    }

    public void setDisType(String disType) {
        this.disType = disType;
        setMask(COLUMN_NAME_DIS_TYPE);
    }

    public void setDiscount(String discount) {
        this.discount = discount;
        setMask("discount");
    }

    /**
     * Stores the string as given and marks the column. Any parsed cache is dropped, so the next
     * read builds it again from the new string (getExtInfoJson).
     */
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        setMask(COLUMN_EXTEND_INFO);
        this.extInfoJson = null;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
        setMask(COLUMN_NAME_EXTERNAL_ID);
    }

    /**
     * "C_BOOK_FORMAT" equals COLUMN_NAME_FORMAT; FORMAT_TYPE_TEXT and FORMAT_TYPE_EPUB are the
     * string values defined for it.
     */
    public void setFormat(String format) {
        this.format = format;
        setMask("C_BOOK_FORMAT");
    }

    public void setFreeReadAct(int freeReadAct) {
        this.freeReadAct = freeReadAct;
        setMask("N_FREE_READ_ACT");
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
        setMask(COLUMN_NAME_FULL_BOOK_PACKAGE_SIZE);
    }

    public void setFurl(String furl) {
        this.furl = furl;
        setMask(COLUMN_NAME_FULL_BOOK_URL);
    }

    public void setHost(String host) {
        this.host = host;
        setMask("source_website");
    }

    /**
     * The only setter that marks nothing, so the id is never copied by updateBookInfo whatever the
     * source holds.
     */
    public void setId(int id) {
        this._id = id;
    }

    public void setIsSupportVipCoupon(int isSupportVipCoupon) {
        this.isSupportVipCoupon = isSupportVipCoupon;
        setMask(COLUMN_IS_SUPPORT_VIP_COUPON);
    }

    public void setLastBuyTime(long lastBuyTime) {
        this.lastBuyTime = lastBuyTime;
        setMask(COLUMN_NAME_LAST_BUY_TIME);
    }

    public void setMonthTicketState(int monthTicketState) {
        this.monthTicketState = monthTicketState;
        setMask(COLUMN_MONTHTICKET_STATE);
    }

    public void setMonthlyEndTime(long monthlyEndTime) {
        this.monthlyEndTime = monthlyEndTime;
        setMask(COLUMN_MONTHLY_END_TIME);
    }

    public void setMonthlyPaymentFlag(String monthlyPaymentFlag) {
        this.monthlyPaymentFlag = monthlyPaymentFlag;
        setMask(COLUMN_NAME_MONTHLY_PAYMENT_FLAG);
    }

    public void setOrgPrice(String orgPrice) {
        this.orgPrice = orgPrice;
        setMask(COLUMN_ORG_PRICE);
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
        setMask(COLUMN_READ_COUNT);
    }

    public void setReadFeatureOpt(int readFeatureOpt) {
        this.readFeatureOpt = readFeatureOpt;
        setMask(COLUMN_READFEATURE_OPT);
    }

    public void setReadHideState(int readHideState) {
        this.readHideState = readHideState;
        setMask(COLUMN_NAME_READ_HIDE_STATE);
    }

    public void setReadInMonthly(int readInMonthly) {
        this.readInMonthly = readInMonthly;
        setMask(COLUMN_HAS_READ_IN_MONTHLY);
    }

    public void setRecommendTicketState(int recommendTicketState) {
        this.recommendTicketState = recommendTicketState;
        setMask(COLUMN_RECOMMENDTICKET_STATE);
    }

    public void setRelateAudioBid(String relateAudioBid) {
        this.relateAudioBid = relateAudioBid;
        setMask(COLUMN_AUDIO_RELATE_BID);
    }

    public void setRelateBid(String relateBid) {
        this.relateBid = relateBid;
        setMask(COLUMN_RELATE_BID);
    }

    public void setRelateTopClass(String relateTopClass) {
        this.relateTopClass = relateTopClass;
        setMask(COLUMN_RELATE_TOP_CLASS);
    }

    /**
     * The literal equals COLUMN_NAME_C_REQUEST_BOOK_STATE; the value is a string ("0" or "1" per
     * IS_NOT_REQUEST_BOOK and IS_REQUEST_BOOK) and has no merge branch.
     */
    public void setRequestBookState(String requestBookState) {
        this.requestBookState = requestBookState;
        setMask("C_REQUEST_BOOK_STATE");
    }

    public void setRewardState(int rewardState) {
        this.rewardState = rewardState;
        setMask(COLUMN_NAME_N_REWARD_STATE);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        setMask(COLUMN_SHARE_URL);
    }

    /**
     * sourceId has no branch in updateBookInfo, so it is marked here but never merged.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
        setMask(COLUMN_NAME_SOURCE_ID);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
        setMask("source_type");
    }

    public void setTitlePageIntro(String mTitlePageIntro) {
        this.mTitlePageIntro = mTitlePageIntro;
        setMask(COLUMN_NAME_INTRO);
    }

    public void setTryBagUrl(String tryBagUrl) {
        this.tryBagUrl = tryBagUrl;
        setMask("C_REQUEST_BOOK_TRYBAGURL");
    }

    public void setTryBugSha1(String tryBugSha1) {
        this.tryBugSha1 = tryBugSha1;
        setMask("C_REQUEST_BOOK_TRYBAG_SHA");
    }

    public void setTsize(long tsize) {
        this.tsize = tsize;
        setMask(COLUMN_NAME_TRY_READ_SIZE);
    }

    /**
     * "update_catalog" equals COLUMN_NAME_UPDATE_CATALOG; the field starts at -1, outside the
     * UPDATE_CATALOG_* values.
     */
    public void setUpdateCatalog(int updateCatalog) {
        this.updateCatalog = updateCatalog;
        setMask("update_catalog");
    }

    /**
     * userId is marked but not merged, so one account's instance can be updated from another
     * without its userId changing.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        setMask("user_id");
    }

    public void setVipFreeRead(int isVipFreeRead) {
        this.isVipFreeRead = isVipFreeRead;
        setMask(COLUMN_IS_VIP_FREE_READ);
    }

    /**
     * Lists the column fields in one string; extInfo and the parsed cache are not included, so
     * extended keys such as doc_id or the speaker list do not appear.
     */
    @Override
    public String toString() {
        return "BookInfo{" +
                "_id=" + _id +
                ", bookId='" + bookId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", cover='" + cover + '\'' +
                ", title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", bookType='" + bookType + '\'' +
                ", bookPayMode=" + bookPayMode +
                ", bookPrice=" + bookPrice +
                ", bookPayState=" + bookPayState +
                ", bookDownCount=" + bookDownCount +
                ", bookUpdateTime=" + bookUpdateTime +
                ", bookWordCount='" + bookWordCount + '\'' +
                ", status='" + status + '\'' +
                ", desc='" + desc + '\'' +
                ", bookHideState='" + bookHideState + '\'' +
                ", coverHideState=" + coverHideState +
                ", readHideState=" + readHideState +
                ", bookHistoryState=" + bookHistoryState +
                ", chapters=" + chapters +
                ", userId='" + userId + '\'' +
                ", sourceType=" + sourceType +
                ", bookAutoBuyState=" + bookAutoBuyState +
                ", updateCatalog=" + updateCatalog +
                ", host='" + host + '\'' +
                ", furl='" + furl + '\'' +
                ", fsize=" + fsize +
                ", tsize=" + tsize +
                ", discount='" + discount + '\'' +
                ", catalogUpdateTime='" + catalogUpdateTime + '\'' +
                ", deleteFlag=" + deleteFlag +
                ", batchBuy='" + batchBuy + '\'' +
                ", batchDiscount='" + batchDiscount + '\'' +
                ", monthlyPaymentFlag='" + monthlyPaymentFlag + '\'' +
                ", monthlyEndTime=" + monthlyEndTime +
                ", readInMonthly=" + readInMonthly +
                ", mTitlePageIntro='" + mTitlePageIntro + '\'' +
                ", buyCheckboxSelectState=" + buyCheckboxSelectState +
                ", rewardState=" + rewardState +
                ", recommendTicketState=" + recommendTicketState +
                ", monthTicketState=" + monthTicketState +
                ", readFeatureOpt=" + readFeatureOpt +
                ", freeReadAct=" + freeReadAct +
                ", externalId='" + externalId + '\'' +
                ", requestBookState='" + requestBookState + '\'' +
                ", bookClass='" + bookClass + '\'' +
                ", tryBagUrl='" + tryBagUrl + '\'' +
                ", bagSecritKey='" + bagSecritKey + '\'' +
                ", tryBugSha1='" + tryBugSha1 + '\'' +
                ", chapterNum=" + chapterNum +
                ", commentCount=" + commentCount +
                ", format='" + format + '\'' +
                ", lastBuyTime=" + lastBuyTime +
                ", disType='" + disType + '\'' +
                ", isVipFreeRead=" + isVipFreeRead +
                ", isSupportVipCoupon=" + isSupportVipCoupon +
                ", orgPrice='" + orgPrice + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", relateBid='" + relateBid + '\'' +
                ", relateAudioBid='" + relateAudioBid + '\'' +
                ", cpIntro='" + cpIntro + '\'' +
                ", relateTopClass='" + relateTopClass + '\'' +
                ", readCount=" + readCount +
                ", authorId='" + authorId + '\'' +
                '}';
    }

    /**
     * Copies into this object each field whose key is marked on the source, going through this
     * object's own setters, so the same keys become marked here too. Unmarked fields keep this
     * object's values even when the source differs. Fields with no branch, such as bookId, userId,
     * bookType, desc, deleteFlag and _id, are never copied. Example: a source built with only
     * setBookName("X") and setTsize(10) changes title and tsize here and nothing else. A null
     * source does nothing.
     */
    public void updateBookInfo(BookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        if (bookInfo.hasMask(COLUMN_NAME_BOOK_NAME)) {
            setBookName(bookInfo.getBookName());
        }
        if (bookInfo.hasMask(COLUMN_NAME_AUTO_BUY_STATE)) {
            setBookAutoBuyState(bookInfo.bookAutoBuyState);
        }
        if (bookInfo.hasMask(COLUMN_NAME_AUTHOR_NAME)) {
            setBookAuthorName(bookInfo.getBookAuthorName());
        }
        if (bookInfo.hasMask(COLUMN_NAME_COVER_URL)) {
            setBookCoverImgUrl(bookInfo.getBookCoverImgUrl());
        }
        if (bookInfo.hasMask(COLUMN_NAME_BOOK_STATUS)) {
            setBookStatus(bookInfo.getBookStatus());
        }
        if (bookInfo.hasMask(COLUMN_NAME_COVER_URL)) {
            setBookCoverImgUrl(bookInfo.getBookCoverImgUrl());
        }
        if (bookInfo.hasMask("book_hide_state")) {
            setBookHideState(bookInfo.getBookHideState());
        }
        if (bookInfo.hasMask(COLUMN_NAME_MAX_OID)) {
            setBookMaxOid(bookInfo.getBookMaxOid());
        }
        if (bookInfo.hasMask(COLUMN_NAME_PAY_MODE)) {
            setBookPayMode(bookInfo.getBookPayMode());
        }
        // Several checks use string literals. Each equals the key the matching setter marks:
        // "book_price" here, and later "full_book_package_size", "external_id" and
        // "C_BOOK_LAST_BUY_TIME". Changing only one side stops that field from being copied, with
        // no error.
        if (bookInfo.hasMask("book_price")) {
            setBookPrice(bookInfo.getBookPrice());
        }
        if (bookInfo.hasMask(COLUMN_NAME_COVER_HIDE_STATE)) {
            setCoverHideState(bookInfo.getCoverHideState());
        }
        if (bookInfo.hasMask(COLUMN_NAME_READ_HIDE_STATE)) {
            setReadHideState(bookInfo.getReadHideState());
        }
        if (bookInfo.hasMask(COLUMN_NAME_HISTORY_STATE)) {
            setBookHistoryState(bookInfo.getBookHistoryState());
        }
        if (bookInfo.hasMask("source_type")) {
            setSourceType(bookInfo.getSourceType());
        }
        if (bookInfo.hasMask(COLUMN_NAME_N_REWARD_STATE)) {
            setRewardState(bookInfo.getRewardState());
        }
        if (bookInfo.hasMask(COLUMN_RECOMMENDTICKET_STATE)) {
            setRecommendTicketState(bookInfo.getRecommendTicketState());
        }
        if (bookInfo.hasMask(COLUMN_MONTHTICKET_STATE)) {
            setMonthTicketState(bookInfo.getMonthTicketState());
        }
        if (bookInfo.hasMask(COLUMN_READFEATURE_OPT)) {
            setReadFeatureOpt(bookInfo.getReadFeatureOpt());
        }
        if (bookInfo.hasMask(COLUMN_FREE_READ_ACT)) {
            setFreeReadAct(bookInfo.getFreeReadAct());
        }
        if (bookInfo.hasMask("N_COMMENT_COUNT")) {
            setCommentCount(bookInfo.getCommentCount());
        }
        // The string goes through setExtInfo, after which this object's parsed cache is built
        // again from the copied string.
        if (bookInfo.hasMask(COLUMN_EXTEND_INFO)) {
            setExtInfo(bookInfo.getExtInfo());
        }
        if (bookInfo.hasMask("book_status")) {
            setBookStatus(bookInfo.getBookStatus());
        }
        if (bookInfo.hasMask(COLUMN_NAME_UPDATE_TIME)) {
            setBookUpdateTime(bookInfo.getBookUpdateTime());
        }
        if (bookInfo.hasMask("book_word_count")) {
            setBookWordCount(bookInfo.getBookWordCount());
        }
        if (bookInfo.hasMask(COLUMN_NAME_UPDATE_CATALOG)) {
            setUpdateCatalog(bookInfo.getUpdateCatalog());
        }
        if (bookInfo.hasMask(COLUMN_NAME_SOURCE_WEBSITE)) {
            setHost(bookInfo.getHost());
        }
        if (bookInfo.hasMask(COLUMN_NAME_FULL_BOOK_URL)) {
            setFurl(bookInfo.getFurl());
        }
        if (bookInfo.hasMask("full_book_package_size")) {
            setFsize(bookInfo.getFsize());
        }
        if (bookInfo.hasMask(COLUMN_NAME_TRY_READ_SIZE)) {
            setTsize(bookInfo.getTsize());
        }
        if (bookInfo.hasMask("catalog_update_time")) {
            setCatalogUpdateTime(bookInfo.getCatalogUpdateTime());
        }
        if (bookInfo.hasMask(COLUMN_NAME_BATCH_BUY_FLAG)) {
            setBatchBuy(bookInfo.getBatchBuy());
        }
        if (bookInfo.hasMask(COLUMN_NAME_BATCH_DISCOUNT)) {
            setBatchDiscount(bookInfo.getBatchDiscount());
        }
        if (bookInfo.hasMask("discount")) {
            setDiscount(bookInfo.getDiscount());
        }
        if (bookInfo.hasMask(COLUMN_NAME_MONTHLY_PAYMENT_FLAG)) {
            setMonthlyPaymentFlag(bookInfo.getMonthlyPaymentFlag());
        }
        if (bookInfo.hasMask(COLUMN_MONTHLY_END_TIME)) {
            setMonthlyEndTime(bookInfo.getMonthlyEndTime());
        }
        if (bookInfo.hasMask("external_id")) {
            setExternalId(bookInfo.getExternalId());
        }
        if (bookInfo.hasMask(COLUMN_NAME_C_REQUEST_BOOK_CLASS)) {
            setBookClass(bookInfo.getBookClass());
        }
        if (bookInfo.hasMask(COLUMN_NAME_C_REQUEST_BOOK_IMG_KEY)) {
            setBagSecritKey(bookInfo.getBagSecritKey());
        }
        if (bookInfo.hasMask(COLUMN_NAME_C_REQUEST_BOOK_TRYBAGURL)) {
            setTryBagUrl(bookInfo.getTryBagUrl());
        }
        if (bookInfo.hasMask("C_REQUEST_BOOK_TRYBAG_SHA")) {
            setTryBugSha1(bookInfo.getTryBugSha1());
        }
        if (bookInfo.hasMask("C_BOOK_FORMAT")) {
            setFormat(bookInfo.getFormat());
        }
        if (bookInfo.hasMask("C_BOOK_LAST_BUY_TIME")) {
            setLastBuyTime(bookInfo.getLastBuyTime());
        }
        if (bookInfo.hasMask(COLUMN_NAME_INTRO)) {
            setTitlePageIntro(bookInfo.getTitlePageIntro());
        }
        if (bookInfo.hasMask("N_EPUB_ORG_PRICE")) {
            setOrgPrice(bookInfo.getOrgPrice());
        }
        if (bookInfo.hasMask(COLUMN_NAME_C_REQUEST_BOOK_CHAPTER_NUM)) {
            setChapterNum(bookInfo.getChapterNum());
        }
        if (bookInfo.hasMask(COLUMN_CP_INTRO)) {
            setCpIntro(bookInfo.getCpIntro());
        }
        if (bookInfo.hasMask(COLUMN_AUDIO_RELATE_BID)) {
            setRelateAudioBid(bookInfo.getRelateAudioBid());
        }
        if (bookInfo.hasMask(COLUMN_RELATE_BID)) {
            setRelateBid(bookInfo.getRelateBid());
        }
        if (bookInfo.hasMask(COLUMN_SHARE_URL)) {
            setShareUrl(bookInfo.getShareUrl());
        }
        if (bookInfo.hasMask(COLUMN_READ_COUNT)) {
            setReadCount(bookInfo.getReadCount());
        }
        if (bookInfo.hasMask(COLUMN_RELATE_TOP_CLASS)) {
            setRelateTopClass(bookInfo.getRelateTopClass());
        }
        if (bookInfo.hasMask(COLUMN_AUTHOR_ID)) {
            setAuthorId(bookInfo.getAuthorId());
        }
        if (bookInfo.hasMask(COLUMN_NAME_DIS_TYPE)) {
            setDisType(bookInfo.getDisType());
        }
        if (bookInfo.hasMask(COLUMN_IS_VIP_FREE_READ)) {
            setVipFreeRead(bookInfo.getVipFreeRead());
        }
        if (bookInfo.hasMask(COLUMN_IS_SUPPORT_VIP_COUPON)) {
            setIsSupportVipCoupon(bookInfo.getIsSupportVipCoupon());
        }
    }

    /**
     * A shallow copy via Object.clone. Reference fields are shared, except the cached
     * extInfoJson, which the clone builds again from its own extInfo.
     */
    @Override
    public BookInfo clone() {
        BookInfo cloned = null;
        try {
            cloned = (BookInfo) super.clone();
            // Without this reset the copy and the original would share one JSONObject. putExt on
            // either would then change the other's parsed view while only one extInfo string was
            // updated.
            cloned.extInfoJson = null;
        } catch (CloneNotSupportedException ignored) {
        }
        // The result is null only when super.clone throws CloneNotSupportedException, which is
        // swallowed here, so callers that dereference the result rely on that not happening.
        return cloned;
    }

    public static final String QUARK_IOS_LOCAL = "9995";
    public static final String QUARK_PODCAST_AUDIO = "9994";
    public static final String QUARK_SHORT_STORY = "9993";

    /**
     * 喜马拉雅
     */
    public static final String QUARK_HIMALAYA_AUDIO = "9992";

    public static final String CLOUD_DRIVE_NOVEL = "9990";

    /**
     * 网络小说
     */
    public static final String WEB_NOVEL = "9991";

    /**
     * 打开关闭状态
     */
    public static final String BOOK_HIDEN = "Y";
    /**
     * BOOK_HIDEN and BOOK_OPEN are string values for bookHideState. By the field's own rule,
     * anything other than Y, including null, means shown, so N is not required for a book to count
     * as shown.
     */
    public static final String BOOK_OPEN = "N";

    /**
     * 书籍缺省的关联书籍bid
     */
    public static final String DEFAULT_RELATE_BID = "null_bid";

    public static final String FLAG_BATCH_BUY = "1";

    /**
     * 删除标志
     */
    public static final int FLAG_DELETE = 1;

    /**
     * 包月标志
     */
    public static final String FLAG_MONTHLY_PAYMENT = "1";

    public static final String FLAG_NOT_MONTHLY_PAYMENT = "0";

    /**
     * 非批量标志
     */
    public static final String FLAG_NO_BATCH_BUY = "0";

    /**
     * deleteFlag starts at 0, the value of FLAG_NO_DELETE; FLAG_DELETE is 1.
     */
    public static final int FLAG_NO_DELETE = 0;

    public static final String IS_NOT_REQUEST_BOOK = "0";

    /**
     * requestBookState starts at IS_NOT_REQUEST_BOOK. The values are strings, so compare them with
     * equals, not ==.
     */
    public static final String IS_REQUEST_BOOK = "1";

    public static final int MONTHTICKET_FAIL = 0;

    public static final int MONTHTICKET_OK = 1;

    public static final int RECOMMENDTICKET_FAIL = 0;

    public static final int RECOMMENDTICKET_OK = 1;

    public static final int REWARD_OK = 1;

    /***********************  请求书籍相关 ********************************/
    public static final String ARTICLE_NET = "502";
    /**
     * 出版物
     */
    public static final String ARTICLE_PUBLISH = "503";
    /**
     * 漫画
     */
    public static final String ARTICLE_COMICS = "666";
    /**
     * 故事
     */
    public static final String STORY = "1234";
    /**
     * 泛文
     */
    public static final String ARTICLE_LIGHT_NOVEL = "667";

    /**
     * 喜马拉雅有声书
     */
    public static final String HIMALAYA_AUDIO = "777";

    /**
     * updateCatalog starts at -1, outside the 0 to 2 range of these constants, so a fresh object
     * matches none of them until it is set or loaded.
     */
    public static final int UPDATE_CATALOG_NO = 0;
    public static final int UPDATE_CATALOG_YES = 1;

    public static final int UPDATE_CATALOG_YES_ALL = 2;
    /**
     * 章节内容
     */
    public static final String CHAPTER_CONTENT_TYPE_TEXT = "1"; // 文本
    public static final String CHAPTER_CONTENT_TYPE_IMAGE = "2";// 图片
    public static final String CHAPTER_CONTENT_TYPE_UNKNOW = "0"; // 未知

    /**
     * Each column constant is both the column name ORMLite uses in book_info and the mask key
     * setters mark. Changing a value renames the column the field maps to, so tables created with
     * the old name would not have it.
     */
    public static final String COLUMN_AUDIO_RELATE_BID = "C_AUDIO_RELATE_BID";
    public static final String COLUMN_AUTHOR_ID = "C_AUTHOR_ID";
    public static final String COLUMN_BIZ_TYPE = "bizType";
    public static final String COLUMN_CHECKUP_PARAM = "CHECKUP_PARAM";
    public static final String COLUMN_CP_INTRO = "C_CP_INTRO";
    public static final String COLUMN_EXTEND_INFO = "C_BOOK_EXTEND_INFO";
    public static final String COLUMN_FREE_READ_ACT = "N_FREE_READ_ACT";
    public static final String COLUMN_HAS_READ_IN_MONTHLY = "N_HAS_READ_IN_MONTHLY";
    public static final String COLUMN_IS_SUPPORT_VIP_COUPON = "N_IS_SUPPORT_VIP_COUPON";
    public static final String COLUMN_IS_VIP_FREE_READ = "N_IS_VIP_FREE_READ";
    public static final String COLUMN_MONTHLY_END_TIME = "N_MONTHLY_END_TIME";

    public static final String COLUMN_MONTHTICKET_STATE = "N_MONTHTICKET_STATE";

    /**
     * 列名: author name
     */
    public static final String COLUMN_NAME_AUTHOR_NAME = "book_author_name";

    /**
     * 列名: NAME_AUTO_BUY_STATE
     */
    public static final String COLUMN_NAME_AUTO_BUY_STATE = "book_auto_buy_state";
    /**
     * 列名: batch buy flag
     */
    public static final String COLUMN_NAME_BATCH_BUY_FLAG = "batch_buy_flag";
    /**
     * 列名: 批量折扣
     */
    public static final String COLUMN_NAME_BATCH_DISCOUNT = "batch_discount";
    /**
     * 列名: 书籍隐藏状态
     * 值 Y表示隐藏，其他或者null表示正常显示
     */
    public static final String COLUMN_NAME_BOOK_HIDE_STATE = "book_hide_state";
    /**
     * 列名: book id
     */
    public static final String COLUMN_NAME_BOOK_ID = "book_id";
    /**
     * 列名: book intro
     */
    public static final String COLUMN_NAME_BOOK_INTRO = "book_intro";
    /**
     * 列名: bookName
     */
    public static final String COLUMN_NAME_BOOK_NAME = "book_name";
    /**
     * 列名: book price
     */
    public static final String COLUMN_NAME_BOOK_PRICE = "book_price";
    /**
     * 列名: book status
     */
    public static final String COLUMN_NAME_BOOK_STATUS = "book_status";
    /**
     * 列名: book type
     */
    public static final String COLUMN_NAME_BOOK_TYPE = "book_type";
    /**
     * 列名: buy ui state
     */
    public static final String COLUMN_NAME_BUY_UI_STATE = "buy_ui_state";
    /**
     * remote catalog update time
     */
    public static final String COLUMN_NAME_CATALOG_UPDATE_TIME = "catalog_update_time";
    /**
     * 列名: bookCoverHideState
     */
    public static final String COLUMN_NAME_COVER_HIDE_STATE = "cover_hide_state";
    /**
     * 列名: cover url
     */
    public static final String COLUMN_NAME_COVER_URL = "book_cover_img_url";
    /**
     * 列名: 请求书籍的章节数目
     */
    public static final String COLUMN_NAME_C_REQUEST_BOOK_CHAPTER_NUM = "C_REQUEST_BOOK_CHAPTER_NUM";
    /**
     * 列名: 请求书籍的分类标准
     */
    public static final String COLUMN_NAME_C_REQUEST_BOOK_CLASS = "C_REQUEST_BOOK_CLASS";
    /**
     * 列名: 请求用于的加解压秘钥
     */
    public static final String COLUMN_NAME_C_REQUEST_BOOK_IMG_KEY = "C_REQUEST_BOOK_IMG_KEY";
    /**
     * 列名: 是否为请求书籍, 1 : 是请求书籍， 0： 不是请求书籍
     */
    public static final String COLUMN_NAME_C_REQUEST_BOOK_STATE = "C_REQUEST_BOOK_STATE";
    /**
     * 列名: 请求书籍提列包的地址
     */
    public static final String COLUMN_NAME_C_REQUEST_BOOK_TRYBAGURL = "C_REQUEST_BOOK_TRYBAGURL";

    /**
     * 列名: 请求书籍提列包的SHA值
     */
    public static final String COLUMN_NAME_C_REQUEST_BOOK_TRYBAG_SHA = "C_REQUEST_BOOK_TRYBAG_SHA";
    /**
     * 列名: 删除标志
     */
    public static final String COLUMN_NAME_DELETE_FLAG = "delete_flag";
    public static final String COLUMN_NAME_DISCOUNT = "discount";

    /**
     * 折扣类型
     */
    public static final String COLUMN_NAME_DIS_TYPE = "C_DIS_TYPE";

    public static final String COLUMN_NAME_DOWN_COUNT = "book_down_count";
    /**
     * 列名: external_id
     */
    public static final String COLUMN_NAME_EXTERNAL_ID = "external_id";
    /**
     * 列名: book format
     */
    public static final String COLUMN_NAME_FORMAT = "C_BOOK_FORMAT";
    /**
     * 列名: full book package size
     */
    public static final String COLUMN_NAME_FULL_BOOK_PACKAGE_SIZE = "full_book_package_size";
    /**
     * 列名: full book url
     */
    public static final String COLUMN_NAME_FULL_BOOK_URL = "full_book_url";
    public static final String COLUMN_NAME_HISTORY_STATE = "book_history_state";
    /**
     * 列名: intro
     */
    public static final String COLUMN_NAME_INTRO = "intro";
    /**
     * 列名:最新购买时间
     */
    public static final String COLUMN_NAME_LAST_BUY_TIME = "C_BOOK_LAST_BUY_TIME";
    /**
     * 列名: max oid
     */
    public static final String COLUMN_NAME_MAX_OID = "book_max_oid";
    /**
     * 包月标志
     */
    public static final String COLUMN_NAME_MONTHLY_PAYMENT_FLAG = "monthly_payment_flag";
    public static final String COLUMN_NAME_N_COMMENT_COUNT = "N_COMMENT_COUNT";
    /**
     * 列名: N_REWARD_STATE, 是否开启打赏
     */
    public static final String COLUMN_NAME_N_REWARD_STATE = "N_REWARD_STATE";
    public static final String COLUMN_NAME_PAY_MODE = "book_pay_mode";
    public static final String COLUMN_NAME_PAY_STATE = "book_pay_state";
    public static final String COLUMN_NAME_READ_HIDE_STATE = "read_hide_state";
    /**
     * 列名: source id
     */
    public static final String COLUMN_NAME_SOURCE_ID = "source_id";
    /**
     * 列名: sourceType
     */
    public static final String COLUMN_NAME_SOURCE_TYPE = "source_type";
    /**
     * host name
     */
    public static final String COLUMN_NAME_SOURCE_WEBSITE = "source_website";
    /**
     * 列名: tsize
     */
    public static final String COLUMN_NAME_TRY_READ_SIZE = "try_read_package_size";
    /**
     * 列名: updateCatalog
     */
    public static final String COLUMN_NAME_UPDATE_CATALOG = "update_catalog";
    /**
     * 列名: book update time
     */
    public static final String COLUMN_NAME_UPDATE_TIME = "book_update_time";
    /**
     * 列名: userId
     */
    public static final String COLUMN_NAME_USER_ID = "user_id";
    /**
     * 列名: book word count
     */
    public static final String COLUMN_NAME_WORD_COUNT = "book_word_count";

    /**
     * Same text as the literal in the orgPrice annotation and the literal checked in
     * updateBookInfo; all three must match.
     */
    public static final String COLUMN_ORG_PRICE = "N_EPUB_ORG_PRICE";

    public static final String COLUMN_READFEATURE_OPT = "N_READFEATURE_OPT";

    public static final String COLUMN_READ_COUNT = "N_READ_COUNT";

    /**
     * 列名: read type
     */
    public static final String COLUMN_READ_TYPE = "read_type";
    public static final String COLUMN_RECOMMENDTICKET_STATE = "N_RECOMMENDTICKET_STATE";

    /**
     * 列名: 书籍关联的书籍bid
     */
    public static final String COLUMN_RELATE_BID = "C_RELATE_BUD";

    public static final String COLUMN_RELATE_TOP_CLASS = "C_RELATE_TOP_CLASS";

    public static final String COLUMN_SHARE_URL = "C_SHARE_URL";

    /**
     * Several int constants share values: FAIL, FREE, HIDEN and UN_PAY are all 0, while OK, OPEN,
     * HAS_PAY and REWARD_OK are all 1. A stored int alone does not show which set it belongs to,
     * so compare it against the set meant for that field.
     */
    public static final int FAIL = 0;

    /**
     * 书籍格式: epub
     */
    public static final String FORMAT_TYPE_EPUB = "2";
    /**
     * 书籍格式: txt
     */
    public static final String FORMAT_TYPE_TEXT = "1";
    public static final int FREE = 0;

    /**
     * 书籍购买状态 1表示已购买
     */
    public static final int HAS_PAY = 1;
    /**
     * 状态
     */
    public static final int HIDEN = 0;
    /**
     * Equals the -1 that many int fields and bookPrice, tsize and commentCount start at, so
     * comparing with it tells an unset value from a stored 0.
     */
    public static final int ILLEGAL_VALUE = -1;
    public static final int OPEN = 1;
    public static final int OK = 1;

    public static final int UN_PAY = 0;

    /**
     * sourceType starts at -1, which none of these codes use, so a fresh object matches no source
     * type until set or loaded.
     */
    public static final int SOURCE_TYPE_CLOUD_DRIVE = 8;
    public static final int SOURCE_TYPE_NORVEZA = 1;
    public static final int SOURCE_TYPE_SHUQILIST = 6;
    public static final int SOURCE_TYPE_WEB = 10;
    public static final int SOURCE_TYPE_WRITER = 4;

    /**
     * status starts as null, not BOOK_STATUS_DEFAULT, so a new object holds "0" only after an
     * explicit setBookStatus.
     */
    public static final String BOOK_STATUS_DEFAULT = "0";
    /**
     * book status, 连载
     */
    public static final String BOOK_STATUS_SERIALIZE = "1";
    /**
     * book status, 完结
     */
    public static final String BOOK_STATUS_FINISH = "2";
    /**
     * 表名
     */
    public static final String TABLE_NAME = "book_info";
    public static final int ALL_BOOK = 1;
    public static final int ALL_CHAPTER = 2;
    public static final int ALL_BOOK_FREE = 3;

    public static final int CLOSE = 2;
    /**
     * bookAutoBuyState starts at 0, the value of BUY_LOGIC_MANUAL_BUY_STATE, and
     * buyCheckboxSelectState starts at 1, the value of BUY_UI_CHECKBOK_SELECT_STATE.
     */
    public static final int BUY_LOGIC_MANUAL_BUY_STATE = 0;
    public static final int BUY_UI_CHECKBOX_UNSELECT_STATE = 0;
    public static final int BUY_UI_CHECKBOK_SELECT_STATE = 1;
    public static final int BUY_LOGIC_AUTO_BUY_STATE = 1;
}
