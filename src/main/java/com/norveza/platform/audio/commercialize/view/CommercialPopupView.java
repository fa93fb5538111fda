/*
 * Shows a centered dialog that back presses and outside touches cannot cancel, offering two ways
 * to continue listening: watch a video ad or buy a membership. createContentView inflates the
 * layout and hides the video option when the config disables it. It ties skin-listener
 * registration to the view's attach and detach, so onSkinChanged recolors the views and rebuilds
 * the title and description with their <em> parts highlighted. onShow announces the dialog through
 * the shared DialogShowListener dispatcher, and an announcement from any other dialog dismisses
 * this one. Each button tracks its click and dismisses the dialog, the video and membership
 * buttons hand data to the commercial ad callback, and the close and membership buttons stop
 * playback once free time is up.
 */
package com.norveza.platform.audio.commercialize.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.audio.commercialize.AudioCommercialManager;
import com.norveza.platform.audio.commercialize.AudioCommercialTracker;
import com.norveza.platform.audio.commercialize.bean.AudioCommercialConfig;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.PaletteUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;

import java.util.Objects;

import config.ConfigHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import q30.ServiceLocator;

import app.service.api.FeatureService;

import x20.ServiceProvider;

import commercial.CommercialAdCallback;

import dialog.BaseDialog;
import gy.DialogShowListener;

import b60.SkinChangeListener;

/**
 * 听书商业化弹窗：看视频广告或开通会员
 */
public class CommercialPopupView extends BaseDialog implements View.OnClickListener, SkinChangeListener, DialogShowListener {

    private ImageView closeButton;
    private TextView titleView;
    private TextView descView;
    private View videoBg;
    private ImageView videoIcon;
    private TextView videoText;
    private ImageView videoArrow;
    private View vipBg;
    private ImageView vipIcon;
    private TextView vipText;
    private ImageView vipArrow;
    private View contentView;

