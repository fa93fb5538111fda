/*
 * Shows audio playback as an ongoing notification with a custom layout, backed by a media session,
 * and keeps it in step with the track's title, chapter, cover and play state. Each value lives in
 * a field, and NotificationViewState records the calls to make on the layout, so every post builds
 * a fresh notification from that record. startNotification or updateNotification create the record
 * and post it, and the setters edit it and post again while it exists. Covers load on a worker
 * thread and come back through onCoverLoaded. Posting runs on the main thread, rebuilds the
 * notification, updates the session and brings the service to the foreground. stopNotification
 * clears all of this, so the next start begins fresh and reloads the cover.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;

import com.bririlin.browser.R;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.ThreadUtils;
import com.norveza.support.audio.facade.AudioPlaybackFacade;
import com.norveza.support.audio.notification.NotificationActivity;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

import cover.CoverLoader;
import app.service.api.TrackerService;
import locator.ServiceLocator;
import mediasession.MediaSessionWrapper;
import util.Task;
import util.TaskRunner;

/**
 * 音频播放通知栏管理器
 */
public class AudioNotificationManager {

    public static final int NOTIFICATION_ID = R.id.audio_notification_id;

    private static final String NOTIFICATION_CHANNEL_ID = "sq_notice_channel_id_voice";
    private static final String NOTIFICATION_ACTION_PLAY = "com.norveza.support.audio.intent.NOTIFICATION_ACTION_PLAY";
    private static final String NOTIFICATION_ACTION_PAUSE = "com.norveza.support.audio.intent.NOTIFICATION_ACTION_PAUSE";
    private static final String NOTIFICATION_ACTION_PREV = "com.norveza.support.audio.intent.NOTIFICATION_ACTION_PREV";
    private static final String NOTIFICATION_ACTION_NEXT = "com.norveza.support.audio.intent.NOTIFICATION_ACTION_NEXT";
    private static final String NOTIFICATION_ACTION_EXIT = "com.norveza.support.audio.intent.NOTIFICATION_ACTION_EXIT";
    private static final String NOTIFICATION_ACTION_JUMP = "com.norveza.support.audio.intent.NOTIFICATION_ACTION_JUMP";

    /**
     * Static, so the channel is created at most once per process, on API 26 and later, whichever
     * instance comes first; buildNotification only sets the channel id when this is true.
     */
    private static boolean channelCreated = false;

    private final Context context;
    private final NotificationManagerCompat notificationManager;
    private final MediaSessionWrapper mediaSession;
    /**
     * Broadcast intents for the action buttons, made once here and wrapped in the Actions below
     * for the media-style button row.
     */
    private PendingIntent exitIntent;
    private PendingIntent prevIntent;
    private PendingIntent pauseIntent;
    private PendingIntent playIntent;
    private PendingIntent nextIntent;
    private NotificationCompat.Action prevAction;
    private NotificationCompat.Action pauseAction;
    private NotificationCompat.Action playAction;
    private NotificationCompat.Action nextAction;

    private int defaultIcon;
    private String title;
    private String coverUrl;
    private Bitmap coverBitmap;
    private String chapter;
    private boolean nextEnabled = true;
    private boolean prevEnabled = true;
    private boolean playing = false;

    // 是否禁用自定义样式布局
    private boolean customLayoutDisabled = false;

    /**
     * Null until buildNotification runs and reset by stopNotification; startNotification reads a
     * null here as "new" and then reloads the cover.
     */
    private NotificationCompat.Builder builder = null;
    /**
     * The layout from the last build; setNextEnabled and setPrevEnabled do nothing while it is
     * null.
     */
    private RemoteViews remoteViews = null;
    private int smallIcon;
    private NotificationCompat.Action emptyAction;
    /**
     * The recorded view state, null until the first start or update and again after stop; the
     * setters only repost while it is set.
     */
    private NotificationViewState viewState = null;
    /**
     * True once a start or update has succeeded; posted tasks and image updates check it, so
     * nothing is drawn after stop.
     */
    private boolean notificationShown = false;

