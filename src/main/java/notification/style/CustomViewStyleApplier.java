/*
 * Puts a decorated custom-view style on a notification builder when NotificationStyleSupport
 * allows it, and adds no actions.
 */
package notification.style;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import app.audio.control.NotificationStyleSupport;

public class CustomViewStyleApplier implements StyleApplier {

    @Override
    public void applyStyle(NotificationCompat.Builder nBuilder, MediaSessionCompat.Token token) {
        // When this check is false, setStyle is not called and the builder keeps any style it
        // already had; the token is never used here.
        if (NotificationStyleSupport.useDecoratedStyle()) {
            nBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
    }

    @Override
    public void addActions(NotificationCompat.Builder nBuilder, NotificationCompat.Action... actions) {
        // 自定义视图样式不使用标准按钮
    }
}
