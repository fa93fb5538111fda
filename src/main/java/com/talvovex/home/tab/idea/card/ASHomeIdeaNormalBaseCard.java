/*
 * Binds one idea feed item into a card laid out as a rounded cover, a one-line title and an author
 * row that ends in a like button. The constructor builds the views, then wires listeners and
 * EventBus registration, then applies theme colours; that order is required because the later
 * steps touch views the first one creates. bind() resizes the cover from the item's image ratio,
 * loads a static cover and then a dynamic one, and fills the text rows. Like taps update the row
 * at once and send a request, and EventBus interaction updates for the same item id rewrite the
 * stored data and redraw the like row.
 */
package com.talvovex.home.tab.idea.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lookup.ActionHandler;
import app.cards.CardItem;
import app.event.EventBus;
import app.event.EventListener;
import app.media.FileUtils;
import math.MathUtil;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.ASDetailCommonUtils;
import com.talvovex.home.detail.ASDetailUtil;
import com.talvovex.xchannel.ChannelCardView;
import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixContent;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixCreator;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixInteractInfo;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixPlayInfo;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.widget.round.RoundedFrameLayout;

import home.imageload.ImageLoadListener;

import util.StringUtils2;

import org.json.JSONObject;

import util.DimenUtil;

/**
 * Base for the non-full-span idea cards. It binds one ASHomeGalbeTixData into a cover, title,
 * author and like row, and it listens for interaction updates on the EventBus. Subclasses supply
 * the like request and playback.
 */
public abstract class ASHomeIdeaNormalBaseCard extends XChannelAbsCard implements ChannelCardView, EventListener {

    /**
     * Set by bind() only when the item has play info with a non-empty URL; isPlayableVisible()
     * reads it.
     */
    protected boolean playable = false;
    /**
     * Reused by each isPlayableVisible() call so that visibility checks made during scrolling do
     * not allocate a new Rect.
     */
    protected Rect visibleRect = new Rect();

    /**
     * initViews() must run first, because initEvents() and initTheme() both dereference the views
     * it creates.
     */
    public ASHomeIdeaNormalBaseCard(@NonNull Context context, ActionHandler actionHandler, ChannelConfig config) {
        super(context, actionHandler, config);
        initViews();
        initEvents();
        initTheme();
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }

    /**
     * Stops any playback once the card leaves the window. The stop() in this class does nothing,
     * so this only has effect in subclasses that override stop().
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * getGlobalVisibleRect() returns false when no part of the cover is on screen, and otherwise
     * fills visibleRect with the clipped on-screen area. A visible height equal to the full cover
     * height means the cover is not cut off at the top or bottom. Only height is compared, so
     * horizontal clipping is not checked.
     */
    @Override
    public boolean isPlayableVisible() {
        boolean shown = coverLayout.getGlobalVisibleRect(visibleRect);
        return shown
                && templateData != null
                && templateData.getPlayInfo() != null
                && playable
                // 是否完全可见
                && visibleRect.height() >= coverLayout.getHeight();
    }

    /**
     * No playback in this class: it reports false. Subclasses override play() and stop().
     */
    @Override
    public boolean play() {
        return false;
    }

    @Override
    public void stop() {}