    public AudioNotificationManager(Context context) {
        this.context = context;
        MediaSessionCallback callback = new MediaSessionCallback();
        // The channel has no sound or vibration, so updates on each track or state change stay
        // silent.
        if (!channelCreated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence channelName = context.getString(R.string.audio_channel_name);
            String channelDescription = context.getString(R.string.audio_channel_description);

            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(null, null);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
            channelCreated = true;
        }
        notificationManager = NotificationManagerCompat.from(context);

        playIntent = createPendingIntent(context, NOTIFICATION_ACTION_PLAY);
        pauseIntent = createPendingIntent(context, NOTIFICATION_ACTION_PAUSE);
        prevIntent = createPendingIntent(context, NOTIFICATION_ACTION_PREV);
        nextIntent = createPendingIntent(context, NOTIFICATION_ACTION_NEXT);
        exitIntent = createPendingIntent(context, NOTIFICATION_ACTION_EXIT);

        prevAction = new NotificationCompat.Action(R.drawable.audio_notification_prev_black, "上一曲", prevIntent);
        pauseAction = new NotificationCompat.Action(R.drawable.audio_notification_pause_black, "暂停", pauseIntent);
        playAction = new NotificationCompat.Action(R.drawable.audio_notification_play_black, "播放", playIntent);
        nextAction = new NotificationCompat.Action(R.drawable.audio_notification_next_black, "下一曲", nextIntent);
        NotificationCompat.Action closeAction = new NotificationCompat.Action(
                R.drawable.audio_notification_close_black, "关闭", exitIntent);

        mediaSession = new MediaSessionWrapper(context, callback);
    }

