/*
 * Shows an image tool layer in the reader: a 150x50 dp box holding a GIF view that fills it and a
 * 16 dp close button at its top right. setData must supply the operate info first, since bindData,
 * setOperateData and show all stop early without it. setOperateData rebuilds the box and loads the
 * image, and once loaded, shows the close button if allowed and reports an exposure. show and
 * dismiss fade alpha over 300 ms, and taps reach the two listener classes through static
 * accessors.
 */
package com.uc.application.novel.readerbusiness.opera.toollayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.views.GifImageLoaderView;
import com.alrivik.ui.resource.ResourceUtil;

import novel.reader.report.DalmeRiaReporter;
import app.skin2.SkinUtils;
import quark.novel.util.ThemeDrawables;
import util.DimenUtil;

public class DalmeRiaToolLayerContainer extends LinearLayout {

    private RelativeLayout contentLayout;
    private GifImageLoaderView gifImageView;
    private ImageView closeButton;
    private ReaderToolLayerOperateInfo operateInfo;
    private OperateBoardCallback operateBoardCallback;
    private String bookId;
    private String reportExtra = "";
    private String moduleId = "";
    /**
     * Set by show and cleared by dismiss as soon as they are called, not when the fade ends.
     */
    private boolean showing = false;

    public DalmeRiaToolLayerContainer(Context context) {
        super(context);
        contentLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ThemeDrawables.dpToPx(150F),
                ThemeDrawables.dpToPx(50F));
        int offsetY = DimenUtil.dpToPx(12F);
        params.leftMargin = offsetY;
        addView(contentLayout, params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        gifImageView = new GifImageLoaderView(getContext());
        gifImageView.setLayoutParams(params1);
        gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gifImageView.setVisibility(GONE);

        closeButton = new ImageView(getContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ThemeDrawables.dpToPx(16F),
                ThemeDrawables.dpToPx(16F));
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(params2);
        closeButton.setVisibility(GONE);
        Drawable drawable1 = ResourceUtil.getDrawable("novel_dialog_close.png", 480);
        closeButton.setImageDrawable(drawable1);

        if (contentLayout != null) {
            if (gifImageView != null && gifImageView.getParent() == null) {
                contentLayout.addView(gifImageView);
            }
        }

        // The container starts GONE and fully transparent, and the close button is only added to
        // the box later by setOperateData.
        setVisibility(GONE);
        setAlpha(0);
        // The image tap opens the jump URL; the close tap stores the module id and hands the
        // window to the close handler.
        gifImageView.setOnClickListener(new ToolLayerJumpClickListener(this));
        closeButton.setOnClickListener(new ToolLayerInfoClickListener(this));
        applyNightMode();
    }

    // Accessors used by the click listeners
    static OperateBoardCallback getOperateBoardCallback(DalmeRiaToolLayerContainer container) {
        return container.operateBoardCallback;
    }

    static ImageView getCloseButton(DalmeRiaToolLayerContainer container) {
        return container.closeButton;
    }

    static ReaderToolLayerOperateInfo getOperateInfo(DalmeRiaToolLayerContainer container) {
        return container.operateInfo;
    }