    /**
     * Called again for each item as the card is recycled. Every view is reset on each call so that
     * nothing from the previous item stays behind.
     */
    @Override
    public void bind(int position, @Nullable CardItem item) {
        super.bind(position, item);
        ASHomeGalbeTixData data = item != null ? (ASHomeGalbeTixData) item.getTypedData() : null;
        setPosition(position);
        // A null item on either side counts as the id "", so rebinding item "a" with item "b"
        // stops playback, while rebinding the same id keeps it running.
        String oldId = templateData != null ? templateData.getId() : "";
        String newId = data != null ? data.getId() : "";
        if (!StringUtils2.isEqual(oldId, newId)) {
            stop();
        }
        // Assigned before the null check so that a null item clears the old data, and later events
        // and clicks then see null instead of a stale item.
        templateData = data;
        if (data == null) {
            return;
        }
        ASHomeGalbeTixContent content = data.getContent();
        ASHomeGalbeTixPlayInfo playInfo = templateData.getPlayInfo();
        ASHomeGalbeTixCreator creator = content != null ? content.getCreator() : null;
        setRadius(DimenUtil.dp(12));
        // For example, play info whose URL is "" leaves playable false, which hides the play
        // button and makes isPlayableVisible() return false.
        playable = playInfo != null && !TextUtils.isEmpty(playInfo.getUrl());
        // The cover's width and height are written straight into its existing layout params.
        // loadCover() calls computeCardSize() again for the same values so that Glide decodes at
        // the size shown.
        int[] size = computeCardSize();
        coverLayout.getLayoutParams().width = size[0];
        coverLayout.getLayoutParams().height = size[1];
        loadCover();
        infoView.bindData(templateData);
        tagView.bindTag(templateData.getTag());
        // The status badge appears only when the status string is exactly "3". It shares the
        // top-left position with the tag view.
        statusView.setVisibility("3".equals(templateData.getStatus()) ? View.VISIBLE : View.GONE);
        playButton.setVisibility(playable ? View.VISIBLE : View.GONE);
        titleView.setText(templateData.getTitle());
        titleView.setVisibility(!TextUtils.isEmpty(templateData.getTitle()) ?  View.VISIBLE : View.GONE);

        String authorId = ASHomeUtil.getAuthorId(templateData);
        // The author row is filled only when both a creator object and a non-empty author id
        // exist. The nick is used as the name when present, otherwise a name derived from the
        // author id.
        if (creator != null && !TextUtils.isEmpty(authorId)) {
            String avatar = creator.getAvatar();
            String name = StringUtils2.isNotEmpty(creator.getNick()) ? creator.getNick() : FileUtils.prefixName(authorId);
            avatarView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            // Cleared before the Glide request so that a recycled card does not show the previous
            // author's avatar while the new one loads.
            avatarView.setImageDrawable(null);
            Glide.with(getContext().getApplicationContext())
                    .load(avatar)
                    .placeholder(ResourceUtil.getDrawableByName("template_interact_default_avatar.webp"))
                    .error(ResourceUtil.getDrawableByName("template_interact_default_avatar.webp"))
                    .circleCrop()
                    .into(avatarView);

            nameView.setText(name);
        } else {
            // INVISIBLE rather than GONE keeps the author row's height, so the like button stays
            // in place when there is no author.
            avatarView.setVisibility(View.INVISIBLE);
            nameView.setVisibility(View.INVISIBLE);
        }

        refreshLikeState();
    }

    /**
     * A null content, null interact info or null counter falls back to not liked with a count of
     * 0. A like flag that is null is treated as not liked.
     */
    private void refreshLikeState() {
        if (templateData != null
                && templateData.getContent() != null
                && templateData.getContent().getInteractInfo() != null) {
            ASHomeGalbeTixInteractInfo interact = templateData.getContent().getInteractInfo();
            showLikeState(Boolean.TRUE.equals(interact.getLike()), interact.getLikeCounter() != null ? interact.getLikeCounter() : 0L);
        } else {
            showLikeState(false, 0L);
        }
    }

    /**
     * The minimum width is the measured width of the current text plus 1dp, so the count view is
     * never narrower than its formatted text.
     */
    private void showLikeState(boolean liked, long count) {
        likeIcon.setSelected(liked);
        String countText = ASHomeUtil.formatCount(count, "赞");
        likeCountView.setText(countText);
        likeCountView.setMinWidth((int) likeCountView.getPaint().measureText(countText) + DimenUtil.dp(1));
    }

    /**
     * Invoked from the like click with the target state, the opposite of the current stored like
     * flag, before the availability and login checks run.
     */
    protected abstract void requestLike(boolean like);

    // 按封面宽高比计算卡片尺寸，比例限制在 0.75 ~ 1.5
    protected int[] computeCardSize() {
        int[] imageSize = ASHomeUtil.getDisplaySize(templateData);
        float ratio;
        if (imageSize[0] > 0 && imageSize[1] > 0) {
            ratio = (float) imageSize[1] / imageSize[0];
        } else {
            ratio = 1.5f;
        }
        float clampedRatio = MathUtil.clamp(ratio, 0.75f, 1.5f);
        int width = itemWidth;
        if (width <= 0) {
            width = DimenUtil.dp(179);
        }
        return new int[]{width, (int) (width * clampedRatio)};
    }

