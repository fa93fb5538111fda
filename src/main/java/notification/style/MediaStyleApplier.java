/*
 * Gives a notification builder a media style bound to the session token, and adds each given
 * action to the builder in turn.
 */
package notification.style;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

public class MediaStyleApplier implements StyleApplier {
    @Override
    public void applyStyle(NotificationCompat.Builder nBuilder, MediaSessionCompat.Token token) {
        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        // The token passed in is handed straight to the style, so the notification is tied to that
        // media session.
        style.setMediaSession(token);
        // the first five actions are shown in the compact view
        style.setShowActionsInCompactView(0, 1, 2, 3, 4);
        nBuilder.setStyle(style);
    }

    @Override
    public void addActions(NotificationCompat.Builder nBuilder, NotificationCompat.Action... actions) {
        // Actions are added in argument order, and the compact view set in applyStyle picks
        // actions by their index, so argument order decides which actions show there.
        for (NotificationCompat.Action action : actions) {
            nBuilder.addAction(action);
        }
    }
}
