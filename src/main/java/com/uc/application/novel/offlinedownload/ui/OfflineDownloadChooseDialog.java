/*
 * Builds a bottom sheet that lists the download options from an OfflineDownloadResponse and slides
 * in and out over a host container. The constructor lays out a translucent backdrop with a
 * weighted spacer above the inflated panel and fills the header from either a remote banner config
 * or the response's download-all tip. It adds one row per DownloadInfo, wired to
 * DownloadItemClickListener, and themes drawables and colors for night or day skin. show attaches
 * and animates the panel into a given container; dismiss slides it down and detaches it when the
 * animation ends, and the dismissed flag together with the parent link drives isShowing.
 */
package com.uc.application.novel.offlinedownload.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.platform.widgets.ImageWidget;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.offlinedownload.repository.DownloadRepositoryApi;
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse;
import com.uc.application.novel.operate.config.CmsNovelExtendOperationConfig;
import com.uc.framework.resources.DrawableTinter;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

import cmsconfig.CmsConfigLoader;
import cmsconfig.CmsConfigResult;

import quark.novel.util.DebouncedClickListener;

import novel.reader.report.DalmeRiaReporter;

import novel.member.MemberWindowBuilder;

import app.skin2.SkinUtils;

import appcontext.AppContextHolder;

import novel.skin.NovelSkinResources;

public class OfflineDownloadChooseDialog extends LinearLayout {
    public static final int DEFAULT_INDEX = 0;

    private final View dialogView;
    private final LinearLayout contentContainer;

    private final QuavaNex book;
    private final DownloadRepositoryApi repository;
    /**
     * Set by an item tap through setSelectedInfo and cleared by the VIP entry; canDownload reads
     * it.
     */
    private OfflineDownloadResponse.DownloadInfo selectedDownloadInfo;

    /**
     * Captured once, so a skin change after construction does not restyle the dialog.
     */
    private final boolean darkMode;
    private final LinearLayout chooseContainer;
    private final LinearLayout vipContainer;
    private final LinearLayout operationContainer;
    private final ImageView labelImage;
    private final ImageView moreImage;
    private final ImageView closeImage;

    private final TextView titleText;
    private final TextView openVipText;
    private final View spaceView;

    private View anchorView;

    public OfflineDownloadChooseDialog(Context context, @NonNull OfflineDownloadResponse result,
                                       @NonNull DownloadRepositoryApi repository,
                                       @NonNull QuavaNex book) {
        super(context);
        this.book = book;
        this.repository = repository;
        this.darkMode = SkinUtils.isNightSkin(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#8F000000"));
        // A listener with an empty body still makes the root clickable, so taps on the backdrop
        // are consumed instead of reaching views beneath, and they do not dismiss the dialog.
        setOnClickListener(new RootClickListener());

        // With zero height and weight 1 this spacer takes all leftover vertical space, which
        // pushes the panel to the bottom edge.
        View view = new View(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                0);
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        addView(view);

        // Inflated without attaching and then added explicitly, so the panel is ordered after the
        // spacer.
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_offline_download, this, false);
        addView(dialogView);

        dialogView.setOnClickListener(new ContentClickListener());

        vipContainer = dialogView.findViewById(R.id.ll_open_vip);
        operationContainer = dialogView.findViewById(R.id.ll_operation_container);
        ImageWidget bannerImage = dialogView.findViewById(R.id.iv_operation_banner);
        labelImage = dialogView.findViewById(R.id.iv_label);
        openVipText = dialogView.findViewById(R.id.tv_open_vip);
        moreImage = dialogView.findViewById(R.id.iv_more);

        contentContainer = dialogView.findViewById(R.id.ll_content_container);
        RelativeLayout titleLayout = dialogView.findViewById(R.id.rl_title_container);
        spaceView = dialogView.findViewById(R.id.view_space);

        titleText = dialogView.findViewById(R.id.tv_title);
        closeImage = dialogView.findViewById(R.id.iv_close);

        chooseContainer = dialogView.findViewById(R.id.ll_choose_container);

        CmsConfigResult configResult = CmsConfigLoader.load(
                "cms_novel_download_banner_config"
        );

        // The banner path needs both config data and its enable flag; otherwise the VIP entry path
        // below is used.
        boolean isOperationConfigEnable = configResult.getData() != null && configResult.getData().enable;

        if (isOperationConfigEnable) {
            vipContainer.setVisibility(GONE);
            operationContainer.setVisibility(VISIBLE);
            bannerImage.setCornerRadii(24, 24, 0, 0);
            String imageUrl = configResult.getData().imageUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
                bannerImage.setData(imageUrl);
            }
            // The config result is captured, so the scheme is read at click time, and an empty
            // scheme makes the click do nothing.
            operationContainer.setOnClickListener(vv -> {
                String scheme = configResult.getData().scheme;
                if (TextUtils.isEmpty(scheme)) {
                    return;
                }
                NovelSDKEngine.getInstance().getVipService().setFlag(scheme, true);
                DalmeRiaReporter.reportPromotionalWndClick(scheme);
            });
        } else {
            operationContainer.setVisibility(GONE);

            // The VIP row is shown only when the download-all tip is non-empty; otherwise its
            // visibility is left as the layout sets it.
            if (!TextUtils.isEmpty(result.getDownloadAllTips())) {
                vipContainer.setVisibility(VISIBLE);
                openVipText.setText(result.getDownloadAllTips());
            }
        }

