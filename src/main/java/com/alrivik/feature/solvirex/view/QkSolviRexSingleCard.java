/*
 * Shows one full-size video card made of four stacked layers: a no-network tip, a cover image
 * inside its own container, a video player taken from PlayerPool or newly built, and a web view
 * container on top. destroy removes the player and web layer, and bindArticle or bindPlayerUrl
 * rebuild them at the same child indexes, so a card can be bound again. Most other methods forward
 * to the player and do nothing while it is null. The player's cover signal hides the cover, and a
 * loaded cover is cropped toward the player's aspect ratio.
 */
package com.alrivik.feature.solvirex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.BarHeightUtils;

import playercore.PlayerCallback;
import playparams.VideoPlayListener;
import app.video.params.VideoPlayParams;

import glide.GlideRequestManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.feature.video.constant.VideoConstant.VideoScaleMode;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle;
import com.alrivik.feature.solvirex.view.interact.QkVFWebViewContainer;
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;
import com.alrivik.main.OrientationHelper2;
import com.alrivik.ui.resource.ResourceUtil;

import appenv.ScreenInfo;

import org.json.JSONObject;

import dimen.DimenUtil;

import playerpool.PlayerPool;

public class QkSolviRexSingleCard extends FrameLayout {
    private ImageView coverView;
    private FrameLayout coverContainer;
    private QkVFVideoPlayer player;
    private QkVFWebViewContainer webViewContainer;
    private FrameLayout noNetworkLayout;
    /**
     * Supplies the scale mode and start position used for the cover, for player margins and for
     * every newly built player.
     */
    private final VideoPlayParams displayConfig;
    private QkVideoPlayArticle article;
    /**
     * The card's hashCode, passed to the web view container; rebuilding the container recomputes
     * the same value.
     */
    private int cardId;
    /**
     * Kept even while the player is null, so isShowing reflects the last setShowing call.
     */
    private boolean shown = false;
    private boolean touchEnabled = true;
    private boolean fullScreen = false;

