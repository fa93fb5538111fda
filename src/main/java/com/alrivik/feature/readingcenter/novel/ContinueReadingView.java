/*
 * Shows a card that offers to resume the last novel read or listened to, with its cover, title and
 * progress text, and opens the text reader or the audio book when tapped. setShelfItem is the
 * entry point: it builds the card, binds it to the history entry, adds it to the parent, logs the
 * impression, starts an auto-hide timer, and records the card in the static current and showing
 * fields. Those static fields are shared by every instance, so isShowing reflects whichever card
 * was last shown or dismissed. dismiss runs from the close button, the card tap or the timer; it
 * detaches the card and tells the VisibilityListener service that the card is hidden.
 */
package com.alrivik.feature.readingcenter.novel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import glide.GlideRequestManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bririlin.browser.R;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.novel.shelf.ShelfReaderOpener;

import stats.ZenroBexTracker;

import cms.CmsConfig;

import novel.tips.AudioBookLauncher;
import novel.tips.VisibilityListener;

import quark.novel.util.SkinImageUtils;

import locator.ServiceLocator;

import util.DimenUtil;

public class ContinueReadingView extends FrameLayout {
    private ImageView coverView;
    private TextView titleView;
    private TextView chapterView;
    private View closeView;
    private ImageView listenIcon;
    private TextView continueButton;

    /**
     * Last card shown through setShelfItem; dismiss clears it only when the card being dismissed
     * is this same one.
     */
    private static ContinueReadingView current;
    private static boolean showing = false;

    /**
     * Kept in a field so the same instance can be posted by startHide and later removed in
     * onDetachedFromWindow.
     */
    private final Runnable hideRunnable = () -> dismiss(ContinueReadingView.this);

    public ContinueReadingView(Context context) {
        this(context, null);
    }

