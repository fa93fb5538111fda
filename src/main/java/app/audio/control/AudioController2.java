package app.audio.control;

import android.app.Service;

import app.notification.AudioNotificationManager;

/**
 * The audio service's side of the player notification: it keeps what the notification shows
 * (book, chapter, next/previous, playing) and shows, updates or removes it through an
 * {@link AudioNotificationManager}. While the notification is turned off nothing is shown.
 */
public class AudioController2 {

    private final AudioNotificationManager notificationManager;
    private boolean notificationEnabled = true;
    private boolean playing;
    private int leftVolume = 100;
    private int rightVolume = 100;

    public AudioController2(Service service) {
        this.notificationManager = new AudioNotificationManager(service);
    }

    public void setNotificationEnabled(boolean enabled) {
        this.notificationEnabled = enabled;
    }

    public void setChapterName(String chapterName) {
        notificationManager.setChapter(chapterName);
    }

    /** The notification shows the title and the cover; it has no author line. */
    public void setBookInfo(String title, String author, String logoUrl) {
        notificationManager.setTitle(title);
        notificationManager.setCoverUrl(logoUrl);
    }

    /** Volume of the left channel the client asked for, 0-100. */
    public void setLeftVolume(int leftVolume) {
        this.leftVolume = leftVolume;
    }

    /** Volume of the right channel the client asked for, 0-100. */
    public void setRightVolume(int rightVolume) {
        this.rightVolume = rightVolume;
    }

    public void setHasNext(boolean hasNext) {
        notificationManager.setNextEnabled(hasNext);
    }

    public void setHasPre(boolean hasPre) {
        notificationManager.setPrevEnabled(hasPre);
    }

    /** Brings the notification up (as the service's foreground notification). */
    public void showNotification(boolean playing, Service service) {
        this.playing = playing;
        if (notificationEnabled) {
            notificationManager.startNotification(playing, service);
        }
    }

    /** Takes the notification down. */
    public void resetNotification(Service service) {
        notificationManager.stopNotification(service);
    }

    public void setPlaying(boolean playing, Service service) {
        this.playing = playing;
        if (notificationEnabled) {
            notificationManager.updateNotification(playing, service);
        }
    }

    public boolean isPlaying() {
        return playing;
    }
}