    /**
     * Child order is the stacking order: no-network tip at 0, cover container at 1, player at 2
     * and web view at 3, so the web layer draws over the video.
     */
    public QkSolviRexSingleCard(@NonNull Context context,boolean isNoNetwork,VideoPlayParams displayParams) {
        super(context);
        displayConfig = displayParams;
        noNetworkLayout = new FrameLayout(getContext());
        createNoNetwork();
        addView(noNetworkLayout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        noNetworkLayout.setVisibility(isNoNetwork ? VISIBLE : GONE);

        coverView = new ImageView(getContext());
        coverView.setAdjustViewBounds(true);

        // Crop mode pairs CENTER_CROP with a filled height. Otherwise FIT_XY with a wrapped height
        // and adjustViewBounds lets the view follow the image's aspect.
        boolean crop = displayParams.getInitScaleMode() == VideoScaleMode.FIT_WITH_CROPPING;
        if(crop){
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        coverView.setBackgroundColor(Color.TRANSPARENT);
        // In landscape the cover width wraps instead of filling the card.
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(OrientationHelper2.isLandscape() ?ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT, crop ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cover gets the same bottom margin as the player, so the two line up; it is centered
        // only when that margin is zero.
        coverParams.bottomMargin = displayParams.getStartPosition();
        if(displayParams.getStartPosition() == 0){
            coverParams.gravity = Gravity.CENTER;
        }
        coverView.setVisibility(View.GONE);
        coverView.setLayoutParams(coverParams);

        coverContainer = new FrameLayout(getContext());
        coverContainer.setClickable(false);
        coverContainer.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams coverContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        coverContainer.setLayoutParams(coverContainerParams);
        coverContainer.addView(coverView);
        addView(coverContainer,coverContainerParams);

        player = createPlayer();
        // Runs when the player signals it, hiding the cover once the video can show.
        player.setShouldDisplayCover(() -> {
            if (coverView.getVisibility() != View.GONE) {
                coverView.setVisibility(View.GONE);
            }
        });
        FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        playerParams.bottomMargin = displayParams.getStartPosition();
        // Index 2 places the player above the cover and below the web layer.
        addView(player,2,playerParams);

        cardId = hashCode();
        webViewContainer = new QkVFWebViewContainer(getContext(),cardId);
        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(webViewContainer,3,webViewParams);
    }

    /**
     * Icon (55x60 dp) and text are both centered; the icon's 40 dp bottom margin and the text's 15
     * dp top margin push them apart, with the icon above the text.
     */
    private void createNoNetwork(){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable("qk_vf_no_network.png"));
        imageView.setColorFilter(0xFF707070);
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(55),DimenUtil.dpToPx(60));
        imageViewParams.bottomMargin = DimenUtil.dpToPx(40);
        imageViewParams.gravity = Gravity.CENTER;
        noNetworkLayout.addView(imageView,imageViewParams);

        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(0xFF707070);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setText(ResourceUtil.getString(R.string.text_qk_vf_no_net_play));
        FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = DimenUtil.dpToPx(15);
        textViewParams.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        noNetworkLayout.addView(textView,textViewParams);
    }


    /**
     * Reuses a pooled player when one is available, otherwise builds a new one with displayConfig.
     */
    private QkVFVideoPlayer createPlayer(){
        QkVFVideoPlayer qkVFVideoPlayer = PlayerPool.getInstance().acquirePlayer();
        if (qkVFVideoPlayer == null) {
            qkVFVideoPlayer = new QkVFVideoPlayer(getContext(),displayConfig);
        }
        return qkVFVideoPlayer;
    }

    /**
     * Rebuilds the player if destroy removed it, sizes the player and cover only when playInfo
     * exists, and rebuilds the web layer if needed. A non-empty playOnlyUrl is set before the
     * player is bound; with a null url the web layer keeps whatever page it had.
     */
    public void bindArticle(String playOnlyUrl,String url,String webExtra,QkVideoPlayArticle article, int position, JSONObject dispatchExtra) {
        this.article = article;
        if (player == null) {
            player = createPlayer();
            player.setShouldDisplayCover(() -> {
                if (coverView.getVisibility() != View.GONE) {
                    coverView.setVisibility(View.GONE);
                }
            });
            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            playerParams.bottomMargin = displayConfig.getStartPosition();
            addView(player,2,playerParams);
        }
        //set article first,then bindArticle
        player.setArticle(article);

        if(article != null && article.playInfo != null){
            player.adjustLayoutByVideoSize(article.playInfo.videoWidth,article.playInfo.videoHeight);
            adjustCoverLayout(article.playInfo.videoWidth,article.playInfo.videoHeight);
        }

        if (webViewContainer == null) {
            cardId = hashCode();
            webViewContainer = new QkVFWebViewContainer(getContext(),cardId);
            FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(webViewContainer,3,webViewParams);
        }

        if (!TextUtils.isEmpty(playOnlyUrl)) {
            player.setUrl(playOnlyUrl);
        }

        if(url != null){
            // webExtra and the article are bound before the page loads.
            webViewContainer.bindArticle(webExtra,article,position);
            webViewContainer.loadUrl(url);
        }

        player.bindArticle(article,position,dispatchExtra);
    }

    /**
     * Rebuilds the player the same way as bindArticle but binds no article; an empty url leaves
     * the current one in place.
     */
    public void bindPlayerUrl(String playOnlyUrl) {
        if (player == null) {
            player = createPlayer();
            player.setShouldDisplayCover(() -> {
                if (coverView.getVisibility() != View.GONE) {
                    coverView.setVisibility(View.GONE);
                }
            });
            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            playerParams.bottomMargin = displayConfig.getStartPosition();
            addView(player,2,playerParams);
        }

        if (!TextUtils.isEmpty(playOnlyUrl)) {
            player.setUrl(playOnlyUrl);
        }
    }

    /**
     * fullScreen is only recorded while a player exists, but the cover layout is recomputed either
     * way.
     */
    public void setFullScreen(boolean isFullScreen) {
        if(player != null){
            player.setFullScreen(isFullScreen);
            fullScreen = isFullScreen;
        }

        if(article != null && article.playInfo != null){
            adjustCoverLayout(article.playInfo.videoWidth,article.playInfo.videoHeight);
        }
    }

    public void setPlayerMuted(boolean muted) {
        if(player != null){
            player.setLooping(muted);
        }
    }

    public void setPlayerLocked(boolean locked) {
        if(player != null){
            player.exitLittleWindow(locked);
        }
    }

    public void setNoNetworkVisibility(int visibility) {
        if(noNetworkLayout != null) noNetworkLayout.setVisibility(visibility);
    }

    public void setPlayRate(float rate) {
        if(player != null) player.setPlayRate(rate);
    }

    public float getPlayRate() {
        if(player != null){
            return player.getPlayRate();
        }
        // Without a player this reports normal speed.
        return 1.0f;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        if(player != null){
            player.addListener3(playerCallback);
        }
    }

    public void setCreateQkVfWindowTime(long time) {
        if(player != null) player.setCreateQkVfWindowTime(time);
    }

    /**
     * The flag is stored even without a player.
     */
    public void setShowing(boolean showing){
        this.shown = showing;
        if(player != null) player.setShowing(showing);
    }

    public void setTouchEnabled(boolean enabled){
        this.touchEnabled = enabled;
    }

    public void play() {
        if(player != null){
            player.play();
        }
    }

    public void setPlayerSource(String from) {
        if(player != null) player.switchSameSource(from);
    }

    public void seekPlayer(int seek) {
        if(player != null){
            player.prepareAtPosition(seek);
        }
    }

    /** Adds a listener of this card's player; nothing happens while the player is destroyed. */
    public void addPlayListener(VideoPlayListener listener) {
        if (player != null) {
            player.addListener(listener);
        }
    }

    /** The network is back: the no-network tip goes and the page layer is brought up to date. */
    public void onNetworkRecovered() {
        setNoNetworkVisibility(View.GONE);
        updateWebView();
    }

    public void clearPlayListeners() {
        if (player != null) {
            player.clearListeners();
        }
    }

    public boolean isShowing(){
        return shown;
    }

    public void pause() {
        if (player != null) {
            player.pausePlayback();
        }
    }

    public void setPlayerBounds(int left, int top, int width, int height) {
        if(player != null){
            player.enterLittleWindow(left, top, width, height);
        }
    }

    public void seekTo(int position) {
        if(player != null){
            player.seek(position);
        }
    }

    public void updateWebView() {
        if (webViewContainer != null) {
            webViewContainer.update();
        }
    }

    public QkVideoPlayArticle getArticle(){
        return article;
    }

    public int getCardId() {
        return cardId;
    }

    public QkVFWebViewContainer getWebViewContainer() {
        return webViewContainer;
    }

    /**
     * Touches reach the player only while touch is enabled and the card is not full screen.
     */
    public void dispatchPlayerTouch(MotionEvent event){
        if(player != null && touchEnabled && !fullScreen){
            player.forwardTouchEvent(event);
        }
    }

    /**
     * Leaves the card empty but reusable: player and web layer are released, detached and nulled
     * so the next bind builds fresh ones. The cover's drawable is dropped and the cover hidden.
     */
    public void destroy() {
        if(player != null){
            player.clearListeners();
            player.destroyPlayer();
            removeView(player);
            player = null;
        }
        if (webViewContainer != null) {
            webViewContainer.release();
            removeView(webViewContainer);
            webViewContainer = null;
        }

        if (coverView != null) {
            coverView.setImageDrawable(null);
            if(coverView.getVisibility() == View.VISIBLE){
                coverView.setVisibility(GONE);
            }
        }
    }

    public boolean isPlaying(){
        if(player != null){
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Unlike destroy, the views stay attached and the fields stay set, so later calls still reach
     * the released player and web layer.
     */
    public void releaseResources() {
        if(player != null) player.destroyPlayer();
        if (webViewContainer != null) webViewContainer.release();
    }

    public QkVFVideoPlayer getQkVFPlayer() {
        return player;
    }

    public String getVideoUrl() {
        if (player != null) {
            return player.getPlayUrl();
        }

        // Without a player an empty url is returned.
        return "";
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }

        return 0;
    }

    public void loadCoverImage(String url){
        // A load starts only while the cover is not visible, so repeated calls during a visible
        // cover are ignored.
        if(coverView.getVisibility() != View.VISIBLE){
            coverView.setVisibility(VISIBLE);
            ((GlideRequestManager) Glide.with(getContext())).load(url).listener(new CoverLoadListener()).into(coverView);
        }
    }

    // crops the loaded cover to the player's aspect ratio when they differ
    class CoverLoadListener implements RequestListener<Drawable>{
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (resource instanceof BitmapDrawable) {
                if (player != null && player.getPlayerViewRect() != null) {
                    // rate is the aspect ratio of the player's view rect.
                    float rate = (player.getPlayerViewRect().width() / (float) player.getPlayerViewRect().height());
                    int width = ((BitmapDrawable) resource).getBitmap().getWidth();
                    int height = ((BitmapDrawable) resource).getBitmap().getHeight();
                    if (width != 0 && height != 0) {
                        float bitmapRate = 1f * width / height;
                        // A bitmap within 0.1 of that ratio is shown as is.
                        if (player != null && Math.abs(bitmapRate - rate) < 0.1) {
                            coverView.setImageBitmap(((BitmapDrawable) resource).getBitmap());
                            return true;
                        }
                        // videoRate is the aspect ratio of the player view's own width and height.
                        float videoRate = player.getWidth() / (float) player.getHeight();
                        // When the rect and view ratios differ by less than 0.2, the bitmap is
                        // shown uncropped.
                        if (Math.abs(rate - videoRate) < 0.2f) {
                            coverView.setImageBitmap(((BitmapDrawable) resource).getBitmap());
                        } else if (bitmapRate < videoRate) {
                            // Bitmap narrower than the view, so rows are trimmed equally top and
                            // bottom: 1080x1920 at videoRate 0.75 gives correctHeight 1440 and
                            // correctY 240.
                            int correctHeight = (int) (1f * width / videoRate);
                            int correctY = (int) ((height - correctHeight) * 1.0f / 2);
                            Bitmap correctBitmap = Bitmap.createBitmap(((BitmapDrawable) resource).getBitmap(), 0, correctY, width, correctHeight);
                            coverView.setImageBitmap(correctBitmap);
                        } else {
                            // Bitmap wider than the view, so columns are trimmed equally left and
                            // right: 1920x1080 at videoRate 0.5625 gives correctWidth 607 and
                            // correctX 656.
                            int correctWidth = (int) (1f * height * videoRate);
                            int correctX = (int) ((width - correctWidth) * 1.0f / 2);
                            Bitmap correctBitmap = Bitmap.createBitmap(((BitmapDrawable) resource).getBitmap(), correctX, 0, correctWidth, height);
                            coverView.setImageBitmap(correctBitmap);
                        }
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * A NovelVideoArticle not taller than 1.2 times its width (for example 1080x1296, where 1296
     * >= 1296) gets a container 83% of screen plus status bar height in portrait: (2000 + 100) *
     * 83 / 100 = 1743. In landscape it fills the card. Every other article gets a container
     * filling the card in both directions.
     */
    private void adjustCoverLayout(double width,double height){
        if (coverContainer == null) {
            return;
        }

        if ((article instanceof NovelVideoArticle) && (width * 1.2f >= height)) {
            FrameLayout.LayoutParams coverBarParam = (FrameLayout.LayoutParams) coverContainer.getLayoutParams();
            if (!OrientationHelper2.isLandscape()) {
                coverBarParam.height = (ScreenInfo.getHeight() + BarHeightUtils.getStatusBarHeight()) * 83 / 100;
            } else {
                coverBarParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            coverContainer.setLayoutParams(coverBarParam);
            if (coverView != null) {
                boolean crop = displayConfig.getInitScaleMode() == VideoScaleMode.FIT_WITH_CROPPING;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverView.getLayoutParams();
                // The cover fills the width in portrait and wraps it in landscape. Its height
                // fills in landscape, and in portrait it follows the crop mode as in the
                // constructor.
                params.width = !OrientationHelper2.isLandscape() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                if(OrientationHelper2.isLandscape()){
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }else{
                    params.height = crop ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                coverView.setLayoutParams(params);
            }
        } else {
            FrameLayout.LayoutParams coverBarParam = (FrameLayout.LayoutParams) coverContainer.getLayoutParams();
            coverBarParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            coverBarParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            coverContainer.setLayoutParams(coverBarParam);
        }
    }
}
