/*
 * Builds a one-row reader card with an icon, a one-line title and an arrow for a rewarded video.
 * The constructor lays out the children and reads the ad slot id from CmsConfig; setReaderApp and
 * setData supply the reader controller and the button item, and applySkin colours the card. A
 * click passing ClickUtils.isFastClick() runs loadRewardVideo, records the click with AdClickGuard
 * and, when the whole controller chain exists and NovelEngineSwitch is enabled, calls the reader
 * callback's onVideoCardClick.
 */
package com.uc.application.novel.vip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.readerbusiness.opera.trial.QuarkReadPageAdInsertEntry;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;

import ad.clickguard.AdClickGuard;
import ad.clickguard.NovelEngineSwitch;
import reader.business.ReaderBusinessController;
import novel.reader.report.DalmeRiaReporter;
import quark.novel.util.ThemeDrawables;
import util.DimenUtil;

public class NovelVideoExpressCardView extends LinearLayout {
    /**
     * Skin context derived from the constructor argument as its last step; applySkin reads colours
     * from it when skinning is enabled for it and from getContext() otherwise.
     */
    private Context context;
    /**
     * Starts as an empty item, so loadRewardVideo's null check passes even before setData; setData
     * only ever replaces it with a non-null item.
     */
    private QuarkReadPageAdInsertEntry.ButtonItem buttonItem = new QuarkReadPageAdInsertEntry.ButtonItem();
    /**
     * Field initializers run after super(context), so getContext() here already returns the
     * constructor's context.
     */
    private final TextView titleView = new TextView(getContext());
    private final ImageView iconView = new ImageView(getContext());
    private final ImageView arrowView = new ImageView(getContext());
    /**
     * Replaced in the constructor by the CMS value, with 10003492 passed as the default.
     */
    private int adSlotId = 0;
    private ReaderBusinessController readerApp = null;

