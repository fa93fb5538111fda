/*
 * Renders one book in the topic header's horizontal row: a cover sized from the screen width, a
 * title and an optional score, and reports click and exposure events for it. bindData must run
 * first, because theme updates, click tracking and exposure all do nothing while the book or topic
 * is null. Exposure is reported at most once per Books object, since the flag is kept on the data,
 * and checks are paused while the list scrolls or the page is hidden. Title color follows the
 * skin: a fixed resource color at night, otherwise the topic's dynamic header color, re-applied on
 * attach and on each theme change.
 */
package com.norveza.platform.community.quark.topic.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.cover.QuarkBookCoverView;
import com.norveza.platform.widgets.expose.ExposeHelper;
import com.norveza.platform.widgets.recycler.ScrollListener;

import java.util.HashMap;

import app.service.api.EventService;
import p60.ItemCallbacks;
import appcontext.AppContextHolder;
import locator.ServiceLocator;

public class TopicTitleBookItemView extends RelativeLayout implements SkinAware, ItemCallbacks, ScrollListener {

    private final QuarkBookCoverView coverView;
    private final TextWidget titleView;
    private final TextWidget scoreView;

    /**
     * Tracks whether exposure checks are currently allowed and measures how much of this view is
     * on screen.
     */
    private final ExposeHelper exposeHelper = new ExposeHelper(this);
    private Books book;
    private TopicInfo topicInfo;

    public TopicTitleBookItemView(Context context) {
        this(context, null);
    }