    /**
     * Crops the source to a centred square and rounds its corners with a radius of 8dp. For a
     * 200x100 source, minWidth is 100, left is -50 and top is 0, so the image is drawn over
     * (-50,0)-(150,100) and 50px are cut off each side. SRC_IN keeps only the source pixels inside
     * the rounded rectangle drawn first. On any exception it returns null, which setImage treats
     * as removing the image.
     */
    private Bitmap roundCorners(@NonNull Bitmap source) {
        float res = context.getResources().getDisplayMetrics().density * 8;
        Bitmap b;
        try {
            int minWidth = Math.min(source.getWidth(), source.getHeight());
            b = Bitmap.createBitmap(minWidth, minWidth, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(b);
            final Paint paint = new Paint();
            int left = (minWidth - source.getWidth()) / 2;
            int top = (minWidth - source.getHeight()) / 2;
            final Rect rect = new Rect(left, top, left + source.getWidth(), top + source.getHeight());
            final RectF rectF = new RectF(0, 0, minWidth, minWidth);
            paint.setAntiAlias(true);
            canvas.drawRoundRect(rectF, res, res, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, null, rect, paint);
        } catch (Exception ignore) {
            return null;
        }
        return b;
    }

    /**
     * Prev and next get click intents only if they are enabled at this moment. Later changes go
     * through setNextEnabled and setPrevEnabled.
     */
    private NotificationViewState createViewState() {
        // 将所有的 viewAction 先给设置好。最终的目的是在视图加载完成之前存储好 action intent。
        NotificationViewState viewState = new NotificationViewState();
        PendingIntent intent;
        intent = createPendingIntent(context, NOTIFICATION_ACTION_PAUSE);
        viewState.setClickIntent(R.id.pause, intent);

        intent = createPendingIntent(context, NOTIFICATION_ACTION_PLAY);
        viewState.setClickIntent(R.id.play, intent);

        if (nextEnabled) {
            intent = createPendingIntent(context, NOTIFICATION_ACTION_NEXT);
            viewState.setClickIntent(R.id.next, intent);
        }

        if (prevEnabled) {
            intent = createPendingIntent(context, NOTIFICATION_ACTION_PREV);
            viewState.setClickIntent(R.id.prev, intent);
        }

        intent = createPendingIntent(context, NOTIFICATION_ACTION_EXIT);
        viewState.setClickIntent(R.id.close, intent);

        // A null title or chapter is stored as an empty string by setText.
        viewState.setText(R.id.title, title);

        viewState.setText(R.id.chapter, chapter);
        return viewState;
    }

    /**
     * The jump action opens NotificationActivity with FLAG_UPDATE_CURRENT. Each other action
     * becomes a broadcast limited to this package. Every call uses request code 0, so the intent's
     * action is what tells the PendingIntents apart.
     */
    private PendingIntent createPendingIntent(Context context, String action) {
        if (TextUtils.equals(action, NOTIFICATION_ACTION_JUMP)) {
            Intent intent = new Intent(context, NotificationActivity.class);
            intent.setPackage(context.getPackageName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            return PendingIntent.getActivity(context, 0, intent, flags);
        } else {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            return PendingIntent.getBroadcast(context, 0, intent, flags);
        }
    }

    /**
     * A non-empty URL is loaded on a background task. An empty or null URL clears the cover, so
     * the large icon and the session fall back to nothing or the default icon, and the rounded
     * default icon is shown if the notification is up.
     */
    private void loadCover(String url) {
        if (!TextUtils.isEmpty(url)) {
            Task task = new CoverLoadTask(this, url);
            TaskRunner.execute(() -> CoverLoader.load(task));
        } else {
            // 如果没有封面地址，加载默认图片
            coverBitmap = null;
            NotificationViewState viewState = this.viewState;
            Bitmap icon = roundCorners(
                    BitmapFactory.decodeResource(this.context.getResources(), defaultIcon));
            if (viewState != null && notificationShown) {
                viewState.setImage(R.id.icon, icon);
                postNotification(viewState);
            }
        }
    }

    /**
     * Keeps the loaded cover for the large icon and the media session, and shows it rounded while
     * the notification is shown. A cover whose URL is no longer the current one is dropped.
     */
    private void onCoverLoaded(String url, Bitmap bitmap) {
        // Comparing against coverUrl drops a slow load for an earlier URL after setCoverUrl has
        // moved on.
        if (bitmap == null || !TextUtils.equals(url, coverUrl)) {
            return;
        }
        coverBitmap = bitmap;
        NotificationViewState viewState = this.viewState;
        if (viewState != null && notificationShown) {
            viewState.setImage(R.id.icon, roundCorners(bitmap));
            postNotification(viewState);
        }
    }

    /** Loads one cover URL into the notification; runs on a worker thread. */
    private static final class CoverLoadTask implements Task {
        private final AudioNotificationManager manager;
        private final String url;

        CoverLoadTask(AudioNotificationManager manager, String url) {
            this.manager = manager;
            this.url = url;
        }

        @Override
        public void run() {
            Bitmap bitmap;
            try {
                // submit().get() blocks this worker thread until Glide finishes. Any failure ends
                // the task and leaves the current cover in place.
                bitmap = Glide.with(manager.context.getApplicationContext()).asBitmap().load(url).submit().get();
            } catch (Exception e) {
                return;
            }
            // This runs on the worker thread. postNotification moves the real update to the main
            // thread.
            manager.onCoverLoaded(url, bitmap);
        }
    }

    private void postNotification(NotificationViewState viewState) {
        Runnable task = () -> {
            // Checked when the task runs, not when it is queued. A stop in between, or a new view
            // state after a restart, makes the queued post do nothing.
            if (!notificationShown || viewState == null || this.viewState != viewState) {
                return;
            }
            Notification notification = buildNotification(viewState);
            // The session is refreshed with each notification, so its state, position and cover
            // match what is shown.
            updateMediaSession(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
            notificationManager.notify(NOTIFICATION_ID, notification);
            Service service = viewState.getService();
            if (service != null) {
                // Posting with the same id as notify keeps the service in the foreground with the
                // latest content.
                service.startForeground(NOTIFICATION_ID, notification);
            }
        };
        // From the main thread the task goes through ThreadUtils. From any other thread, such as
        // the cover worker, the tracker service runs it on the main thread.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(task);
        } else {
            ServiceLocator.get(TrackerService.class).runOnMain(task);
        }
    }

    /**
     * Records the image and reposts only while the notification is shown; otherwise the change is
     * dropped.
     */
    private void setViewImageRes(NotificationViewState viewState, int viewId, int resourceId) {
        if (viewState != null && notificationShown) {
            viewState.setImageResource(viewId, resourceId);
            postNotification(viewState);
        }
    }

    private void updateMediaSession(int stateCode) {
        // The facade values are multiplied by 1000 for the session, e.g. 75 becomes 75000.
        // onSeekTo divides by 1000 on the way back.
        int position = AudioPlaybackFacade.getInstance().getPosition() * 1000;
        int duration = AudioPlaybackFacade.getInstance().getDuration() * 1000;
        float playbackSpeed = AudioPlaybackFacade.getInstance().getPlaybackSpeed();
        ServiceLocator.get(LogApi.class).d("f", "updateMediaSession position=" + position + ", duration=" + duration + ", playbackSpeed=" + playbackSpeed);

        mediaSession.setPlaybackState(stateCode);
        mediaSession.setPosition(position);
        mediaSession.setDuration(duration);
        mediaSession.setPlaybackSpeed(playbackSpeed);
        mediaSession.setTitle(title);
        mediaSession.setSubtitle(chapter);
        mediaSession.setCover(coverBitmap);
        mediaSession.update();
    }

    /**
     * Resetting builder, viewState and notificationShown makes the next startNotification build a
     * new view state and reload the cover. stopForeground(true) also removes the service's
     * notification. The whole reset is skipped if notificationManager is null.
     */
    public void stopNotification(Service service) {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            mediaSession.release();

            if (viewState != null) {
                viewState.setService(null);
            }
            builder = null;
            remoteViews = null;
            viewState = null;
            notificationShown = false;
            if (service != null) {
                service.stopForeground(true);
            }
        }
    }

    /**
     * Builds a complete notification from the current fields and the given recorded state, with
     * the jump intent as its content intent.
     */
    @NonNull
    public Notification buildNotification(NotificationViewState viewState) {
        Context context = this.context;

        PendingIntent intent = createPendingIntent(context, NOTIFICATION_ACTION_JUMP);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(chapter)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(intent)
                .setSound(null)
                .setVibrate(new long[]{0});
        // 设置通知的icon
        if (!NotificationUtils.isHarmonyOs()) {
            Bitmap icon = coverBitmap;
            if (icon == null) {
                icon = BitmapFactory.decodeResource(context.getResources(), defaultIcon);
            }
            builder.setLargeIcon(icon);
        }

        // The empty action pads the row at both ends: empty, prev, play or pause, next, empty. The
        // middle button is chosen by playing.
        emptyAction = new NotificationCompat.Action(R.drawable.audio_notification_empty_selector, "", intent);

        mediaSession.applyMediaStyle(builder, mediaSession.getSessionToken());

        mediaSession.addActions(builder, emptyAction, prevAction, playing ? pauseAction : playAction,
                nextAction, emptyAction);

        this.builder = builder;
        // The custom layout is skipped when it is disabled or there is no view state, leaving only
        // the media style and actions.
        if (!customLayoutDisabled && viewState != null) {
            RemoteViews views = null;
            // From API 29 the layout depends only on the OS. On older versions the text color
            // check picks the layout: any result other than white (-1) gives the normal layout,
            // and white gives the dark one.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                int layout;
                if (NotificationUtils.isHarmonyOs()) {
                    layout = R.layout.audio_notification_hw;
                } else {
                    layout = R.layout.audio_notification;
                }
                views = new RemoteViews(context.getPackageName(), layout);
            } else {
                // 检测通知通知栏的color，显示出对应颜色的背景
                if (NotificationUtils.getNotificationTextColor(context) != -1) {
                    views = new RemoteViews(context.getPackageName(), R.layout.audio_notification);
                } else {
                    views = new RemoteViews(context.getPackageName(), R.layout.audio_notification_dark);
                }
            }
            // Replays every recorded click intent, text, visibility and image onto the newly
            // inflated views, since each build inflates them afresh.
            viewState.applyTo(views);
            if (NotificationUtils.isHarmonyOs()) {
                builder.setCustomBigContentView(views);
                builder.setCustomContentView(views);
            } else {
                builder.setCustomContentView(views);
            }
            this.remoteViews = views;
            if (channelCreated) {
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            }
        }
        return builder.build();
    }

