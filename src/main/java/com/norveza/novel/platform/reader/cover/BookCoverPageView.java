/*
 * Renders the first page of a book in the reader, filling it from a CoverInfoData: title and
 * original name, cover, author, corner badge, award tag, rank entry, score, reader and word
 * counts, serial state, tags, a scrollable intro dialog and up to two comic-video cards. The
 * constructor inflates the layout and finds every child view. bindData then writes the content and
 * stores the data in the inherited coverInfoData field. refreshViews reapplies day or night
 * colours from that stored data without re-sending exposure events. setReaderComicVideoInfo is
 * called separately to fill the video strip. Tag and video exposures are reported at most once per
 * view instance, using tagExposed and playedVideoIds.
 */
package com.norveza.novel.platform.reader.cover;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.bravadex.android.templates.components.LabelsView;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BookCornerView;
import com.bravadex.android.templates.ui.BookCoverView;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.UrlUtil;
import com.norveza.platform.reader.dataprovider.titlepage.model.BookCoverInfo;
import com.norveza.platform.reader.dataprovider.titlepage.model.CoverInfoData;
import com.norveza.platform.reader.dataprovider.titlepage.model.RankInfo;
import com.norveza.platform.reader.dataprovider.titlepage.model.ScoreInfo;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ExpandableTextView;
import com.norveza.platform.widgets.NetImageView;
import com.norveza.platform.widgets.dialog.DialogHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.norveza.reader.cover.bean.AwardsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appcontext.AppContextHolder;
import app.reader3.ReaderComicVideoItem;
import app.reader3.ReaderComicVideoInfo;
import locator.ServiceLocator;
import app.service.api.TrackerService;
import app.skin2.SkinUtils;

/**
 * 书籍封面页
 **/
public class BookCoverPageView extends AbsBookCoverPageBaseView {

    /**
     * Source of the current book info and the reader data manager; every use checks it for null,
     * so a null presenter turns comment, tag and report actions into no-ops.
     */
    NovelReadPresenter presenter = null;

    /**
     * Card views currently in comicVideoListView; kept so refreshViews can forward skin changes to
     * them. It is cleared and refilled on each setReaderComicVideoInfo call.
     */
    private List<ComicVideoItemView> comicVideoItems = new ArrayList<>();

    /**
     * Video ids whose exposure event has already been sent, so rebinding the same videos does not
     * report them again; items with an empty id are never added and so report every time.
     */
    private Set<String> playedVideoIds = new HashSet<>();

    /* 标签曝光是否已上报 */
    private boolean tagExposed = false;

    protected TextView bookNameText;
    protected TextView shortBookNameText;
    protected TextView authorText;
    private BookCornerView cornerView;
    protected TextView readingCountNumText;
    protected TextView readingCountStrText;
    protected FlexibleLabelsView labelsView;
    protected TextView readingTextView;
    protected TextView commentCountNumText;
    protected TextView commentPeopleText;
    protected TextView commentCountStrText;
    protected TextView bookStateText;
    protected TextView wordCountNumText;
    protected TextView wordCountStrText;
    protected ExpandableTextView descText;

    protected BookCoverView coverView;

    /* 中部排行榜 */
    protected View middleContentView;
    protected NetImageView middleImageView;
    protected TextView middleText;
    protected NetImageView middleArrowView;
    protected View bookDetailView;

    protected LinearLayout comicVideoListView;

    /* 评论卡片分割线 */
    protected View secondDividerView;
    /* 排行榜分割线 */
    protected View middleDividerView;

    protected TextView comicVideoTitleText;
    protected View comicVideoView;

    protected View.OnClickListener onClickListener;

    /**
     * 标签背景圆角
     **/
    private final int cornerRadius;