    /**
     * Full-size layer above the cover image and its tint, left empty here for subclasses to add
     * content to.
     */
    protected FrameLayout overlayLayout;
    private LinearLayout contentLayout;
    protected RoundedFrameLayout coverLayout;
    protected ImageView coverImage;
    protected ASHomeIdeaInfoView infoView;
    private ASHomeIdeaTagView tagView;
    private ASStatusView statusView;
    private ImageView playButton;
    private TextView titleView;
    protected LinearLayout authorLayout;
    protected ImageView avatarView;
    protected TextView nameView;
    protected LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeCountView;
    /**
     * The item currently bound, or null. Click handlers, image callbacks and events all read it at
     * the moment they run, not at the moment they were created.
     */
    protected ASHomeGalbeTixData templateData;

    /**
     * Children of coverLayout are drawn in the order they are added: image, translucent tint,
     * overlay, bottom info view, then tag, status and play button on top.
     */
    protected void initViews() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        coverLayout = new RoundedFrameLayout(getContext());
        coverLayout.setRadius(DimenUtil.dp(8));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(coverLayout, layoutParams);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverParams.gravity = Gravity.CENTER;
        coverLayout.addView(coverImage, coverParams);

        // A MATCH_PARENT view whose background is a faint translucent colour, laid over the cover
        // image.
        ImageView masker = new ImageView(getContext());
        FrameLayout.LayoutParams maskerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        masker.setBackgroundColor(Color.parseColor("#05000000"));
        maskerParams.gravity = Gravity.CENTER;
        coverLayout.addView(masker, coverParams);

        overlayLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverLayout.addView(overlayLayout, overlayParams);

        infoView = new ASHomeIdeaInfoView(getContext());
        infoView.setVisibility(View.GONE);
        FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.gravity = Gravity.BOTTOM;
        coverLayout.addView(infoView, infoParams);

        tagView = new ASHomeIdeaTagView(getContext());
        FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.leftMargin = tagParams.topMargin = DimenUtil.dp(8);
        coverLayout.addView(tagView, tagParams);

        statusView = new ASStatusView(getContext());
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.leftMargin = statusParams.topMargin = DimenUtil.dp(8);
        coverLayout.addView(statusView, statusParams);

        playButton = new ImageView(getContext());
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(DimenUtil.dp(16), DimenUtil.dp(16));
        playParams.topMargin = playParams.rightMargin = DimenUtil.dp(4);
        playParams.gravity = Gravity.RIGHT;
        coverLayout.addView(playButton, playParams);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = titleParams.rightMargin = DimenUtil.dp(4);
        titleParams.topMargin = DimenUtil.dp(8);
        contentLayout.addView(titleView, titleParams);

        authorLayout = new LinearLayout(getContext());
        authorLayout.setOrientation(LinearLayout.HORIZONTAL);
        authorLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams authorLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        authorLayoutParams.setMargins(DimenUtil.dp(4), DimenUtil.dp(8), DimenUtil.dp(4), 0);
        contentLayout.addView(authorLayout, authorLayoutParams);

        avatarView = new ImageView(getContext());
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(DimenUtil.dp(16), DimenUtil.dp(16));
        authorLayout.addView(avatarView, avatarParams);

        nameView = new TextView(getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        nameView.setSingleLine();
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setMinHeight(DimenUtil.dp(16));
        nameView.setPadding(DimenUtil.dp(4), 0, 0, 0);
        // Zero width with weight 1 lets the name take all the space left over, which pushes
        // likeLayout to the right end of the row.
        LinearLayout.LayoutParams avatarNameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        authorLayout.addView(nameView, avatarNameParams);

        likeLayout = new LinearLayout(getContext());
        likeLayout.setOrientation(LinearLayout.HORIZONTAL);
        likeLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams likeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        authorLayout.addView(likeLayout, likeLayoutParams);

        likeIcon = new ImageView(getContext());
        LinearLayout.LayoutParams likeIconParams = new LinearLayout.LayoutParams(DimenUtil.dp(16), DimenUtil.dp(16));
        likeIconParams.leftMargin = DimenUtil.dp(2);
        likeLayout.addView(likeIcon, likeIconParams);

        likeCountView = new TextView(getContext());
        likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        likeCountView.setSingleLine();
        likeCountView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams likeCountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        likeCountParams.leftMargin = DimenUtil.dp(2);
        likeLayout.addView(likeCountView, likeCountParams);
    }

