package com.alrivik.brivanix.operation;

import android.text.TextUtils;

import com.alrivik.feature.homepage.HomepageConfig;

import org.json.JSONObject;

/**
 * One way the camera entrance on the home page can look: a bubble with text next to the camera,
 * the file-pick or the voice entry. {@link #NONE} shows no bubble.
 */
public class CameraUICase {

    /** Why a shown case stopped showing. */
    public enum ShowFinishScene {
        /** The user left the home page. */
        LEFT_SHOW_PAGE,
        /** Another case replaced it. */
        DATA_CHANGE
    }

    /** Told how the cases of the camera entrance come and go. */
    public interface CameraUICaseListener {
        void onCaseShown(CameraUICase uiCase);

        void onShowFinish(CameraUICase finished, CameraUICase next, ShowFinishScene scene);

        void onLeaveHomePage(CameraUICase uiCase);

        void onEnterHomePage();

        void refreshEntrance(CameraUICase lastCase);
    }

    /** What the bubble shows and where the case came from. */
    public static class BubbleInfo {
        private final String text;
        private final String icon;
        private final String source;

        public BubbleInfo(String text, String icon, String source) {
            this.text = text;
            this.icon = icon;
            this.source = source;
        }

        public String getText() {
            return text;
        }

        public String getIcon() {
            return icon;
        }

        public String getSource() {
            return source;
        }
    }

    public static final CameraUICase NONE = new CameraUICase("", "", null, null, 0);

    private final String caseId;
    private final String showType;
    private final HomepageConfig.BubbleShowLocation showLocation;
    private final BubbleInfo bubbleInfo;
    private final int maxShowCount;
    /** The configuration the case was read from (fromJson); null for a case built in the app. */
    private JSONObject config;

    public CameraUICase(String caseId, String showType, HomepageConfig.BubbleShowLocation showLocation,
                        BubbleInfo bubbleInfo, int maxShowCount) {
        this.caseId = caseId == null ? "" : caseId;
        this.showType = showType == null ? "" : showType;
        this.showLocation = showLocation;
        this.bubbleInfo = bubbleInfo;
        this.maxShowCount = maxShowCount;
    }

    /**
     * A case from its JSON form: {id, show_type, location (CAMERA, FILE_PICK or VOICE), text,
     * icon, source, max_show}; null when it has no id.
     */
    public static CameraUICase fromJson(JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString("id"))) {
            return null;
        }
        HomepageConfig.BubbleShowLocation location = null;
        String name = json.optString("location", "CAMERA");
        for (HomepageConfig.BubbleShowLocation l : HomepageConfig.BubbleShowLocation.values()) {
            if (l.name().equalsIgnoreCase(name)) {
                location = l;
            }
        }
        String text = json.optString("text", "");
        BubbleInfo info = TextUtils.isEmpty(text) ? null
                : new BubbleInfo(text, json.optString("icon", ""), json.optString("source", ""));
        CameraUICase uiCase = new CameraUICase(json.optString("id"), json.optString("show_type", ""), location, info,
                json.optInt("max_show", 0));
        uiCase.config = json;
        return uiCase;
    }

    /** The configuration the case was read from, or null when the app built it. */
    public JSONObject getConfig() {
        return config;
    }

    /** The page a click on the entrance opens: the configuration's "url", empty when none. */
    public String getUrl() {
        return config == null ? "" : config.optString("url", "");
    }

    public String getCaseId() {
        return caseId;
    }

    public String getShowType() {
        return showType;
    }

    public HomepageConfig.BubbleShowLocation getShowLocation() {
        return showLocation;
    }

    public HomepageConfig.BubbleShowLocation getBubbleShowLocation() {
        return showLocation;
    }

    public BubbleInfo getBubbleInfo() {
        return bubbleInfo;
    }

    /** What the bubble view shows, or null when the case has no bubble. */
    public BubbleInfo getBubbleView() {
        return bubbleInfo;
    }

    /** How often the case may be shown; 0 means without limit. */
    public int getMaxShowCount() {
        return maxShowCount;
    }
}
