/*
 * Builds the post page's bottom bar: a quick comment row, a tappable hint text and, once
 * addBottomButtons runs, a button row with an entrance view plus comment, collect and praise
 * buttons. bindPostInfo wires a post into all of these: it loads quick comments, hooks publish
 * results to the reply count and to the CommentChangeListener from ServiceLocator, and fires
 * exposure events. Clicks on the hint text, the comment button and quick comment items are
 * forwarded to one BottomToolBarCallback. The buttons, state view and footer creator reach
 * bindPostInfo only if they were created or set before it is called. Skin colors are reapplied on
 * attach and through the registered skin listener.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.square.SquareEmptyStateFactory;
import com.norveza.platform.community.quark.comment.CallBack;
import com.norveza.platform.community.quark.comment.CommentInputParams;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.nordelia.widget.ZenroTecEntranceView;
import com.norveza.platform.community.quark.post.post.PostLikeWidget;
import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean;
import com.norveza.platform.community.quark.post.widget.CollectView;
import com.norveza.platform.community.quark.post.widget.FooterCreator;
import com.norveza.platform.community.quark.post.widget.PraiseBaseView;
import com.norveza.platform.community.quark.post.widget.VerticalCollectView;
import com.norveza.platform.community.quark.post.widget.VerticalPraiseView;
import com.norveza.platform.community.quark.widget.NicknameTextView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;
import listener.CommentChangeListener;
import operation2.OperationRegistry;
import lifecycle.DataMap;
import x20.ServiceProvider;
import app.community.comment.QuickCommentPresenter;
import locator.ServiceLocator;
import b60.SkinAware;
import stateview.StateView;
import app.community.style.PostTrackUtils;

public class BottomToolBarView extends LinearLayout implements SkinAware, View.OnClickListener {
    /**
     * Holds the SquareEmptyStateFactory built by setStateView; it is handed to the entrance view
     * on each bind.
     */
    private StateView stateView;
    private FooterCreator footerCreator;
    private QuickCommentView quickCommentView;
    private ImageView quickCommentShadow;
    private BottomToolBarCallback callback;
    private NicknameTextView bottomText;
    private LinearLayout buttonLayout;
    private ZenroTecEntranceView zenroTecEntranceView;
    private VerticalCommentLayout commentLayout;
    private PraiseBaseView praiseView;
    private CollectView collectView;
    /**
     * Last post passed to bindPostInfo. The collect listener reads it at click time, so its event
     * carries the most recently bound post id.
     */
    private PostInfo postInfo;

    public BottomToolBarView(Context context) {
        super(context);
        initViews();
    }

    public BottomToolBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomToolBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the layout's child views exist before any setter runs. The
     * hint text gets the reply prefix translator here.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.qk_topic_post_bottom_toolbar, this);
        quickCommentView = findViewById(R.id.post_quick_comment_view);
        bottomText = findViewById(R.id.post_bottom_text);
        bottomText.setOnClickListener(this);
        bottomText.setNicknameTranslator(new ReplyPrefixTranslator());
        quickCommentShadow = findViewById(R.id.post_quick_comment_shadow);
        buttonLayout = findViewById(R.id.button_layout);
    }

    /**
     * Creates the button row once; later calls return at the commentLayout check. The addView
     * calls set the child order: entrance, comment, collect, praise.
     */
    public void addBottomButtons() {
        if (commentLayout != null) {
            return;
        }
        zenroTecEntranceView = new ZenroTecEntranceView(getContext());
        zenroTecEntranceView.setLayoutParams(createButtonLayoutParams());
        if (zenroTecEntranceView.getParent() == null) {
            buttonLayout.addView(zenroTecEntranceView);
        }

        commentLayout = new VerticalCommentLayout(getContext());
        commentLayout.setGravity(Gravity.CENTER);
        commentLayout.setOnClickListener(this);
        commentLayout.setLayoutParams(createButtonLayoutParams());
        praiseView = new VerticalPraiseView(getContext());
        praiseView.setNumTextSizeInDp(10);
        praiseView.getPraiseNumView().getPaint().setFakeBoldText(true);
        praiseView.setWatchScroll(false);
        praiseView.setUnlikeColor(R.color.CO2_2);
        praiseView.setLayoutParams(createButtonLayoutParams());
        praiseView.setPraiseIconSize(DensityUtils.dip2px(getContext(), 26.0F));
        collectView = new VerticalCollectView(getContext());
        collectView.setGravity(Gravity.CENTER);
        collectView.setLayoutParams(createButtonLayoutParams());
        // If no post has been bound yet, the click event carries only the status, where 1 means
        // collected and 0 means not.
        collectView.setCollectListener(collect -> {
            PostInfo postInfo = this.postInfo;
            Map<String, String> arg = new HashMap<>();
            if (postInfo != null) {
                arg.put("post_id", postInfo.getPostId());
            }
            arg.put("status", collect ? "1" : "0");
            ServiceProvider.get(EventService.class).trackClick(
                    "page_post",
                    "page_post",
                    "page_post_collection_btn_clk",
                    arg
            );
        });
        collectView.setStatPage("page_post");
        buttonLayout.addView(commentLayout);
        buttonLayout.addView(collectView);
        buttonLayout.addView(praiseView);
    }

    /**
     * Each button is 50dp wide and wraps its content height; at density 3 that is 150px wide.
     */
    private LayoutParams createButtonLayoutParams() {
        return new LayoutParams(DensityUtils.dip2px(getContext(), 50.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Call this after addBottomButtons, setStateView and setFooterCreator. The buttons and the
     * values passed to the entrance view are only used if they exist at this point.
     */
    public void bindPostInfo(@NonNull PostInfo postInfo) {
        this.postInfo = postInfo;
        // The DataMap carries the post type, id and sub type, and CommentInputParams is parsed
        // from it to load the quick comments.
        DataMap dataMap = new DataMap();
        dataMap.putInt("type", postInfo.getTypeInt());
        dataMap.putString("subjectId", postInfo.getPostId());
        dataMap.putInt("subType", postInfo.getPostType());
        // Quick comments are only loaded when the post does not come from cached data
        if (postInfo.getTmpParam("cacheData") != Boolean.TRUE) {
            quickCommentView.loadQuickComments(CommentInputParams.Parser.fromBundle(dataMap));
        }
        // Replaced on every bind. The tapped prompt text is tracked before it is forwarded, so the
        // tap is tracked even when no callback is set.
        quickCommentView.setCallback(comment -> {
            PostTrackUtils.trackQuickWord("page_post_quick_word_clk", comment.getText());
            if (callback != null) {
                callback.onQuickCommentClick(comment);
            }
        });
        // show and hide are left empty; only the publish result is acted on.
        quickCommentView.setCommentCallback(new CallBack() {
            @Override
            public void show(int postInputType) {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onCommentPublishResult(boolean success, @NonNull String content, @Nullable String hint, @Nullable ReplyInfo reply, String type, boolean hasPic, boolean b1, boolean b2, String b3) {
                // On a successful publish that returns a reply, the reply is highlighted and the
                // post's reply count goes up by one, for example 12 becomes 13, before the success
                // event is tracked.
                if (success && reply != null) {
                    reply.setHighLight(true);
                    postInfo.setReplyNum(postInfo.getReplyNum() + 1);
                    PostTrackUtils.trackCommentSuccess(postInfo, hasPic, b2, type, 0, b3, null);
                }

                // Runs for failed publishes too and passes reply even when it is null, so the
                // listener sees every publish result.
                ServiceLocator.get(CommentChangeListener.class).onCommentPublish(success, postInfo, null, reply);
            }
        });
        // Exposure is tracked only if the row is visible at bind time. It uses whatever list is
        // stored under the quick prompt action, and nothing is tracked when nothing is stored.
        if (quickCommentView.getVisibility() == VISIBLE) {
            QuickCommentBean quickCommentBean = (QuickCommentBean) OperationRegistry.INSTANCE.getSerializer().read(QuickCommentPresenter.promptTypeToken).getSecond();
            if (quickCommentBean != null) {
                PostTrackUtils.trackQuickWordList("page_post_quick_word_expose", quickCommentBean.getPostReplyPrompts());
            }
        }

        // These null checks skip the buttons when addBottomButtons has not run yet. stateView and
        // footerCreator are passed as they are currently set, which may be null.
        if (zenroTecEntranceView != null) {
            postInfo.setRankBookNum(postInfo.getRankBookNum());
            zenroTecEntranceView.setData(stateView, footerCreator, postInfo);
        }
        if (praiseView != null) {
            // A new PostLikeWidget is made on each bind, so the praise view sends like requests
            // for the post just bound and then redraws its state.
            PostLikeWidget postLikeWidget = new PostLikeWidget(postInfo);
            postLikeWidget.setPageName("page_post");
            praiseView.setPraiseRequester(postLikeWidget);
            praiseView.refreshPraiseView();
        }
        if (collectView != null) {
            // The collect exposure event fires on every bind, so rebinding the same post tracks it
            // again.
            collectView.setCollectInfo(postInfo);
            Map<String, String> arg = new HashMap<>();
            arg.put("post_id", postInfo.getPostId());
            ServiceProvider.get(EventService.class).trackExposure(
                    "page_post",
                    "page_post",
                    "page_post_collection_btn_expose",
                    arg
            );
        }
    }

    public LinearLayout getButtonLayout() {
        return buttonLayout;
    }

    public ZenroTecEntranceView getZenroTecEntranceView() {
        return zenroTecEntranceView;
    }

    /**
     * Shows a reply summary and left content through the nickname view's bind, unlike
     * setCommentHint, which sets plain text.
     */
    public void setHintText(String replySummary, String leftContent) {
        bottomText.bind(replySummary, leftContent);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and refreshing at once picks up any skin change that happened
        // while the view was detached; onDetachedFromWindow removes the listener again.
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        refreshSkin();
    }

    @Override
    public void onClick(View v) {
        // Clicks with no callback set do nothing. The comment button always reports true to
        // onCommentLayoutClick.
        if (v == bottomText) {
            if (callback != null) {
                callback.onBottomTextClick();
            }
        } else if (v == commentLayout) {
            if (callback != null) {
                callback.onCommentLayoutClick(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the listener added in onAttachedToWindow, so a detached bar gets no skin
        // callbacks.
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * reset runs before setText so the plain hint replaces whatever setHintText bound earlier.
     */
    public void setCommentHint(String hint) {
        bottomText.reset();
        bottomText.setText(hint);
    }

    public void setFooterCreator(FooterCreator footerCreator) {
        this.footerCreator = footerCreator;
    }

    /**
     * Only passes the flag to the quick comment view, which decides the row's visibility.
     */
    public void setQuickCommentLayoutVisible(boolean visible) {
        quickCommentView.setNeedShowQuickComment(visible);
    }

    /**
     * Does nothing until addBottomButtons has created the comment button.
     */
    public void setReplyCount(int count) {
        if (commentLayout != null) {
            commentLayout.setReplyCount(count);
        }
    }

    /**
     * Stores a SquareEmptyStateFactory that wraps the given view, not the view itself.
     */
    public void setStateView(StateView stateView) {
        this.stateView = new SquareEmptyStateFactory(stateView);
    }

    public void setUiCallback(BottomToolBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void refreshSkin() {
        // The hint background uses the second color when the context is dark and the first
        // otherwise, with 8dp corners.
        int bgColor = Color.parseColor("#F5F6F7");
        int bgDarkColor = Color.parseColor("#161616");
        boolean dark = SkinHelper.isDarkContext(getContext());
        int bgCardColor = dark ? bgDarkColor : bgColor;
        bottomText.setBackground(SkinHelper.createRoundRectDrawable(bgCardColor,
                DensityUtils.dip2px(getContext(), 8.0F),
                DensityUtils.dip2px(getContext(), 8.0F),
                DensityUtils.dip2px(getContext(), 8.0F),
                DensityUtils.dip2px(getContext(), 8.0F)));
        // Shadow visibility follows isNightMode, while the hint background follows isDarkContext.
        quickCommentShadow.setVisibility(SkinHelper.isNightMode(getContext()) ? GONE : VISIBLE);
        int bgLayoutCardColor = getResources().getColor(R.color.CO9);
        // A radius of 0 gives square corners on the bar's own CO9 background.
        int radius = 0;
        setBackground(SkinHelper.createRoundRectDrawable(bgLayoutCardColor, radius, radius, radius, radius));
        // The praise view exists only after addBottomButtons, so it is refreshed only then.
        if (praiseView != null) {
            praiseView.refreshPraiseView();
        }
    }

    /**
     * Prepends a fixed prefix to content. ReplyPrefixTranslator calls it for the hint text's
     * nickname.
     */
    public static String addReplyPrefix(String content) {
        return "回复：" + content;
    }

    /**
     * Receives the taps this bar forwards: a quick comment prompt, the comment button, and the
     * hint text.
     */
    public interface BottomToolBarCallback {
        void onQuickCommentClick(QuickCommentBean.QuickComment comment);

        void onCommentLayoutClick(boolean isHintReply);

        void onBottomTextClick();
    }

}
