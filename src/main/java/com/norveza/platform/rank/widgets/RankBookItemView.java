/*
 * Shows one book row of a ranking list and reports when that row has been seen. setData fills the
 * cover, name, attributes, rank number, a "hot" line and an optional recommend reason. It also
 * checks exposure and may post a second check. onSkinUpdate colours the row by its stored
 * position: the first three ranks get their own badge and gradient numbers. Exposure state is
 * split between exposeHelper, which the scroll callbacks feed, and the book's own exposed flag.
 * checkExposure reads both and notifies the RankBookItemListener once the row is mostly visible.
 */
package com.norveza.platform.rank.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TplColorConfig;
import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickThrottle;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.CenteredImageSpan;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.expose.ExposeHelper;
import com.norveza.platform.widgets.recycler.ScrollListener;

import appconfig.ConfigHelper;

import p60.ItemCallbacks;

import b60.SkinAware;

import app.service.api.EventService;
import app.service.api.LegacyToastService;

import locator.ServiceLocator;

import java.util.HashMap;

public class RankBookItemView extends RelativeLayout implements ItemCallbacks, ScrollListener, SkinAware {

    /**
     * Tracks whether exposure checks are enabled for this row; onScrolled and
     * onViewInWindowChanged update it, and checkExposure and setData read it.
     */
    private final ExposeHelper exposeHelper = new ExposeHelper(this);

    private TextWidget rankText;
    private ImageView rankTopBg;
    private BookCoverWidget coverWidget;
    private TextWidget nameWidget;
    private TextWidget descWidget;
    private TextWidget hotWidget;
    private TextWidget recommendTextWidget;

    /**
     * Zero-based index from setData; the shown rank is position + 1, and onSkinUpdate uses it to
     * pick the badge style.
     */
    private int position;
    /**
     * Book currently bound, or null; onSkinUpdate and checkExposure do nothing while it is null.
     */
    private Books book;

    /**
     * Receives gold-point clicks and exposure events; every use checks it for null first, so it
     * may stay unset.
     */
    private RankBookItemListener listener;

    private LinearLayout recommendReasonLayout;

    public RankBookItemView(Context context) {
        this(context, null);
    }

