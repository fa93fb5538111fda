/*
 * Header view for a circle detail page, showing a cover image, a title, post and member counts,
 * either a summary group or the user's level, and an enter button. bind stores a CircleDetailInfo,
 * and the count-update methods later change that same object locally and redraw from it. Those
 * update methods do nothing before bind. Tapping the cover or the title opens or searches the
 * circle's book and tracks a click. Colors are set at construction and again whenever SkinHelper
 * calls applySkin, which it can only do while the view is attached. onDestroy has to be called
 * separately to release the enter button.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.CircleDetailListener;
import com.norveza.platform.community.quark.circle.detail.helper.CircleDetailHeaderColorHelper;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.repository.bean.UserLevelInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.MaskCoverImageView;
import com.norveza.platform.widgets.TextWidget;

import java.util.HashMap;

import messaging.EventCenter;
import app.service.api.AdService;
import app.service.api.EventService;
import locator.ServiceLocator;
import b60.SkinAware;

public class CircleDetailHeaderWidget extends ConstraintLayout implements View.OnClickListener, SkinAware {

    final MaskCoverImageView coverView;
    private final TextWidget titleView;
    private final TextWidget postNumView;
    private View gapLine;
    private final TextWidget fansNumView;
    private CircleDetailEnterBtn enterBtn;
    /**
     * Stays null until bind. Every method that reads it checks for null first, except the
     * non-joined branch of updateEnterState, which does not read it.
     */
    private CircleDetailInfo detailInfo;
    private Group simpleInfoGroup;
    private TextWidget levelView;
    final CircleDetailHeaderColorHelper colorHelper;

    public CircleDetailHeaderWidget(Context context) {
        this(context, null);
    }

    public CircleDetailHeaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qk_novel_circle_detail_header_layout, this);

        coverView = findViewById(R.id.circle_detail_header_cover);
        titleView = findViewById(R.id.circle_detail_header_title);
        postNumView = findViewById(R.id.circle_detail_header_post_num);
        gapLine = findViewById(R.id.circle_detail_header_gap_line);
        fansNumView = findViewById(R.id.circle_detail_header_fans_num);
        enterBtn = findViewById(R.id.circle_detail_enter_btn);
        simpleInfoGroup = findViewById(R.id.group_header_simple_info);
        levelView = findViewById(R.id.circle_detail_header_level);

        // Clipping to the outline means the cover is drawn only inside the shape that
        // CoverOutlineProvider gives for this header.
        coverView.setClipToOutline(true);
        coverView.setOutlineProvider(new CoverOutlineProvider(this));
        colorHelper = new CircleDetailHeaderColorHelper();

        coverView.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // The enter button gets its page source once, here, with no second argument.
        final String enterSource = "page_circle";
        enterBtn.setPageInfo(enterSource, null);
        // Colors are applied now because the skin listener is only registered in
        // onAttachedToWindow.
        applySkin();
    }

    public void increasePostNum() {
        if (detailInfo == null) {
            return;
        }
        // The count is changed on the stored info object and then re-read through getPostString,
        // so the text always uses that method's formatting.
        detailInfo.addLocalPostNum();
        String postNum = detailInfo.getPostString(getContext());
        postNumView.setText(postNum);
    }

    public void bind(@NonNull CircleDetailInfo detailInfo,
                     CircleDetailHeaderColorHelper.ColorExtractCallback callback) {
        this.detailInfo = detailInfo;

        String coverUrl = detailInfo.getCoverUrl();

        // CENTER does not scale the image, so the loading placeholder keeps its own size while the
        // load runs.
        coverView.setScaleType(ImageView.ScaleType.CENTER);

        // 8dp is converted to pixels; at density 3 that is 24 px. The result goes to the load
        // callback along with the caller's color callback.
        final int radius = DensityUtils.dpToPx(getContext(), 8.0F);
        ServiceLocator.getService(AdService.class).loadCached(
                getContext(),
                coverUrl,
                coverView,
                getResources().getDrawable(R.drawable.topic_image_loading),
                new HeaderImageLoadCallback(this, radius, callback)
        );

        String title = detailInfo.getName();
        // When the title is null or empty, the view is made INVISIBLE rather than GONE, so it
        // keeps its space and the views constrained to it do not move.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(INVISIBLE);
        }

        // Runs after detailInfo is assigned, so the joined branch can read the member info from
        // the new object.
        updateEnterState(detailInfo.getEntered());

        String postNum = detailInfo.getPostString(getContext());
        postNumView.setText(postNum);

        String fansNum = detailInfo.getDescString(getContext());
        fansNumView.setText(fansNum);

        // The button receives both the whole info object and, separately, the circle id and
        // entered flag.
        CircleDetailEnterBtn btn = this.enterBtn;
        btn.setCircleDetail(detailInfo);
        btn.bind(detailInfo.getCircleId(), detailInfo.getEntered());
        btn.showIcon = true;
    }

    public void setCircleDetailListener(CircleDetailListener listener) {
    }

    public void decreasePostNum() {
        if (detailInfo == null) {
            return;
        }
        detailInfo.subtractLocalPostNum();
        String postNum = detailInfo.getPostString(getContext());
        postNumView.setText(postNum);
    }

    /**
     * There are three outcomes. With enter equal to 1 and member info present, the level replaces
     * the summary group. With enter equal to 1 and no member info, or with any other value, the
     * summary group shows instead. With enter equal to 1 but no bound info, visibility is left
     * unchanged.
     */
    public void updateEnterState(int enter) {
        Group simpleInfoGroup = this.simpleInfoGroup;
        TextWidget levelView = this.levelView;
        if (enter == 1) {
            // 已加入圈子，显示等级
            if (detailInfo == null) {
                return;
            }
            UserLevelInfo levelInfo = detailInfo.getUserMemberInfo();
            if (levelInfo != null) {
                simpleInfoGroup.setVisibility(View.INVISIBLE);
                levelView.setVisibility(View.VISIBLE);
                levelView.setText(levelInfo.getLevel());
            } else {
                simpleInfoGroup.setVisibility(View.VISIBLE);
                levelView.setVisibility(View.INVISIBLE);
            }
        } else {
            simpleInfoGroup.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The offset is passed straight to updateLocalMemberNum, and the member line is rebuilt from
     * getDescString afterwards. Before bind nothing happens.
     */
    public void updateMemberNum(int offset) {
        if (detailInfo != null) {
            detailInfo.updateLocalMemberNum(offset);
            String fansNum = detailInfo.getDescString(getContext());
            fansNumView.setText(fansNum);
        }
    }

    /**
     * getBottom is relative to this layout and is only meaningful after a layout pass; before the
     * first layout it is 0.
     */
    public int getEnterBtnBottom() {
        return enterBtn.getBottom();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The skin context is derived the same way here and in onDetachedFromWindow, so
        // registration and unregistration are made against the same context.
        SkinHelper.registerSkinListener(SkinHelper.getSkinContext(getContext()), this);
    }

    @Override
    public void onClick(View v) {
        // Only the cover and the title have this view as their listener, and a tap does nothing
        // until bind has run.
        if ((titleView == v || coverView == v) && detailInfo != null) {
            // The rest runs only when ClickUtils.isFastClick() returns true.
            if (ClickUtils.isFastClick()) {
                Books bookInfo = detailInfo.getBookInfo();
                if (bookInfo != null) {
                    int type = CommunityUtils.TYPE_DEFAULT;
                    // Only books with isNorvezaBook are opened. If on the shelf, its scheme is
                    // preferred, falling back to the read_book page with the book's fields.
                    // Otherwise a book search runs. The click event below is tracked for every
                    // book either way.
                    if (bookInfo.isNorvezaBook()) {
                        if (bookInfo.isBookOnShelf()) {
                            RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
                            if (!TextUtils.isEmpty(bookInfo.getScheme())) {
                                routerApi.openScheme(bookInfo.getScheme());
                            } else {
                                routerApi.openPage("read_book", bookInfo.toHashMap());
                            }
                        } else {
                            CommunityUtils.searchBook(bookInfo, null, null, "");
                        }
                    }

                    String circleId = detailInfo.getCircleId();
                    String bookId = bookInfo.getBookId();

                    // The map holds the circle and book ids as returned, which may be null.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("circle_id", circleId);
                    map.put("book_id", bookId);
                    ServiceLocator.getService(EventService.class).trackClick("page_circle", "page_circle", "cover_book_clk", map);
                }
            }
        }
    }

    /**
     * Not called from detach. It unregisters the enter button from EventCenter and drops its
     * click listener, so it must be called explicitly.
     */
    public void onDestroy() {
        CircleDetailEnterBtn btn = this.enterBtn;
        EventCenter.unregister(btn);
        btn.setOnClickListener(null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(SkinHelper.getSkinContext(getContext()), this);
    }

    @Override
    public void applySkin() {
        // One color, CO25 at alpha 0.7, is shared by both counts, the gap line and the level, so
        // the divider matches the text.
        final int color = SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.7f);
        postNumView.setTextColor(color);
        gapLine.setBackgroundColor(color);
        fansNumView.setTextColor(color);
        levelView.setTextColor(color);
    }
}
