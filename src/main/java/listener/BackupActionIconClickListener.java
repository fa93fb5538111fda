package listener;

import com.alrivik.feature.novel.member.NovelMemberJsBridge;
import com.uc.base.jssdk.JsSdkBridge;

import org.json.JSONObject;

/**
 * Hears the member page's close events from the JS bridge (closing its loading view or its
 * half-screen panel) and hands each to the member bridge as a call of the same name, which passes
 * it to the member web view.
 */
public final class BackupActionIconClickListener implements JsSdkBridge.EventReceiver {

    private final NovelMemberJsBridge bridge;

    public BackupActionIconClickListener(NovelMemberJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onJsEvent(String event, Object data) {
        if (bridge == null || event == null) {
            return;
        }
        JSONObject args = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        bridge.execute(event, args, 0, null, null);
    }
}