    /**
     * The superclass and the inflater both get the skin context, so skin resources resolve the
     * same way for this view and its inflated children.
     */
    public BookCoverPageView(@NonNull Context context, NovelReadPresenter readPresenter) {
        super(SkinUtils.getSkinContext(context));
        this.presenter = readPresenter;
        cornerRadius = DensityUtils.dp2px(getContext(), 50);

        // Inflating with this as root attaches the layout as children, which is why every
        // findViewById below searches this view directly.
        LayoutInflater.from(SkinUtils.getSkinContext(context)).inflate(R.layout.layout_cover_page_view, this);

        descText = findViewById(R.id.tv_book_desc);
        // Fallback line spacing can only be turned off on API 28 and later; older versions keep
        // their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            descText.setFallbackLineSpacing(false);
        }
        descText.setExpandAlwaysAtEnd(true);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setEnableEmoji(false);
        int textColor = ReaderColors.getTextColor();
        setExpandText(textColor);
        descText.setExpandUseUnderLine(false);
        descText.setTextColor(textColor);

        coverView = findViewById(R.id.iv_cover_view);
        bookNameText = findViewById(R.id.tv_book_name);
        shortBookNameText = findViewById(R.id.tv_short_book_name);
        // guideContainer, headerView, turnGuideView and titleView are inherited fields, assigned
        // here so the base class can use them.
        guideContainer = findViewById(R.id.rl_top_content);
        authorText = findViewById(R.id.tv_book_author);
        cornerView = findViewById(R.id.iv_vip_tag);
        // The corner badge is styled once here; bindData only sets its data and visibility.
        cornerView.setStyle(1, DensityUtils.dp2px(getContext(), 90));

        readingCountNumText = findViewById(R.id.tv_reading_count_num);
        readingCountStrText = findViewById(R.id.tv_reading_count_str);

        labelsView = findViewById(R.id.labelsView);
        readingTextView = findViewById(R.id.tv_reading_text);