    /**
     * Non-greedy group, so each <em>…</em> pair matches on its own; for "a<em>b</em>c<em>d</em>"
     * it finds two matches, not one spanning from the first opening tag to the last closing tag.
     */
    private static final Pattern EM_PATTERN = Pattern.compile("<em>(.*?)</em>");
    /**
     * 是否启用会员弹窗的修复
     */
    boolean memberWindowFix = Objects.equals(
            ServiceProvider.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK,
                    "cms_novel_web_book_member_window_fix",
                    "1"
            ), "1");

    /**
     * The context is wrapped as a skin context before it reaches BaseDialog. Only the config is
     * stored, and it must be non-null because createContentView and onSkinChanged call it without
     * a check.
     */
    public CommercialPopupView(@NonNull Context context, @NonNull AudioCommercialConfig config, String originPage) {
        super(SkinHelper.getSkinContext(context), 2);
        setGravity(Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.commercialConfig = config;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the view is returned to the caller rather than added to
        // parent here.
        contentView = inflater.inflate(R.layout.audio_commercial_dialog, parent, false);
        closeButton = contentView.findViewById(R.id.iv_close);
        titleView = contentView.findViewById(R.id.tv_title);
        descView = contentView.findViewById(R.id.tv_desc);
        videoBg = contentView.findViewById(R.id.view_video_bg);
        videoIcon = contentView.findViewById(R.id.iv_video_icon);
        videoText = contentView.findViewById(R.id.tv_video);
        videoArrow = contentView.findViewById(R.id.iv_video_arrow);
        vipBg = contentView.findViewById(R.id.view_vip_bg);
        vipIcon = contentView.findViewById(R.id.iv_vip_icon);
        vipText = contentView.findViewById(R.id.tv_vip);
        vipArrow = contentView.findViewById(R.id.iv_vip_arrow);

        // All four views of the video option share this one flag and are GONE rather than
        // INVISIBLE, so they take no layout space when video ads are off.
        boolean visible = (commercialConfig != null && commercialConfig.isVideoAdEnable());
        videoBg.setVisibility(visible ? View.VISIBLE : View.GONE);
        videoIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        videoText.setVisibility(visible ? View.VISIBLE : View.GONE);
        videoArrow.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Only these three views get the listener, and onClick tells them apart by reference.
        closeButton.setOnClickListener(this);
        videoBg.setOnClickListener(this);
        vipBg.setOnClickListener(this);

        String token = "";
        videoIcon.setImageDrawable(ConfigHelper.getDrawable(token, "audio_commercial_video"));
        videoArrow.setImageDrawable(ConfigHelper.getDrawable(token, "audio_commercial_video_arrow"));
        vipIcon.setImageDrawable(ConfigHelper.getDrawable(token, "audio_commercial_vip"));
        vipArrow.setImageDrawable(ConfigHelper.getDrawable(token, "audio_commercial_vip_arrow"));

        videoText.setText(commercialConfig.getVideoAdButton());
        vipText.setText(commercialConfig.getBuyVipButton());

        // Registering on attach and unregistering on detach limits skin callbacks to the time the
        // view is in a window. The immediate onSkinChanged call matters because the title and
        // description get their text and colors only there.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                SkinHelper.registerSkinListener(getContext(), CommercialPopupView.this);
                onSkinChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                SkinHelper.unregisterSkinListener(getContext(), CommercialPopupView.this);
            }
        });

        return contentView;
    }

    @Override
    protected void setupWindow() {
        // Sets the window width to the screen width minus 60dp; at density 3 on a 1080px screen
        // that is 1080 - 180 = 900px. Each step is null-checked, and nothing changes if the
        // dialog, window or params are missing.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 60);
                    window.setAttributes(params);
                }
            }
        }
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returns true only for the back key; every other key gives false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onShow() {
        // Because this registers before dispatching, the dialog also receives its own show event,
        // which onDialogShow ignores by identity.
        ServiceLocator.registerListener(this);
        ServiceLocator.getDispatcher(DialogShowListener.class).onDialogShow(this);
        AudioCommercialTracker.trackAdExpo();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            AudioCommercialTracker.trackAdCloseClick();
            dismiss(); // 关闭弹窗
            // Checked after dismissing, so closing without choosing an option also stops playback
            // once the free listening time has run out.
            if (AudioCommercialManager.getInstance().getState().isTimeUp()) {
                AudioManager2.getInstance().stop();
            }
        } else if (v == videoBg) {
            // When ClickUtils.canClick returns false, the tap does nothing at all: no ad, no
            // tracking, no dismissal.
            if (ClickUtils.canClick()) {
                // 处理视频广告
                CommercialAdCallback adCallback = AudioCommercialManager.getInstance().getCommercialAd();
                // The ad is requested only when there is a callback and a non-empty book id;
                // otherwise the click is still tracked and the dialog still closes.
                if (adCallback != null && !TextUtils.isEmpty(AudioManager2.getInstance().getBookId())) {
                    adCallback.showVideoAd(AudioManager2.getInstance().getBookId(), String.valueOf(commercialConfig.getActGameId()), commercialConfig.getAdSlotId());
                }
                AudioCommercialTracker.trackAdOkClick();
                dismiss(); // 关闭弹窗
            }
        } else if (v == vipBg) {
            if (ClickUtils.canClick()) {
                // Stops playback before the hand-off when time is up, unlike the video path, which
                // never stops playback here.
                if (AudioCommercialManager.getInstance().getState().isTimeUp()) {
                    AudioManager2.getInstance().stop();
                }
                CommercialAdCallback adCallback = AudioCommercialManager.getInstance().getCommercialAd();
                if (adCallback != null) {
                    // The callback gets a map of fixed string keys; the speaker keys are added
                    // only when player data exists.
                    HashMap<String, String> extraParams = new HashMap<>();
                    extraParams.put("book_author", AudioManager2.getInstance().getSourceTag());
                    if ("online".equals(AudioManager2.getInstance().getBookType()) || !memberWindowFix) {
                        // book_type 为 online 或 未开启修复时，上报 book_id
                        extraParams.put("book_id", AudioManager2.getInstance().getBookId());
                    }
                    extraParams.put("book_name", AudioManager2.getInstance().getBookName());
                    extraParams.put("book_type", AudioManager2.getInstance().getBookType());
                    extraParams.put("left_time", String.valueOf(AudioCommercialManager.getInstance().getFreeListenTime()));
                    extraParams.put("listening_chapter_name", AudioManager2.getInstance().getChapterName());
                    PlayerData playerData = AudioManager2.getInstance().getPlayerData();
                    if (playerData != null) {
                        extraParams.put("speaker_id", playerData.getSpeaker());
                        // The speaker id is turned into the display name through
                        // FeatureService.getFeatureValue.
                        FeatureService ssttsService = ServiceProvider.obtain(FeatureService.class);
                        String speakName = ssttsService.getFeatureValue(playerData.getSpeaker());
                        extraParams.put("speaker_name", speakName);
                    }
                    extraParams.put("from_tag", "audio_commercia");
                    adCallback.onCommercialClick(extraParams);
                }
                AudioCommercialTracker.trackAdVipClick();
                dismiss(); // 关闭弹窗
            }
        }
    }

    @Override
    public void onSkinChanged() {
        // Radii are converted from dp on each call: 22dp for the outer card and 12dp for both
        // option backgrounds.
        int radius = DensityUtils.dip2px(getContext(), 22);
        Drawable drawable = DrawableUtils2.getRoundRectDrawable(radius, radius, radius, radius,
                getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO9_1 : R.color.CO9_1));
        contentView.setBackground(drawable);

        int radiusBg = DensityUtils.dip2px(getContext(), 12);
        Drawable videoBgDrawable = DrawableUtils2.getRoundRectDrawable(radiusBg, radiusBg, radiusBg, radiusBg,
                getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10_35 : R.color.CO10_35));
        videoBg.setBackground(videoBgDrawable);

        // 夜间模式下的透明度随平台不同
        float alpha = PlatformChecker.isQuarkPlatform() ? 0.1f : 0.15f;
        // The membership background's alpha is 0.2 in day mode. In night mode it is 0.1 when
        // PlatformChecker.isQuarkPlatform is true and 0.15 otherwise.
        Drawable vipBgDrawable = DrawableUtils2.getRoundRectDrawable(radiusBg, radiusBg, radiusBg, radiusBg,
                PaletteUtil.withAlpha(!ConfigHelper.isNightMode() ? 0.2f : alpha,
                        getContext().getResources().getColor(R.color.CO20)));
        vipBg.setBackground(vipBgDrawable);

        // Night mode is read again for each color, so one call repaints every view to match the
        // current mode.
        titleView.setTextColor(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        descView.setTextColor(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO3 : R.color.CO3));
        videoText.setTextColor(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10));
        vipText.setTextColor(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO21 : R.color.CO21));
        videoArrow.setColorFilter(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10));
        vipArrow.setColorFilter(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO21 : R.color.CO21));
        // Rebuilt on every skin change rather than once at creation, because highlight bakes the
        // current day or night emphasis color into its spans.
        titleView.setText(highlight(commercialConfig.getTitle()));
        descView.setText(highlight(commercialConfig.getDescription()));
    }

    @Override
    public void onDialogShow(BaseDialog dialog) {
        // Only another dialog's show event closes this one; its own event from onShow is skipped.
        if (dialog != CommercialPopupView.this) {
            dismiss();
        }
    }

    /**
     * Assigned in the constructor and read afterwards by createContentView, onClick and
     * onSkinChanged.
     */
    private AudioCommercialConfig commercialConfig;

    @NonNull
    private SpannableStringBuilder highlight(String text) {
        // Always returns a new builder, which is empty for null or empty text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(text)) {
            return spannableStringBuilder;
        }
        try {
            Matcher matcher = EM_PATTERN.matcher(text);
            int start = 0;
            // For each match, the plain text before the opening tag is copied, the inner text is
            // appended with a color span, and start moves past the closing tag. With "Free
            // <em>5</em> min", "Free " is appended, "5" is colored over 5..6, and start becomes 10
            // + 5 = 15.
            while (matcher.find()) {
                String em = matcher.group();
                spannableStringBuilder.append(text.substring(start, text.indexOf("<em>", start)));
                int emStart = spannableStringBuilder.length();
                String emTxt = em.replace("<em>", "")
                        .replace("</em>", "");
                spannableStringBuilder.append(emTxt);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text appended right
                // after the span.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10)),
                        emStart,
                        spannableStringBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf("</em>", start) + "</em>".length();
            }
            // Appends the tail after the last closing tag; with no match, start stays 0 and the
            // whole text is copied.
            if (start < text.length()) {
                spannableStringBuilder.append(text.substring(start));
            }
        } catch (Exception e) {
            // On any exception the raw text, tags included, is appended after whatever was already
            // built.
            spannableStringBuilder.append(text);
            return spannableStringBuilder;
        }
        return spannableStringBuilder;
    }
}
