/*
 * Renders a floating mini-player for audiobook playback: a cover icon that spins while audio
 * plays, a circular progress ring, a play/pause button and a close button. A PlayerListener
 * registered with the shared AudioManager2 drives the spin, the button image and the ring from
 * playback events. It is added on construction and on attach, and removed on detach. Clicks reach
 * the three buttons through onClick once setOnClickListeners has been called, or through
 * handleTap, which hit-tests a forwarded touch. Both paths open the player, toggle playback, or
 * close and release playback. Skin changes recolor the ring and background, and reportEvent turns
 * action names into exposure or click analytics.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.framework.util.LogUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.PlayerListener;
import com.norveza.support.audio.facade.PlayerListenerAdapter;

import java.util.HashMap;

import app.AppContext;
import floating.AudioFloatService;
import locator.ServiceLocator;
import registry.ModuleRegistry;
import app.service.api.EventService;
import app.service.api.ImageLoader;
import appconfig.ConfigHelper;

public class AudioFloatView extends FrameLayout implements View.OnClickListener, SkinAware {
    private CircularProgressView progressView;
    private ImageView iconView;
    private ImageView maskView;
    private RelativeLayout pauseContentView;
    private ImageView pauseView;
    private RelativeLayout closeView;
    private ImageView bgView;
    /**
     * Loaded once in initViews. It is started only while isRotating is false, so a running spin
     * isn't restarted.
     */
    private Animation rotateAnimation;
    /**
     * Tracks whether the icon spin is running; each path that stops the spin clears this flag
     * along with the animation.
     */
    private boolean isRotating;
    /**
     * Registered by initPlayerState and onAttachedToWindow and removed by onDetachedFromWindow.
     * onAttachedToWindow also calls its onRange directly to refresh the ring.
     */
    private final PlayerListener playbackListener = new PlayerListenerAdapter() {
        @Override
        public void onDestroy() {
            isRotating = false;
            iconView.clearAnimation();
            // 从父布局移除自己
            if (getParent() instanceof ViewGroup) {
                ViewGroup parentLayout = (ViewGroup) getParent();
                parentLayout.removeView(AudioFloatView.this);
            }
        }

        @Override
        public void onPause() {
            isRotating = false;
            iconView.clearAnimation();
            ConfigHelper.setImageResource(pauseView, com.bririlin.browser.R.drawable.audio_float_play);
        }

        @Override
        public void onPlay() {
            if (!isRotating) {
                isRotating = true;
                iconView.startAnimation(rotateAnimation);
            }
            ConfigHelper.setImageResource(pauseView, com.bririlin.browser.R.drawable.audio_float_pause);
        }

        @Override
        public void onStop() {
            isRotating = false;
            iconView.clearAnimation();
            ConfigHelper.setImageResource(pauseView, com.bririlin.browser.R.drawable.audio_float_play);
        }

        @Override
        public void onRange(int currentPosition, int totalDuration) {
            // Integer percent; a zero or negative duration leaves the ring unchanged. E.g.
            // position 30000 of 120000 gives 25.
            if (totalDuration > 0) {
                progressView.setProgress(currentPosition * 100 / totalDuration);
            }
        }
    };

    public static Drawable toCircleDrawable(Bitmap bitmap) {
        try {
            // 居中绘制到正方形画布
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap newB = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(newB);
            int left = (size - bitmap.getWidth()) / 2;
            int top = (size - bitmap.getHeight()) / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()), null);
            // If anything in the crop throws, the original bitmap is scaled as it is.
            bitmap = newB;
        } catch (Exception e) {
            // ignore
        }
        int iconWidth = AudioUtils.dp2px(AppContext.get(), 48);
        // Scaled to a 48dp square and given a corner radius of half its side, which makes it a
        // circle.
        bitmap = Bitmap.createScaledBitmap(bitmap, iconWidth, iconWidth, false);
        ImageDrawable2 imageDrawable2 = new ImageDrawable2(AppContext.get().getResources(), bitmap);
        imageDrawable2.setCornerRadius(Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
        return imageDrawable2;
    }

    private static boolean isTouchInView(View view, MotionEvent motionEvent) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        // Tests the event's coordinates, truncated to int, against the view's rectangle in window
        // coordinates.
        return new Rect(left, top, right, bottom).contains((int) motionEvent.getX(), (int) motionEvent.getY());
    }

    /**
     * Pauses when playing and resumes otherwise, reporting which of the two actions the press
     * caused.
     */
    private void togglePlayPause() {
        AudioManager2 audioPlayer = AudioManager2.getInstance();
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            reportEvent(audioPlayer.getBookIndex(), "window_pause_clk");
        } else {
            audioPlayer.resume();
            reportEvent(audioPlayer.getBookIndex(), "window_play_clk");
        }
    }


    public AudioFloatView(Context context) {
        this(context, (AttributeSet) null, (ListenViewMarker) null);
    }

    public AudioFloatView(Context context, ListenViewMarker audioPlayerListener) {
        this(context, null, audioPlayerListener);
    }

    public AudioFloatView(Context context, AttributeSet attrs, ListenViewMarker audioPlayerListener) {
        super(context, attrs);

        // attachToRoot is true, so findViewById in initViews finds the children. initPlayerState
        // must come after initViews because it uses iconView, pauseView and progressView.
        LayoutInflater.from(getContext()).inflate(com.bririlin.browser.R.layout.audio_common_audio_float_layout, this, true);

        initViews();

        initPlayerState();
    }

    private void initViews() {
        progressView = findViewById(com.bririlin.browser.R.id.audio_float_progress);
        iconView = findViewById(com.bririlin.browser.R.id.audio_float_icon);
        maskView = findViewById(com.bririlin.browser.R.id.audio_float_mask);
        pauseContentView = findViewById(com.bririlin.browser.R.id.audio_float_pause_content);
        closeView = findViewById(com.bririlin.browser.R.id.audio_float_close_rl);
        bgView = findViewById(com.bririlin.browser.R.id.audio_float_bg);
        pauseView = findViewById(com.bririlin.browser.R.id.audio_float_pause);
        Context context = getContext();
        Resources resources = context.getResources();
        progressView.setRingColor(resources.getColor(com.bririlin.browser.R.color.CO10));
        // getDefaultFloatIcon returns null, so a default icon is chosen from the PlatformChecker
        // checks below.
        Drawable drawable = getDefaultFloatIcon();
        if (drawable != null) {
            ConfigHelper.setImageDrawable(iconView, drawable);
        } else {
            int defaultIconId;
            if (PlatformChecker.isUcPlatform()) {
                defaultIconId = com.bririlin.browser.R.drawable.uc_listen_book_float_default_icon;
            } else if (PlatformChecker.isQuarkPlatform()) {
                defaultIconId = com.bririlin.browser.R.drawable.qk_listen_book_float_default_icon;
            } else {
                defaultIconId = com.bririlin.browser.R.drawable.sq_listen_book_float_default_icon;
            }
            if (PlatformChecker.isUcPlatform()) {
                iconView.setImageResource(defaultIconId);
            } else {
                ConfigHelper.setImageResource(iconView, defaultIconId);
            }
        }

        rotateAnimation = AnimationUtils.loadAnimation(getContext(), com.bririlin.browser.R.anim.listen_book_icon_rotate);
        // One full turn every 5 seconds at constant speed.
        rotateAnimation.setDuration(5000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    private Drawable getDefaultFloatIcon() {
        return null;
    }

    public void setOnClickListeners() {
        iconView.setOnClickListener(this);
        pauseContentView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void initPlayerState() {
        AudioManager2 audioPlayer = AudioManager2.getInstance();
        audioPlayer.addAudioCallback(playbackListener);

        // Loads the cover for the current book; an empty extra loads the default cover instead.
        setImageUrl(audioPlayer.getBookExtra());

        AudioManager2 audioPlayer2 = AudioManager2.getInstance();
        // When paused, the ring is filled from the player's position and duration so it doesn't
        // start empty.
        if (audioPlayer2.isPlaying()) {
            isRotating = true;
            iconView.startAnimation(rotateAnimation);
            ConfigHelper.setImageResource(pauseView, com.bririlin.browser.R.drawable.audio_float_pause);
        } else {
            ConfigHelper.setImageResource(pauseView, com.bririlin.browser.R.drawable.audio_float_play);

            // 更新进度
            int duration = audioPlayer2.getDuration();
            int position = audioPlayer2.getPosition();
            if (duration > 0) {
                progressView.setProgress(position * 100 / duration);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AudioManager2 audioPlayer = AudioManager2.getInstance();
        // Re-registers the listener removed in onDetachedFromWindow, so a view that is attached
        // again receives events again.
        audioPlayer.addAudioCallback(playbackListener);
        SkinHelper.registerSkinListener(getContext(), this);
        // Applies the current skin at once rather than waiting for the next skin change.
        onSkinUpdate();

        AudioManager2 audioPlayer2 = AudioManager2.getInstance();
        if (audioPlayer2.isPlaying()) {
            // The button image is updated here only if the spin wasn't already running.
            if (!isRotating) {
                if (!isRotating) {
                    isRotating = true;
                    iconView.startAnimation(rotateAnimation);
                }
                ConfigHelper.setImageResource(pauseView, com.bririlin.browser.R.drawable.audio_float_pause);
            }
        } else {
            ConfigHelper.setImageResource(pauseView, com.bririlin.browser.R.drawable.audio_float_play);
        }
        // Syncs the ring from the player's position and duration through the same path that
        // playback updates use.
        playbackListener.onRange(audioPlayer2.getPosition(), audioPlayer2.getDuration());

        // An exposure event is reported on every attach.
        reportEvent(audioPlayer2.getBookIndex(), "window_tts_expose");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        // Stops the spin and unregisters the listener, so a detached view no longer reacts to
        // playback.
        isRotating = false;
        iconView.clearAnimation();
        AudioManager2 audioPlayer = AudioManager2.getInstance();
        audioPlayer.removeAudioCallback(playbackListener);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
    }

    @Override
    public void onSkinUpdate() {
        // The ring uses CO10 at half alpha, which replaces the full-alpha ring color set in
        // initViews.
        progressView.setRingColor(SkinHelper.applyAlpha(getContext().getResources().getColor(com.bririlin.browser.R.color.CO10), 0.5f));
        progressView.setRingBgColor(getContext().getResources().getColor(com.bririlin.browser.R.color.CO3));
        bgView.setImageResource(SkinHelper.isDarkSkin(getContext()) ? com.bririlin.browser.R.drawable.listen_book_float_bg_night : com.bririlin.browser.R.drawable.listen_book_float_bg);
        // Unless isUcPlatform holds, a dark skin shows the mask and tints the icon, and a light
        // skin hides the mask and clears the tint.
        if (!PlatformChecker.isUcPlatform()) {
            boolean isNightMode = SkinHelper.isDarkSkin(getContext());
            maskView.setVisibility(isNightMode ? VISIBLE : GONE);
            iconView.setColorFilter(isNightMode ? ConfigHelper.getNightColorFilter() : null);
        }
    }

    public void setAudioFloatListener(ListenViewMarker audioPlayerListener) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The icon opens the player, and the pause area
        // toggles playback. Close reports the click, clears history, releases playback and tells
        // AudioFloatService the float has closed. Any other id does nothing.
        int id = v.getId();
        int i = com.bririlin.browser.R.id.audio_float_icon;
        if (id != i) {
            i = com.bririlin.browser.R.id.audio_float_pause_content;
            if (id != i) {
                i = com.bririlin.browser.R.id.audio_float_close_rl;
                if (id == i) {
                    AudioManager2 audioPlayer = AudioManager2.getInstance();
                    reportEvent(audioPlayer.getBookIndex(), "window_exit_clk");
                    AudioManager2.clearHistoryAndRelease();
                    ModuleRegistry.getService(AudioFloatService.class).onFloatClosed();
                }
            } else {
                togglePlayPause();
            }
        } else {
            AudioManager2.getInstance().openPlayer();
        }
    }

    public void setImageUrl(String imageUrl) {
        // One known default bookshelf cover is replaced by the audiobook default cover. An empty
        // URL loads that default cover directly in the else branch.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (TextUtils.equals("https://images.example/novel/bookshelf_cover_default.png", imageUrl)) {
                imageUrl = "https://files.example/file/audiobook_default_cover.png";
            }
            ImageLoader loader = ServiceLocator.find(ImageLoader.class);
            if (loader != null) {
                try {
                    long t1 = System.currentTimeMillis();
                    // The callback sets the icon only for a non-null bitmap, so a failed load
                    // keeps the current icon.
                    loader.loadImage(iconView.getContext(), imageUrl, bitmap -> {
                        if (bitmap != null) {
                            long l = System.currentTimeMillis() - t1;
                            String time = String.valueOf(l);
                            iconView.setImageDrawable(toCircleDrawable(bitmap));
                        }
                    });
                } catch (Exception e) {
                    LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e));
                }
            }
        } else {
            ImageLoader loader = ServiceLocator.find(ImageLoader.class);
            if (loader != null) {
                try {
                    long t1 = System.currentTimeMillis();
                    loader.loadImage(iconView.getContext(), "https://files.example/file/audiobook_default_cover.png", bitmap -> {
                        if (bitmap != null) {
                            iconView.setImageDrawable(toCircleDrawable(bitmap));
                        }
                    });
                } catch (Exception e) {
                    LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e));
                }
            }
        }
    }

    private void reportEvent(int type, String action) {
        HashMap<String, String> pageUT = new HashMap<>();
        pageUT.put("spmB", "page_tts_listen");
        // Splits the action at its last underscore: "window_pause_clk" gives spmC "window_pause"
        // and spmD "clk". An action without an underscore gets neither key and is never reported.
        if (action.lastIndexOf("_") != -1) {
            String spmC = action.substring(0, action.lastIndexOf("_"));
            String spmD = action.substring(action.lastIndexOf("_") + 1);
            pageUT.put("spmC", spmC);
            pageUT.put("spmD", spmD);
        }
        AudioManager2 audioPlayer = AudioManager2.getInstance();

        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("book_id", audioPlayer.getBookId());
        eventMap.put("book_type", audioPlayer.getBookType());
        eventMap.put("listening_chapter_name", audioPlayer.getChapterName());
        eventMap.put("ev_ct", "kknovel");

        PlayerData playerData = audioPlayer.getPlayerData();
        if (playerData != null) {
            //若是有声书播客，上报播客相关信息
            if (TextUtils.equals(playerData.getBookTypeStr(), "podcast") ||
                    TextUtils.equals(playerData.getBookTypeStr(), "himalaya")) {
                eventMap.put("listen_tag", String.valueOf(playerData.getSource()));
                eventMap.put("chapter_id", String.valueOf(playerData.getChapterId()));
                eventMap.put("author_name", String.valueOf(playerData.getAuthor()));
            }
        }

        // The type comes from getBookIndex: 0 reports tts, 1 reports online, and any other value
        // leaves listen_type out.
        if (type == 0) {
            eventMap.put("listen_type", "tts");
        } else if (type == 1) {
            eventMap.put("listen_type", "online");
        }

        if (AudioManager2.defaultSpeaker != null) {
            eventMap.put("from", AudioManager2.defaultSpeaker);
        }

        // Page keys are added last, so they override any event key with the same name.
        eventMap.putAll(pageUT);

        // 上报
        String spmD = pageUT.get("spmD");
        // Only an spmD of "expose" or "clk" reaches EventService; e.g. "window_tts_expose" is sent
        // as an exposure and "window_exit_clk" as a click.
        if (spmD != null && spmD.equals("expose")) {
            // 曝光事件
            ServiceLocator.get(EventService.class)
                    .trackExposure("page_tts_listen", "", action, eventMap);
        } else if (spmD != null && spmD.equals("clk")) {
            // 点击事件
            ServiceLocator.get(EventService.class)
                    .trackClick("page_tts_listen", "", action, eventMap);
        }
    }

    /**
     * Receives a tap forwarded by the draggable container and does what onClick does, using hit
     * tests. The icon is checked first, so a point in overlapping areas goes to the icon; a tap
     * that hits none of the three does nothing.
     */
    public void handleTap(MotionEvent event) {
        if (isTouchInView(iconView, event)) {
            AudioManager2.getInstance().openPlayer();
        } else if (isTouchInView(pauseContentView, event)) {
            togglePlayPause();
        } else if (isTouchInView(closeView, event)) {
            AudioManager2 audioPlayer = AudioManager2.getInstance();
            reportEvent(audioPlayer.getBookIndex(), "window_exit_clk");
            AudioManager2.clearHistoryAndRelease();
            ModuleRegistry.getService(AudioFloatService.class).onFloatClosed();
        }
    }
}
