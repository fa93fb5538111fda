package urls;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

/** Addresses of the chat pages that open in a window of their own. */
public final class ChatUrls {

    private static final String DEFAULT_LIVE_URL = "https://live-chat.example/chat/live";

    private ChatUrls() {
    }

    /** The live (voice and camera) chat page: CMS "chat_live_page_url", else the built-in address. */
    public static String liveUrl() {
        String url = CMSService.getInstance().getParamConfig("chat_live_page_url", DEFAULT_LIVE_URL);
        return TextUtils.isEmpty(url) ? DEFAULT_LIVE_URL : url;
    }
}
