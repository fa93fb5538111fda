package bizvideo;

import android.os.Bundle;
import android.os.Message;

import com.alrivik.feature.video.ShellVideoViewPresenter;
import com.alrivik.feature.video.VideoController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.ucweb.common.util.msg.NotificationDef;

import message.MessageBundle;

/**
 * Runs the video view that a business page opens (MSG_OPEN_BIZ_VIDEO_VIEW). The view is an
 * embedded shell player (scene 100005) that the video controller builds but does not keep as its
 * own shell player; this manager holds it, hands it the notifications the controller receives and
 * releases it when another one is opened.
 */
public final class BizVideoViewManager {

    /** The embedded scene whose presenter the controller hands back without keeping it. */
    private static final int SCENE_BIZ = 100005;

    private final WindowEnvironment env;
    private final VideoController controller;
    private ShellVideoViewPresenter presenter;

    public BizVideoViewManager(WindowEnvironment env, VideoController controller) {
        this.env = env;
        this.controller = controller;
    }

    public WindowEnvironment getEnv() {
        return env;
    }

    public ShellVideoViewPresenter getPresenter() {
        return presenter;
    }

    /**
     * Opens the video the bundle names ("videoUrl", "title", "pageUrl": the keys of the player's saved state), releasing the
     * one opened before; the video starts at once.
     */
    public void open(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        release();
        MessageBundle params = MessageBundle.obtain();
        params.put(18, bundle.getString("videoUrl"));
        params.put(19, bundle.getString("title"));
        params.put(20, bundle.getString("pageUrl"));
        presenter = controller.createShellVideoViewPresenter(params, SCENE_BIZ, null, null);
        params.recycle();
    }

    /** Hands the biz player the notifications the video controller handles for its shell player. */
    public void dispatchNotification(int nid, Message msg) {
        ShellVideoViewPresenter current = presenter;
        if (current == null) {
            return;
        }
        if (nid == NotificationDef.N_SCREEN_LOCK) {
            current.pausePlaybackForBackground();
        } else if (nid == NotificationDef.N_SCREEN_UNLOCK) {
            current.resumeAfterBackground();
        } else if (nid == NotificationDef.N_THEME_CHANGE) {
            if (current.player != null) {
                current.player.onThemeChanged();
            }
        } else if (nid == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            if (current.player != null) {
                current.player.handleMessage(30011, null, null);
            }
        } else if (nid == NotificationDef.N_ACTIVITY_BACK_EXIT) {
            current.stopAndDestroyShell();
            presenter = null;
        }
    }

    /** Releases the biz player, if one is open. */
    public void release() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }
}
