/*
 * Implements a camera tab effect that frames a small square on screen, guides the user with hint
 * text and icons, and shows a white card with an entry's name, readings and details. Each
 * CyreTraState published on the bottom menu view model's event reaches onStateChanged, which
 * switches on its action to change the hint, the loading animation, the frame icon and its tint,
 * and to build or remove the card. onDraw darkens everything outside the rounded frame and draws
 * four corner marks placed by updateCornerMatrices, which runs again whenever applyBarMargins
 * moves the frame. A result state schedules resetRunnable, which republishes a rescan state after
 * 500 ms unless a locked result state has arrived first. Pronunciation clips play through one
 * shared MediaPlayer guarded by this object's lock and released on pause.
 */
package com.alrivik.feature.study.main.effect;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.AppContext;
import app.util.BarHeightUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.cyretra.CyreTraResponseParser;
import com.alrivik.feature.study.main.cyretra.CyreTraState;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import dimen.DimenUtil;

import org.json.JSONObject;

import app.camera.viewmodel.ChatContext2;

import stats.CameraStatsReporter;

/**
 * @Description: 生僻字特效
 */
@SuppressLint("ViewConstructor")
public class CyreTraEffect extends AbsFrameTabEffect {
    /**
     * Static hook checked at the start of most methods: when InstrumentAPI reports support for the
     * method's key, the call and its arguments go to surgeon$dispatch and the method body is
     * skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this view; it is used only to delay and cancel resetRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Posted 500 ms after an action-5 state; its arg is that state, and it turns the shown result
     * back into a rescan (action 4) unless an action-6 state has replaced it in the meantime.
     */
    private final ThreadManager.RunnableEx<CyreTraState> resetRunnable = new ThreadManager.RunnableEx<CyreTraState>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void run() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
                return;
            }

            // 当前结果已经展示了，就不需要去重置了
            if (menuViewModel.getCyreTraEvent().getValue() != null && menuViewModel.getCyreTraEvent().getValue().action == 6) {
                return;
            }
            // The rescan state carries offsetRect, so listeners receive the frame position
            // measured below the top bar.
            CyreTraState cyreTraState = new CyreTraState(4, offsetRect);
            // The data wrapper of the state saved by case 5 is passed on; with no saved arg the
            // new state has no data.
            cyreTraState.dataWrapper = getArg() == null ? null : ((CyreTraState) getArg()).dataWrapper;
            // Publishing the new state routes it back through onStateChanged to case 4, which
            // restarts the scanning look.
            menuViewModel.getCyreTraEvent().setValue(cyreTraState);
        }
    };

    private LottieAnimationViewEx lottieView;
    private BottomMenuVModel menuViewModel;

    private TextView hintText;
    /**
     * Eight values, an x and y radius for each of the four corners, as Path.addRoundRect expects;
     * all are set to 3dp.
     */
    private final float[] cornerRadii;
    /**
     * The frame is a square frameSize wide and centred horizontally; only frameTop changes later,
     * in applyBarMargins.
     */
    private final int frameSize;
    private final int frameLeft;
    private int frameTop;

    /**
     * Semi-transparent black painted over the whole view outside the frame while the frame is
     * shown.
     */
    private int overlayColor;
    /**
     * Same square as frameRect, but after applyBarMargins its top is measured from below the top
     * bar instead of from this view's top; this is the rectangle published in states.
     */
    private RectF offsetRect;
    /**
     * Frame in this view's coordinates, used for the clip path and corner placement.
     */
    private RectF frameRect;
    private Bitmap cornerBitmap;
    /**
     * Draws the corner bitmaps; case 6 gives it a blue multiply filter, and cases 2 and 4 clear
     * it.
     */
    private Paint paint;
    private Path clipPath; // 用于记录边框的路径, 保证边框不会被绘制遮盖

    /**
     * One transform per corner, each moving the single top-left corner bitmap to its corner with
     * the needed rotation.
     */
    private Matrix topLeftMatrix; // 左上角的matrix
    private Matrix bottomLeftMatrix; // 左下角的matrix
    private Matrix topRightMatrix;
    private Matrix bottomRightMatrix;

    private Bitmap addBitmap;
    /**
     * Loaded the first time case 6 runs and reused after that.
     */
    private Bitmap lockBitmap;

    /**
     * Cycles the frame icon's tint between three colours while the effect waits for a scan.
     */
    private ValueAnimator borderAnimator;
    private ImageView scanIcon;

    private ChatContext2 tabContext;

    private LifecycleOwner lifecycleOwner;

    /**
     * Shared by every pronunciation tap; created, reset and released only while holding this
     * object's lock.
     */
    @Nullable
    private MediaPlayer mediaPlayer;
    /**
     * The result card currently attached, or null when none is shown; only one card is attached at
     * a time.
     */
    @Nullable
    private LinearLayout resultView;

    /**
     * Last top bar plus status bar height applied; it starts at 0, so a first call whose sum is
     * also 0 returns early and leaves the frame at its starting position.
     */
    private int topBarMargin;

    /**
     * Builds the child views in this order: frame icon, hint text, loading animation. It then
     * places the frame and subscribes to the state event, and it reads the current event value to
     * decide whether the frame starts visible.
     */
    public CyreTraEffect(@NonNull Context context, @NonNull ChatContext2 tabContext) {
        super(context, tabContext);
        // The overlay and corners are painted in onDraw, which a ViewGroup skips unless this flag
        // is cleared.
        setWillNotDraw(false);
        cornerRadii = new float[8];
        int base = ResourceUtil.densityDpi;
        float cornerRadius = DimenUtil.dpToPx(3);
        cornerRadii[0] = cornerRadius;
        cornerRadii[1] = cornerRadius;
        cornerRadii[2] = cornerRadius;
        cornerRadii[3] = cornerRadius;
        cornerRadii[4] = cornerRadius;
        cornerRadii[5] = cornerRadius;
        cornerRadii[6] = cornerRadius;
        cornerRadii[7] = cornerRadius;

        overlayColor = Color.parseColor("#66000000");
        clipPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // 左上角的角
        cornerBitmap = ResourceUtil.getScaledBitmap(
                "study_camera_scan_left_top_conner.png",
                DimenUtil.dpToPx(14),
                DimenUtil.dpToPx(14),
                null, false, true);
        // The icon sits 164dp from the top, which is 22dp below the frame top of 142dp; that
        // centres the 16dp icon in the 60dp frame, since (60 - 16) / 2 = 22.
        scanIcon = new ImageView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = DimenUtil.dpToPx(164);
        addBitmap = ResourceUtil.getScaledBitmap(
                "home_camera_add.png",
                DimenUtil.dpToPx(16),
                DimenUtil.dpToPx(16),
                null, false, true);
        scanIcon.setImageBitmap(addBitmap);
        scanIcon.setLayoutParams(lp);
        frameRect = new RectF();
        offsetRect = new RectF();
        topLeftMatrix = new Matrix();
        bottomLeftMatrix = new Matrix();
        bottomRightMatrix = new Matrix();
        topRightMatrix = new Matrix();
        addView(scanIcon);

        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText(ResourceUtil.getString(R.string.CyreTraEffect_de2bc62a));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams hintLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        hintLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // With a 30dp height at 100dp, the hint ends at 130dp, 12dp above the frame.
        hintLayoutParams.topMargin = DimenUtil.dpToPx(100);
        hintText.setLayoutParams(hintLayoutParams);
        addView(hintText);

        int frameSize = DimenUtil.dpToPx(60);
        this.frameSize = frameSize;
        int displayWidth = AppContext.getDisplayMetrics().widthPixels;
        // Centres the frame horizontally. For example, at 3 px per dp on a 1080 px wide display,
        // frameSize is 180, frameLeft is (1080 - 180) / 2 = 450 and frameTop is 426.
        frameLeft = (displayWidth - frameSize) / 2;
        frameTop = DimenUtil.dpToPx(142);
        frameRect.set(frameLeft, frameTop, frameLeft + frameSize, frameTop + frameSize);
        // Both rectangles match until applyBarMargins gives offsetRect its bar-relative top.
        offsetRect.set(frameLeft, frameTop, frameLeft + frameSize, frameTop + frameSize);
        // clipPath is still empty here, so after this call it holds exactly one rounded rectangle.
        updateCornerMatrices();

        // ofInt with ArgbEvaluator blends colour channels rather than raw integers. It goes white,
        // then light blue, then deep blue in 600 ms, and it runs forever, reversing each time.
        borderAnimator = ValueAnimator.ofInt(Color.parseColor("#FFFFFFFF"), Color.parseColor("#FF6495ED"), Color.parseColor("#FF232ED6"));
        borderAnimator.setDuration(600);
        borderAnimator.setEvaluator(new ArgbEvaluator());
        borderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        borderAnimator.setRepeatMode(ValueAnimator.REVERSE);
        borderAnimator.addUpdateListener(animation -> {
            int color = (Integer) animation.getAnimatedValue();
            // MULTIPLY tints the white add icon with the current colour.
            scanIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        });
        this.tabContext = tabContext;
        menuViewModel = tabContext.getViewModel(BottomMenuVModel.class);
        // Every later state change on the event is handled by onStateChanged, with this view as
        // the lifecycle owner of the subscription.
        menuViewModel.getCyreTraEvent().observe(this, cyreTraState -> onStateChanged(this, cyreTraState));
        // The frame and icon show only when a state with action 1 or higher is already published;
        // with no value or action 0 the icon starts hidden, and onDraw then draws no overlay.
        if (menuViewModel.getCyreTraEvent().getValue() != null && menuViewModel.getCyreTraEvent().getValue().action >= 1) {
            scanIcon.setVisibility(VISIBLE);
        } else {
            scanIcon.setVisibility(GONE);
        }


        FrameLayout.LayoutParams lottieViewParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(64), DimenUtil.dpToPx(64));
        lottieViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        // A 64dp animation at 140dp overlaps the 60dp frame at 142dp by 2dp on each side, so it
        // sits centred over the frame.
        lottieViewParams.topMargin = DimenUtil.dpToPx(140);
        lottieView = new LottieAnimationViewEx(context);
        lottieView.setClickable(false);
        lottieView.setLoop(true);
        lottieView.setLayoutParams(lottieViewParams);
        lottieView.setAnimation("lottie/camera/data.json");
        lottieView.setVisibility(GONE);
        addView(lottieView);

        raiseSettingView();
    }


    /**
     * Replaces any existing card with a new one built from the wrapper's detail data and reports a
     * result-shown stat. The wrapper and its nested data must be present, because they are
     * dereferenced without checks.
     */
    private void showResultView(@NonNull CyreTraResponseParser.CyreTraDataWrapper cyreTraDataWrapper) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, cyreTraDataWrapper});
            return;
        }

        // Removing the old card first keeps a single card attached, even when case 6 follows case
        // 5 with the same data.
        if (resultView != null) {
            removeView(resultView);
            resultView = null;
        }
        CyreTraResponseParser.CyreTraDetailData data = cyreTraDataWrapper.data.data;
        resultView = new LinearLayout(getContext());
        int base = ResourceUtil.densityDpi;
        int viewHeight = DimenUtil.dpToPx(212);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        layoutParams.leftMargin = DimenUtil.dpToPx(24);
        // The 212dp card is placed 112dp above the screen's middle. For example, with a 2340 px
        // tall screen at 3 px per dp: 1170 - 336 = 834 px from the top.
        layoutParams.topMargin = AppContext.getDisplayMetrics().heightPixels / 2 - DimenUtil.dpToPx(112);
        layoutParams.rightMargin = DimenUtil.dpToPx(24);
        resultView.setLayoutParams(layoutParams);
        resultView.setPadding(DimenUtil.dpToPx(24), DimenUtil.dpToPx(18), 0, 0);
        resultView.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(DimenUtil.dpToPx(24));
        resultView.setBackground(gradientDrawable);

        LinearLayout rowLayout1 = new LinearLayout(getContext());
        rowLayout1.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout1.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout1.setPadding(0, 0, DimenUtil.dpToPx(8), 0);
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.rightMargin = DimenUtil.dpToPx(16);
        textView.setLayoutParams(textLayoutParams);
        textView.setText(data.name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        textView.setTextColor(Color.parseColor("#DA000000"));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        rowLayout1.addView(textView);
        // The first row always has the name; readings are added only when the meanings list has at
        // least one item.
        if (data.meanings != null && data.meanings.item != null && !data.meanings.item.isEmpty()) {
            final int size = data.meanings.item.size();
            // At most two readings are shown; a third or later one is represented by the ellipsis
            // added below.
            for (int i = 0, length = Math.min(size, 2); i < length; i++) {
                final CyreTraResponseParser.CyreTraMeaningsItem item = data.meanings.item.get(i);
                TextView pinyinTextView = new TextView(getContext());
                LinearLayout.LayoutParams pinyinLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pinyinLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                pinyinTextView.setLayoutParams(pinyinLayoutParams);
                pinyinTextView.setText(item.spell);
                pinyinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                pinyinTextView.setSingleLine();
                pinyinTextView.setMaxLines(1);
                pinyinTextView.setTextColor(Color.parseColor("#DA000000"));
                pinyinTextView.setTypeface(Typeface.DEFAULT_BOLD);
                rowLayout1.addView(pinyinTextView);

                // A play button is added only when the pronunciation value is a network URL;
                // otherwise the reading appears without one.
                if (URLUtil.isNetworkUrl(item.pronunciation)) {
                    ImageView imageView = new ImageView(getContext());
                    LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(34), DimenUtil.dpToPx(34));
                    imageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    // Here i is only 0 or 1, so only the first reading's button gets a 10dp gap
                    // before the next reading.
                    if (i != 1) {
                        imageViewLayoutParams.rightMargin = DimenUtil.dpToPx(10);
                    }
                    imageView.setLayoutParams(imageViewLayoutParams);
                    int padding = DimenUtil.dpToPx(6);
                    imageView.setPadding(padding, padding, padding, padding);
                    imageView.setImageBitmap(ResourceUtil.getBitmap("home_camera_voice_play.png"));
                    // A tap takes the lock first, so it cannot interleave with the posted playback
                    // job or with release in onInactive.
                    imageView.setOnClickListener(v -> {
                        final String playUrl = item.pronunciation;
                        synchronized (CyreTraEffect.this) {
                            ISurgeon surgeon2 = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon2, "8")) {
                                // Inside the lambda, this is still the CyreTraEffect instance, so
                                // the hook receives the effect and the URL.
                                surgeon2.surgeon$dispatch("8", new Object[]{this, playUrl});
                            } else if (!TextUtils.isEmpty(playUrl)) {
                                // When the device is offline, a toast is shown and nothing is
                                // played.
                                if (!NetworkUtil.isNetworkConnected()) {
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CyreTraEffect_6746a014), Toast.LENGTH_SHORT);
                                } else {
                                    // The player work runs through ThreadManager.post rather than
                                    // inside the click, and it takes the same lock again when it
                                    // runs.
                                    ThreadManager.post(0, () -> {
                                        synchronized (CyreTraEffect.this) {
                                        try {
                                            // One player is reused. A running clip is stopped and
                                            // the player is reset before the new source is set, so
                                            // a second tap replaces the first sound. The stream is
                                            // prepared asynchronously and starts once it is ready,
                                            // so the lock is not held while it loads. Any failure
                                            // is dropped without notice.
                                            if (mediaPlayer == null) {
                                                mediaPlayer = new MediaPlayer();
                                            } else if (mediaPlayer.isPlaying()) {
                                                mediaPlayer.stop();
                                            }
                                            mediaPlayer.reset();
                                            mediaPlayer.setDataSource(playUrl);
                                            mediaPlayer.setOnPreparedListener(mp -> {
                                                synchronized (CyreTraEffect.this) {
                                                    mp.start();// 开始
                                                }
                                            });
                                            mediaPlayer.prepareAsync();// 准备
                                        } catch (Exception e) {
                                        }
                                        }
                                    });
                                }
                            }
                        }
                        // The speak stat is reported on every tap, even when nothing plays because
                        // the URL is empty or the device is offline.
                        CameraStatsReporter.statResultClick(CameraSubTabID.RARE_WORD, tabContext.getStatParams(), cyreTraDataWrapper.data.data, "speak");
                    });
                    rowLayout1.addView(imageView);
                }
            }
            // For example, with three readings, two are shown with their buttons, followed by one
            // ellipsis.
            if (size > 2) {
                TextView pinyinTextView = new TextView(getContext());
                pinyinTextView.setText("···");
                pinyinTextView.setSingleLine();
                pinyinTextView.setMaxLines(1);
                pinyinTextView.setTextColor(Color.parseColor("#DA000000"));
                pinyinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                pinyinTextView.setTypeface(Typeface.DEFAULT_BOLD);
                pinyinTextView.setGravity(Gravity.CENTER_VERTICAL);
                rowLayout1.addView(pinyinTextView);

            }
        }
        resultView.addView(rowLayout1);
        LinearLayout rowLayout2 = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = DimenUtil.dpToPx(16);
        layoutParams2.rightMargin = DimenUtil.dpToPx(24);
        rowLayout2.setLayoutParams(layoutParams2);
        rowLayout2.setOrientation(LinearLayout.HORIZONTAL);
        // Two label-value cells per row split the width equally, through the weight set in
        // createInfoRow.
        rowLayout2.addView(createInfoRow("部首", data.radical));
        rowLayout2.addView(createInfoRow("笔画", data.strokeNum));
        resultView.addView(rowLayout2);

        LinearLayout rowLayout3 = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.rightMargin = DimenUtil.dpToPx(24);
        rowLayout3.setLayoutParams(layoutParams3);
        rowLayout3.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout3.addView(createInfoRow("结构", data.structure));
        rowLayout3.addView(createInfoRow("五笔", data.wubi));
        resultView.addView(rowLayout3);

        // Only the first reading's meaning is shown, however many readings there are.
        if (data.meanings != null && data.meanings.item != null && !data.meanings.item.isEmpty()) {
            LinearLayout rowLayout4 = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams4.rightMargin = DimenUtil.dpToPx(24);
            rowLayout4.setLayoutParams(layoutParams4);
            rowLayout4.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout4.addView(createInfoRow("释义", data.meanings.item.get(0).meaning));
            resultView.addView(rowLayout4);
        }

        TextView textView1 = new TextView(getContext());

        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams5.topMargin = DimenUtil.dpToPx(20);
        layoutParams5.rightMargin = DimenUtil.dpToPx(24);
        textView1.setLayoutParams(layoutParams5);
        textView1.setTextColor(Color.parseColor("#DA000000"));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView1.setTypeface(Typeface.DEFAULT_BOLD);
        textView1.setGravity(Gravity.CENTER);
        textView1.setText(ResourceUtil.getString(R.string.CyreTraEffect_9740995e));
        Drawable drawable = ResourceUtil.getDrawable("home_camera_right_indicator.png");
        drawable.setBounds(0, 0, DimenUtil.dpToPx(14), DimenUtil.dpToPx(14));
        textView1.setCompoundDrawables(null, null, drawable, null);
        // Any exception, including from encoding, is swallowed, so neither the page nor the more
        // stat happens in that case.
        textView1.setOnClickListener(v -> {
            try {
                String URI_LINK_STRING = "https://search.example/s?q=%s&uc_param_str=dnntnwvepffrgibijbprsvdsdicheiut&from=smor&safe=1&by=submit&snum=6&uc_biz_str=OPT%%3aBACK_BTN_STYLE%%400%%7cOPT%%3aTOOLBAR_STYLE%%401%%7cqk_enable_gesture%%3afalse";
                // The name is URL-encoded as UTF-8 and substituted for the single %s; each doubled
                // percent sign in the template becomes one literal percent sign after formatting.
                String uri = String.format(URI_LINK_STRING, URLEncoder.encode(data.name, "UTF-8"));
                openUrl(uri);
                CameraStatsReporter.statResultClick(CameraSubTabID.RARE_WORD, tabContext.getStatParams(), cyreTraDataWrapper.data.data, "more");
            } catch (Exception e) {
            }
        });
        resultView.addView(textView1);
        addView(resultView);

        // Reported once for each card built, so case 6 after case 5 reports it twice.
        CameraStatsReporter.statResultShow(CameraSubTabID.RARE_WORD, tabContext.getStatParams(), cyreTraDataWrapper.data.data);
    }

    /**
     * Builds one label-value cell. A width of 0 with weight 1 makes sibling cells in a horizontal
     * row share its width equally, and both texts are cut to one line ending in an ellipsis.
     */
    private LinearLayout createInfoRow(String title, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (LinearLayout) surgeon.surgeon$dispatch("6", new Object[]{this, title, value});
        }

        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        int base = ResourceUtil.densityDpi;
        int bottomMargin = DimenUtil.dpToPx(8);
        layoutParams.bottomMargin = bottomMargin;
        rowLayout.setLayoutParams(layoutParams);
        TextView label = new TextView(getContext());
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.rightMargin = DimenUtil.dpToPx(10);
        label.setLayoutParams(labelLayoutParams);
        label.setTextColor(Color.parseColor("#66000000"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        label.setText(title);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setSingleLine(true);
        rowLayout.addView(label);
        TextView valueView = new TextView(getContext());
        LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueView.setLayoutParams(valueLayoutParams);
        valueView.setTextColor(Color.parseColor("#DC000000"));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        valueView.setText(value);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setSingleLine(true);
        rowLayout.addView(valueView);

        return rowLayout;
    }

    /**
     * Asks the page handler to open the URL, passing window_type biz, loadFrom camera and pure 1;
     * a failure while building or opening is logged, not thrown.
     */
    private void openUrl(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, url});
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("window_type", "biz");
            jsonObject.put("url", url);
            jsonObject.put("loadFrom", "camera");
            jsonObject.put("pure", "1");
            JSApiBizHandler.openPage(jsonObject);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }


    /**
     * Dispatches on the action of each published CyreTraState; actions outside 0 to 6 change
     * nothing.
     */
    public static void onStateChanged(CyreTraEffect cyreTraEffect, CyreTraState cyreTraState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{cyreTraEffect, cyreTraState});
            return;
        }

        // Fields are copied into locals so the cases below read them directly; cases 0 and 3 still
        // reach through cyreTraEffect for menuViewModel and resultView.
        int state = cyreTraState.action;
        Handler handler = cyreTraEffect.handler;
        LottieAnimationViewEx lottieView = cyreTraEffect.lottieView;
        Paint paint = cyreTraEffect.paint;
        ThreadManager.RunnableEx<CyreTraState> resetRunnable = cyreTraEffect.resetRunnable;
        TextView hintText = cyreTraEffect.hintText;
        ImageView scanIcon = cyreTraEffect.scanIcon;
        Bitmap addBitmap = cyreTraEffect.addBitmap;
        ValueAnimator borderAnimator = cyreTraEffect.borderAnimator;
        switch (state) {
            // The loading look is applied 100 ms later, and only if the event is still null or
            // still action 0 by then, so a faster state change cancels it in effect.
            case 0: {
                // 延时100毫秒
                ThreadManager.postDelayed(2,
                        () -> {
                            BottomMenuVModel menuViewModel = cyreTraEffect.menuViewModel;
                            if (menuViewModel.getCyreTraEvent().getValue() == null
                                    || menuViewModel.getCyreTraEvent().getValue().action == 0) {
                                cyreTraEffect.hintText.setText(ResourceUtil.getString(R.string.CyreTraEffect_8aced39f));
                                cyreTraEffect.lottieView.setVisibility(VISIBLE);
                                cyreTraEffect.lottieView.requestPlay();
                            }
                        }, 100);
                break;
            }
            // Stops the loading animation and reveals the frame icon; onDraw then starts drawing
            // the overlay and corners.
            case 1: {
                lottieView.setVisibility(GONE);
                lottieView.cancelAnimation();
                scanIcon.setVisibility(VISIBLE);
                hintText.setText(ResourceUtil.getString(R.string.CyreTraEffect_2b769dad));
                break;
            }
            // Shows the add icon centred in the frame and clears every tint. The border animation
            // is stopped and not restarted, unlike case 4.
            case 2: {
                lottieView.setVisibility(GONE);
                borderAnimator.cancel();
                hintText.setText(ResourceUtil.getString(R.string.CyreTraEffect_1e185579));
                FrameLayout.LayoutParams scanIconLayoutParams = (FrameLayout.LayoutParams) scanIcon.getLayoutParams();
                scanIconLayoutParams.topMargin = cyreTraEffect.frameTop + DimenUtil.dpToPx(22);
                scanIcon.setLayoutParams(scanIconLayoutParams);
                scanIcon.setImageBitmap(addBitmap);
                scanIcon.setColorFilter(null);
                paint.setColorFilter(null);
                break;
            }
            // Clears the card and publishes a fresh action-4 state with offsetRect; the actual
            // rescan look comes from case 4 through the observer.
            case 3: {
                // 重置时移除已展示的结果
                borderAnimator.cancel();
                if (cyreTraEffect.resultView != null) {
                    cyreTraEffect.removeView(cyreTraEffect.resultView);
                    cyreTraEffect.resultView = null;
                }
                {
                    CyreTraState cyreTraState1 = new CyreTraState(4, cyreTraEffect.offsetRect);
                    cyreTraEffect.menuViewModel.getCyreTraEvent().setValue(cyreTraState1);
                    // This break sits inside the nested block, so case 3 never falls through into
                    // case 4.
                    break;
                }
            }
            // Same icon and tint reset as case 2, plus a different hint and the border animation.
            case 4: {
                hintText.setText(ResourceUtil.getString(R.string.CyreTraEffect_f1f0979e));
                FrameLayout.LayoutParams scanIconLayoutParams = (FrameLayout.LayoutParams) scanIcon.getLayoutParams();
                scanIconLayoutParams.topMargin = cyreTraEffect.frameTop + DimenUtil.dpToPx(22);
                scanIcon.setLayoutParams(scanIconLayoutParams);
                scanIcon.setImageBitmap(addBitmap);
                paint.setColorFilter(null);
                scanIcon.setColorFilter(null);
                borderAnimator.cancel();
                // Cancelling first makes start begin again from white, even if the animation was
                // already running.
                borderAnimator.start();
                break;
            }
            // Shows the card, then keeps the state as the runnable's arg so the reset it schedules
            // carries the same data.
            case 5: {
                cyreTraEffect.showResultView(cyreTraState.dataWrapper);
                resetRunnable.setArg(cyreTraState);
                // If no action-6 state comes within 500 ms, resetRunnable publishes action 4 and
                // the view goes back to scanning.
                handler.postDelayed(resetRunnable, 500);
                break;
            }
            // Locks the result: the pending reset is cancelled, the card is shown if data came
            // with the state, and the frame switches to the lock icon with blue corners.
            case 6: {
                handler.removeCallbacks(resetRunnable);
                if (cyreTraState.dataWrapper != null) {
                    cyreTraEffect.showResultView(cyreTraState.dataWrapper);
                }
                borderAnimator.cancel();
                scanIcon.setColorFilter(null);
                hintText.setText(ResourceUtil.getString(R.string.CyreTraEffect_fa412348));
                if (cyreTraEffect.lockBitmap == null) {
                    cyreTraEffect.lockBitmap = ResourceUtil.getScaledBitmap("home_camera_lock.png",
                            DimenUtil.dpToPx(26), DimenUtil.dpToPx(26), null, false, true);
                }
                FrameLayout.LayoutParams scanIconLayoutParams = (FrameLayout.LayoutParams) scanIcon.getLayoutParams();
                // The lock bitmap is 26dp, so 17dp centres it in the 60dp frame: (60 - 26) / 2 =
                // 17.
                scanIconLayoutParams.topMargin = cyreTraEffect.frameTop + DimenUtil.dpToPx(17);
                scanIcon.setLayoutParams(scanIconLayoutParams);
                scanIcon.setImageBitmap(cyreTraEffect.lockBitmap);
                // The same blue as the animation's last colour, multiplied onto the white corner
                // bitmaps.
                paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FF232ED6"), PorterDuff.Mode.MULTIPLY));
                break;
            }
        }
    }

    /**
     * Appends the frame's rounded rectangle to clipPath and rebuilds the four corner transforms.
     * Each transform rotates the top-left bitmap about its origin and then translates it to a
     * corner pushed 1dp outside the frame. Callers that move the frame must reset clipPath first.
     */
    protected void updateCornerMatrices() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }

        int base = ResourceUtil.densityDpi;
        int offset = DimenUtil.dpToPx(1);
        // addRoundRect appends to the path rather than replacing it, which is why applyBarMargins
        // resets the path before calling this.
        clipPath.addRoundRect(frameRect, cornerRadii, Path.Direction.CW);
        topLeftMatrix.reset();
        topRightMatrix.reset();
        bottomLeftMatrix.reset();
        bottomRightMatrix.reset();
        // 绘制左上角
        topLeftMatrix.postTranslate(frameRect.left - offset, frameRect.top - offset);
        // 绘制右上角
        topRightMatrix.postRotate(90);
        // Rotating by 90 degrees maps the bitmap into x from -14dp to 0 and y from 0 to 14dp, so
        // after the move it extends left and down from the top-right corner.
        topRightMatrix.postTranslate(frameRect.right + offset, frameRect.top - offset);
        // 绘制左下角
        bottomLeftMatrix.postRotate(-90);
        // Rotating by -90 degrees puts the bitmap at x from 0 to 14dp and y from -14dp to 0, so it
        // extends right and up from the bottom-left corner.
        bottomLeftMatrix.postTranslate(frameRect.left - offset, frameRect.bottom + offset);
        // 绘制右下角
        bottomRightMatrix.postRotate(180);
        // Rotating by 180 degrees flips both axes, so the bitmap extends left and up from the
        // bottom-right corner.
        bottomRightMatrix.postTranslate(frameRect.right + offset, frameRect.bottom + offset);
    }

    /**
     * Moves the frame 40dp below the top bar and status bar and repositions the hint, animation
     * and icon around it; the work is skipped when the combined height has not changed.
     */
    @Override
    public void applyBarMargins(Map<Object, Integer> margins) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, margins});
            return;
        }

        super.applyBarMargins(margins);
        // The map must contain an Integer under TOP_BAR_MARGIN; a missing entry unboxes null and
        // throws.
        int newTopBarMargin = margins.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight();
        if (topBarMargin == newTopBarMargin) {
            return;
        }
        this.topBarMargin = newTopBarMargin;
        int base = ResourceUtil.densityDpi;
        // For example, a 100 px bar plus a 60 px status bar gives 160, and at 3 px per dp frameTop
        // becomes 160 + 120 = 280.
        frameTop = newTopBarMargin + DimenUtil.dpToPx(40);
        ViewGroup.MarginLayoutParams hintLayoutParams = (ViewGroup.MarginLayoutParams) hintText.getLayoutParams();
        // The hint's bottom edge now touches the frame top: with frameTop 280 and a 90 px hint,
        // its top margin is 190.
        hintLayoutParams.topMargin = frameTop - hintLayoutParams.height;
        ViewGroup.MarginLayoutParams lottieLayoutParams = (ViewGroup.MarginLayoutParams) lottieView.getLayoutParams();
        lottieLayoutParams.topMargin = frameTop;
        ViewGroup.MarginLayoutParams scanIconLayoutParams = (ViewGroup.MarginLayoutParams) scanIcon.getLayoutParams();
        scanIconLayoutParams.topMargin = frameTop + DimenUtil.dpToPx(22);
        // offsetRect's top is measured from below the bars: in the example above, 280 - 160 = 120,
        // which is the 40dp gap.
        offsetRect.set(frameLeft, frameTop - newTopBarMargin, frameLeft + frameSize, frameTop - newTopBarMargin + frameSize);
        frameRect.set(frameLeft, frameTop, frameLeft + frameSize, frameTop + frameSize);
        // Without this reset, the old frame position would stay cut out of the overlay next to the
        // new one.
        clipPath.reset();
        updateCornerMatrices();
    }

    /**
     * Draws the overlay and corners only while the frame icon is visible, so before action 1
     * nothing is dimmed.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanIcon.getVisibility() == View.VISIBLE) {
            canvas.save();
            {
                // DIFFERENCE limits drawing to everything outside the rounded frame, so the
                // overlay leaves the frame clear.
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                canvas.drawColor(overlayColor);
            }
            // The clip is removed before the corners are drawn, because they sit partly outside
            // the frame edge and would otherwise be cut.
            canvas.restore();
            // The paint carries case 6's blue filter when present, so the corners change colour
            // together with the lock state.
            canvas.drawBitmap(cornerBitmap, topLeftMatrix, paint);
            canvas.drawBitmap(cornerBitmap, topRightMatrix, paint);
            canvas.drawBitmap(cornerBitmap, bottomLeftMatrix, paint);
            canvas.drawBitmap(cornerBitmap, bottomRightMatrix, paint);
        }
    }

    /**
     * Runs on pause: it stops the border animation and frees the player. Playback after this needs
     * a new tap, and the animation returns only with the next action-4 state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onInactive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }

        borderAnimator.cancel();
        // This uses the same lock as the playback job and the prepared callback, so release cannot
        // run in the middle of a reset, data source change or start.
        synchronized (this) {
        try {
            // A playing player is stopped, and any player is released here.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                // 释放后置空，下次播放时重新创建
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
        }
    }

}