    /**
     * With animation, any running fade is cancelled and alpha goes to 0 over 300 ms, after which
     * the view is set GONE; showing turns false at once in both cases.
     */
    public void dismiss(boolean isAnim) {
        if (isAnim) {
            animate().cancel();
            animate().alpha(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                        }
                    })
                    .start();
        } else {
            setAlpha(0);
        }
        showing = false;
    }

    /**
     * Applies the same 0.1 dim filter to both images under the night skin and clears it otherwise;
     * the skin is read only when this runs, so it must be called again after a skin change.
     */
    public void applyNightMode() {
        boolean darkMode = SkinUtils.isNightSkin(getContext());
        if (closeButton != null) {
            closeButton.setColorFilter(darkMode ? ThemeDrawables.createDimFilter(0.1f, true) : null);
        }
        if (gifImageView != null) {
            gifImageView.setColorFilter(darkMode ? ThemeDrawables.createDimFilter(0.1f, true) : null);
        }
    }

    /**
     * Stores the report extra before setOperateData, so the exposure report fired after the image
     * loads carries it.
     */
    @UiThread
    public void bindData(String bookId, String reportExtra) {
        this.reportExtra = reportExtra;
        setOperateData(bookId);
    }

    /**
     * The animated path makes the view VISIBLE first, then fades alpha to 1 over 300 ms, clearing
     * the end listener dismiss may have set so this fade-in does not end by hiding the view.
     */
    public void show(boolean isAnim) {
        if (operateInfo == null) {
            return;
        }

        if (isAnim) {
            setVisibility(VISIBLE);
            animate().cancel();
            animate().alpha(1)
                    .setDuration(300)
                    .setListener(null)
                    .start();
        } else {
            setAlpha(1);
        }
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animate().cancel();
    }

    public void setData(ReaderToolLayerOperateInfo operateInfo) {
        this.operateInfo = operateInfo;
    }

    public void setDalmeRiaToolLayerOperateBoardCallback(OperateBoardCallback operateBoardCallback) {
        this.operateBoardCallback = operateBoardCallback;
    }

    /**
     * Records the book id even when no operate info is set, then rebuilds the box: clears it,
     * re-adds the GIF view and the hidden close button, and starts loading the image; clearing
     * first keeps each child added once across repeated calls.
     */
    @UiThread
    public void setOperateData(String bookId) {
        this.bookId = bookId;
        if (operateInfo == null) {
            return;
        }
        moduleId = operateInfo.getModuleId();
        contentLayout.removeAllViews();
        if (contentLayout != null) {
            if (gifImageView != null && gifImageView.getParent() == null) {
                contentLayout.addView(gifImageView);
            }
        }
        closeButton.setVisibility(GONE);
        if (closeButton.getParent() == null) {
            contentLayout.addView(closeButton);
        }
        String imgUrl = operateInfo.getImageUrl();
        // operateInfo is read when the load callback runs, not when loading starts, so the close
        // flag comes from the info current at that moment.
        gifImageView.loadGif(imgUrl, new Runnable() {
            @Override
            public void run() {
                boolean enableClose = operateInfo.isEnableClose();
                closeButton.setVisibility(enableClose ? VISIBLE : GONE);
                reportDismissStat(DalmeRiaToolLayerContainer.this);
            }
        });
        gifImageView.setVisibility(VISIBLE);
    }

    /**
     * Reports only when a book id is set and the user's book record is found, sending that book's
     * source id with the stored report extra and module id.
     */
    static void reportClickStat(DalmeRiaToolLayerContainer container) {
        if (!TextUtils.isEmpty(container.bookId)) {
            QuavaNex quavaNex = QuavaNexManager.getInstance().getBookForUser(container.bookId);
            if (quavaNex != null) {
                DalmeRiaReporter.reportBubbleToolClick(quavaNex.getSourceBookId(), container.reportExtra, container.moduleId);
            }
        }
    }

    /**
     * Same checks as reportClickStat but sends an exposure event; it runs from the image-load
     * callback.
     */
    static void reportDismissStat(DalmeRiaToolLayerContainer container) {
        if (!TextUtils.isEmpty(container.bookId)) {
            QuavaNex quavaNex = QuavaNexManager.getInstance().getBookForUser(container.bookId);
            if (quavaNex != null) {
                DalmeRiaReporter.reportBubbleToolExpose(quavaNex.getSourceBookId(), container.reportExtra, container.moduleId);
            }
        }
    }

    /**
     * Declares no methods; ToolLayerInfoClickListener casts it to ToolLayerCallback to reach a
     * window, so any callback passed in must be of that type.
     */
    public interface OperateBoardCallback {

    }
}