    public boolean isShowing() {
        return notificationShown;
    }

    // 设置默认图标
    public void setDefaultIcon(int resourceId) {
        this.defaultIcon = resourceId;
    }

    /**
     * With no view state the URL is only stored. startNotification loads it once a new
     * notification starts.
     */
    public void setCoverUrl(String url) {
        if (TextUtils.equals(url, coverUrl)) {
            return;
        }
        this.coverUrl = url;
        if (viewState == null) {
            return;
        }
        loadCover(url);
    }

    /**
     * 禁用自定义样式布局通知栏。
     *
     * @param disable true-禁用，否则不禁用
     */
    public void setCustomLayoutDisabled(boolean disable) {
        this.customLayoutDisabled = disable;
    }

    public void setSmallIcon2(int smallIcon2) {
        this.smallIcon = smallIcon2;
    }

    /**
     * Repeating the same chapter is a no-op. Otherwise the change is recorded and reposted if a
     * view state exists.
     */
    public void setChapter(String chapter) {
        if (TextUtils.equals(chapter, this.chapter)) {
            return;
        }
        this.chapter = chapter;
        NotificationViewState viewState = this.viewState;
        if (viewState == null) {
            return;
        }
        viewState.setText(R.id.chapter, chapter);
        postNotification(viewState);
    }