    public TopicTitleBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qk_topic_home_page_book_item, this);
        coverView = findViewById(R.id.topic_home_header_book_cover);
        int width = getCoverWidth(context);
        int margin = DensityUtils.dip2px(context, 7f);
        // The cover keeps a 3:4 width-to-height ratio; a 152px width gives a 202px height after
        // truncation. The 7dp left margin matches the extra width
        // TopicTitleBookView.BookItemHolder gives each item.
        LayoutParams params = new LayoutParams(width, (int)(width * 4 / 3f));
        params.leftMargin = margin;
        coverView.setLayoutParams(params);
        titleView = findViewById(R.id.topic_home_header_book_cover_title);
        scoreView = findViewById(R.id.topic_home_header_book_score);
    }

    /**
     * Divides the width left after fixed gutters so that four and a half covers fit. For example,
     * a 1080px screen at density 3 gives 1080 - 204 - 4*48 = 684, doubled to 1368 and divided by 9
     * to 152px. Screen width comes from the application context, while dp conversions use the
     * given context.
     */
    public static int getCoverWidth(Context context) {
        int width = DensityUtils.getScreenWidth(AppContextHolder.getContext())
                - DensityUtils.dip2px(context, 68f)
                - DensityUtils.dip2px(context, 16f) * 4;
        width *= 2;
        return width / 9;
    }

    public void bindData(TopicInfo topicInfo, @NonNull Books book) {
        this.book = book;
        this.topicInfo = topicInfo;

        String title = book.getBookName();
        String coverUrl = book.getImgUrl();
        boolean isAudio = book.isOpenAudio();
        // The cover type comes from the Norveza flag, while the tracking methods classify the book
        // by its numeric type instead.
        boolean isWeb = !book.isNorvezaBook();
        coverView.setBookData(title, coverUrl, isAudio, isWeb ? QuarkBookCoverView.BookType.WEB_NOVEL : QuarkBookCoverView.BookType.NORVEZA, false, false);

        titleView.setText(book.getBookName());
        if (SkinHelper.isNightMode(getContext())) {
            // 暗黑模式
            titleView.setTextColor(getResources().getColor(R.color.CO2));
        } else {
            int dynamicTextColor = topicInfo.getTopicHeaderDynamicTextColor();
            titleView.setTextColor(dynamicTextColor);
        }
        String score = book.getScore();
        // A null or empty score hides the score view, so rebinding to a book without a score
        // clears the previous one.
        if (TextUtils.isEmpty(score)) {
            scoreView.setVisibility(View.GONE);
        } else {
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setText(score + "分");
        }
    }

    // 点击事件
    public void trackClickEvent() {
        // Nothing is reported before bindData has supplied both the book and the topic.
        if (topicInfo == null || book == null) {
            return;
        }

        EventService service = ServiceLocator.get(EventService.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("topic_id", topicInfo.getTopicId());
        map.put("book_id", book.getBookId());
        int bookType = book.getBookType();
        // Type codes 2 and 3 are reported as web, and every other code, including unknown ones,
        // falls into the other bucket. trackExposeEvent uses the same rule and keys, so the two
        // events carry matching fields.
        if (bookType == 2 || bookType == 3) {
            map.put("book_type", "web");
        } else {
            map.put("book_type", "banquan");
        }
        map.put("rid_type", "f");
        map.put("module_name", topicInfo.getModuleName());
        service.trackClick("page_topic", "page_topic",
                "fans_hot_book_clk",
                map);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Refreshes the color right away, since skin changes made while the view was detached were
        // not delivered to it.
        onThemeUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration on attach, so a detached view stops receiving skin
        // callbacks.
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onThemeUpdate() {
        // When this runs before bindData, for example on attach of an unbound view, there is no
        // topic color to apply, so the title is left unchanged.
        if (topicInfo == null) {
            return;
        }
        int textColor;
        if (SkinHelper.isNightMode(getContext())) {
            textColor = getResources().getColor(R.color.CO2);
        } else {
            textColor = topicInfo.getTopicHeaderDynamicTextColor();
        }
        titleView.setTextColor(textColor);
    }

    public void onPageResume() {

    }

    public void onPageDestroy() {

    }

    @Override
    public void checkExposure() {
        if (!exposeHelper.isExposeEnabled() || book == null) {
            return;
        }

        // The flag lives on the Books data object, so a rebound or recreated view does not report
        // the same book twice.
        boolean exposed = book.hasExposed();
        if (exposed) {
            return;
        }

        boolean fullyVisible = exposeHelper.isMostlyVisible(this);
        if (fullyVisible) {
            // Marked before the event is sent, so later checks return early even if they arrive in
            // the same pass.
            book.setHasExposed(true);

            trackExposeEvent();
        }
    }

    @Override
    public void exposeVisibleItems() {
        checkExposure();
    }

    public void onScrollStateChanged(boolean areHeavyTasksPaused, int dx) {
        // Exposure waits while the list scrolls and is checked once it rests.
        exposeHelper.setExposeEnabled(!areHeavyTasksPaused, false);
    }

    @Override
    public void onScrolled(boolean isToTop, int dy) {
    }

    @Override
    public void onScrollStarted() {
        // Scroll start disables exposure checks, and onScrollStopped re-enables them through the
        // same method.
        onScrollStateChanged(true, 0);
    }

    @Override
    public void onScrollStopped() {
        onScrollStateChanged(false, 0);
    }

    public void onPagePause() {

    }
    
    public void onPageVisibilityChanged(boolean isVisibleToUser, int pagePosition) {
        boolean exposed = book != null && book.hasExposed();
        // A hidden page or an already exposed book turns checks off; becoming visible re-enables
        // them only for books not yet reported.
        exposeHelper.setExposeEnabled(isVisibleToUser && !exposed, false);
    }

    // 曝光事件
    private void trackExposeEvent() {
        if (book == null || topicInfo == null) {
            return;
        }

        EventService service = ServiceLocator.get(EventService.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("topic_id", topicInfo.getTopicId());
        map.put("book_id", book.getBookId());
        int bookType = book.getBookType();
        if (bookType == 2 || bookType == 3) {
            map.put("book_type", "web");
        } else {
            map.put("book_type", "banquan");
        }
        map.put("rid_type", "f");
        map.put("module_name", topicInfo.getModuleName());
        service.trackExpose("page_topic", "page_topic",
                "page_topic_fans_hot_book_expose",
                map);
    }
}
