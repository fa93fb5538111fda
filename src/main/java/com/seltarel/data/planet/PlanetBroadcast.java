/*
 * Parses one broadcast entry from JSON into a mutable holder. A null object gives an instance
 * whose fields are all null, not a null broadcast. The JSON keys icon and url map to iconUrl and
 * jumpUrl, and they and note_id stay null when absent.
 */
package com.seltarel.data.planet;

import org.json.JSONObject;

/**
 * One line of the broadcast banner on a planet page: a short text, an optional icon, and the
 * note or url it opens.
 */
public class PlanetBroadcast {

    private String id;
    private String content;
    private String iconUrl;
    private String jumpUrl;
    private String noteId;

    public static PlanetBroadcast fromJson(JSONObject json) {
        PlanetBroadcast broadcast = new PlanetBroadcast();
        if (json != null) {
            broadcast.id = json.optString("id", null);
            // Falls back from content to title and then to "". For example, {"title":"Hi"} gives
            // content "Hi".
            broadcast.content = json.optString("content", json.optString("title", ""));
            broadcast.iconUrl = json.optString("icon", null);
            broadcast.jumpUrl = json.optString("url", null);
            broadcast.noteId = json.optString("note_id", null);
        }
        return broadcast;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }
}
