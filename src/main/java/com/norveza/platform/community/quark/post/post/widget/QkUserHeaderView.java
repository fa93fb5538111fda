/*
 * Binds a post author's header inside a ConstraintLayout: avatar, nickname, relative publish time,
 * follow button, decoration image, a row with an identity tag, level icon and medal, and a report
 * entry. The configuration setters store flags that take effect at the next setPostInfo, which
 * reads them once and rebuilds the tag row from lazily created, reused views. Click handlers are
 * set up once in the constructor and read postInfo, statPage and statParams when a click happens,
 * so they act on the latest bind. reportExposure, also run from onRefresh, sends exposure events
 * and sends the feedback-entry and medal events only once each.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.UserLevelInfo;
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo;
import com.norveza.platform.community.quark.post.bean.DecorationInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.detail.widget.DetailWidgetListener;
import com.norveza.platform.community.quark.post.post.PostItemListener;
import com.norveza.platform.community.quark.post.post.report.widget.ReportDialogLauncher;
import com.norveza.platform.community.quark.post.widgets.follow.FollowWidget;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtilKt;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.community.quark.utils.SelfInfoProviderKt;
import com.norveza.platform.community.quark.widget.FrameAvatarView;
import com.norveza.platform.community.quark.widget.MedalImageView;
import com.norveza.platform.community.quark.widget.NicknameTextView;
import com.norveza.platform.community.quark.widget.PostCardDecoImageView;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.widgets.ImageWidget;

import app.community.style.PostTrackUtils;
import app.service.api.EventService;
import app.service.api.TrackerService;
import background.RoundBackground;
import locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态条目上的头部组件
 * 头像、昵称、是否关注、身份标签、勋章，动态时间
 */
public class QkUserHeaderView extends ConstraintLayout implements DetailWidgetListener {
    private final FrameAvatarView avatarView;
    private final NicknameTextView nicknameView;
    private final TextView introduceView;
    private final FollowWidget followWidget;
    private final PostCardDecoImageView decoImageView;
    private final ImageView illegalReportEntry;
    private final View rightMarginView;
    private final LinearLayout userIdLayout;

    private TextView selfTag;
    private TextView officialTag;
    private TextView circleOwnerTag;
    private MedalImageView medalView;

    private ImageWidget levelIconView;

    private boolean showTime = true;
    private boolean showFollowWidget = true;
    private boolean inCircleDetail = false;
    /**
     * Set by setPostInfo whenever the report entry is shown and cleared by reportExposure, so the
     * feedback exposure goes out once per bind.
     */
    private boolean illegalEntryPending;
    private boolean showIllegalFeedBackEntry = false;
    private PostInfo postInfo;
    private String statPage;
    /**
     * Never reassigned, so it is never null. setStatParams replaces its contents instead.
     */
    private final Map<String, String> statParams = new HashMap<>();

    private PostItemListener actionCallback;

    public QkUserHeaderView(Context context) {
        this(context, null);
    }

