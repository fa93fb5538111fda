package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;

import app.webvideo.NovelInfo;
import app.webvideo.WebVideoInfo;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One row of the bookmark table: a bookmark or a folder. Folders have folderFlag 1. The path of
 * a row is the chain of its parent folders' titles, each led by the separator "\u007f\u007f".
 * The extra column holds a JSON object that may carry the bookmarked page's novel ("novel") and
 * video ("video") info.
 */
public class BookmarkItem2 implements SuggestionSourceItem {

    /** The key of the novel info in {@link #extra}. */
    public static final String EXTRA_NOVEL = "novel";
    /** The key of the video info in {@link #extra}. */
    public static final String EXTRA_VIDEO = "video";

    public long id;
    public long parentId;
    public String guid;
    public String parentGuid;
    public String title;
    public String url;
    public String path;
    public String extra;
    public String userId;
    public String fingerprint;
    /** 1 for a folder, 0 for a bookmark. */
    public int folderFlag;
    public int type;
    public int order;
    public int orderIndex;
    public long createTime;
    public long modifyTime;
    /** When the row was pinned to the top; 0 when it is not pinned. */
    public long stickTime;
    public long touchTime;
    /** 1 when the children of this folder must be renumbered before the next insert. */
    public int needResetOrder;
    public int syncState;
    public int syncFlag;

    /** The error record id of the url, looked up when the row is listed (not stored). */
    public transient String icon;
    /** Set while the row sits in the revocable-delete list (not stored). */
    public transient boolean waitDelete;
    /** The record of a delete that can still be undone; null when the row is not deleted. */
    public transient Object deleteRecord;
    /** Whether the url was recorded by the error record manager (not stored). */
    public transient boolean errorRecorded;

    public BookmarkItem2() {
    }

    /** A new folder named title under parentId, created at createTime. */
    public static BookmarkItem2 createFolder(String title, long parentId, long createTime) {
        BookmarkItem2 item = new BookmarkItem2();
        item.title = title;
        // Folders keep their title in url.
        item.url = title;
        item.parentId = parentId;
        item.folderFlag = 1;
        item.createTime = createTime;
        item.modifyTime = createTime;
        return item;
    }

    /** A new folder; the same as {@link #createFolder}. */
    public static BookmarkItem2 create(String title, long parentId, long createTime) {
        return createFolder(title, parentId, createTime);
    }

    /** A row that holds the fields of a synced item. */
    public static BookmarkItem2 from(BookmarkItem syncItem) {
        BookmarkItem2 item = new BookmarkItem2();
        item.id = syncItem.getId();
        item.parentId = syncItem.getFolderId();
        item.guid = syncItem.getGuid();
        item.parentGuid = syncItem.getParentGuid();
        item.title = syncItem.getTitle();
        item.url = syncItem.getUrl();
        item.extra = syncItem.getExtra();
        item.type = syncItem.getType();
        item.order = syncItem.getOrder();
        item.folderFlag = syncItem.isFolder() ? 1 : 0;
        item.createTime = syncItem.getCreateTime();
        item.modifyTime = syncItem.getModifyTime();
        item.userId = syncItem.getUserId();
        return item;
    }

    /** The synced item that holds this row's fields. */
    public BookmarkItem toItem() {
        BookmarkItem syncItem = new BookmarkItem();
        syncItem.setId(id);
        syncItem.setFolderId(parentId);
        syncItem.setGuid(guid);
        syncItem.setParentGuid(parentGuid);
        syncItem.setTitle(title);
        syncItem.setUrl(url);
        syncItem.setExtra(extra);
        syncItem.setType(type);
        syncItem.setOrder(order);
        syncItem.setFolder(isFolder());
        syncItem.setCreateTime(createTime);
        syncItem.setModifyTime(modifyTime);
        syncItem.setUserId(userId);
        return syncItem;
    }

    /**
     * The fingerprint of the content that makes two rows the same bookmark: url, path, folder
     * flag and extra, as a hex MD5.
     */
    public static String computeFingerprint(String url, String path, int folderFlag, String extra) {
        String key = (url == null ? "" : url) + '\u0001' + (path == null ? "" : path) + '\u0001'
                + folderFlag + '\u0001' + (extra == null ? "" : extra);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }

    public boolean isFolder() {
        return folderFlag == 1;
    }

    public boolean isBookmark() {
        return folderFlag != 1;
    }

    /** A bookmark of a web page (http or https), as opposed to a folder or an in-app entry. */
    public boolean isWebsite() {
        return isBookmark() && url != null
                && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A row that names nothing: neither a title nor a url. */
    public boolean isInvalid() {
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(url);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /** The novel info kept in extra, or null. */
    public NovelInfo getNovelInfo() {
        JSONObject json = extraJson();
        JSONObject novel = json == null ? null : json.optJSONObject(EXTRA_NOVEL);
        return novel == null ? null : NovelInfo.fromJson(novel);
    }

    /** The video info kept in extra, or null. */
    public WebVideoInfo getVideoInfo() {
        JSONObject json = extraJson();
        JSONObject video = json == null ? null : json.optJSONObject(EXTRA_VIDEO);
        return video == null ? null : WebVideoInfo.CODEC.fromJson(video);
    }

    private JSONObject extraJson() {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return new JSONObject(extra);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes from the stored row old the bookkeeping that an edit does not change: its sync
     * identity (guid, parent guid), owner, create time and sync state, and its id when this one
     * has none. The edited fields (title, url, parent, path, extra, order, times) stay as set.
     */
    public void copyFrom(BookmarkItem2 old) {
        if (old == null) {
            return;
        }
        if (id == 0) {
            id = old.id;
        }
        guid = old.guid;
        parentGuid = old.parentGuid;
        userId = old.userId;
        createTime = old.createTime;
        syncState = old.syncState;
        syncFlag = old.syncFlag;
    }

    /** A full copy of the row, the id included. */
    public BookmarkItem2 snapshot() {
        BookmarkItem2 copy = new BookmarkItem2();
        copy.id = id;
        copy.parentId = parentId;
        copy.guid = guid;
        copy.parentGuid = parentGuid;
        copy.title = title;
        copy.url = url;
        copy.path = path;
        copy.extra = extra;
        copy.userId = userId;
        copy.fingerprint = fingerprint;
        copy.folderFlag = folderFlag;
        copy.type = type;
        copy.order = order;
        copy.orderIndex = orderIndex;
        copy.createTime = createTime;
        copy.modifyTime = modifyTime;
        copy.stickTime = stickTime;
        copy.touchTime = touchTime;
        copy.needResetOrder = needResetOrder;
        copy.syncState = syncState;
        copy.syncFlag = syncFlag;
        copy.icon = icon;
        copy.errorRecorded = errorRecorded;
        return copy;
    }

    /**
     * A changed copy of the row for an update (edit, move to another folder): it keeps the id, so
     * the update finds the row, whose sync identity the update copies back; the path and
     * fingerprint are cleared so the update computes them for the new place.
     */
    public BookmarkItem2 copy() {
        BookmarkItem2 copy = snapshot();
        copy.guid = null;
        copy.parentGuid = null;
        copy.fingerprint = null;
        copy.path = null;
        copy.syncState = 0;
        copy.syncFlag = 0;
        return copy;
    }

    @Override
    public String toString() {
        return "BookmarkItem2{id=" + id + ", parentId=" + parentId + ", title=" + title
                + ", folder=" + isFolder() + ", order=" + order + '}';
    }
}