    public void setTitle(String title) {
        if (TextUtils.equals(title, this.title)) {
            return;
        }
        this.title = title;
        NotificationViewState viewState = this.viewState;
        if (viewState == null) {
            return;
        }
        viewState.setText(R.id.title, title);
        postNotification(viewState);
    }

    // 切换下一曲状态
    public void setNextEnabled(boolean enable) {
        this.nextEnabled = enable;
        NotificationViewState viewState = this.viewState;
        RemoteViews views = this.remoteViews;
        if (viewState == null || views == null) {
            return;
        }
        if (enable) {
            PendingIntent intent = createPendingIntent(context, NOTIFICATION_ACTION_NEXT);
            views.setOnClickPendingIntent(R.id.next, intent);
            viewState.setClickIntent(R.id.next, intent);
            int resourceId;
            if (views.getLayoutId() == R.layout.audio_notification_dark) {
                resourceId = R.drawable.audio_notification_next_selector_white;
            } else {
                resourceId = R.drawable.audio_notification_next_selector;
            }
            setViewImageRes(viewState, R.id.next, resourceId);
        } else {
            views.setOnClickPendingIntent(R.id.next, null);
            viewState.setClickIntent(R.id.next, null);
            setViewImageRes(viewState, R.id.next, R.drawable.audio_notification_next_disable);
        }
        postNotification(viewState);
    }

    // 切换上一曲状态
    public void setPrevEnabled(boolean enable) {
        this.prevEnabled = enable;
        NotificationViewState viewState = this.viewState;
        RemoteViews views = this.remoteViews;
        if (viewState == null || views == null) {
            return;
        }
        if (enable) {
            PendingIntent intent = createPendingIntent(context, NOTIFICATION_ACTION_PREV);
            views.setOnClickPendingIntent(R.id.prev, intent);
            viewState.setClickIntent(R.id.prev, intent);
            int resourceId;
            if (views.getLayoutId() == R.layout.audio_notification_dark) {
                resourceId = R.drawable.audio_notification_prev_selector_white;
            } else {
                resourceId = R.drawable.audio_notification_prev_selector;
            }
            setViewImageRes(viewState, R.id.prev, resourceId);
        } else {
            views.setOnClickPendingIntent(R.id.prev, null);
            viewState.setClickIntent(R.id.prev, null);
            setViewImageRes(viewState, R.id.prev, R.drawable.audio_notification_prev_disable);
        }
        postNotification(viewState);
    }

    // 开启通知栏
    public void startNotification(boolean playing, Service service) {
        boolean isNew = this.builder == null;
        NotificationViewState viewState = this.viewState;

        if (viewState == null) {
            viewState = createViewState();
            this.viewState = viewState;
        }
        this.playing = playing;
        if (playing) {
            viewState.setVisibility2(R.id.pause, View.VISIBLE);
            viewState.setVisibility2(R.id.play, View.GONE);
        } else {
            viewState.setVisibility2(R.id.pause, View.GONE);
            viewState.setVisibility2(R.id.play, View.VISIBLE);
        }
        viewState.setService(service);

        try {
            // postNotification only queues the work, so the exception guard covers scheduling. On
            // failure the notification is not marked shown and no cover load starts.
            postNotification(viewState);
        } catch (Exception e) {
            return;
        }

        // The queued task reads this flag when it runs.
        notificationShown = true;

        // 如果通知栏被关闭，重新开启时需要再次加载封面
        if (isNew) {
            loadCover(coverUrl);
        }
    }