    public RankBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_rank_book_item, this);

        rankText = findViewById(R.id.rank_book_item_top);
        rankTopBg = findViewById(R.id.rank_book_item_top_bg);
        coverWidget = findViewById(R.id.rank_book_item_cover);
        nameWidget = findViewById(R.id.rank_book_item_name);
        descWidget = findViewById(R.id.rank_book_item_desc);
        hotWidget = findViewById(R.id.rank_book_item_hot);
        recommendTextWidget = findViewById(R.id.recommend_text);
        // Fake bold is applied on the paint once here, so it holds for every book later bound to
        // this view.
        nameWidget.getPaint().setFakeBoldText(true);
        rankText.getPaint().setFakeBoldText(true);
        recommendReasonLayout = findViewById(R.id.recommend_reason);
    }

    private void setRecommendReason(String recommendReason) {
        // Two spaces are prepended so the image span can replace the first one and the second
        // separates the icon from the text, e.g. "Classic" becomes "  Classic" with the icon on
        // index 0.
        String imageStr = "  " + recommendReason;
        SpannableString spannableString = new SpannableString(imageStr);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_recommend_reason);
        // Bounds must be set before the drawable goes into a span; 60 x 13 dp fixes the icon size
        // whatever the intrinsic size of the resource.
        drawable.setBounds(0, 0, DensityUtils.dip2px(getContext(), 60), DensityUtils.dip2px(getContext(), 13));
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        // The span covers only [0, 1), the first of the two added spaces.
        spannableString.setSpan(imageSpan, 0, 1, 1);
        recommendTextWidget.setLineSpacing(7, 1.0f);
        recommendTextWidget.setText(spannableString);
    }

    @Override
    public void onScrolled(boolean show, int position) {
        // Forwards the list's scroll visibility for this item into exposeHelper; setData later
        // reads it through isItemExposeEnabled and isItemExposeActive.
        exposeHelper.setItemExposeEnabled(show, position);
    }

    public void onViewInWindowChanged(boolean viewInWindow, int position) {
        // Passes whether the bound book was already exposed; with no book bound this defaults to
        // false.
        boolean hasExposed = false;
        if (book != null) {
            hasExposed = book.hasExposed();
        }
        exposeHelper.setExposeEnabled(viewInWindow, hasExposed);
    }

    @Override
    public void onScrollStarted() {

    }

    public void onItemRecycled() {

    }

    /**
     * Position and book are stored before the null check. A null book therefore makes onSkinUpdate
     * and checkExposure return early, but the widgets keep the previous book's text.
     */
    public void setData(Books book, int position) {
        this.position = position;
        this.book = book;
        if (book == null) {
            return;
        }

        coverWidget.setData(book);
        coverWidget.setCoverStyle(2, DensityUtils.dip2px(getContext(), 36));

        String name = book.getBookName();
        if (!TextUtils.isEmpty(name)) {
            nameWidget.setText(name);
        } else {
            nameWidget.setText("");
        }

        rankText.setText(String.valueOf(position + 1));

        String desc = book.getAttrs();
        if (!TextUtils.isEmpty(desc)) {
            descWidget.setText(desc);
        } else {
            descWidget.setText("");
        }

        // The hot line uses the first non-empty of golden vote content, golden content and simple
        // rank score, otherwise it is blank. Only the first two make the line clickable.
        String hotScoreText = book.getRankScoreSimple();
        String goldenContentText = book.getGoldenContent();
        String goldenVoteContent = book.getGoldenVoteContent();
        // The listener is cleared first so a reused view does not keep the previous book's click
        // action when the new book has no golden text.
        hotWidget.setOnClickListener(null);
        if (!TextUtils.isEmpty(goldenVoteContent)) {
            hotWidget.setText(goldenVoteContent);
            // The lambda captures the book parameter rather than the field, so a click acts on the
            // book bound when this listener was set.
            hotWidget.setOnClickListener((clickedView) -> {
                // The handler goes on only when ClickThrottle.isFastClick() returns true;
                // otherwise the click is dropped.
                if (!ClickThrottle.isFastClick()) {
                    return;
                }
                String text = goldenVoteContent;
                // A non-empty detail text replaces the short vote text in the toast.
                String detail = book.getGoldenVoteContentDetail();
                if (!TextUtils.isEmpty(detail)) {
                    text = detail;
                }
                // The toast service is looked up at click time and may be absent, in which case
                // nothing is shown.
                LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);
                if (toastService != null) {
                    toastService.showToast(text);
                }
            });
        } else if (!TextUtils.isEmpty(goldenContentText)) {
            hotWidget.setText(goldenContentText);
            hotWidget.setOnClickListener((clickedView) -> {
                if (!ClickThrottle.isFastClick()) {
                    return;
                }
                String bookId = book.getBookId();
                String termId = book.getTermId();
                if (listener != null) {
                    listener.onGoldPointClick(bookId, termId);
                }

                // Besides notifying the listener, the click is logged as "gold_point_clk" on
                // "page_rank" with the book id in the map.
                EventService navigator = ServiceLocator.get(EventService.class);
                if (navigator != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("book_id", String.valueOf(book.getBookId()));
                    navigator.trackClick("page_rank", "page_rank",
                            "gold_point_clk", map);
                }
            });
        } else if (!TextUtils.isEmpty(hotScoreText)) {
            hotWidget.setText(hotScoreText);
        } else {
            hotWidget.setText("");
        }

        String recommendReason = book.getRecommendReason();
        if (!TextUtils.isEmpty(recommendReason)) {
            // The reason row is hidden with GONE rather than INVISIBLE, so rows without a reason
            // take no space.
            recommendReasonLayout.setVisibility(VISIBLE);
            setRecommendReason(recommendReason);
        } else {
            recommendReasonLayout.setVisibility(GONE);
        }

        // The first attempt runs right after binding. If item exposure is enabled and active, a
        // second visibility check runs 500 ms later. This catches a row that was not yet mostly
        // visible. Repeats are harmless because checkExposure skips books already marked exposed.
        checkExposure();
        if (exposeHelper.isItemExposeEnabled() && exposeHelper.isItemExposeActive()) {
            postDelayed(this::exposeVisibleItems, 500);
        }
    }

    @Override
    public void exposeVisibleItems() {
        checkExposure();
    }

    @Override
    public void onScrollStopped() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so the skin listener
        // is held only while the view is attached.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setRankBookItemListener(RankBookItemListener rankBookItemListener) {
        this.listener = rankBookItemListener;
    }

    @Override
    public void onSkinUpdate() {
        if (book == null) {
            return;
        }
        // May be null; then the top three ranks keep their previous number colour and, with the
        // feature switch on, the hot and recommend colours are left unchanged too.
        TplColorConfig tplColorConfig = ServiceLocator.get(TplColorConfig.class);
        // Example: position 0 shows "1" on rank_book_top_1 with gradient digits, while position 5
        // shows "6" on rank_book_top_n in plain CO3.
        switch (position) {
            case 0:
                // The context colour filter tints the top-three badge for the current skin. The
                // default branch sets the filter to null so a reused row does not keep it.
                rankTopBg.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
                rankTopBg.setImageDrawable(getResources().getDrawable(R.drawable.rank_book_top_1));
                if (tplColorConfig != null) {
                    // Reads indexes 0 and 1 of the colour array, so the config must supply at
                    // least two rank-number colours.
                    rankText.setGradientTextColor(
                            tplColorConfig.getRankNumberColors()[0],
                            tplColorConfig.getRankNumberColors()[1]
                    );
                }
                break;
            case 1:
                rankTopBg.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
                rankTopBg.setImageDrawable(getResources().getDrawable(R.drawable.rank_book_top_2));
                if (tplColorConfig != null) {
                    rankText.setGradientTextColor(
                            tplColorConfig.getRankNumberColors()[0],
                            tplColorConfig.getRankNumberColors()[1]
                    );
                }
                break;
            case 2:
                rankTopBg.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
                rankTopBg.setImageDrawable(getResources().getDrawable(R.drawable.rank_book_top_3));
                if (tplColorConfig != null) {
                    rankText.setGradientTextColor(
                            tplColorConfig.getRankNumberColors()[0],
                            tplColorConfig.getRankNumberColors()[1]
                    );
                }
                break;
            default:
                rankTopBg.setColorFilter(null);
                rankTopBg.setImageDrawable(getResources().getDrawable(R.drawable.rank_book_top_n));
                rankText.setTextColor(getResources().getColor(R.color.CO3));
                break;
        }
        nameWidget.setTextColor(getResources().getColor(R.color.CO1));
        descWidget.setTextColor(getResources().getColor(R.color.CO3));
        ShapeDrawable shapeDrawable;
        // With the switch on, the hot text and recommend background come from the template config.
        // Night mode takes index 1 and day mode index 0 of the recommend colours. With the switch
        // off, fixed resource colours are used.
        if (FeatureSwitch.isEnabled()) {
            if (tplColorConfig != null) {
                hotWidget.setGradientTextColor(
                        tplColorConfig.getHotTextColors()[0],
                        tplColorConfig.getHotTextColors()[1]);
                int radius = DensityUtils.dip2px(getContext(), 4);
                if (ConfigHelper.isNightMode()) {
                    shapeDrawable =
                            DrawableUtils2.createRoundDrawable(radius, radius, radius, radius, tplColorConfig.getRecommendBgColors()[1]);
                } else {
                    shapeDrawable =
                            DrawableUtils2.createRoundDrawable(radius, radius, radius, radius, tplColorConfig.getRecommendBgColors()[0]);
                }
                recommendReasonLayout.setBackgroundDrawable(shapeDrawable);
            }
        } else {
            hotWidget.setTextColor(getResources().getColor(R.color.CO21));
            int radius = DensityUtils.dip2px(getContext(), 4);
            shapeDrawable = DrawableUtils2.createRoundDrawable(radius, radius, radius, radius,
                    getResources().getColor(R.color.CO8));
            recommendReasonLayout.setBackgroundDrawable(shapeDrawable);
        }
        recommendTextWidget.setTextColor(getResources().getColor(R.color.CO2));
    }

    @Override
    public void checkExposure() {
        // The checks run cheapest first: helper enabled, then a bound book not yet exposed, then
        // the on-screen visibility test.
        if (!exposeHelper.isExposeEnabled()) {
            return;
        }

        if (book == null || book.hasExposed()) {
            return;
        }

        if (!exposeHelper.isMostlyVisible(this)) {
            return;
        }

        // The book is marked before the listener is told, so the delayed re-check and later scroll
        // checks skip it. The flag lives on the book object and so follows it to any view it is
        // bound to.
        book.setHasExposed(true);
        if (book == null) {
            return;
        }
        if (listener != null) {
            listener.onBookExposed(book, position);
        }
    }

    /**
     * Implemented by the list owner to handle gold-point clicks and report book exposure for
     * analytics.
     */
    public interface RankBookItemListener {

        void onGoldPointClick(String bookId, String termId);

        /**
         * Called at most once per book object, guarded by its exposed flag; position is the
         * zero-based index from setData.
         */
        void onBookExposed(@NonNull Books book, int position);
    }
}
