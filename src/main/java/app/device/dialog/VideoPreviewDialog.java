/*
 * Builds a dialog with a centred title, a fixed 315×160 dp video area where a muted, looping
 * player sits under a cover image, a scrolling name line and a confirm button. loadDevice sets the
 * name, keeps the play URL and preloads the preview image through Glide. When that image is ready,
 * applyCover shows it and starts playback. The player's listener hides the cover on info type 3.
 * dismiss stops, destroys and clears the player, so a cover that arrives later only sets the
 * image.
 */
package app.device.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.uc.apollo.widget.VideoView;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.feature.video.PlaySourceHelper;
import com.alrivik.feature.video.VideoEventListener;
import com.alrivik.feature.video.VideoPlayer;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.ui.MarqueeTextView;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import imageloader.ImageRequestManager;

import java.util.Objects;

import java.util.HashMap;

import util.DimenUtil;

import playback.CacheStatus;
import playback.CacheStatusExtra;

import videoutil.UrlUtils;

public class VideoPreviewDialog extends BaseProDialog {

    /**
     * Only ever set to a non-empty value, so it stays null until some loadDevice call passes one;
     * while null, applyCover shows the image without playing.
     */
    private String playUrl;
    /**
     * Null after dismiss; applyCover and dismiss both check for null before using it.
     */
    private VideoPlayerCore player;
    /**
     * Added to the container after the video view, so it draws on top and hides the video until
     * hideCover runs.
     */
    private ImageView coverView;

    private MarqueeTextView titleView;

    private VideoEventListener.Callback playerListener = new VideoEventListener.Callback() {
        @Override
        public void onPrepared(int nOplayerID, int width, int height) {

        }

        // Returns false for every info type; only type 3 has an effect here.
        @Override
        public boolean onInfo(int nOplayerID, int info_type, long info_value, String info_desc, HashMap<String, String> loginfo) {
            Objects.toString(loginfo);
            if (info_type == 3) {
                hideCover();
            }
            return false;
        }

        @Override
        public boolean onError(int nOplayerID, int errorType, String errorMsg) {
            return false;
        }
    };

    public VideoPreviewDialog(Context context) {
        super(context);

        addNewRow(Gravity.CENTER).addTitle("发现新设备").getTitle().setGravity(Gravity.CENTER);

        FrameLayout videoContainer = new FrameLayout(context);
        int backgroundColor = ResourceUtil.backgroundColor;
        // Both sizes are converted from dp, so the video area keeps the same physical size on any
        // screen density.
        int width = DimenUtil.dpToPx(315);
        int height = DimenUtil.dpToPx(160);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(width, height);
        containerParams.gravity = Gravity.CENTER;
        containerParams.topMargin = DimenUtil.dpToPx(20);
        containerParams.bottomMargin = DimenUtil.dpToPx(12);
        addNewRow(Gravity.CENTER).addView(videoContainer, containerParams);

        // The result is cast to VideoPlayer below, so a factory returning another VideoPlayerCore
        // type would throw ClassCastException here in the constructor.
        player = VideoViewFactory.createVideoView(context, playerListener, PlaySourceHelper.getDefaultConfig(), true);
        View videoView = (VideoView) ((VideoPlayer) player).asView();

        // Looping is requested twice, through the raw option and through setLooping, and the
        // volume is zero, so the preview plays silently and repeats.
        VideoConstant.VideoScaleMode scaleMode = VideoConstant.VideoScaleMode.FIT_WITH_STRETCH;
        ((VideoPlayer) player).setScaleMode(scaleMode);
        ((VideoPlayer) player).setOption("rw.instance.set_looping", "1");
        ((VideoPlayer) player).setVolume(0, 0);
        player.setLooping(true);
        UrlUtils.bindPlayer(player, CacheStatus.ACTIVE, CacheStatusExtra.DEFAULT, VideoConstant.PlayerModule.PLAYER_MODULE_COMMON_VIDEO, null, null);
        ((VideoPlayer) player).setOptionById(3011, "true");
        ((VideoPlayer) player).setOptionById(3012, "false");
        videoView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER;
        // Index 0 puts the video at the bottom of the container's child order; the cover added
        // next is drawn over it.
        videoContainer.addView(videoView, 0, videoParams);
        coverView = new ImageView(context);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER;
        // FIT_XY stretches the cover over the whole container, in the same way the stretch scale
        // mode fills it with video.
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        videoContainer.addView(coverView, imageParams);

        titleView = new MarqueeTextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMarquee(true);

        // The size is given in pixels after a dp conversion, so the text is 16 dp and not scaled
        // by the user's font setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(ResourceUtil.getColor("Default_Black100"));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(22));
        // Both side margins are 30 dp, which leaves room inside the row for the marquee scrolling.
        titleParams.leftMargin = titleParams.rightMargin = DimenUtil.dpToPx(30);
        addNewRow().addView(titleView, titleParams);


        addNewRow().addYesButton().setYesButtonBackground(
                ResourceUtil.getColor("Quark_Blue"),
                ResourceUtil.getColor("Quark_Blue_Light"));
        setYesButtonTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f));
    }

    private void hideCover() {
        coverView.setVisibility(View.GONE);
    }

    /**
     * Stops before destroying, then clears the field so a late image callback reaching applyCover
     * cannot open a video on a destroyed player.
     */
    @Override
    public void dismiss() {
        if (player != null) {
            ((VideoPlayer) player).stop();
            player.destroy();
            player = null;
        }
        super.dismiss();
    }

    /**
     * Runs from Glide's ready callback, so the video is opened only after the preview is on
     * screen; if dismiss has run or no play URL is known, just the image is set.
     */
    private void applyCover(Drawable drawable) {
        coverView.setImageDrawable(drawable);
        if (player != null && !TextUtils.isEmpty(playUrl)) {
            ((VideoPlayer) player).openVideo(playUrl, null);
            player.start();
        }
    }

    /**
     * An empty or null playUrl keeps any URL from an earlier call; previewUrl goes to the loader
     * as given.
     */
    public void loadDevice(String name, String previewUrl, String playUrl) {
        titleView.setText(name);
        if (!TextUtils.isEmpty(playUrl)) {
            this.playUrl = playUrl;
        }
        // Any Throwable raised while starting the request is logged and swallowed, leaving the
        // dialog with its title but no cover or video.
        try {
            ((ImageRequestManager) Glide.with(getContext())).loadUrl(previewUrl)
                    .skipMemoryCache(false).withListener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            Objects.toString(e);
                            Objects.toString(model);
                            // Returning false leaves the failure to Glide; the cover stays blank
                            // and playback never starts for this call.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            Drawable drawable = (Drawable) resource;
                            Objects.toString(model);
                            Objects.toString(dataSource);
                            applyCover(drawable);
                            // Returning true tells Glide the listener has handled the resource,
                            // which suits preload() since no view target shows the image.
                            return true;
                        }
                    }).withPriority(Priority.IMMEDIATE).preload();

        } catch (Throwable e) {
            CrashLogger.logException(e);
        }
    }
}
