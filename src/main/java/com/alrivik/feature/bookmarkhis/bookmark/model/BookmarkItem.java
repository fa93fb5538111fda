/*
 * Carries one bookmark or folder between the local store and the sync service: copyFrom takes
 * content from another item, readFrom from a synced BookmarkSyncItem, and toJsonObject with
 * parseFromJSONObject round-trip the same ten content keys. The local row ids and userId are
 * carried by none of these. Changing an already set parent guid through setParentGuid marks the
 * item as moved, and fp derives its fingerprint from the content.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.text.TextUtils;

import com.uc.sync.coretask.SyncItem2;

import com.alibaba.fastjson.JSONObject;

import bookmarkproto.BookmarkSyncItem;
import protoutil.ProtoUtils;

/**
 * A bookmark or folder as the sync service sees it: its cloud identity (guid, parent guid), its
 * content, and the local row it belongs to (id, folderId).
 */
public class BookmarkItem extends SyncItem2<BookmarkItem> {

    /** The business id of bookmark sync. */
    public static final String BIZ_ID = "bookmark";

    private long id;
    private long folderId;
    private String guid;
    private String parentGuid;
    private String title;
    private String url;
    private String extra;
    private String userId;
    private int type;
    private int order;
    private boolean folder;
    private long createTime;
    private long modifyTime;
    /** Whether the item changed its parent folder since the last sync. */
    private boolean moved;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getFolderId() { return folderId; }
    public void setFolderId(long folderId) { this.folderId = folderId; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getParentGuid() { return parentGuid; }
    public void setParentGuid(String parentGuid) {
        // moved turns true only when a parent guid was already set and a different one arrives:
        // null to "a" leaves it, "a" to "b" sets it, "a" to "a" leaves it; only setMoved sets it
        // back to false.
        if (!TextUtils.equals(this.parentGuid, parentGuid) && this.parentGuid != null) {
            moved = true;
        }
        this.parentGuid = parentGuid;
    }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public boolean isFolder() { return folder; }
    public void setFolder(boolean folder) { this.folder = folder; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getModifyTime() { return modifyTime; }
    public void setModifyTime(long modifyTime) { this.modifyTime = modifyTime; }
    public boolean isMoved() { return moved; }
    public void setMoved(boolean moved) { this.moved = moved; }

    /** Takes the content of other; the local ids (id, folderId) stay. */
    public void copyFrom(BookmarkItem other) {
        if (other == null) {
            return;
        }
        // guid is assigned directly, while the parent goes through setParentGuid so a different
        // parent marks this item as moved; userId and moved itself are not copied.
        guid = other.guid;
        setParentGuid(other.parentGuid);
        title = other.title;
        url = other.url;
        extra = other.extra;
        type = other.type;
        order = other.order;
        folder = other.folder;
        createTime = other.createTime;
        modifyTime = other.modifyTime;
    }

    /** Takes the content of a synced message; its strings are decoded as toProto encodes them. */
    public void readFrom(BookmarkSyncItem proto) {
        if (proto == null) {
            return;
        }
        // The folder flag and userId are not read here and keep their values; a parent guid
        // different from a set one marks the item as moved.
        guid = ProtoUtils.decode(proto.getGuid());
        setParentGuid(ProtoUtils.decode(proto.getParentGuid()));
        title = ProtoUtils.decode(proto.getTitle());
        url = ProtoUtils.decode(proto.getUrl());
        extra = ProtoUtils.decode(proto.getExtra());
        type = proto.getType();
        order = proto.getOrder();
        createTime = proto.getCreateTime();
        modifyTime = proto.getModifyTime();
    }

    @Override
    public String bizId() {
        return BIZ_ID;
    }

    @Override
    public String fp() {
        // The second part joins parent guid and title, e.g. "p1" and "News" give "p1/News", and a
        // null parent guid gives "null/News"; a move or a rename therefore changes the
        // fingerprint.
        return BookmarkItem2.computeFingerprint(url, parentGuid + '/' + title, folder ? 1 : 0, extra);
    }

    @Override
    public JSONObject toJsonObject() {
        // id, folderId, userId and moved are left out, so the JSON carries content only.
        JSONObject json = new JSONObject();
        json.put("guid", guid);
        json.put("parentGuid", parentGuid);
        json.put("title", title);
        json.put("url", url);
        json.put("extra", extra);
        json.put("type", type);
        json.put("order", order);
        json.put("folder", folder);
        json.put("createTime", createTime);
        json.put("modifyTime", modifyTime);
        return json;
    }

    @Override
    public void parseFromJSONObject(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // parentGuid is assigned directly, so unlike copyFrom and readFrom this never sets moved;
        // fastjson's getIntValue, getLongValue and getBooleanValue give 0 or false for a missing
        // key, and getString gives null.
        guid = obj.getString("guid");
        parentGuid = obj.getString("parentGuid");
        title = obj.getString("title");
        url = obj.getString("url");
        extra = obj.getString("extra");
        type = obj.getIntValue("type");
        order = obj.getIntValue("order");
        folder = obj.getBooleanValue("folder");
        createTime = obj.getLongValue("createTime");
        modifyTime = obj.getLongValue("modifyTime");
    }

    @Override
    public BookmarkItem newInstance() {
        return new BookmarkItem();
    }

    @Override
    public String toString() {
        return "BookmarkItem{id=" + id + ", guid=" + guid + ", parentGuid=" + parentGuid
                + ", title=" + title + ", folder=" + folder + '}';
    }
}
