/*
 * Shows one reply in a post's comment list and handles all of that reply's taps and menus.
 * setReply copies a PostInfo, an optional root reply and the reply into fields. It then fills the
 * avatar, name tags, medal, hot or rank badge, decoration, follow button, content text, single
 * image, time, praise view and poster-liked label. The display switches are plain fields read
 * during setReply, updateStyle or later callbacks, so they should be set before setReply. The
 * listeners installed once in initViews read the current fields when an event fires. Exposure
 * events are sent later from onRefresh, using flags set while binding, and skin changes arrive
 * through updateStyle while the view is attached.
 */
package com.norveza.platform.community.quark.post.reply;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo;
import com.norveza.platform.community.quark.post.bean.DecorationInfo;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.RankInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.content.BookNameParser;
import com.norveza.platform.community.quark.post.content.ContentAttr;
import com.norveza.platform.community.quark.post.content.ContentLinkResolver;
import com.norveza.platform.community.quark.post.content.ContentParser;
import com.norveza.platform.community.quark.post.content.LinkClickReporter;
import com.norveza.platform.community.quark.post.detail.widget.DetailWidgetListener;
import com.norveza.platform.community.quark.post.post.PostImagesKt;
import com.norveza.platform.community.quark.post.widget.BrowserImageTextView;
import com.norveza.platform.community.quark.post.widget.CommunicationImageView;
import com.norveza.platform.community.quark.post.widget.PraiseBaseView;
import com.norveza.platform.community.quark.post.widgets.follow.FollowWidget;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtilKt;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.community.quark.utils.SelfInfoProviderKt;
import com.norveza.platform.community.quark.widget.FrameAvatarView;
import com.norveza.platform.community.quark.widget.MedalImageView;
import com.norveza.platform.community.quark.widget.NicknameTextView;
import com.norveza.platform.community.quark.widget.ReplyDecoImageView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.ClipboardHelper;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.PaletteUtil;
import com.norveza.platform.report.ReportConfig;
import com.norveza.platform.report.ReportLauncher;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.dialog.DialogElement2;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import app.service.api.EventService;
import app.service.api.LegacyUserInfo;
import app.service.api.LegacyToastService;
import app.service.api.TrackerService;
import background.RoundBackground;
import app.image.EmojiAddPopup;
import app.image.EmojiMemeManager;
import locator.ServiceLocator;
import b60.SkinAware;
import app.community.style.PostTrackUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyItemView extends RelativeLayout implements SkinAware, DetailWidgetListener {

    private FrameAvatarView avatarView;
    private View replierNameLayout;
    private NicknameTextView replierName;
    private TextView selfTag;
    private TextView postOwnerTag;
    private TextView userTypeTag;
    private View rightFuncLayout;
    private ImageWidget hotIcon;
    private TextView hotRankTitle;
    private PraiseBaseView praiseView;
    private ReplyContentTextView contentView;
    private ReplyDecoImageView decoImage;
    private CommunicationImageView singleImage;
    private TextView replyTime;
    /**
     * Bound post; several callbacks check it for null, but the item click handler and the non-self
     * branch of setReply dereference it directly.
     */
    PostInfo postInfo;
    private ReplyInfo reply;
    /**
     * Top-level reply this one is nested under. When null, the reply and menu callbacks pass the
     * reply itself as the root.
     */
    private ReplyInfo rootReply;
    /**
     * Base left margin of the avatar. It is read only in the avatar frame visibility callback, so
     * a new value takes effect at the next frame change.
     */
    private int leftPadding;
    /**
     * Picks a 4dp rather than 3dp content top margin when the avatar frame is hidden.
     */
    private boolean subReply = false;
    /**
     * Highlight animation created by emphasizeReply. It is cancelled by cancelEmphasis, or by
     * setReply when a different reply object is bound.
     */
    private AnimatorSet emphasizeAnimator;
    private boolean showTopLine = true;
    /**
     * Color resource applied as the item background in updateStyle; 0 leaves the background
     * untouched.
     */
    private int bgColorRes = 0;
    /**
     * showRank is the switch for the rank badge; rankShown records that setReply actually
     * displayed it, and onRefresh consumes that once to send a rank exposure.
     */
    private boolean showRank = false;
    private boolean rankShown;
    /**
     * showDeco decides whether setReply binds decoImage; decoShown is set by decoImage's update
     * callback and consumed once by onRefresh.
     */
    private boolean showDeco = false;
    private boolean decoShown;
    /**
     * When true, the reply's image goes to singleImage and contentView gets no image list; when
     * false, the image list is handed to contentView.bindContent instead.
     */
    private boolean showImage;
    /**
     * Also selects which page name is put into the decoration deeplink in the decoration click
     * handler.
     */
    private boolean showFollow = false;

    /**
     * Last decoration reported by decoImage, kept so updateStyle can rebuild the content
     * background after a skin change.
     */
    private DecorationInfo decoInfo;

    private TextView replyPosterLike;
    private String posterLikedActionName;

    /**
     * Extra tracking fields filled through putStat, such as is_hot written on every bind, and
     * passed to the rank, decoration and link trackers; keys are overwritten, never removed.
     */
    private final Map<String, String> extraParams = new HashMap<>();

    private ReplyEventListener eventListener;
    private FollowWidget replyFollow;
    private MedalImageView medalIcon;
    private String statPage;
    private View divider;

    /**
     * Created lazily by getContentParseAttr; its callbacks read postInfo, reply and statPage when
     * they fire, so one instance serves every rebind.
     */
    private ContentAttr contentParseAttr;

    public ReplyItemView(Context context) {
        super(context);
        initViews(context);
    }

    public void setOnEventListener(ReplyEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Rebuilds the content text from the current reply. It runs from setReply and again whenever
     * contentView's nickname updater fires.
     */
    private void refreshContent() {
        ReplyInfo root = this.rootReply;
        ReplyInfo reply = this.reply;
        // Nested reply this reply answers, if any; it is used for the quote prefix below.
        ReplyInfo repliedComment = reply.getRepliedComment();
        ContentLinkResolver resolver = new ContentLinkResolver(new BookNameParser());
        CharSequence content = new ContentParser(reply.getContent(), resolver).parse(getContentParseAttr());
        // A quote prefix is added only for a reply aimed at someone other than the root reply
        // itself. Example: a sub-reply answering the root has a replied mid equal to the root's
        // mid, so it gets no prefix; one answering sub-reply B gets "回复 B：" in front of its text.
        boolean hasQuote = !TextUtils.isEmpty(reply.getRepliedCommentNickname()) && repliedComment != null && root != null
                && !TextUtils.equals(repliedComment.getMid(), root.getMid());
        if (hasQuote) {
            // Hands the quoted user's id and nickname to contentView; the else branch calls
            // reset() so an unquoted reply drops any previous binding.
            contentView.bind(repliedComment.getUserId(), repliedComment.getNickname());

            String replyStr = "回复 " + repliedComment.getNickname() + "：";
            SpannableStringBuilder replySpann = new SpannableStringBuilder(replyStr);
            // updateDrawState re-reads CO3 on every draw rather than using the color captured when
            // the span was created, so the prefix follows the resources current at draw time.
            replySpann.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.CO3)) {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.CO3));
                }
            }, 0, replyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // concat keeps the spans of both parts, so the colored prefix and the parsed link
            // spans survive together.
            content = TextUtils.concat(replySpann, content);
        } else {
            contentView.reset();
        }

        // The text view is hidden only when the parsed text is empty and showImage is true. With
        // showImage false it stays visible even when empty, because it must render the reply's
        // image list.
        if (!TextUtils.isEmpty(content) || !showImage) {
            contentView.setVisibility(VISIBLE);
            contentView.bindContent(content, showImage ? null : reply.getImgList(), postInfo, reply, rootReply);
        } else {
            contentView.setVisibility(GONE);
        }
    }

    /**
     * Sets a left-to-right gradient with 6dp radius behind the content. A null decoration removes
     * the background, night mode uses black regardless of the theme color, and day mode starts
     * from the theme color at zero alpha.
     */
    private void applyDecoration(DecorationInfo decoInfo) {
        if (decoInfo == null) {
            contentView.setBackground(null);
        } else {
            if (SkinHelper.isNightMode(getContext())) {
                GradientDrawable bgDrawable = SkinHelper.createThreeColorGradient(0, Color.BLACK,Color.BLACK, 0, 0, DensityUtils.dip2px(getContext(), 6f), GradientDrawable.Orientation.LEFT_RIGHT);
                contentView.setBackground(bgDrawable);
            } else {
                int themeColor = decoInfo.getThemeColorInt();
                GradientDrawable bgDrawable = SkinHelper.createThreeColorGradient(PaletteUtil.withAlpha(0f, themeColor), themeColor, themeColor, 0, 0, DensityUtils.dip2px(getContext(), 6f), GradientDrawable.Orientation.LEFT_RIGHT);
                contentView.setBackground(bgDrawable);
            }
        }
    }

    /**
     * Builds the parse attributes on first use and attaches the link, copy, user and action
     * callbacks used by ContentParser in refreshContent.
     */
    private ContentAttr getContentParseAttr() {
        if (contentParseAttr == null) {
            contentParseAttr = new ContentAttr(getContext());
            // Content id has the form f_postId_topicId_commentlink. For example, post 123 in topic
            // 9 gives "f_123_9_commentlink", post 123 with no topic gives "f_123__commentlink",
            // and no post leaves it null.
            contentParseAttr.setOnLinkClick((title, link) -> {
                String contentId = null;
                if (postInfo != null) {
                    contentId = "f_" + postInfo.getPostId();
                    contentId = contentId + "_";
                    TopicInfo topicInfo = postInfo.getFirstTopic();
                    if (topicInfo != null) {
                        contentId = contentId + topicInfo.getTopicId();
                    }
                    contentId = contentId + "_commentlink";
                }
                // The search query is the link title and link joined with no separator.
                CommunityUtils.openBigSearch(title + link, contentId, "");

                PostTrackUtils.trackBookNameClick(statPage, "comment_link_clk", postInfo, postInfo != null ? postInfo.getFirstTopic() : null, title, null, "comment", null);
                return null;
            });
            // Only the exposure case is tracked; a non-exposure call does nothing but return.
            contentParseAttr.setOnCopy((isExposure, title) -> {
                if (isExposure) {
                    PostTrackUtils.trackBookNameExpose(statPage, "comment_link_expose", postInfo, postInfo != null ? postInfo.getFirstTopic() : null, title, "comment", null);
                }
                return null;
            });
            // An empty link goes straight to LinkClickReporter. A non-empty link is passed to
            // TrackerService.hasKey and then tracked, and any exception from either step falls
            // back to LinkClickReporter.
            contentParseAttr.setOnUserClick((title, link) -> {
                if (TextUtils.isEmpty(link)) {
                    LinkClickReporter.report(link, postInfo != null ? postInfo.getPostId() : null, reply != null ? reply.getMid() : null);
                } else {
                    try {
                        ServiceLocator.get(TrackerService.class).hasKey(link);
                        PostTrackUtils.trackActivityLinkClick(postInfo, statPage, extraParams, title, link, false);
                    } catch (Exception e) {
                        LinkClickReporter.report(link, postInfo != null ? postInfo.getPostId() : null, reply != null ? reply.getMid() : null);
                    }
                }
                return null;
            });
            // Sends an activity link exposure only when the callback reports an exposure.
            contentParseAttr.setOnAction((isExposure, title, link) -> {
                if (isExposure) {
                    PostTrackUtils.trackActivityLinkExpose(postInfo, statPage, extraParams, title, link, false);
                }
                return null;
            });
        }
        return contentParseAttr;
    }

    /**
     * Applies only when the viewer owns the post, the reply's author isn't the post author, and
     * showPoster is true; then the label is shown for the first reply and hidden otherwise. When
     * these conditions fail, the visibility set by setReply is left as is.
     */
    public static void applyReplyState(ReplyItemView view, PostInfo postInfo, ReplyInfo reply, boolean isFirstReply, boolean showPoster) {
        if (postInfo != null
                && postInfo.isSelf()
                && !TextUtils.equals(postInfo.getUserId(), reply.getUserId())
                && showPoster
        ) {
            if (isFirstReply) {
                view.replyPosterLike.setVisibility(VISIBLE);
                // The label exposure is tracked with the action name set through
                // setPosterLikedActionName, which may still be null.
                PostTrackUtils.trackPostTypeEntry(reply.getTextType(), view.posterLikedActionName);
            } else {
                view.replyPosterLike.setVisibility(GONE);
            }
        }
    }

    /**
     * Inflates the item layout into this view and looks up its children. It installs every
     * listener exactly once; all three constructors call it.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qk_topic_view_post_reply_item, this);

        avatarView = findViewById(R.id.replier_avatar);
        // Two sizes are given to the avatar view; the frame visibility callback below re-aligns
        // the layout whenever the frame appears or disappears.
        avatarView.setViewSizes(DensityUtils.dip2px(context, 42), DensityUtils.dip2px(context, 30));
        avatarView.setFixFrame(false);
        // With a frame shown, the avatar moves left by half of the size difference between frame
        // and avatar, keeping the avatar itself at leftPadding. For example, a 42dp frame around a
        // 30dp avatar gives a 6dp margin, so leftMargin becomes leftPadding minus 6dp. The params
        // objects are edited in place.
        avatarView.setOnFrameVisibleChange(visible -> {
            MarginLayoutParams layoutParams = (MarginLayoutParams) replierNameLayout.getLayoutParams();
            if (visible) {
                layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 1);
                int margin = (avatarView.getFrameSize() - avatarView.getAvatarSize()) / 2;
                MarginLayoutParams avatarParams = (MarginLayoutParams) avatarView.getLayoutParams();
                avatarParams.leftMargin = leftPadding - margin;
                MarginLayoutParams layoutParams1 = (MarginLayoutParams) contentView.getLayoutParams();
                layoutParams1.topMargin = 0;
            } else {
                layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 8);
                MarginLayoutParams avatarParams = (MarginLayoutParams) avatarView.getLayoutParams();
                avatarParams.leftMargin = leftPadding;
                MarginLayoutParams layoutParams1 = (MarginLayoutParams) contentView.getLayoutParams();
                // Without a frame, the content is pushed 3dp, or 4dp for a sub-reply, below the
                // name row.
                layoutParams1.topMargin = DensityUtils.dip2px(getContext(), subReply ? 4 : 3);
            }
            return null;
        });

        replierNameLayout = findViewById(R.id.replier_name_layout);

        replierName = findViewById(R.id.replier_name);

        selfTag = findViewById(R.id.self_tag);
        postOwnerTag = findViewById(R.id.post_owner_tag);
        userTypeTag = findViewById(R.id.user_type_tag);
        medalIcon = findViewById(R.id.medal_icon);
        medalIcon.setOnClickListener(v -> {
            // Every click handler in this view proceeds only when ClickUtils.isFastClick() returns
            // true.
            if (!ClickUtils.isFastClick()) {
                return;
            }

            CommunicationUserInfo.Badge medalInfo = medalIcon.getMedalInfo();
            if (medalInfo != null) {
                // Uses the bound reply's user id; the reply is not null-checked in this handler.
                CommunityUtilKt.openMedalDetail(reply.getUserId(), medalInfo);
                PostTrackUtils.trackMedalClick(statPage, "_comment_owner_medal_clk", null, postInfo, reply, medalInfo);
            }
        });

        rightFuncLayout = findViewById(R.id.right_func_layout);
        hotIcon = findViewById(R.id.hot_icon);
        hotRankTitle = findViewById(R.id.hot_rank_title);
        hotRankTitle.setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()) { return; }

            // Every lookup is null-guarded, so a tap before binding or on a reply without rank
            // data sends nothing.
            RankInfo rankInfo = reply != null ? reply.getHitRank() : null;
            String deeplink = rankInfo != null ? rankInfo.getDeepLink() : null;
            if (!TextUtils.isEmpty(deeplink)) {
                ServiceLocator.get(TrackerService.class).hasKey(deeplink);
            }

            // The rank click is tracked only when the post, the reply and the rank info are all
            // present.
            if (postInfo != null && reply != null && rankInfo != null) {
                PostTrackUtils.trackRankEntryClick(statPage, postInfo.getPostId(), reply.getMid(), rankInfo.getClassId(), extraParams, 4);
            }
        });

        replyFollow = findViewById(R.id.reply_follow);

        contentView = findViewById(R.id.content);
        decoImage = findViewById(R.id.deco_image);
        singleImage = findViewById(R.id.single_image);

        replyTime = findViewById(R.id.reply_time);
        replyPosterLike = findViewById(R.id.reply_poster_like);
        praiseView = findViewById(R.id.post_praise_view);
        divider = findViewById(R.id.divider);

        // Acts only when the decoration has a deeplink; the deeplink is requested with a page name
        // that depends on showFollow.
        decoImage.setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()) {
                return;
            }

            DecorationInfo decoInfo = decoImage.getDecoInfo();
            if (decoInfo != null && !TextUtils.isEmpty(decoInfo.getDeeplink())) {
                String pageName = showFollow ? "page_post_comment_detail" : "page_post_comment";
                ServiceLocator.get(TrackerService.class).hasKey(decoInfo.getDeeplink(pageName));
                if (postInfo != null && reply != null) {
                    PostTrackUtils.trackThemeDecoClick(statPage, postInfo.getPostId(), reply.getMid(), decoInfo.getDecorationId(), extraParams);
                }
            }

        });
        // Called by decoImage after a decoration is resolved. A decoration counts as shown, and is
        // styled, only when it has a non-empty comment URL; any other value clears the decoration
        // styling.
        decoImage.setOnDecoUpdate(decoInfo -> {
            this.decoInfo = decoInfo;
            if (decoInfo != null && !TextUtils.isEmpty(decoInfo.getCommentUrl())) {
                decoShown = true;

                applyDecoration(decoInfo);
                decoImage.setVisibility(VISIBLE);

                // The right padding depends on the laid-out line count, so it is computed 30 ms
                // later rather than right away.
                contentView.postDelayed(() -> setContentPadding(true), 30);

                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                if (params instanceof MarginLayoutParams) {
                    int right = DensityUtils.dip2px(getContext(), 10);
                    int bottom = DensityUtils.dip2px(getContext(), 8);
                    MarginLayoutParams mp = (MarginLayoutParams) params;
                    // setLayoutParams, which requests a new layout, is called only when both
                    // margins differ from the 10dp and 8dp targets.
                    if (mp.bottomMargin != bottom && mp.rightMargin != right) {
                        mp.bottomMargin = bottom;
                        mp.rightMargin = right;
                        contentView.setLayoutParams(params);
                    }
                }
                // A decorated reply puts the image flush under the content; an undecorated one
                // gives it an 8dp top margin.
                ViewGroup.LayoutParams imageParams = singleImage.getLayoutParams();
                if (imageParams instanceof MarginLayoutParams) {
                    MarginLayoutParams mp = (MarginLayoutParams) imageParams;
                    if (mp.topMargin != 0) {
                        mp.topMargin = 0;
                        singleImage.setLayoutParams(imageParams);
                    }
                }
            } else {
                // Clears the background, padding and margins that the decorated branch may have
                // set on a recycled view.
                contentView.setBackground(null);
                decoImage.setVisibility(GONE);
                contentView.setPadding(0, 0, 0, 0);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                if (params instanceof MarginLayoutParams) {
                    MarginLayoutParams mp = (MarginLayoutParams) params;
                    if (mp.bottomMargin != 0 && mp.rightMargin != 0) {
                        mp.bottomMargin = 0;
                        mp.rightMargin = 0;
                        contentView.setLayoutParams(params);
                    }
                }
                ViewGroup.LayoutParams imageParams = singleImage.getLayoutParams();
                if (imageParams instanceof MarginLayoutParams) {
                    int top = DensityUtils.dip2px(getContext(), 8);
                    MarginLayoutParams mp = (MarginLayoutParams) imageParams;
                    if (mp.topMargin != top) {
                        mp.topMargin = top;
                        singleImage.setLayoutParams(imageParams);
                    }
                }
            }
            return null;
        });

        // Long-pressing the image offers to save the first image as a meme under the reply's mid.
        // The handler returns true, consuming the press, even when there are no images.
        singleImage.setOnLongClickListener(v -> {
            List<ImageInfo> imageInfos = reply.getImgList();
            if (imageInfos == null || imageInfos.isEmpty()) {
                return true;
            }

            ImageInfo imageInfo = imageInfos.get(0);
            EmojiAddPopup.showAddPopup(SkinHelper.findActivity(getContext()), singleImage, () -> {
                EmojiMemeManager.addMeme(reply.getMid(), imageInfo.getUrl(), imageInfo.getImgId(), null);
            });
            return true;
        });

        // Shared by avatar and name; opens the author's user center only when a reply is bound.
        OnClickListener jumpListener = v -> {
            if (ClickUtils.isFastClick() && reply != null) {
                PostTrackUtils.trackHeadIconClick(statPage, postInfo, null, null);
                CommunityUtils.openUserCenter(reply.getUserId(), reply.getQuarkId());
            }
        };
        avatarView.setOnClickListener(jumpListener);
        replierName.setOnClickListener(jumpListener);

        contentView.setDeliverClickEvent(true);
        contentView.setDeliverLongClickEvent(true);
        // Re-runs refreshContent when contentView reports a nickname, so the quote prefix is
        // rebuilt with the new name.
        contentView.setNicknameUpdater(nickname -> {
            refreshContent();
            return null;
        });

        // Whole-item tap asks the listener to reply to this reply, then tracks comment_clk. The
        // tracking reads postInfo without a null check, so a post must be bound.
        setOnClickListener(v -> {
            if (eventListener == null || reply == null) {
                return;
            }
            if (!ClickUtils.isFastClick()) {
                return;
            }

            eventListener.onReplyEvent(this, reply, rootReply != null ? rootReply : reply);
            PostInfo postInfo = this.postInfo;
            HashMap<String, String> params = new HashMap<>();
            TopicInfo firstTopicInfo = postInfo.getFirstTopic();
            if (firstTopicInfo != null) {
                params.put("topic_id", firstTopicInfo.getTopicId());
            }
            params.put("post_id", postInfo.getPostId());
            params.put("post_type", String.valueOf(postInfo.getPostType()));
            ServiceLocator.get(EventService.class).trackClick("page_post", "page_post", "comment_clk", params);
            // Hot replies also send their own click event.
            if (reply.isHotReply()) {
                PostTrackUtils.trackHotCommentClick(statPage, this.postInfo, 4, null);
            }
        });
        // The reply and root are captured when the press happens, so the dialog actions still
        // target them even if the view is rebound before an item is chosen. The viewer's own reply
        // gets delete, any other reply gets report, and both get copy and reply.
        setOnLongClickListener(v -> {
            ReplyInfo reply = this.reply;
            ReplyInfo root = this.rootReply;
            if (reply != null) {
                int menuId = !reply.isSelf() ? R.drawable.topic_report : R.drawable.topic_delete;
                DialogElement2 deleteElement = !reply.isSelf() ? new DialogElement2(2, "举报") : new DialogElement2(1, "删除");
                deleteElement.setIcon(menuId);
                PlatformDialog.Builder builder = new PlatformDialog.Builder(getContext());
                builder.addElement(deleteElement);
                builder.setStyle(0);

                DialogElement2 copyElement = new DialogElement2(3, "复制");
                int copyMenuId = R.drawable.topic_menu_copy;
                copyElement.setIcon(copyMenuId);
                builder.addElement(copyElement);

                DialogElement2 replyElement = new DialogElement2(0, "回复");
                int replyMenuId = R.drawable.topic_menu_reply;
                replyElement.setIcon(replyMenuId);
                builder.addElement(replyElement);
                builder.setType(1001);
                // 0: reply, 1: delete, 2: report, 3: copy
                builder.setOnItemClickListener(which -> {
                    switch (which) {
                        case 0:
                            // The reply event fires 50 ms after the menu item is chosen, using the
                            // captured reply and root.
                            postDelayed(() -> {
                                if (eventListener != null) {
                                    eventListener.onReplyEvent(this, reply, root != null ? root : reply);
                                }
                            }, 50);
                            break;
                        case 1:
                            if (reply != null) {
                                DeleteReplyCallback callback = new DeleteReplyCallback(this, root, reply);
                                // A nested reply (a root exists and is a different object) is
                                // deleted at once; a top-level reply first shows a confirmation
                                // dialog.
                                if (root != null && root != reply) {
                                    CommentDeleteHelper.deleteReply(postInfo, reply.getMid(), callback);
                                } else {
                                    CommentDeleteHelper.showDeleteConfirm(getContext(), postInfo, reply.getMid(), callback);
                                }
                            }
                            break;
                        case 2:
                            if (reply == null) {
                                break;
                            }

                            // A JSONException is ignored, so the report carries whatever fields
                            // were added before it.
                            JSONObject extData = new JSONObject();
                            try {
                                extData.put("userId", reply.getUserId());
                                extData.put("nickName", reply.getNickname());
                                PostImagesKt.putImageIds(reply.getImgList(), extData);
                                extData.put("content", reply.getContent());
                            } catch (JSONException e) {
                            }

                            // Report target is the reply's mid; the report UI callback holds this
                            // view.
                            ReportConfig reportConfig = new ReportConfig()
                                    .setItemId(reply.getMid())
                                    .setPlatform(ServiceLocator.getService(LegacyUserInfo.class).getAccessToken())
                                    .setUserId(ServiceLocator.get(AccountManagerApi.class).getUserId())
                                    .setType(ReportConfig.Type.COMMENT.getType())
                                    .setItemSubType(ReportConfig.ItemSubType.POST_COMMENT.getType())
                                    .setReportExt(extData.toString())
                                    .setResourceName("IllegalPostReportItems")
                                    .setContentMaxLength(500)
                                    .setReportScene(ReportConfig.ReportScene.POST_DETAIL_COMMENT.getType())
                                    .setIRportUICallback(new ReplyTopicListener(this));

                            ReportLauncher reportLauncher = new ReportLauncher();
                            reportLauncher.show(getContext(), reportConfig);
                            break;
                        case 3:
                            // Copies the raw reply content, without the quote prefix or parsed
                            // spans.
                            ClipboardHelper.create(getContext()).copyText(reply.getContent());
                            ServiceLocator.get(LegacyToastService.class).showToast("复制成功");
                            break;
                        default:
                            break;
                    }
                });

                builder.create().show();

                // Long-press tracking is sent after the dialog is shown; topic and post fields are
                // added only when a post is bound.
                HashMap<String, String> params = new HashMap<>();
                PostInfo post = postInfo;
                if (post != null) {
                    TopicInfo topicInfo = post.getFirstTopic();
                    if (topicInfo != null) {
                        params.put("topic_id", topicInfo.getTopicId());
                    }
                    params.put("post_id", post.getPostId());
                    params.put("post_type", String.valueOf(post.getPostType()));
                }
                ServiceLocator.get(EventService.class).trackClick("page_post", "page_post", "long_press_clk", params);
            }
            return true;
        });

        singleImage.setFitRectangleShape(true);
        // Opens the gallery at index 0 with the reply's full image list, or null when no reply is
        // bound.
        singleImage.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                CommunityUtilKt.openImageGallery(reply != null ? reply.getImgList() : null, 0,
                        true, postInfo, reply, rootReply, null);
            }
        });

        // Praise count text is fixed at 11dp.
        praiseView.getPraiseNumView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
    }

    /**
     * Binds a reply; reply must be non-null. replyChanged compares object identity and only
     * decides whether a running highlight is cancelled at the end.
     */
    public void setReply(PostInfo postInfo, ReplyInfo rootReply, ReplyInfo reply) {
        boolean replyChanged = this.reply != reply;
        this.postInfo = postInfo;
        this.rootReply = rootReply;
        this.reply = reply;

        CommunicationUserInfo userInfo = reply.getUserInfo();
        DecorationInfo decoration = reply.getDecoration();
        avatarView.bind(reply.getUserId(), reply.getUserPhoto(),
                userInfo != null ? userInfo.getOriginFrameUrl() : null, decoration);

        replierName.bind(reply.getUserId(), reply.getNickname());
        CommunicationUserInfo userExtra = this.reply.getUserInfo();
        // Tag priority is self, then post owner, then official account, then none, so at most one
        // of the three tags is visible.
        if (this.reply.isSelf()) {
            selfTag.setVisibility(VISIBLE);
            postOwnerTag.setVisibility(GONE);
            userTypeTag.setVisibility(GONE);
        } else if (TextUtils.equals(this.reply.getUserId(), this.postInfo.getUserId())) {
            postOwnerTag.setVisibility(VISIBLE);
            selfTag.setVisibility(GONE);
            userTypeTag.setVisibility(GONE);
        } else if (userExtra != null && userExtra.isOfficial()) {
            userTypeTag.setText(userExtra.getOfficialName());
            userTypeTag.setVisibility(VISIBLE);
            selfTag.setVisibility(GONE);
            postOwnerTag.setVisibility(GONE);
        } else {
            selfTag.setVisibility(GONE);
            postOwnerTag.setVisibility(GONE);
            userTypeTag.setVisibility(GONE);
        }

        CommunicationUserInfo.Badge medalInfo = userExtra != null ? userExtra.getMedalInfo() : null;
        // The medal is bound when the author has badge info or the reply is the current user's
        // own; otherwise it is hidden.
        if (medalInfo != null || SelfInfoProviderKt.isCurrentUser(this.reply.getUserId())) {
            medalIcon.bind(this.reply.getUserId(), medalInfo);
        } else {
            medalIcon.setVisibility(GONE);
        }

        // Reset on every bind so onRefresh never reports a rank exposure left over from a previous
        // reply.
        rankShown = false;
        if (reply.isHotReply()) {
            putStat("is_hot", "1");
            hotIcon.setVisibility(VISIBLE);
            RankInfo hitRank = reply.getHitRank();
            // With rank display enabled and rank data present, the wide 63x20dp icon and the rank
            // title are shown; otherwise the round 47x20dp icon appears without a title.
            if (showRank && hitRank != null) {
                rankShown = true;
                hotIcon.setImageResource(R.drawable.post_hot_reply_icon);
                ViewGroup.LayoutParams arams = hotIcon.getLayoutParams();
                arams.width = DensityUtils.dip2px(getContext(), 63);
                arams.height = DensityUtils.dip2px(getContext(), 20);
                hotIcon.setLayoutParams(arams);
                hotRankTitle.setVisibility(VISIBLE);
                hotRankTitle.setText(hitRank.getTitle());
            } else {
                hotIcon.setImageResource(R.drawable.post_hot_reply_icon_round);
                ViewGroup.LayoutParams params = hotIcon.getLayoutParams();
                params.width = DensityUtils.dip2px(getContext(), 47);
                params.height = DensityUtils.dip2px(getContext(), 20);
                hotIcon.setLayoutParams(params);
                hotRankTitle.setVisibility(GONE);
            }
        } else {
            putStat("is_hot", "0");
            hotRankTitle.setVisibility(GONE);
            hotIcon.setVisibility(GONE);
        }

        // Cleared on every bind; it becomes true again only through decoImage's update callback.
        // When showDeco is false, decoImage is not rebound here.
        decoShown = false;
        if (showDeco) {
            decoImage.bind(reply.getUserId(), decoration);
        }
        // The follow button never appears on the viewer's own reply.
        if (showFollow && !reply.isSelf()) {
            replyFollow.setVisibility(VISIBLE);
            replyFollow.setPostInfo(postInfo);
            replyFollow.setReplyInfo(reply);
            replyFollow.updateStatus(reply.getUserId(), reply.getQuarkId(), reply.getFollowStatus());
            replyFollow.setOnClickCallback(isFollowed -> {
                String page = statPage;
                HashMap<String, String> params = new HashMap<>();
                // status is "0" when the callback reports isFollowed as true, otherwise "1".
                params.put("status", isFollowed ? "0" : "1");
                if (postInfo != null) {
                    TopicInfo topicInfo = postInfo.getFirstTopic();
                    params.put("topic_id", topicInfo != null ? topicInfo.getTopicId() : "");
                    params.put("post_id", postInfo.getPostId());
                }
                ServiceLocator.get(EventService.class).trackClick(page, page, "follow_clk", params);
                return null;
            });
        } else {
            replyFollow.setVisibility(GONE);
        }

        replyTime.setText(CommunityUtils.formatRelativeTime(reply.getPubTime()));
        // Runs after the fields are updated, because refreshContent reads reply, rootReply,
        // postInfo and showImage.
        refreshContent();

        // The standalone image uses getImageInfo, while the inline path in refreshContent uses
        // getImgList.
        ImageInfo imageInfo = reply.getImageInfo();
        if (imageInfo != null && showImage) {
            singleImage.setVisibility(VISIBLE);
            singleImage.setImageInfo(imageInfo);
        } else {
            singleImage.setVisibility(GONE);
        }

        divider.setVisibility(showTopLine ? VISIBLE : GONE);

        // A new like action is built on each bind, so the praise view always acts on the current
        // reply and post.
        CommentLikeAction requester = new CommentLikeAction(reply);
        requester.setPostInfo(this.postInfo);
        requester.setPageName(statPage);
        praiseView.setPraiseRequester(requester);
        praiseView.refreshPraiseView();
        praiseView.setOnPraiseListener(new ReplyItemActionListener(this, postInfo, reply));

        // Shown when a reply not written by the post author has a posterLiked count above zero;
        // applyReplyState may change this afterwards.
        if (postInfo != null
                && !TextUtils.equals(postInfo.getUserId(), reply.getUserId())
                && reply.getPosterLiked() > 0) {
            replyPosterLike.setVisibility(VISIBLE);
            PostTrackUtils.trackPostTypeEntry(reply.getTextType(), posterLikedActionName);
        } else {
            replyPosterLike.setVisibility(GONE);
        }

        // A rebind with the same reply object keeps a running highlight; only a different reply
        // cancels it.
        if (emphasizeAnimator != null && replyChanged) {
            emphasizeAnimator.cancel();
            emphasizeAnimator = null;
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Highlights the emphasize_background child. For an opaque color, masking with 0x1AFFFFFF
     * keeps the RGB and sets alpha to 0x1A (about 10%) for a 4000 ms hold. Masking with 0xFFFFFF
     * then fades alpha to 0 over 200 ms.
     */
    public void emphasizeReply() {
        View backgroundView = findViewById(R.id.emphasize_background);
        int color = getResources().getColor(R.color.CO10);

        ObjectAnimator background1 = ObjectAnimator.ofArgb(backgroundView, "backgroundColor", color & 0x1AFFFFFF, color & 0x1AFFFFFF);
        background1.setDuration(4000);

        ObjectAnimator background2 = ObjectAnimator.ofArgb(backgroundView, "backgroundColor", color & 0x1AFFFFFF, color & 0xFFFFFF);
        background2.setDuration(200);

        emphasizeAnimator = new AnimatorSet();
        // background2 starts only after background1 finishes, so the fade follows the hold.
        emphasizeAnimator.play(background2).after(background1);
        emphasizeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            // Only a cancel clears the background explicitly; a normal end leaves the final
            // zero-alpha color.
            @Override
            public void onAnimationCancel(Animator animation) {
                backgroundView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        emphasizeAnimator.start();
    }

    /**
     * Sends exposure events for the bound reply. The hot reply event is sent once per ReplyInfo
     * through its exposed flag, the rank and decoration events once per bind through the local
     * flags, and the medal event once per ReplyInfo through a tmp param.
     */
    @Override
    public void onRefresh() {
        ReplyInfo reply = this.reply;
        if (reply == null) {
            return;
        }

        if (reply.isHotReply() && !reply.isExposed()) {
            reply.setExposed(true);
            // The hot exposure uses the fixed page name "page_post", not statPage.
            PostTrackUtils.trackHotCommentExpose("page_post", postInfo, 4, null);
        }
        if (rankShown) {
            rankShown = false;
            RankInfo hitRank = reply.getHitRank();
            if (postInfo != null && hitRank != null) {
                PostTrackUtils.trackRankEntryExpose(statPage, postInfo, reply.getMid(), hitRank.getClassId(), extraParams, 4);
            }
        }
        if (decoShown) {
            decoShown = false;
            DecorationInfo decoInfo = reply.getUserInfo().getDecoration();
            if (postInfo != null && decoInfo != null) {
                PostTrackUtils.trackThemeDecoExpose(statPage, postInfo, reply.getMid(), decoInfo.getDecorationId(), extraParams);
            }
        }

        // The reference comparison works because putTmpParam(true) autoboxes to the cached
        // Boolean.TRUE.
        if (medalIcon.getVisibility() == VISIBLE && reply.getTmpParam("medal_expose") != Boolean.TRUE) {
            reply.putTmpParam("medal_expose", true);
            PostTrackUtils.trackMedalExpose(statPage, "_comment_owner_medal_expose",null, postInfo, reply, medalIcon.getMedalInfo());
        }
    }

    public FrameAvatarView getAvatarImageView() {
        return avatarView;
    }

    public BrowserImageTextView getContentView() {
        return contentView;
    }

    public ReplyInfo getReply() {
        return reply;
    }

    /**
     * Only stores the value; the avatar margin uses it the next time the frame visibility changes.
     */
    public void setLeftPadding(int padding) {
        this.leftPadding = padding;
    }

    public void setPosterLikedActionName(String posterLikedActionName) {
        this.posterLikedActionName = posterLikedActionName;
    }

    /**
     * Writes the margin into the right function layout's existing params object.
     */
    public void setRightPadding(int padding) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) rightFuncLayout.getLayoutParams();
        layoutParams.rightMargin = padding;
    }

    public void setSubReply(boolean subReply) {
        this.subReply = subReply;
    }

    /**
     * Cancelling triggers onAnimationCancel, which clears the highlight background; the animator
     * reference is kept.
     */
    public void cancelEmphasis() {
        if (emphasizeAnimator != null) {
            emphasizeAnimator.cancel();
        }
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
    }

    public void setBgColorRes(int colorRes) {
        this.bgColorRes = colorRes;
    }

    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    public void setShowDeco(boolean showDeco) {
        this.showDeco = showDeco;
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public void setStatPage(String statPage) {
        this.statPage = statPage;
    }

    /**
     * The style is refreshed on attach, so skin changes made while the view was detached are
     * applied.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        updateStyle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Rebuilds every skin-dependent color and drawable from current resources.
     */
    @Override
    public void updateStyle() {
        if (bgColorRes != 0) {
            setBackgroundColor(getResources().getColor(bgColorRes));
        }
        avatarView.applySkin();
        // The self tag and poster-liked label share the same stroked round drawable: CO5 with a
        // 0.3dp CO7 stroke and a 2dp radius.
        selfTag.setBackground(DrawableUtils2.createRoundDrawable(
                getContext().getResources().getColor(R.color.CO5), DensityUtils.dip2px(getContext(), 0.3f),
                getResources().getColor(R.color.CO7), DensityUtils.dip2px(getContext(), 2)));
        postOwnerTag.setBackground(RoundBackground.create(getResources().getColor(R.color.CO10_10), DensityUtils.dip2px(getContext(), 2)));
        userTypeTag.setBackground(RoundBackground.create(getResources().getColor(R.color.CO10), DensityUtils.dip2px(getContext(), 2)));

        replyPosterLike.setTextColor(getContext().getResources().getColor(R.color.CO2_2));
        replyPosterLike.setBackgroundDrawable(DrawableUtils2.createRoundDrawable(getContext().getResources().getColor(R.color.CO5), DensityUtils.dip2px(getContext(), 0.3f),
                getResources().getColor(R.color.CO7), DensityUtils.dip2px(getContext(), 2)));

        praiseView.refreshPraiseView();

        // The rank title gets a 3x5dp arrow tinted CO13 and a background of the same color at 60%
        // alpha with a 10dp radius, only while rank display is enabled.
        if (showRank) {
            int color = getResources().getColor(R.color.CO13);
            Drawable arrowIcon = ContextCompat.getDrawable(getContext(), R.drawable.wrap_icon_arrow);
            if (arrowIcon != null) {
                arrowIcon.setBounds(0, 0, DensityUtils.dip2px(getContext(), 3),
                        DensityUtils.dip2px(getContext(), 5));
                arrowIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                hotRankTitle.setCompoundDrawables(null, null, arrowIcon, null);
            }
            hotRankTitle.setBackground(DrawableUtils2.createRoundDrawable(PaletteUtil.withAlpha(0.6f, color), 1, 0, DensityUtils.dip2px(getContext(), 10)));
        }
        // Reapplies the last decoration so the gradient switches between its night and day forms.
        applyDecoration(decoInfo);
        if (showFollow) {
            replyFollow.updateStyle();
        }
    }

    /**
     * Adds or overwrites a tracking field passed to the rank, decoration and link trackers.
     */
    public void putStat(String key, String content) {
        extraParams.put(key, content);
    }

    /**
     * rootReply is the reply itself when it has no separate root.
     */
    public interface ReplyEventListener {
        void onReplyEvent(ReplyItemView view, ReplyInfo reply, ReplyInfo rootReply);
    }

    public ReplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ReplyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Before layout the line count is 0, so one retry is made 10 ms later. After that, a single
     * line (or still 0 lines) gets 22dp of right padding and more lines get 6dp; for example, a
     * retry that still reads 0 lines yields 22dp.
     */
    private void setContentPadding(boolean checkAgain) {
        int lineCount = contentView.getLineCount();
        if (lineCount == 0 && checkAgain) {
            // not laid out yet: measure once more a little later
            contentView.postDelayed(() -> setContentPadding(false), 10);
        } else {
            contentView.setPadding(0, 0, DensityUtils.dip2px(getContext(), lineCount <= 1 ? 22 : 6), 0);
        }
    }
}
