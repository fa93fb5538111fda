/*
 * Parses a planet's header data from JSON, building tags and broadcasts with their own parsers in
 * array order. Each list field starts empty, so a missing array leaves an empty list rather than
 * null. A null object returns an instance with every default. planetRouteData is never read from
 * JSON and stays null until setPlanetRouteData is called.
 */
package com.seltarel.data.planet;

import com.seltarel.data.PlanetRouteData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The header data of one planet: title, avatar, heat, follow state, the server tags and the
 * broadcasts. followedStatus 1 means the user follows the planet.
 */
public class PlanetDetailData {

    private String planetId;
    private String title;
    private String description;
    private String avatarUrl;
    private String backgroundUrl;
    private int heat;
    private int followCount;
    private int noteCount;
    private int followedStatus;
    private List<String> recentFollowAvatars = new ArrayList<>();
    private List<PlanetTag> tags = new ArrayList<>();
    private List<PlanetBroadcast> broadcasts = new ArrayList<>();
    /**
     * Not set by fromJson; it is only filled through its setter.
     */
    private PlanetRouteData planetRouteData;

    public static PlanetDetailData fromJson(JSONObject json) {
        PlanetDetailData data = new PlanetDetailData();
        if (json == null) {
            return data;
        }
        // Prefers planet_id, then id, else null.
        data.planetId = json.optString("planet_id", json.optString("id", null));
        data.title = json.optString("title", "");
        // Falls back from description to desc and then to "".
        data.description = json.optString("description", json.optString("desc", ""));
        data.avatarUrl = json.optString("avatar", null);
        data.backgroundUrl = json.optString("background", null);
        data.heat = json.optInt("heat", 0);
        data.followCount = json.optInt("follow_count", 0);
        data.noteCount = json.optInt("note_count", 0);
        // followed_status wins when present. Otherwise is_followed true gives 1, and false or
        // absent gives 0. For example, {"is_followed":true} gives 1, and {"followed_status":2}
        // gives 2, which isFollowed treats as not followed.
        data.followedStatus = json.optInt("followed_status", json.optBoolean("is_followed") ? 1 : 0);
        JSONArray avatars = json.optJSONArray("recent_follow_avatars");
        if (avatars != null) {
            for (int i = 0; i < avatars.length(); i++) {
                // Each array slot adds one string through optString, so the list length matches
                // the array.
                data.recentFollowAvatars.add(avatars.optString(i));
            }
        }
        JSONArray tagArray = json.optJSONArray("tags");
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and that null is
                // passed on to PlanetTag.fromJson.
                data.tags.add(PlanetTag.fromJson(tagArray.optJSONObject(i)));
            }
        }
        JSONArray broadcastArray = json.optJSONArray("broadcasts");
        if (broadcastArray != null) {
            for (int i = 0; i < broadcastArray.length(); i++) {
                // A non-object entry becomes an all-null PlanetBroadcast, so there is one
                // broadcast per array element.
                data.broadcasts.add(PlanetBroadcast.fromJson(broadcastArray.optJSONObject(i)));
            }
        }
        return data;
    }

    public boolean isFollowed() {
        // Only the exact value 1 counts as followed.
        return followedStatus == 1;
    }

    public int getFollowedStatus() {
        return followedStatus;
    }

    public void setFollowedStatus(int followedStatus) {
        this.followedStatus = followedStatus;
    }

    public String getPlanetId() {
        return planetId;
    }

    public void setPlanetId(String planetId) {
        this.planetId = planetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public List<String> getRecentFollowAvatars() {
        return recentFollowAvatars;
    }

    public void setRecentFollowAvatars(List<String> recentFollowAvatars) {
        this.recentFollowAvatars = recentFollowAvatars;
    }

    public List<PlanetTag> getTags() {
        return tags;
    }

    public void setTags(List<PlanetTag> tags) {
        // Replaces the reference with the caller's list as is; passing null makes getTags return
        // null.
        this.tags = tags;
    }

    public List<PlanetBroadcast> getBroadcasts() {
        return broadcasts;
    }

    public void setBroadcasts(List<PlanetBroadcast> broadcasts) {
        this.broadcasts = broadcasts;
    }

    public PlanetRouteData getPlanetRouteData() {
        return planetRouteData;
    }

    public void setPlanetRouteData(PlanetRouteData planetRouteData) {
        this.planetRouteData = planetRouteData;
    }
}