    public ContinueReadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinueReadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.novel_continue_reading_view, this, true);
        coverView = root.findViewById(R.id.iv_cover);
        titleView = root.findViewById(R.id.tv_title);
        chapterView = root.findViewById(R.id.tv_chapter);
        closeView = root.findViewById(R.id.view_close);
        listenIcon = root.findViewById(R.id.iv_listen_icon);
        continueButton = root.findViewById(R.id.tv_continue);

        continueButton.setTextColor(SkinImageUtils.getSkinContext(getContext()).getResources().getColor(R.color.CO10));

        // In night mode a translucent black layer with 12dp corners is added last inside cl_root,
        // so it draws over the card's content and darkens it.
        if (ResourceUtil.isNightMode()) {
            ConstraintLayout rootView = root.findViewById(R.id.cl_root);
            View cover = new View(getContext());
            int radius = DimenUtil.dpToPx(12f);
            cover.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0x66000000));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(cover, lp);
        }
    }

    public static boolean isShowing() {
        return showing;
    }

    /**
     * Forgets the current card and clears the showing flag, without removing any view from its
     * parent or cancelling its timer.
     */
    public static void reset() {
        if (current != null) {
            current = null;
        }
        showing = false;
    }

    //region 数据加载
    public static ContinueReadingView setShelfItem(ViewGroup parent, NovelReadHistoryInfo info) {
        // info may be null; the card is then added with no book data and no tap action, and no
        // show event is logged, but it still counts as showing.
        QuavaNex book = null;
        if (info != null) {
            book = QuavaNexManager.getInstance().getBookForUser(info.getBookId());
        }
        Context context = parent.getContext();
        ContinueReadingView tipsView = new ContinueReadingView(context);
        tipsView.bindView(info, book);
        // The card is 80dp tall and full width, centred at the bottom of the parent with a 12dp
        // gap below it.
        int screenMargin = DimenUtil.dpToPx(12f);
        int tipsHeight = DimenUtil.dpToPx(80f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, tipsHeight);
        lp.bottomMargin = screenMargin;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        parent.addView(tipsView, lp);
        if (info != null) {
            // A missing shelf book is logged with an empty source book id, and readType 1 is
            // logged as listening.
            ZenroBexTracker.statShow(info.getBookId(), book == null ? "" : book.getSourceBookId(), info.readType == 1);
        }
        tipsView.startHide();
        current = tipsView;
        showing = true;
        ServiceLocator.get(VisibilityListener.class).onShow();
        return tipsView;
    }

    public void bindView(NovelReadHistoryInfo info, final QuavaNex book) {
        // The close button is wired even when info is null, so every card can be closed.
        closeView.setOnClickListener(v -> {
            if (info != null) {
                ZenroBexTracker.statClose(info.getBookId(), book == null ? "" : book.getSourceBookId(), info.getReadType() == 1);
            }
            dismiss(this);
        });
        if (info != null) {
            String bookTitle = info.getBookName();
            String chapterTitle = getChapterTitle(info, book);
            // An empty book name falls back to the chapter title, which may itself be empty.
            if (TextUtils.isEmpty(bookTitle)) {
                bookTitle = chapterTitle;
            }
            titleView.setText(bookTitle);
            replaceBitmap(coverView, info.getCoverUrl());
            listenIcon.setVisibility(isListening(info) ? VISIBLE : GONE);
            // When neither source gives a chapter title, a fixed phrase is shown instead of the
            // progress template.
            if (TextUtils.isEmpty(chapterTitle)) {
                chapterView.setText("您正在阅读本书");
            } else {
                chapterView.setText(isListening(info)
                        ? getContext().getString(R.string.last_listening_process, chapterTitle)
                        : getContext().getString(R.string.last_reading_process, chapterTitle));
            }

            continueButton.setText(isListening(info) ? "继续听" : "继续阅读");
            setOnClickListener(v -> {
                // Dismisses the card held in current, which is normally this card, before the tap
                // is logged and the book is opened.
                dismiss(current);
                ZenroBexTracker.statClick(info.getBookId(), book == null ? "" : book.getSourceBookId(), info.getReadType() == 1);
                // readType 1 opens the audio book; any other value opens the text reader with its
                // from value set to continueRead.
                if (info.getReadType() == 1) {
                    AudioBookLauncher.openAudioBook(info.getBookId(), info.getSourceBookId(), info.getType());
                } else {
                    OpenReaderConfig.Builder builder = new OpenReaderConfig.Builder();
                    builder.setBookId(info.getBookId());
                    builder.setSourceBookId(info.getSourceBookId());
                    builder.setType(info.getType());
                    builder.setFrom("continueRead");
                    OpenReaderConfig config = new OpenReaderConfig(builder);
                    new ShelfReaderOpener().openReader(config);
                }
            });
        }
    }
    //endregion

    private static void dismiss(ContinueReadingView tipsView) {
        // showing is cleared on every call, even when tipsView is null or is not the current card.
        showing = false;
        if (current == tipsView) {
            current = null;
        }
        if (tipsView != null) {
            ViewParent parentView = tipsView.getParent();
            // onHide fires only if the card was still attached, so dismissing the same card a
            // second time does not report it again.
            if (parentView != null) {
                ((ViewGroup) parentView).removeView(tipsView);
                ServiceLocator.get(VisibilityListener.class).onHide();
            }
        }
    }

    /**
     * Prefers the shelf book's last reading chapter, and falls back to the chapter name stored in
     * the history entry when that is missing or empty. info must not be null.
     */
    private String getChapterTitle(NovelReadHistoryInfo info, QuavaNex shelf) {
        String chapterTitle = "";
        if (shelf != null) {
            NovelReadingProgress progress = shelf.getLastReadingChapter();
            if (progress != null) {
                chapterTitle = progress.getReadableChapterName();
            }
        }
        if (TextUtils.isEmpty(chapterTitle)) {
            chapterTitle = info.getReadableChapterName();
        }
        return chapterTitle;
    }

    private boolean isListening(NovelReadHistoryInfo info) {
        return info.getReadType() == 1;
    }

    /**
     * 启动倒计时
     */
    private void startHide() {
        // The CMS value is in seconds and defaults to 60, so that default becomes a 60000 ms delay
        // before hideRunnable runs on the UI thread.
        int autoHideDelay = CmsConfig.getInt("cms_novel_read_tips_show_seconds", 60);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, hideRunnable, autoHideDelay * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending auto-hide, so a card removed early cannot later run dismiss and
        // clear showing while another card is on screen.
        ThreadManager.removeRunnable(hideRunnable);
    }

    private void replaceBitmap(ImageView imageView, String coverUrl) {
        boolean canReplace = true;
        Context context = imageView.getContext();
        // No load is started into a view whose context is missing, or whose context is an Activity
        // that is finishing or destroyed; Glide throws for a destroyed Activity.
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    canReplace = false;
                }
            }
        } else {
            canReplace = false;
        }
        if (canReplace) {
            // Any exception while building or starting the Glide request is caught and ignored.
            try {
                ((GlideRequestManager) Glide.with(imageView.getContext()))
                        .loadUrl(getRecommendCover(coverUrl))
                        .withDefaultOptions()
                        .transform(new RoundedCorners(DimenUtil.dpToPx(4f)))
                        .into(imageView);
            } catch (Exception ex) {
            }
        }
    }

    private String getRecommendCover(String url) {
        // A null or empty cover URL is replaced by a fixed default cover image address.
        if (TextUtils.isEmpty(url)) {
            url = "https://images.example/novel/bookshelf_cover_default.png";
        }
        return url;
    }
}
