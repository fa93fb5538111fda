/*
 * Contract for one notification style: it styles a builder using a media session token and decides
 * how any given actions are attached.
 */
package notification.style;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

public interface StyleApplier {


    void applyStyle(NotificationCompat.Builder nBuilder, MediaSessionCompat.Token token);


    void addActions(NotificationCompat.Builder nBuilder, NotificationCompat.Action... actions);

}