    protected void initEvents() {
        // The whole like layout, icon and count together, is the tap target. toggleLike() runs
        // only after ASDetailUtil.checkAvailable() passes and the login callback reports TRUE. A
        // FALSE or null result leaves the like state unchanged.
        likeLayout.setOnClickListener(v -> {
            if (templateData != null) {
                requestLike(!(templateData.getContent() != null
                        && templateData.getContent().getInteractInfo() != null
                        && Boolean.TRUE.equals(templateData.getContent().getInteractInfo().getLike())));
                if (ASDetailUtil.checkAvailable(templateData, "点赞", true)) {
                    QuarkAiAuthorizeHelper.ensureLoggedIn(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {
                            if (Boolean.TRUE.equals(aBoolean)) {
                                toggleLike();
                            }
                        }
                    });

                }
            }
        });
        // Reads templateData when tapped, so it always targets the item bound at that moment.
        avatarView.setOnClickListener(v -> ASDetailCommonUtils.openTemplateNote(templateData, "muse_feed"));
        // Both topics are delivered to onEvent(). Registration happens once per card instance, in
        // the constructor path.
        EventBus.INSTANCE.register("aigc_template_interact_info_update", this);
        EventBus.INSTANCE.register("aigc_template_follow_status_change", this);
    }

    /**
     * Updates the UI before the request completes. The count is clamped at zero: stored state
     * liked with count 0 becomes not liked with max(0, -1) = 0. The callback receives both the new
     * values and the previous ones, together with the item id.
     */
    private void toggleLike() {
        if (templateData == null) {
            return;
        }
        String id = templateData.getId();
        boolean oldState = templateData.getContent() != null && templateData.getContent().getInteractInfo() != null && Boolean.TRUE.equals(templateData.getContent().getInteractInfo().getLike());
        long oldCount = templateData.getContent() != null && templateData.getContent().getInteractInfo() != null && templateData.getContent().getInteractInfo().getLikeCounter() != null ? templateData.getContent().getInteractInfo().getLikeCounter() : 0;
        boolean newState = !oldState;
        long newCount = Math.max(0, newState ? oldCount + 1 : oldCount - 1);
        showLikeState(newState, newCount);
        ASHomeIdeaModel.Companion.reqLike(newState,
                id,
                new IdeaRequestCallback(this, id, newState, newCount, oldState, oldCount));
    }

    /**
     * Static and package-private, which lets other classes in this package apply a like state
     * through the private showLikeState() on a given card.
     */
    static void applyLikeState(ASHomeIdeaNormalBaseCard card, boolean like, long count) {
        card.showLikeState(like, count);
    }

    /**
     * An interact update is applied only if its "id" matches the bound item's id, so events for
     * other items are ignored. Follow status changes are passed on without an id check in this
     * method.
     */
    @Override
    public void onEvent(@NonNull String type, @Nullable Object data) {
        if ("aigc_template_interact_info_update".equals(type)
                && data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            if (templateData != null
                    && StringUtils2.isEqual(templateData.getId(), json.optString("id"))) {
                ASHomeUtil.updateInteractInfo(templateData, json);
                refreshLikeState();
            }
        } else if ("aigc_template_follow_status_change".equals(type)
                && data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            ASHomeUtil.updateFollowStatus(templateData, json);
        }
    }

    /**
     * The template captured here is compared against templateData when the static image arrives.
     * If the card has been rebound to another id in the meantime, the result is dropped and the
     * dynamic load never starts.
     */
    protected void loadCover() {
        ASHomeGalbeTixData template = templateData;
        String dynamicUrl = ASHomeUtil.buildHalfWidthImageUrl(ASHomeUtil.getThumbnailUrl(template));
        String url = ASHomeUtil.getStaticCardImageUrl(template);
        int[] size = computeCardSize();

        // The first image loads at IMMEDIATE priority. The dynamic image that follows a static one
        // uses NORMAL priority.
        Priority type = Priority.IMMEDIATE;
        ImageLoadListener listener = new ImageLoadListener()
                .start()
                .bindData(template, url, "static");
        if (StringUtils2.isNotEmpty(url)) {
            // Cleared so that a recycled card does not keep showing the previous cover while the
            // static image loads.
            coverImage.setImageDrawable(null);
            // 先加载静态图，成功后再加载动态图
            Glide.with(getContext().getApplicationContext())
                    .load(url)
                    .override(size[0], size[1])
                    .priority(type)
                    .addListener(listener)
                    .into(new SimpleTarget<Drawable>() {
                        // Setting the drawable by hand instead of using into(coverImage) is what
                        // allows the id check and the chained second request. Animated drawables
                        // are started by hand here because they are not started when set this way.
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (template != null
                                    && templateData != null
                                    && StringUtils2.isEqual(template.getId(), templateData.getId())) {
                                coverImage.setImageDrawable(resource);
                                if (resource instanceof Animatable) {
                                    ((Animatable) resource).start();
                                }
                                ImageLoadListener listener2 = new ImageLoadListener()
                                        .start()
                                        .bindData(template, dynamicUrl, "dynamic");
                                Glide.with(getContext().getApplicationContext())
                                        .load(dynamicUrl)
                                        .override(size[0], size[1])
                                        .priority(Priority.NORMAL)
                                        .addListener(listener2)
                                        .into(new NormalCardImageTarget(ASHomeIdeaNormalBaseCard.this));
                            }
                        }
                    });
        } else {
            // With no static URL, the dynamic URL loads straight into coverImage and gets no id
            // check, unlike the static path.
            Glide.with(getContext().getApplicationContext())
                    .load(dynamicUrl)
                    .override(size[0], size[1])
                    .priority(type)
                    .addListener(listener)
                    .into(coverImage);
        }
    }

    /**
     * Colours and drawables come from ResourceUtil theme lookups and are applied once, from the
     * constructor.
     */
    private void initTheme() {
        super.onThemeChanged();
        int pageBg = ResourceUtil.getColor("OnPage_Bg_Grey");
        coverLayout.setBackground(ResourceUtil.getRoundDrawable(
                DimenUtil.dp(8),
                DimenUtil.dp(8),
                DimenUtil.dp(8),
                DimenUtil.dp(8),
                pageBg));
        playButton.setImageDrawable(ResourceUtil.getDrawableByName("as_home_idea_play_btn.png"));
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        avatarView.setBackground(ResourceUtil.getRoundDrawable(
                DimenUtil.dp(8),
                DimenUtil.dp(8),
                DimenUtil.dp(8),
                DimenUtil.dp(8),
                pageBg));
        // The foreground lays a 2% black round shape over the avatar image, while the background
        // shows behind an avatar that is loading or transparent.
        avatarView.setForeground(ResourceUtil.getRoundDrawable(
                DimenUtil.dp(8),
                DimenUtil.dp(8),
                DimenUtil.dp(8),
                DimenUtil.dp(8),
                ResourceUtil.getAlphaColor(Color.BLACK, 0.02f)));
        nameView.setTextColor(ResourceUtil.getColor("Text_Grey2"));

        // Order matters: a StateListDrawable uses the first state set that matches, and the empty
        // set matches every state, so the selected entry has to be added first.
        // likeIcon.setSelected() in showLikeState() switches between the two entries.
        StateListDrawable dynamic = new StateListDrawable();
        dynamic.addState(new int[]{android.R.attr.state_selected}, ResourceUtil.tintDrawable(ResourceUtil.getDrawableById(R.drawable.as_home_idea_liked)));
        dynamic.addState(new int[]{}, ResourceUtil.getThemedDrawable(R.drawable.as_home_idea_like, "Default_Black50"));
        likeIcon.setImageDrawable(dynamic);
        likeCountView.setTextColor(ResourceUtil.getColor("Default_Black50"));
    }
}
