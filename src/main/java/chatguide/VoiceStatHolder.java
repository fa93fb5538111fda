package chatguide;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.homepage.cms.HomeChatGuideCmsData;

/**
 * Holds the home chat-guide config (HomeChatGuideCmsData) and the callback told when it changes.
 * The tree names no remote CMS resource for it, so the data stays empty (guide off) until set.
 */
public final class VoiceStatHolder {
    public static final VoiceStatHolder INSTANCE = new VoiceStatHolder();

    private HomeChatGuideCmsData data;
    private ValueCallback callback;

    private VoiceStatHolder() {
    }

    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }

    /** Stores the config and hands it to the callback. */
    public void setData(HomeChatGuideCmsData data) {
        this.data = data;
        ValueCallback cb = callback;
        if (cb != null && data != null) {
            cb.onReceiveValue(data);
        }
    }

    public HomeChatGuideCmsData getData() {
        return data;
    }

    /** On when the config says bubble_enable "1" and has a text to show. */
    public boolean isEnabled() {
        HomeChatGuideCmsData d = data;
        return d != null && "1".equals(d.getBubbleEnable()) && !TextUtils.isEmpty(d.getBubbleText());
    }

    /** The config item's id; a shown guide is remembered under it. */
    public String getGuideId() {
        HomeChatGuideCmsData d = data;
        if (d == null) {
            return null;
        }
        return d.getMid() != null ? d.getMid() : d.getBubbleText();
    }

    /** The text shown in the guide bubble. */
    public String getGuideData() {
        HomeChatGuideCmsData d = data;
        return d != null ? d.getBubbleText() : null;
    }

    /** bubble_time in seconds, as milliseconds; 0 (stays until hidden) when absent or not a number. */
    public long getDismissDelay() {
        HomeChatGuideCmsData d = data;
        if (d == null || TextUtils.isEmpty(d.getBubbleTime())) {
            return 0L;
        }
        try {
            return Long.parseLong(d.getBubbleTime().trim()) * 1000L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
