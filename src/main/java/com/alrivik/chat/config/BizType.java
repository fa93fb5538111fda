package com.alrivik.chat.config;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * A chat business: the biz id (which product area the chat belongs to, such as "ai_chat" or
 * "ai_camera") and the agent id within it. Two BizTypes are equal when both ids are, so they work
 * as map keys. The known businesses are the constants below; the main chat is the default and the
 * one in use.
 */
public final class BizType {

    public static final String CHAT_BIZ_ID = "ai_chat";
    public static final String CAMERA_BIZ_ID = "ai_camera";
    public static final String TRACK_BIZ_ID = "ai_track";

    /** The main chat. */
    public static final BizType chat = new BizType(CHAT_BIZ_ID, "");
    /** The main chat drawn by the native chat view. */
    public static final BizType nativeChat = new BizType(CHAT_BIZ_ID, "native");
    /** Chat opened from the camera. */
    public static final BizType camera = new BizType(CAMERA_BIZ_ID, "");
    /** Chat opened from the study tools. */
    public static final BizType studyChat = new BizType("ai_study_chat", "");
    /** The tracking (follow a topic) agent. */
    public static final BizType aiTrack = new BizType(TRACK_BIZ_ID, "");
    /** Chat on the home page. */
    public static final BizType home = new BizType("ai_home", "");
    /** Chat in the learning area. */
    public static final BizType learning = new BizType("ai_learning", "");
    /** The agent picker of the study area. */
    public static final BizType CHAT_PICKER = new BizType("ai_chat_picker", "");

    public static final BizType DEFAULT = chat;
    public static final BizType AI_CAMERA = camera;
    public static final BizType instance = chat;

    /** The biz id of one-to-one role chats. */
    public static final String roleChatBizId = "ai_role_chat";
    /** What reports name as the source of chat content. */
    public static final String from = CHAT_BIZ_ID;
    /** The agent name reports carry for the chat in use. */
    public static final String currentAgentName = CHAT_BIZ_ID;

    /** The main businesses, by role. */
    public static final class BizTypeSet {
        public final BizType chat = BizType.chat;
        public final BizType nativeChat = BizType.nativeChat;
        public final BizType camera = BizType.camera;
        public final BizType studyChat = BizType.studyChat;
        public final BizType aiTrack = BizType.aiTrack;

        BizTypeSet() {
        }
    }

    public static final BizTypeSet bizTypeSet = new BizTypeSet();
    public static final BizTypeSet TYPES = bizTypeSet;

    /** Access in the form Kotlin callers use for companion members. */
    public static final class CompanionAccess {
        CompanionAccess() {
        }

        public BizType getDefault() {
            return DEFAULT;
        }

        public String chatBizId() {
            return DEFAULT.bizId;
        }
    }

    public static final CompanionAccess Companion = new CompanionAccess();

    private static final List<BizType> KNOWN = Arrays.asList(
            chat, nativeChat, camera, studyChat, aiTrack, home, learning, CHAT_PICKER);

    private final String bizId;
    private final String agentId;

    public BizType(String bizId, String agentId) {
        this.bizId = bizId == null ? "" : bizId;
        this.agentId = agentId == null ? "" : agentId;
    }

    // ---- the known businesses ----

    public static BizType getInstance() {
        return DEFAULT;
    }

    public static BizType getCurrent() {
        return DEFAULT;
    }

    public static BizType current() {
        return DEFAULT;
    }

    public static BizType defaultBiz() {
        return DEFAULT;
    }

    public static BizType defaultType() {
        return DEFAULT;
    }

    public static BizType cameraBiz() {
        return camera;
    }

    public static BizType nativeChatConfig() {
        return nativeChat;
    }

    public static BizType aiTrackConfig() {
        return aiTrack;
    }

    /** The biz id of the default business. */
    public static String bizId() {
        return DEFAULT.bizId;
    }

    public static String getChatBizType() {
        return DEFAULT.bizId;
    }

    /**
     * The known business whose biz id is the given value, or whose biz id the value (a page url)
     * names as its last path part or biz_id parameter; null when none is.
     */
    public static BizType findByBiz(String biz) {
        if (TextUtils.isEmpty(biz)) {
            return null;
        }
        for (BizType type : KNOWN) {
            if (type.agentId.isEmpty() && type.bizId.equals(biz)) {
                return type;
            }
        }
        String key = biz;
        int query = key.indexOf('?');
        String params = query >= 0 ? key.substring(query + 1) : "";
        if (query >= 0) {
            key = key.substring(0, query);
        }
        for (String pair : params.split("&")) {
            if (pair.startsWith("biz_id=")) {
                key = pair.substring("biz_id=".length());
            }
        }
        int slash = key.lastIndexOf('/');
        if (slash >= 0) {
            key = key.substring(slash + 1);
        }
        for (BizType type : KNOWN) {
            if (type.agentId.isEmpty() && type.bizId.equals(key)) {
                return type;
            }
        }
        return null;
    }

    // ---- the values of one business ----

    public String getBizId() {
        return bizId;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getId() {
        return bizId;
    }

    public String getSceneId() {
        return agentId;
    }

    public String getScene() {
        return agentId;
    }

    public String getSceneName() {
        return agentId;
    }

    /** The scene a chat of this business is opened in (its agent id; empty for the main chat). */
    public String getBizScene() {
        return agentId;
    }

    /** The entrance a chat window of this business is opened from; the same as getBizScene(). */
    public String getEntrance() {
        return agentId;
    }

    /** The key that names this business and agent together. */
    public String getSceneKey() {
        return agentId.isEmpty() ? bizId : bizId + "_" + agentId;
    }

    public String getBizName() {
        return bizId;
    }

    public String getBizType() {
        return bizId;
    }

    /** The business part of a CMS key or window group name. */
    public String getType() {
        return bizId;
    }

    /** The agent part of a CMS key or window group name; empty for the main chat. */
    public String getSubType() {
        return agentId;
    }

    public String getValue() {
        return bizId;
    }

    public String value() {
        return bizId;
    }

    /** The key its configuration is kept under. */
    public String getConfigKey() {
        return getSceneKey();
    }

    /** The business itself, where a caller asks for it by code. */
    public BizType getBizCode() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BizType)) {
            return false;
        }
        BizType other = (BizType) o;
        return bizId.equals(other.bizId) && agentId.equals(other.agentId);
    }

    @Override
    public int hashCode() {
        return bizId.hashCode() * 31 + agentId.hashCode();
    }

    @Override
    public String toString() {
        return "BizType(bizId=" + bizId + ", agentId=" + agentId + ")";
    }
}