    public NovelVideoExpressCardView(Context context) {
        super(context);
        new QuarkReadPageAdInsertEntry.AdAntiMistouch();
        // 0 is LinearLayout.HORIZONTAL and 16 is Gravity.CENTER_VERTICAL, so icon, title and arrow
        // sit in one vertically centred row.
        setOrientation(0);
        setGravity(16);
        setPadding(ThemeDrawables.dpToPx(16.0f), 0, ThemeDrawables.dpToPx(10.0f), 0);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    NovelVideoExpressCardView.loadRewardVideo(NovelVideoExpressCardView.this);
                    AdClickGuard.recordVideoClick();
                    // Every link from readerApp down to the callback is null-checked before
                    // onVideoCardClick, and the engine switch must also be enabled.
                    if (NovelVideoExpressCardView.this.readerApp != null && NovelVideoExpressCardView.this.readerApp.getViewModel() != null && NovelVideoExpressCardView.this.readerApp.getViewModel().getController() != null && NovelVideoExpressCardView.this.readerApp.getViewModel().getController().getCallback() != null && NovelEngineSwitch.INSTANCE.isEnabled()) {
                        NovelVideoExpressCardView.this.readerApp.getViewModel().getController().getCallback().onVideoCardClick();
                    }
                }
            }
        });
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Icon is 36 by 36 dp with a 2 dp gap before the title.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ThemeDrawables.dpToPx(36.0f), ThemeDrawables.dpToPx(36.0f));
        lp.rightMargin = ThemeDrawables.dpToPx(2.0f);
        addView(this.iconView, lp);
        this.titleView.setMaxLines(1);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is computed in pixels from the theme
        // context's density: at density 3.0 it is 13 × 3.0 + 0.5 = 39.5 px.
        this.titleView.setTextSize(0, (ThemeManager.getInstance().getContext().getResources().getDisplayMetrics().density * 13.0f) + 0.5f);
        this.titleView.getPaint().setFakeBoldText(true);
        // Default title shown until setData sets the item's button text.
        this.titleView.setText("\u770b\u89c6\u9891\u514d\u5e7f\u544a");
        addView(this.titleView);
        this.arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Arrow is 24 by 24 dp with a 10 dp right margin, which adds to the 10 dp end padding.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ThemeDrawables.dpToPx(24.0f), ThemeDrawables.dpToPx(24.0f));
        lp2.rightMargin = ThemeDrawables.dpToPx(10.0f);
        addView(this.arrowView, lp2);
        this.adSlotId = cms.CmsConfig.getIntValue("qk_novel_noah_sdk_slot_chapter_middle_reward", 10003492);
        this.context = SkinHelper.getSkinContext(context);
    }

    /**
     * Reports the click with the reader's read data and the current item, shows a loading toast,
     * then turns the game id and slot id into strings; with no network connection it shows a
     * second toast.
     */
    static void loadRewardVideo(NovelVideoExpressCardView view) {
        if (view.buttonItem != null) {
            DalmeRiaReporter.reportBottomRewardVideoClick(view.readerApp.getReader().getReadData(), view.buttonItem);
            ToastManager.getInstance().showToast("\u89c6\u9891\u52a0\u8f7d\u4e2d...", 1, 4);
            String gameId = String.valueOf(view.buttonItem.getActGameId());
            String adSlotIdStr = String.valueOf(view.adSlotId);
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u8fde\u7f51\u540e\u518d\u8bd5", 1);
            } else if (!TextUtils.isEmpty(adSlotIdStr)) {
                TextUtils.isEmpty(gameId);
            }
        }
    }

    /**
     * Each colour comes from the skin context when SkinHelper reports skinning enabled for it, and
     * from the view's own resources otherwise; the background is a rounded rectangle with a 22 dp
     * radius on all four corners, and the arrow drawable is loaded without a theme and tinted
     * before it is set.
     */
    public void applySkin() {
        int themeMode = ResourceUtil.themeMode;
        int corner = DimenUtil.dpToPx(22.0f);
        Context cxt = this.context;
        setBackground(ThemeDrawables.createRoundRect(corner, corner, corner, corner, SkinHelper.isSkinEnabled(cxt) ? cxt.getResources().getColor(R.color.R_CO_5) : getContext().getResources().getColor(R.color.Button_LightBlue)));
        this.titleView.setTextColor(SkinHelper.isSkinEnabled(cxt) ? cxt.getResources().getColor(R.color.R_CO_10) : getContext().getResources().getColor(R.color.video_free_ad_color));
        this.iconView.setImageResource(R.drawable.novel_reader_video_express_card);
        Resources res = getContext().getResources();
        Resources.Theme theme = null;
        Drawable arrow = ResourcesCompat.getDrawable(res, R.drawable.novel_reader_video_express_arrow, theme);
        int arrowColor = SkinHelper.isSkinEnabled(cxt) ? cxt.getResources().getColor(R.color.R_CO_17) : getResources().getColor(R.color.Button_Blue);
        SkinHelper.tintDrawable(arrow, arrowColor);
        this.arrowView.setImageDrawable(arrow);
    }

    /**
     * performClick runs the listener set in the constructor, so programmatic clicks go through the
     * same ClickUtils.isFastClick() gate as taps.
     */
    public boolean triggerClick() {
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A null item is ignored and the previous one kept; a non-null item replaces the title and is
     * reported as exposed only when readerApp and its reader are both set, so setReaderApp must
     * come first for the exposure to be reported.
     */
    public void setData(QuarkReadPageAdInsertEntry.ButtonItem buttonItem) {
        if (buttonItem != null) {
            this.buttonItem = buttonItem;
            this.titleView.setText(buttonItem.getButtonText());
            if (this.readerApp != null && this.readerApp.getReader() != null) {
                DalmeRiaReporter.reportBottomRewardVideoExpose(this.readerApp.getReader().getReadData(), buttonItem);
            }
        }
    }

    public void setReaderApp(ReaderBusinessController readerApp) {
        this.readerApp = readerApp;
    }
}