        // Attached in both branches, although the row is hidden when the banner path is taken.
        vipContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing the selection makes canDownload false once the user leaves for the
                // membership page.
                selectedDownloadInfo = null;
                MemberWindowBuilder builder = new MemberWindowBuilder();
                builder.setEntry("reader_download_vip_guide");
                builder.setBookId(book.getBookId());
                builder.setBookSourceId(book.getSourceBookId());
                builder.open(null);
            }
        });

        if (!TextUtils.isEmpty(result.getTitle())) {
            titleLayout.setVisibility(VISIBLE);
            titleText.setText(result.getTitle());
        }

        closeImage.setImageDrawable(ResourceUtil.getDrawable("novel_dialog_close_2.webp", 480));

        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // An empty or missing list adds no rows, leaving only the header.
        for (OfflineDownloadResponse.DownloadInfo info : result.getDownloadList()) {
            // Inflated with no parent, so the row's size is supplied at addView: full width and
            // 48dp high.
            View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_offline_download_item, null);
            TextView nameText = itemLayout.findViewById(R.id.tv_name);
            TextView downloadText = itemLayout.findViewById(R.id.tv_download);
            View divider = itemLayout.findViewById(R.id.view_space);
            divider.setBackgroundColor(Color.parseColor(darkMode ? "#222222" : "#EEEEEE"));
            nameText.setText(info.getTitle());
            nameText.setTextColor(ReaderColors.getTextColor());
            downloadText.setText(info.getTips());

            // Free options use the themed tip color, and any other limits type uses a fixed color
            // that gains alpha in night mode.
            if (info.getLimitsType() == OfflineDownloadResponse.DownloadInfo.LIMITS_TYPE_FREE) {
                downloadText.setTextColor(ResourceUtil.getColor("default_purpleblue"));
            } else {
                downloadText.setTextColor(Color.parseColor(darkMode ? "#E6B99F6A" : "#B99F6A"));
            }
            // A downloaded row overrides the tip text, color and enabled state;
            // DownloadItemClickListener reads the disabled state to show its toast.
            if (info.isHasDownloaded()) {
                downloadText.setText("已下载");
                downloadText.setEnabled(false);
                downloadText.setTextColor(SkinUtils.getSkinContext(AppContextHolder.getContext()).getResources().getColor(R.color.R_CO_9));
            }

            // The tip view doubles as the row's status view, so download progress labels replace
            // the tip text.
            itemLayout.setOnClickListener(new DownloadItemClickListener(this, downloadText, info));

            chooseContainer.addView(itemLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48F)));
        }

        Drawable normalDrawable = ResourceUtil.getDrawable("novel_reader_offline_download_dialog_bg.webp", 480);

        // Each of the three drawables is tinted with one theme argument for night skin and another
        // for day.
        if (darkMode) {
            DrawableTinter.applyTheme(normalDrawable, 2);
        } else {
            DrawableTinter.applyTheme(normalDrawable, 1);
        }
        vipContainer.setBackground(normalDrawable);

        Drawable labelDrawable = ResourceUtil.getDrawable("novel_reader_offline_download_dialog_vip.webp", 480);

        if (darkMode) {
            DrawableTinter.applyTheme(labelDrawable, 2);
        } else {
            DrawableTinter.applyTheme(labelDrawable, 1);
        }
        labelImage.setImageDrawable(labelDrawable);

        Drawable moreDrawable = ResourceUtil.getDrawable("novel_reader_offline_download_dialog_more.png", 480);

        if (darkMode) {
            DrawableTinter.applyTheme(moreDrawable, 2);
        } else {
            DrawableTinter.applyTheme(moreDrawable, 1);
        }
        moreImage.setImageDrawable(moreDrawable);

        // In night mode the same VIP color is drawn at 60% alpha.
        int vipColor = darkMode ? ResourceUtil.getColorWithAlpha(0xFF593A31, .6f) : 0xFF593A31;
        openVipText.setTextColor(vipColor);
        titleText.setTextColor(ReaderColors.getTextColor());

        spaceView.setBackgroundColor(Color.parseColor(darkMode ? "#222222" : "#EEEEEE"));

        int topRoundRadius = DimenUtil.dpToPx(24F);
        // Only the top corners are rounded, 24dp each, because the panel sits on the bottom edge.
        contentContainer.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(topRoundRadius, topRoundRadius, 0, 0, NovelSkinResources.getBackgroundColor(darkMode ? 3 : 0)));

        closeImage.setColorFilter(ReaderColors.getTextColor());
    }

    QuavaNex getBook() {
        return book;
    }

    DownloadRepositoryApi getRepository() {
        return repository;
    }

    void setSelectedInfo(OfflineDownloadResponse.DownloadInfo info) {
        selectedDownloadInfo = info;
    }

    public void dismiss() {
        // An unfinished animation, such as a slide-in still running, is cancelled so it does not
        // fight the slide-down.
        Animation lastAnim = dialogView.getAnimation();
        if (lastAnim != null && !lastAnim.hasEnded()) {
            lastAnim.cancel();
        }
        // Set at once so isShowing turns false while the panel is still animating out and
        // attached.
        dismissed = true;
        // Moves the panel from its place down by one full panel height.
        Animation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F);
        translateAnim.setDuration(300);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches only after the slide-down ends, then resets the flag so a later show
                // starts clean.
                if (OfflineDownloadChooseDialog.this.getParent() instanceof ViewGroup) {
                    ((ViewGroup) OfflineDownloadChooseDialog.this.getParent()).removeView(OfflineDownloadChooseDialog.this);
                }
                dismissed = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Keeps the panel at its final off-screen position until it is removed.
        translateAnim.setFillAfter(true);
        dialogView.startAnimation(translateAnim);
    }

    /**
     * True only after an option was tapped and not cleared by the VIP entry.
     */
    public boolean canDownload() {
        return selectedDownloadInfo != null && repository != null && book != null;
    }

    public void show(ViewGroup container) {

        // Detaching from any previous parent first avoids the exception addView throws for a view
        // that already has a parent.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // With a null container the dialog is only detached and nothing is shown.
        if (container != null) {
            // The panel stays hidden until the slide-in ends, when the listener below makes it
            // visible.
            dialogView.setVisibility(INVISIBLE);
            container.addView(this);
            dismissed = false;

            // Starts one full panel height below its resting place and rises to it.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialogView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setFillAfter(true);
            dialogView.startAnimation(animation);

            // The exposure is reported on every show, and the promotional exposure only when the
            // banner row is visible.
            DalmeRiaReporter.reportDownloadWndExpose(book.getSourceBookId());

            if (operationContainer != null && operationContainer.getVisibility() == VISIBLE) {
                DalmeRiaReporter.reportPromotionalWndExpose();
            }

        }
    }

    private boolean dismissed = false;

    /**
     * False during the dismiss animation because of the flag, and false after detachment because
     * the parent is then null.
     */
    public boolean isShowing() {
        return !dismissed && getParent() instanceof ViewGroup;
    }
}