        commentCountNumText = findViewById(R.id.tv_comment_count_num);
        commentPeopleText = findViewById(R.id.tv_comment_people);
        commentCountStrText = findViewById(R.id.tv_comment_count_str);
        RelativeLayout commentInfoLayout = findViewById(R.id.ll_comment_info);
        // Tapping the score area clears the data manager's cache and logs a click event, only when
        // a presenter exists and ClickUtils.isFastClick returns true.
        commentInfoLayout.setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (presenter != null) {
                presenter.getReaderDataManager().clearCache();
                BookCommentStatistics.logCommentEvent(true, "flyleaf_grade_click", "", "");
            }
        });

        bookStateText = findViewById(R.id.tv_book_state);
        wordCountNumText = findViewById(R.id.tv_book_word_count_num);
        wordCountStrText = findViewById(R.id.tv_book_word_count_str);

        coverView.setRadius(DensityUtils.dp2px(getContext(), 1));
        headerView = findViewById(R.id.fl_bg);

        middleContentView = findViewById(R.id.rl_middle_content);
        middleImageView = findViewById(R.id.img_middle);
        middleText = findViewById(R.id.tv_middle);
        middleArrowView = findViewById(R.id.img_middle_arrow);
        bookDetailView = findViewById(R.id.rl_book_detail);
        secondDividerView = findViewById(R.id.view_divider_second);
        middleDividerView = findViewById(R.id.view_divider_middle_content);

        // The turn-page guide starts hidden; showing it is left to other code.
        turnGuideView = findViewById(R.id.ll_turn_page_guide);
        turnGuideView.setVisibility(GONE);
        ImageView guideImage = findViewById(R.id.img_turn_page_guide);
        titleView = findViewById(R.id.tv_turn_page_guide);

        /* 漫剧模块 */

        comicVideoView = findViewById(R.id.lin_comic_video);

        comicVideoTitleText = findViewById(R.id.tv_comic_video_title);
        comicVideoListView = findViewById(R.id.comic_video_list_view);
    }

    /**
     * Builds the JSON array string of tagName and tagId sent with the tag exposure event. Null or
     * empty input gives an empty string and null entries are skipped. A JSONException is rethrown
     * as a RuntimeException, which the catch in renderTags swallows, leaving tagExposed false.
     */
    private String tagsToJson(List<BookCoverInfo.TagInfo> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (BookCoverInfo.TagInfo tagInfo : list) {
            if (tagInfo == null) {
                continue;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tagName", tagInfo.getTagName());
                jsonObject.put("tagId", tagInfo.getTagId());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return jsonArray.toString();
    }

    /**
     * Book info passed with comic-video events; null when there is no presenter.
     */
    private ReadBookInfo getReadBookInfo() {
        return presenter != null ? presenter.getBookInfo() : null;
    }

    /**
     * Builds a fresh pill-shaped background in the skin colour R_CO_5 each call, so each label
     * gets its own drawable rather than sharing one instance.
     */
    private Drawable getTagBgDrawable() {
        int bgColor = SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_5);
        return DrawableUtils2.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, bgColor);
    }

    /**
     * Shows or hides the rank strip based on whether coverInfoData has a RankInfo, choosing night
     * or day icons and text colour. isInit is true when called from refreshViews, so exposure
     * events are only sent from bindData. An empty book id is used when bookCoverInfo is null.
     */
    private void renderRank(@NonNull CoverInfoData coverInfoData, BookCoverInfo bookCoverInfo, boolean isNight, boolean isInit) {
        String bookId = bookCoverInfo != null ? bookCoverInfo.getBookId() : "";
        RankInfo rankInfo = coverInfoData.getRankInfo();
        if (rankInfo != null) {
            middleContentView.setVisibility(VISIBLE);
            // The day URL decides whether to load an icon at all; in night mode the night URL is
            // then loaded, even if it is empty.
            if (!TextUtils.isEmpty(rankInfo.getIconUrl())) {
                middleImageView.setImageUrl(isNight ? rankInfo.getNightIconUrl() : rankInfo.getIconUrl());
            }
            if (!TextUtils.isEmpty(rankInfo.getArrowIconUrl())) {
                middleArrowView.setImageUrl(isNight ? rankInfo.getNightArrowIconUrl() : rankInfo.getArrowIconUrl());
            }

            middleText.setText(rankInfo.getTermName());
            // Color.parseColor throws on null or malformed strings; the catch keeps the previous
            // text colour instead of failing the bind.
            try {
                // 颜色值缺失或格式非法时忽略
                middleText.setTextColor(Color.parseColor(isNight ? rankInfo.getNightTextColor() : rankInfo.getTextColor()));
            } catch (Exception e) {
                // ignore
            }

            // The click only acts when the rank has a non-empty scheme; the listener captures this
            // rankInfo, so it is replaced each time the rank is rendered.
            middleContentView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(rankInfo.getScheme())) {
                    ServiceLocator.get(TrackerService.class).hasKey(rankInfo.getScheme());
                    BookCommentStatistics.logCommentEvent(true, "flyleaf_goldrank_entry_clk", bookId, "");
                }
            });

            if (!isInit) {
                BookCommentStatistics.logCommentEvent(false, "page_read_flyleaf_goldrank_entry_expose", bookId, "");

                // Reads the book id from the stored field rather than the bookCoverInfo argument;
                // a null book info there is absorbed by the catch and the event is skipped.
                try {
                    Map<String, String> logMap = new HashMap<>();
                    logMap.put("book_id", this.coverInfoData.getBookInfo().getBookId());
                    ReadReportHelper.sendEvent("flyleaf_desc_close", logMap);
                } catch (Exception ignore) {
                }
            }

        } else {
            middleContentView.setVisibility(GONE);
        }
    }

    /**
     * 按当前主题刷新视图
     */
    @Override
    protected void refreshViews() {
        // The badge is only reskinned when bindData made it visible.
        if (cornerView.getVisibility() == VISIBLE) {
            cornerView.onSkinUpdate();
        }
        // Every colour below is re-read from the current skin, so calling this after a theme
        // switch recolours the page in place.
        boolean isNight = SkinUtils.isNightSkin(getContext());
        int bgColor = ReaderColors.getBackgroundColor();
        int primaryTextColor = SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_9);
        int secondaryTextColor = ReaderColors.getTextColor();
        coverView.setBackgroundColor(bgColor);
        // Clears any click listener on the cover image each time the theme is refreshed.
        coverView.setOnClickListener(null);

        bookNameText.setTextColor(primaryTextColor);
        authorText.setAlpha(0.85f);
        authorText.setTextColor(primaryTextColor);
        shortBookNameText.setAlpha(0.85f);
        shortBookNameText.setTextColor(primaryTextColor);

        commentCountNumText.setTextColor(secondaryTextColor);
        commentCountStrText.setTextColor(secondaryTextColor);
        commentPeopleText.setAlpha(0.6f);
        commentPeopleText.setTextColor(secondaryTextColor);

        readingTextView.setAlpha(0.6f);
        readingTextView.setTextColor(secondaryTextColor);
        readingCountNumText.setTextColor(secondaryTextColor);
        readingCountStrText.setTextColor(secondaryTextColor);

        wordCountNumText.setTextColor(secondaryTextColor);
        wordCountStrText.setTextColor(secondaryTextColor);

        bookStateText.setAlpha(0.6f);
        bookStateText.setTextColor(secondaryTextColor);

        titleView.setAlpha(0.85f);
        titleView.setTextColor(secondaryTextColor);

        // The arrow is re-tinted with the current secondary colour; setBounds is needed because
        // setCompoundDrawables does not size the drawable itself.
        Drawable rightDrawable = AndroidUtils.tintDrawable(
                getResources().getDrawable(R.drawable.icon_back_right_gray),
                secondaryTextColor);
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());

        // The arrow is only re-attached once bindData has written score text, so an unbound page
        // gets no arrow.
        if (!TextUtils.isEmpty(commentPeopleText.getText())) {
            commentPeopleText.setCompoundDrawables(null, null, rightDrawable, null);
            commentPeopleText.setIncludeFontPadding(false);
            commentPeopleText.setGravity(Gravity.CENTER);
        }

        turnGuideView.setBackgroundResource(isNight ? R.drawable.table_capsule_line_corner_night : R.drawable.table_capsule_line_corner);
        bookDetailView.setBackgroundResource(isNight ? R.drawable.book_cover_frame_top_back_night : R.drawable.book_cover_frame_top_back);

        // The framed header background appears only once data has been bound; without data the
        // header has no background.
        if (headerView != null) {
            if (coverInfoData != null) {
                headerView.setBackgroundResource(isNight ? R.drawable.book_cover_frame_night : R.drawable.book_cover_frame);
            } else {
                headerView.setBackground(null);
            }
        }

        applyDividerColor(isNight);

        // Reads the inherited field into a local; when nothing has been bound, tags, rank and
        // award badge keep their current state.
        CoverInfoData coverInfoData = this.coverInfoData;
        if (coverInfoData != null) {
            BookCoverInfo bookCoverInfo = coverInfoData.getBookInfo();
            if (bookCoverInfo != null) {
                renderTags(bookCoverInfo);
            }
            // 排行榜
            renderRank(coverInfoData, bookCoverInfo, isNight, true);
            // 渲染金标
            CornerTagView cornerTagView = findViewById(R.id.corner_tag_view);
            // The award badge is optional in the layout, hence the null check; no AwardsInfo hides
            // it.
            if (cornerTagView != null) {
                AwardsInfo awardsInfo = coverInfoData.getAwardsInfo();
                if (awardsInfo != null) {
                    cornerTagView.setVisibility(VISIBLE);
                    cornerTagView.bindAwards(awardsInfo, isNight);
                } else {
                    cornerTagView.setVisibility(GONE);
                }
            }
        }

        // The expand text is rebuilt because its colour is baked into a span and does not follow
        // setTextColor.
        descText.setTextColor(secondaryTextColor);
        setExpandText(secondaryTextColor);

        // Existing labels get a new background and colour here; labels created later get them from
        // the provider in renderTags.
        labelsView.setLabelBackgroundDrawable(getTagBgDrawable());
        labelsView.setLabelTextColor(secondaryTextColor);

        comicVideoTitleText.setTextColor(SkinUtils.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_34));
        // Each video card reskins itself; the list is empty until setReaderComicVideoInfo has run.
        if (comicVideoItems != null && comicVideoItems.size() > 0) {
            for (ComicVideoItemView itemView : comicVideoItems) {
                itemView.onSkinUpdate();
            }
        }
    }

    /**
     * 给封面页绑定数据
     */
    @Override
    protected void bindData(CoverInfoData coverInfoData, int screenType) {
        // A null argument leaves the previously bound content and stored data untouched.
        if (coverInfoData == null) {
            return;
        }
        this.coverInfoData = coverInfoData;
        boolean isNight = SkinUtils.isNightSkin(getContext());
        // Tapping the intro's expand text opens a dialog with the full brief intro instead of
        // expanding in place; the handler returns true in every case.
        descText.setOnExpandClickListener(new ExpandableTextView.ExpandClickHandler() {
            @Override
            public boolean handleExpandClick() {
                if (BookCoverPageView.this.coverInfoData != null && BookCoverPageView.this.coverInfoData.getBookInfo() != null) {

                    if (BookCoverPageView.this.coverInfoData != null && BookCoverPageView.this.coverInfoData.getBookInfo() != null) {
                        LinearLayout contentView = new LinearLayout(getContext());
                        final ScrollView descScrollView = new ScrollView(getContext());
                        descScrollView.setVerticalScrollBarEnabled(false);
                        descScrollView.setVerticalFadingEdgeEnabled(false);
                        // The scroll area's height is the screen width minus 30dp on each side, so
                        // the dialog content is roughly square and long intros scroll inside it.
                        contentView.addView(descScrollView, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 30) * 2
                        ));
                        TextView descView = new TextView(getContext());
                        descView.setLineSpacing(0, 1.3f);
                        descScrollView.addView(descView, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        descView.setGravity(Gravity.LEFT);
                        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        descView.setText(BookCoverPageView.this.coverInfoData.getBookInfo().getBriefIntro());
                        descView.setTextColor(getContext().getResources().getColor(R.color.CO1));

                        // onShow centres the intro when it has fewer than 16 lines and leaves it
                        // left-aligned otherwise; both methods return false.
                        DialogHelper.OnShowCallback callback = new DialogHelper.OnShowCallback() {
                            @Override
                            public boolean onShow(final Dialog dialog) {
                                if (descView.getLineCount() < 16) {
                                    descView.setGravity(Gravity.CENTER);
                                }
                                return false;
                            }

                            @Override
                            public boolean onDismiss(Dialog dialog) {
                                return false;
                            }
                        };

                        final PlatformDialog.Builder builder = new PlatformDialog.Builder(SkinHelper.getSkinContext(getContext()));
                        builder.setTitle("简介");
                        // The show callback is run with a null dialog, which is fine because
                        // onShow never uses its argument.
                        builder.setCustomView(contentView, () -> callback.onShow(null));
                        builder.setRequestCode(1004);
                        builder.setNegativeButton("\u5173\u95ed", new FlyleafDescCloseListener(BookCoverPageView.this));
                        final PlatformDialog dialog = builder.build();
                        dialog.setCancelable(true);
                        dialog.show();
                    }

                    // The click event uses the book id of the coverInfoData captured when this
                    // listener was set; a failure only skips the report.
                    try {
                        Map<String, String> logMap = new HashMap<>();
                        logMap.put("book_id", coverInfoData.getBookInfo().getBookId());
                        ReadReportHelper.sendEvent("flyleaf_desc_click", logMap);
                    } catch (Exception ignore) {
                    }
                }
                return true;
            }
        });

        // this.coverInfoData was just assigned a non-null value, so the framed background is
        // always chosen here.
        if (headerView != null) {
            if (this.coverInfoData != null) {
                headerView.setBackgroundResource(isNight ? R.drawable.book_cover_frame_night : R.drawable.book_cover_frame);
            } else {
                headerView.setBackground(null);
            }
        }
        // 渲染金标
        CornerTagView cornerTagView = findViewById(R.id.corner_tag_view);
        // Same award-badge logic as refreshViews, repeated here so a fresh bind shows it without
        // waiting for a theme refresh.
        if (cornerTagView != null) {
            AwardsInfo awardsInfo = coverInfoData.getAwardsInfo();
            if (awardsInfo != null) {
                cornerTagView.setVisibility(VISIBLE);
                cornerTagView.bindAwards(awardsInfo, isNight);
            } else {
                cornerTagView.setVisibility(GONE);
            }
        }

        BookCoverInfo bookCoverInfo = coverInfoData.getBookInfo();
        if (bookCoverInfo != null) {
            String shortName = bookCoverInfo.getShortBookName();
            String longName = bookCoverInfo.getBookName();
            // With a short name, the short name becomes the title and the full name moves to the
            // secondary line through a formatted string resource; otherwise the full name is the
            // title and the secondary line is hidden.
            if (!TextUtils.isEmpty(shortName)) {
                bookNameText.setText(shortName);
                shortBookNameText.setText(getResources().getString(R.string.reader_cover_page_original_name, longName));
                shortBookNameText.setVisibility(VISIBLE);
            } else {
                bookNameText.setText(longName);
                shortBookNameText.setVisibility(GONE);
            }

            coverView.setImageUrl(bookCoverInfo.getCoverUrl());
            authorText.setText(bookCoverInfo.getAuthorName());
            cornerView.setVisibility(GONE);
            // The badge is hidden first, then the first corner tag with direct equal to 1 is shown
            // and the loop stops, so later matches are ignored. Type 201 also sets isVipAngle to
            // true.
            if (null != bookCoverInfo.getCornerTagExt()
                    && bookCoverInfo.getCornerTagExt().size() > 0) {
                for (Books.CornerTagExt cornerTagExt : bookCoverInfo.getCornerTagExt()) {
                    if (cornerTagExt.getDirect() == 1) {
                        if (cornerTagExt.getType() == 201) {
                            isVipAngle = true;
                        }
                        cornerView.setData(cornerTagExt);
                        cornerView.setVisibility(VISIBLE);
                        break;
                    }
                }
            }
            // isInit false makes this the call that sends the rank exposure events.
            renderRank(coverInfoData, bookCoverInfo, isNight, false);
            ScoreInfo scoreInfo = coverInfoData.getScoreInfo();
            double score = 0.0;
            int peopleNum = 0;
            // A missing score or a score of 0 or less shows as 0.0 with zero reviewers.
            if (scoreInfo != null && scoreInfo.getBookScore() > 0) {
                score = scoreInfo.getBookScore();
                peopleNum = scoreInfo.getCommentPeopleNum();
            } else {
                score = 0.0;
                peopleNum = 0;
            }

            commentCountNumText.setText(String.valueOf(score));
            commentCountStrText.setText("\u5206");

            String text = "";
            // Ten or fewer reviewers shows a fixed placeholder; for example 10 gives the
            // placeholder and 11 gives "11人点评".
            if (peopleNum <= 10) {
                text = "点评人数不足";
            } else {
                text = peopleNum + "人点评";
            }
            commentPeopleText.setText(text);
            // The arrow is set on every bind because refreshViews only re-attaches it when the
            // text is non-empty.
            Drawable rightDrawable = AndroidUtils.tintDrawable(
                    getResources().getDrawable(R.drawable.icon_back_right_gray),
                    ReaderColors.getTextColor());
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            commentPeopleText.setCompoundDrawables(null, null, rightDrawable, null);
            commentPeopleText.setIncludeFontPadding(false);
            commentPeopleText.setGravity(Gravity.CENTER);
            secondDividerView.setVisibility(VISIBLE);

            // Below 10000 the raw number is shown; from 10000 up it is shown in units of ten
            // thousand rounded up, so 15000 gives 1 + 1 = 2 and 20000 gives exactly 2.
            String readingNumStr = "0";
            long readingNumber = bookCoverInfo.getReadingNum();
            if (readingNumber < 10000) {
                readingNumStr = String.valueOf(readingNumber);
            } else {
                long num = readingNumber / 10000L + (readingNumber % 10000L > 0 ? 1 : 0);
                readingNumStr = String.valueOf(num);
            }
            readingCountNumText.setText(readingNumStr);

            // The unit suffix uses the same 10000 threshold as the number above, so value and unit
            // always agree.
            if (bookCoverInfo.getReadingNum() >= 10000) {
                readingCountStrText.setText("万人");
            } else {
                readingCountStrText.setText("");
            }
            readingTextView.setText("正在阅读");

            // Word count uses the same threshold but truncates, so 15000 words shows as 1, unlike
            // the rounded-up reader count.
            long wc = bookCoverInfo.getWordCount();
            if (wc >= 10000L) {
                wordCountNumText.setText(String.valueOf(wc / 10000L));
                wordCountStrText.setText("万字");
            } else {
                wordCountNumText.setText(String.valueOf(wc));
                wordCountStrText.setText("");
            }

            // Finished is checked first, so a book flagged both finished and paused shows as
            // finished.
            String endSerial;
            if (bookCoverInfo.isEndSerial()) {
                endSerial = "已完结";
            } else if (bookCoverInfo.isPauseSerial()) {
                endSerial = "已暂停";
            } else {
                endSerial = "连载中";
            }
            bookStateText.setText(endSerial);

            // Divider colours and tags are applied at the end so a bind shows the right theme
            // without a separate refreshViews call.
            applyDividerColor(isNight);
            renderTags(bookCoverInfo);
        }
    }

    /**
     * 渲染分割线颜色
     */
    protected void applyDividerColor(boolean isNight) {
        // Both dividers get the same fixed ARGB value for the current mode.
        secondDividerView.setBackgroundColor(Color.parseColor(isNight ? "#1Affffff" : "#33000000"));
        middleDividerView.setBackgroundColor(Color.parseColor(isNight ? "#1Affffff" : "#33000000"));
    }

    /**
     * Assumes this view is attached directly under an AbstractPageView; any other parent makes the
     * cast throw.
     */
    protected int getParentHeight() {
        return ((AbstractPageView) getParent()).getPageViewHeight();
    }

    /**
     * 书籍标签
     */
    protected void renderTags(BookCoverInfo bookCoverInfo) {
        // No tags hides the label row and skips the exposure report, so it can still be sent on a
        // later bind that has tags.
        List<BookCoverInfo.TagInfo> bookTags = bookCoverInfo.getTagInfoList();
        // 添加标签
        if (bookTags == null || bookTags.size() == 0) {
            labelsView.setVisibility(GONE);
            return;
        }
        labelsView.setVisibility(VISIBLE);
        // Labels are limited to one line and at most four columns, so surplus tags are not shown.
        labelsView.setMaxLines(1);
        labelsView.setSingleLine(true);
        labelsView.setMaxColumns(4);
        int textColor = ReaderColors.getTextColor();
        // The provider styles each label as it is created, using the text colour read when
        // renderTags starts.
        labelsView.setLabels(bookTags, new LabelsView.LabelTextProvider() {
            @Override
            public CharSequence getLabelText(TextView label, int index, Object data) {
                BookCoverInfo.TagInfo tagInfo = (BookCoverInfo.TagInfo) data;
                label.setBackgroundDrawable(getTagBgDrawable());
                label.setTextColor(textColor);
                label.setAlpha(0.85f);
                return tagInfo.getTagName();
            }
        });
        // The exposure is sent once per view instance; tagExposed is set only after the async send
        // returns without an exception.
        if (!tagExposed) {
            try {
                Map<String, String> logMap = new HashMap<>();
                logMap.put("book_id", bookCoverInfo.getBookId());
                logMap.put("tag_name", tagsToJson(bookTags));
                ReadReportHelper.sendEventAsync("page_read_flyleaf_tag_expo", logMap);
                tagExposed = true;
            } catch (Exception ignore) {
            }
        }
        // The click listener is set again on every call; non-tag data or a missing presenter makes
        // a click do nothing.
        labelsView.setFlexibleLabelClickListener(new FlexibleLabelsView.ClickListener() {
            @Override
            public void onLabelClick(View view, Object data, int position) {
                // The labels are the book's tags: a click opens the tag's category.
                if (presenter != null && data instanceof BookCoverInfo.TagInfo) {
                    presenter.getReaderDataManager().applyCoverTag((BookCoverInfo.TagInfo) data);
                }
            }
        });
    }

    /**
     * The expand text is a bold, coloured span over the whole word; the colour is fixed into the
     * span, so callers must call this again when the theme changes.
     */
    protected void setExpandText(int textColor) {
        SpannableString expandSpannable = new SpannableString("更多");
        expandSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, expandSpannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        expandSpannable.setSpan(new ForegroundColorSpan(textColor), 0, expandSpannable.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        descText.setExpandText(expandSpannable);
    }

    /**
     * A null or empty list makes the video section INVISIBLE, which keeps its space, and returns
     * before clearing, so earlier cards stay in the hidden list.
     */
    public void setReaderComicVideoInfo(ReaderComicVideoInfo comicVideoInfo) {
        if (comicVideoInfo == null || comicVideoInfo.getReaderComicVideoList().isEmpty()) {
            comicVideoView.setVisibility(View.INVISIBLE);
            return;
        }

        // Clearing both the views and the tracked list keeps comicVideoItems matching what is on
        // screen when new data arrives.
        comicVideoListView.removeAllViews();
        if (comicVideoItems != null) {
            comicVideoItems.clear();
        }

        // Two cards share the screen width minus 40dp on each side, with a 10dp gap between them.
        int screenWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 40) * 2;
        int itemGap = DensityUtils.dp2px(getContext(), 10);
        // The subtraction and halving are int arithmetic before conversion to float; for example
        // 1000px usable and a 30px gap give 970 / 2 = 485, and a height of 485 / 1.85 cast to int
        // gives 262.
        float itemWidth = (screenWidth - itemGap) / 2;
        float itemHeight = itemWidth / 1.85f;
        // The loop stops after index 1, so at most two cards are shown whatever the list size.
        for (int i = 0; i < comicVideoInfo.getReaderComicVideoList().size(); i++) {
            if (i > 1) {
                break;
            }
            ReaderComicVideoItem item = comicVideoInfo.getReaderComicVideoList().get(i);
            ComicVideoItemView itemView = new ComicVideoItemView(getContext());
            itemView.setReaderComicVideoItem(item);
            itemView.setCoverSize((int) itemWidth, (int) itemHeight);
            // The click only acts when ClickUtils.isFastClick returns true and the item has a
            // non-empty scheme.
            itemView.setOnClickListener(v -> {
                if (ClickUtils.isFastClick() && item != null && !TextUtils.isEmpty(item.getScheme())) {
                    String schemeUrl = item.getScheme();
                    if (schemeUrl != null){
                        // 去掉已有的 entry 参数
                        schemeUrl = schemeUrl.replaceAll("&"+ Pattern.quote("entry") +"=[^&]*","").replaceAll("\\?"+Pattern.quote("entry")+"=[^&]*&","?").replaceAll("\\?"+Pattern.quote("entry")+"=[^&]*$","");
                    }
                    // Any existing entry parameter was removed above, whether after an ampersand,
                    // first and followed by others, or as the only parameter, so for example
                    // "a?entry=x&b=1" becomes "a?b=1" before entry=read_titlepage is appended.
                    schemeUrl = UrlUtil.appendParam(schemeUrl,"entry","read_titlepage");

                    ServiceLocator.get(TrackerService.class).setFlag(schemeUrl, true);

                    HashMap<String, String> itemMap = new HashMap<>();
                    itemMap.put("video_name", item.getVideoTitle());
                    itemMap.put("novel_video_id", item.getNovelVideoId());
                    ReadReportHelper.addSpmParams(itemMap, "comicdrama", "clk");
                    ReadReportHelper.reportEventWithBook(
                            "comicdrama_clk",
                            getReadBookInfo(),
                            itemMap
                    );
                }
            });
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams((int) itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the second card gets a left margin, so the gap sits between the cards and not
            // at the edge.
            if (i > 0) {
                itemLayoutParams.leftMargin = itemGap;
            }
            itemView.setLayoutParams(itemLayoutParams);

            comicVideoListView.addView(itemView);
            if (comicVideoItems != null) {
                comicVideoItems.add(itemView);
            }
            if (item != null) {
                // An exposure is sent for items with an empty id or an id not yet in
                // playedVideoIds; only non-empty ids are recorded, so later calls skip them.
                if (TextUtils.isEmpty(item.getNovelVideoId()) || !playedVideoIds.contains(item.getNovelVideoId())) {
                    HashMap<String, String> itemMap = new HashMap<>();
                    itemMap.put("video_name", item.getVideoTitle());
                    itemMap.put("novel_video_id", item.getNovelVideoId());
                    ReadReportHelper.addSpmParams(itemMap, "comicdrama", "exp");
                    ReadReportHelper.reportEventWithBookAsync(
                            "comicdrama_exp",
                            getReadBookInfo(),
                            itemMap
                    );
                    if (!TextUtils.isEmpty(item.getNovelVideoId())) {
                        playedVideoIds.add(item.getNovelVideoId());
                    }
                }
            }
        }
        comicVideoView.setVisibility(View.VISIBLE);
    }

}