    public QkUserHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QkUserHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.qk_topic_post_header_layout_qk, this);

        avatarView = findViewById(R.id.avatar);
        avatarView.setViewSizes(36, 26);

        nicknameView = findViewById(R.id.name);

        introduceView = findViewById(R.id.introduce);

        followWidget = findViewById(R.id.follow);
        followWidget.setTextSizeDp(11);

        decoImageView = findViewById(R.id.deco_image);
        illegalReportEntry = findViewById(R.id.illegal_post_report_entry);
        rightMarginView = findViewById(R.id.right_margin);
        userIdLayout = findViewById(R.id.user_id_layout);

        // Proceeds only when ClickUtils.isFastClick() returns true and the bound decoration has a
        // deeplink.
        decoImageView.setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            DecorationInfo decoInfo = decoImageView.getDecoInfo();
            if (decoInfo == null || TextUtils.isEmpty(decoInfo.getDeeplink())) {
                return;
            }
            // Only page_community is rewritten. If statParams page_name equals the literal checked
            // below, it becomes page_community_find, otherwise page_community_follow. For example,
            // page_community with no page_name opens with page_community_follow. Other pages pass
            // through unchanged, and the click event below still reports the unmodified statPage.
            String currentPage = statPage;
            if (TextUtils.equals(currentPage, "page_community")) {
                String pageName = statParams == null ? null : statParams.get("page_name");
                if (TextUtils.equals(pageName, "发现")) {
                    currentPage = "page_community_find";
                } else {
                    currentPage = "page_community_follow";
                }
            }
            ServiceLocator.get(com.norveza.platform.framework.api.router.RouterApi.class).openDeeplink(decoInfo.getDeeplink(currentPage));
            if (postInfo != null) {
                PostTrackUtils.trackThemeDecoClick(statPage, postInfo.getPostId(), null, decoInfo.getDecorationId(), null);
            }
        });
        // One listener is shared by the avatar, nickname and time text, and it does nothing until
        // a post is bound.
        OnClickListener userListener = v -> {
            if (ClickUtils.isFastClickView(v) && postInfo != null) {
                PostTrackUtils.trackHeadIconClick(statPage, postInfo, statParams, "user");
                CommunityUtils.openUserCenter(postInfo.getUserId(), postInfo.getQuarkId());
            }
        };
        avatarView.setOnClickListener(userListener);
        nicknameView.setOnClickListener(userListener);
        introduceView.setOnClickListener(userListener);

        // Acts only while the entry is on screen, since isShown also checks every ancestor's
        // visibility. The report callback reads postInfo when it fires, so it passes the post
        // bound at that moment.
        illegalReportEntry.setOnClickListener(v -> {
            if (ClickUtils.isFastClickView(v) && illegalReportEntry.isShown()) {
                PostTrackUtils.trackFeedbackClick(statPage, postInfo, statParams);
                ReportDialogLauncher.show(getContext(), statParams, statPage, postInfo, () -> {
                    if (actionCallback != null) {
                        actionCallback.onPostReported(postInfo);
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        reportExposure();
    }

    public FrameAvatarView getAvatarImage() {
        return avatarView;
    }

    public TextView getIntroduceView() {
        return introduceView;
    }

    /**
     * Can be called repeatedly. The feedback event fires once per bind and the medal event once
     * per PostInfo object, while exposeDeco is invoked on every call.
     */
    public void reportExposure() {
        if (illegalEntryPending) {
            illegalEntryPending = false;
            PostTrackUtils.trackFeedbackExpose(statPage, postInfo, statParams);
        }

        // medalView exists only after a setPostInfo that needed it, so postInfo is non-null here.
        // The parent check skips a medal that a later bind removed from the row.
        if (medalView != null && medalView.getParent() != null && medalView.getVisibility() == VISIBLE) {
            // The flag is kept on the PostInfo itself, so the same post rebound later, in this or
            // another header, does not report the medal again.
            if (postInfo.getTmpParam("isMedalExpose") != Boolean.TRUE) {
                postInfo.putTmpParam("isMedalExpose", Boolean.TRUE);
                CommunicationUserInfo.Badge medal = medalView.getMedalInfo();
                PostTrackUtils.trackMedalExpose(statPage, "_post_owner_medal_expose", statParams, postInfo,
                        null, medal);
            }
        }

        decoImageView.exposeDeco();
    }

    /**
     * Width and height are applied as given, in pixels. The top margin is set only when the
     * current params support margins.
     */
    public void setDecoImageLayout(int width, int height, int marginTop) {
        final ViewGroup.LayoutParams decoImageParams = decoImageView.getLayoutParams();
        decoImageParams.width = width;
        decoImageParams.height = height;
        if (decoImageParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) decoImageParams).topMargin = marginTop;
        }
        decoImageView.setLayoutParams(decoImageParams);
    }

    public void setActionCallback(PostItemListener callback) {
        this.actionCallback = callback;
    }

    /**
     * 设置 关注组件的样式
     */
    public void setFollowStyle(int style) {
        followWidget.setStyle(style);
    }

    /**
     * The width wraps the content. The height value is stored unchanged.
     */
    public void setFollowViewSize(int heightDp) {
        final ViewGroup.LayoutParams followViewParams = followWidget.getLayoutParams();
        followViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        followViewParams.height = heightDp;
        followWidget.setLayoutParams(followViewParams);
    }

    /**
     * Otherwise only the flag is stored for setPostInfo. When false, the deco image is also
     * resized to 46 by 26 dp and pinned to the parent's bottom. Passing true afterwards leaves
     * those layout changes in place.
     */
    public void setHasFollowWidget(boolean hasFollowWidget) {
        showFollowWidget = hasFollowWidget;

        if (!hasFollowWidget) {
            final ViewGroup.LayoutParams decoImageParams = decoImageView.getLayoutParams();
            decoImageParams.width = DensityUtils.dip2px(getContext(), 46);
            decoImageParams.height = DensityUtils.dip2px(getContext(), 26);
            if (decoImageParams instanceof LayoutParams) {
                ((LayoutParams) decoImageParams).bottomToBottom = LayoutParams.PARENT_ID;
            }
            decoImageView.setLayoutParams(decoImageParams);
        }
    }

    /**
     * Read at the next setPostInfo, where it enables the circle-owner tag and the level icon.
     */
    public void setInCircleDetail(boolean inCircleDetail) {
        this.inCircleDetail = inCircleDetail;
    }

    /**
     * The value goes unconverted into guideBegin, and the guideline is looked up again on every
     * call.
     */
    public void setMiddleLinePosition(int dp) {
        final Guideline guideline = findViewById(R.id.middle_line);
        final ViewGroup.LayoutParams params = guideline.getLayoutParams();
        if (params instanceof LayoutParams) {
            ((LayoutParams) params).guideBegin = dp;
        }
        guideline.setLayoutParams(params);
    }

    /**
     * Rebinds every part of the header from item and replaces postInfo. showFollowWidget,
     * showTime, inCircleDetail, showIllegalFeedBackEntry and statPage are read here, so their
     * setters must run first to apply to this bind.
     */
    public void setPostInfo(@NonNull PostInfo item) {
        postInfo = item;
        final String userId = item.getUserId();
        final String nickname = item.getNickname();
        final String photo = item.getUserPhoto();
        final CommunicationUserInfo userInfo = item.getUserInfo();
        final boolean isMe = item.isSelf();

        final int followStatus = item.getFollowStatus();
        final String quarkId = item.getQuarkId();
        long pubTime = item.getPubTime();
        // The avatar frame and decoration come from userInfo and are null when it is absent.
        avatarView.setVisibility(VISIBLE);
        final String originFrameUrl = userInfo != null ? userInfo.getOriginFrameUrl() : null;
        final DecorationInfo decorationInfo = userInfo != null ? userInfo.getDecoration() : null;
        avatarView.bind(userId, photo, originFrameUrl, decorationInfo);
        nicknameView.bind(userId, nickname);
        // The deco view receives statPage as it is now, so a later setStatPage does not reach it
        // until the next bind.
        decoImageView.setStatInfo(statPage, postInfo);
        decoImageView.bind(userId, decorationInfo);

        if (showFollowWidget) {
            // Follow status 1 or 3 hides the button, as the author's own post does, and every
            // other status shows it. The widget still gets the post and status below even when
            // hidden.
            if (isMe) {
                // 自己的帖子，不显示关注按钮
                followWidget.setVisibility(GONE);
            } else if (followStatus == 1 || followStatus == 3) {
                followWidget.setVisibility(GONE);
            } else {
                followWidget.setVisibility(VISIBLE);
            }
            followWidget.setPostInfo(postInfo);
            followWidget.updateStatus(userId, quarkId, followStatus);
            // Builds the follow click event. status is 0 when the callback flag is true, else 1.
            // statParams are copied after it and may overwrite status, and then the post fields
            // overwrite any matching stat keys. Returning null satisfies the callback's non-void
            // return type.
            followWidget.setOnClickCallback(aBoolean -> {
                HashMap<String, String> params = new HashMap<>();
                params.put("status", aBoolean ? "0" : "1");
                params.putAll(statParams);
                if (postInfo != null) {
                    TopicInfo firstTopic = postInfo.getFirstTopic();
                    params.put("topic_id", firstTopic != null ? firstTopic.getTopicId() : "");
                    params.put("post_id", postInfo.getPostId());
                    params.put("up_user_id", postInfo.getUserId());
                    params.put("has_rescue_num", postInfo.isShowSavedBookShortageNum() ? "1" : "0");
                    params.put("rescue_num", String.valueOf(postInfo.getSavedBookShortageNum()));
                    PostTrackUtils.fillPostParams(params, postInfo, "user");
                }
                ServiceLocator.get(EventService.class).trackClick(statPage, statPage, "follow_clk", params);
                return null;
            });
        } else {
            followWidget.setVisibility(GONE);
        }
        // A pubTime of zero or less, or showTime false, hides the time text.
        if (showTime && pubTime > 0) {
            introduceView.setText(CommunityUtils.formatRelativeTime(pubTime));
            introduceView.setVisibility(VISIBLE);
        } else {
            introduceView.setVisibility(GONE);
        }

        boolean isSelf = item.isSelf();
        String postUserId = item.getUserId();
        CircleInfo circleInfo = item.getCircleInfo();
        CommunicationUserInfo postUserInfo = item.getUserInfo();
        UserLevelInfo userMemberInfo;
        // For the viewer's own post in a circle whose entered value is not 1, member info is
        // dropped, which hides the level icon below.
        if (isSelf && circleInfo != null && circleInfo.getEntered() != 1) {
            userMemberInfo = null;
        } else {
            userMemberInfo = item.getUserMemberInfo();
        }
        // Clearing the row detaches the cached views so they can be re-added. Each one is created
        // once, styled at creation and reused across binds.
        userIdLayout.removeAllViews();
        // At most one identity tag is shown, by priority: self, then official, then circle manager
        // when in circle detail.
        if (isSelf) {
            if (selfTag == null) {
                selfTag = new TextView(getContext());
                selfTag.setText("我");
                selfTag.setGravity(Gravity.CENTER);
                selfTag.setPadding(DensityUtils.dip2px(getContext(), 3), 0, DensityUtils.dip2px(getContext(), 3), 0);
                selfTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 15));
                params.leftMargin = DensityUtils.dip2px(getContext(), 4);
                selfTag.setLayoutParams(params);

                applySelfStyle();
            }
            // The self label text is fixed, so it is set only when the tag is first created.
            userIdLayout.addView(selfTag);
        } else if (postUserInfo != null && postUserInfo.isOfficial()) {
            if (officialTag == null) {
                officialTag = new TextView(getContext());
                officialTag.setGravity(Gravity.CENTER);
                officialTag.setMaxLines(1);
                officialTag.setPadding(DensityUtils.dip2px(getContext(), 2), 0, DensityUtils.dip2px(getContext(), 2), 0);
                officialTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 15));
                params.leftMargin = DensityUtils.dip2px(getContext(), 4);
                officialTag.setLayoutParams(params);

                applyOfficialStyle();
            }
            userIdLayout.addView(officialTag);
            // The text is set on every bind because the official name differs per author, unlike
            // the fixed self and owner labels.
            officialTag.setText(postUserInfo.getOfficialName());
        } else if (inCircleDetail) {
            if (circleInfo != null && circleInfo.isManager(postUserId)) {
                if (circleOwnerTag == null) {
                    circleOwnerTag = new TextView(getContext());
                    circleOwnerTag.setGravity(Gravity.CENTER);
                    circleOwnerTag.setText("圈主");
                    circleOwnerTag.setPadding(DensityUtils.dip2px(getContext(), 2), 0, DensityUtils.dip2px(getContext(), 2), 0);
                    circleOwnerTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 15));
                    params.leftMargin = DensityUtils.dip2px(getContext(), 4);
                    circleOwnerTag.setLayoutParams(params);

                    applyCircleOwnerStyle();
                }
                userIdLayout.addView(circleOwnerTag);

            }
        }
        // The level icon follows the identity tag and needs both circle-detail mode and member
        // info.
        if (inCircleDetail) {
            if (userMemberInfo != null) {
                if (levelIconView == null) {
                    levelIconView = new ImageWidget(getContext());
                    levelIconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 22), DensityUtils.dip2px(getContext(), 14));
                    params1.leftMargin = DensityUtils.dip2px(getContext(), 4);
                    levelIconView.setLayoutParams(params1);
                }
                userIdLayout.addView(levelIconView);
                levelIconView.setImageUrl(userMemberInfo.getLevelIcon());
            }
        }

        CommunicationUserInfo.Badge badge = postUserInfo != null ? postUserInfo.getMedalInfo() : null;
        // The medal slot also appears on the current user's own posts even with no badge, in which
        // case bind receives null.
        if (badge != null || SelfInfoProviderKt.isCurrentUser(postUserId)) {
            if (medalView == null) {
                medalView = new MedalImageView(getContext());
                medalView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 24));
                params1.leftMargin = DensityUtils.dip2px(getContext(), 4);
                medalView.setLayoutParams(params1);

                // Attached once at creation, the listener reads the medal and postInfo at click
                // time, so it follows later binds.
                medalView.setOnClickListener(v -> {
                    if (ClickUtils.isFastClickView(v)) {
                        CommunicationUserInfo.Badge b = medalView.getMedalInfo();
                        if (b != null) {
                            CommunityUtilKt.openMedalDetail(postInfo.getUserId(), b);
                            PostTrackUtils.trackMedalClick(statPage, "_post_owner_medal_clk", statParams,
                                    postInfo, null, b);
                        }
                    }
                });
            }
            userIdLayout.addView(medalView);
            medalView.bind(postUserId, badge);
        }

        // The report entry and the right margin view swap visibility. Showing the entry arms the
        // one-shot feedback exposure for the next reportExposure.
        if (showIllegalFeedBackEntry) {
            illegalEntryPending = true;
            illegalReportEntry.setVisibility(VISIBLE);
            rightMarginView.setVisibility(GONE);
        } else {
            illegalReportEntry.setVisibility(GONE);
            rightMarginView.setVisibility(VISIBLE);
        }
    }

    /**
     * The width is in pixels and goes straight into the layout params.
     */
    public void setRightMargin(int width) {
        final ViewGroup.LayoutParams params = rightMarginView.getLayoutParams();
        params.width = width;
        rightMarginView.setLayoutParams(params);
    }

    public void setShowIllegalFeedBackEntry(boolean show) {
        showIllegalFeedBackEntry = show;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Click handlers read this when clicked, but the deco view receives it only during
     * setPostInfo.
     */
    public void setStatPage(String statPage) {
        this.statPage = statPage;
    }

    /**
     * Copies the entries, so later changes to the caller's map are not seen here. A null or empty
     * map leaves this one empty.
     */
    public void setStatParams(Map<String, String> statParams) {
        this.statParams.clear();
        if (statParams != null && !statParams.isEmpty()) {
            this.statParams.putAll(statParams);
        }
    }

    /**
     * Restyles only the tags already created, since tags made later get their style at creation.
     * Colors are read from resources on each call, so the current skin's values apply.
     */
    public void applySkin() {
        if (selfTag != null) {
            applySelfStyle();
        }
        if (officialTag != null) {
            applyOfficialStyle();
        }
        if (circleOwnerTag != null) {
            applyCircleOwnerStyle();
        }
        int tintColor = getResources().getColor(R.color.CO4);
        illegalReportEntry.setColorFilter(tintColor);
        followWidget.updateStyle();
        avatarView.applySkin();
    }

    private void applyCircleOwnerStyle() {
        circleOwnerTag.setTextColor(getResources().getColor(R.color.CO9));
        circleOwnerTag.setBackground(RoundBackground.create(getResources().getColor(R.color.CO1), DensityUtils.dip2px(getContext(), 2)));
    }

    private void applyOfficialStyle() {
        officialTag.setTextColor(getResources().getColor(R.color.CO25));
        officialTag.setBackground(RoundBackground.create(getResources().getColor(R.color.CO10), DensityUtils.dip2px(getContext(), 2)));
    }

    /**
     * The background is a stroke drawable built from colors CO5 and CO7 with sizes of 0.3 dp and 2
     * dp.
     */
    private void applySelfStyle() {
        selfTag.setBackground(DrawableUtils2.createStrokeDrawable(getContext().getResources().getColor(R.color.CO5),
                DensityUtils.dip2px(getContext(), 0.3f), getResources().getColor(R.color.CO7), DensityUtils.dip2px(getContext(), 2)));
        selfTag.setTextColor(getResources().getColor(R.color.CO2));
    }
}