    // 设置通知栏播放状态
    public void updateNotification(boolean playing, Service service) {
        NotificationViewState viewState = this.viewState;

        if (viewState == null) {
            viewState = createViewState();
            this.viewState = viewState;
        }
        this.playing = playing;
        if (playing) {
            viewState.setVisibility2(R.id.pause, View.VISIBLE);
            viewState.setVisibility2(R.id.play, View.GONE);
        } else {
            viewState.setVisibility2(R.id.pause, View.GONE);
            viewState.setVisibility2(R.id.play, View.VISIBLE);
        }
        viewState.setService(service);

        try {
            if (this.viewState == viewState) {
                Notification notification = buildNotification(viewState);
                updateMediaSession(this.playing ? PlaybackStateCompat.STATE_PLAYING :
                        PlaybackStateCompat.STATE_PAUSED);
                notificationManager.notify(NOTIFICATION_ID, notification);
                Service service2 = viewState.getService();
                if (service2 != null) {
                    service2.startForeground(NOTIFICATION_ID, notification);
                }
            }
        } catch (Exception e) {
            // Any failure while building or posting leaves notificationShown as it was.
            return;
        }
        notificationShown = true;
    }

    /**
     * Records layout changes by view id so they can be replayed onto each new RemoteViews. It uses
     * concurrent maps because the cover worker and the main thread both write to it. Each key
     * keeps only its last value.
     */
    private static class NotificationViewState {
        private final Map<Integer, PendingIntent> pendingIntents = new ConcurrentHashMap<>();
        private final Map<Integer, String> texts = new ConcurrentHashMap<>();
        private final Map<Integer, Integer> visibilities = new ConcurrentHashMap<>();
        private final Map<Integer, Bitmap> bitmaps = new ConcurrentHashMap<>();
        private final Map<Integer, Integer> imageResources = new ConcurrentHashMap<>();

        private Service service;

        /**
         * Applies click intents, texts, visibilities, image resources and then bitmaps. If one id
         * has both an image resource and a bitmap, the bitmap wins because it is set last.
         */
        public void applyTo(@NonNull RemoteViews views) {
            for (Map.Entry<Integer, PendingIntent> entry : pendingIntents.entrySet()) {
                Integer viewId = entry.getKey();
                PendingIntent intent = entry.getValue();
                if (viewId == null || intent == null) {
                    continue;
                }
                views.setOnClickPendingIntent(viewId, intent);
            }
            for (Map.Entry<Integer, String> entry : texts.entrySet()) {
                Integer viewId = entry.getKey();
                String text = entry.getValue();
                if (viewId == null || text == null) {
                    continue;
                }
                views.setTextViewText(viewId, text);
            }

            for (Map.Entry<Integer, Integer> entry : visibilities.entrySet()) {
                Integer viewId = entry.getKey();
                Integer visibility = entry.getValue();
                if (viewId == null || visibility == null) {
                    continue;
                }
                views.setViewVisibility(viewId, visibility);
            }

            for (Map.Entry<Integer, Integer> entry : imageResources.entrySet()) {
                Integer viewId = entry.getKey();
                Integer resourceId = entry.getValue();
                if (viewId == null || resourceId == null) {
                    continue;
                }
                views.setImageViewResource(viewId, resourceId);
            }

            for (Map.Entry<Integer, Bitmap> entry : bitmaps.entrySet()) {
                Integer viewId = entry.getKey();
                Bitmap bitmap = entry.getValue();
                if (viewId == null || bitmap == null) {
                    continue;
                }
                views.setImageViewBitmap(viewId, bitmap);
            }
        }

        public Service getService() {
            return service;
        }

        public void setService(Service service) {
            this.service = service;
        }

        /**
         * A null bitmap removes the entry, which a concurrent map needs, since it holds no null
         * values.
         */
        public void setImage(int viewId, Bitmap bitmap) {
            if (bitmap != null) {
                this.bitmaps.put(viewId, bitmap);
            } else {
                this.bitmaps.remove(viewId);
            }
        }

        public void setImageResource(int viewId, int resourceId) {
            imageResources.put(viewId, resourceId);
        }

        /**
         * A null intent removes the click target, so the next rebuild has no click handler for
         * that view.
         */
        public void setClickIntent(int viewId, @Nullable PendingIntent intent) {
            if (intent != null) {
                pendingIntents.put(viewId, intent);
            } else {
                pendingIntents.remove(viewId);
            }
        }

        public void setText(int viewId, @Nullable String text) {
            if (text == null) {
                text = "";
            }
            texts.put(viewId, text);
        }

        public void setVisibility2(int viewId, int visibility) {
            visibilities.put(viewId, visibility);
        }
    }
}
