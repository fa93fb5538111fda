/*
 * Action bar for the topic home page. setTopicInfo stores the topic and adds up to two menu items:
 * a collect toggle with id 1, only for topics the user did not create, and a more icon with id 2.
 * onMenuItemClick routes taps on those ids. Id 1 forwards the tap to the collect widget, and id 2
 * builds a share dialog whose rows depend on whether the topic can be shared. The scroll hooks
 * show the collect item and the title once the header scrolls past the given bar height. Icon and
 * title colours come from getTitleTextColor, which prefers the dark-skin colour over the topic's
 * header colour.
 */
package com.norveza.platform.community.quark.topic.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.topic.collect.TopicCollectWidget;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.norveza.platform.widgets.dialog.DialogElement2;
import com.norveza.platform.widgets.dialog.DialogTexts;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.norveza.platform.widgets.dialog.RowGroup;

import app.service.api.EventService;
import app.share5.ShareHelper;
import app.share5.SharePanel;

import java.util.HashMap;

import locator.ServiceLocator;

import handler.BookshelfApi;

public class TopicHomeActionBar extends NovelActionBar implements ActionBarMenuItem.OnMenuItemClickListener {
    /**
     * Created in setTopicInfo only for topics not created by the user and otherwise stays null, so
     * every use checks it first.
     */
    private ActionBarMenuItem collectButton = null;
    /**
     * Created on the first setTopicInfo call; refreshMenuIcons recolours its icon afterwards.
     */
    private ActionBarMenuItem moreButton;

    /**
     * Read by the menu handler, the colour lookup and both scroll hooks; it is null until
     * setTopicInfo runs, and each reader handles null.
     */
    private TopicInfo topicInfo;

    public TopicHomeActionBar(Context context) {
        this(context, null);
    }

    public TopicHomeActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicHomeActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers itself so taps on the items added in setTopicInfo arrive at onMenuItemClick.
        setOnMenuItemClickListener(this);
    }

    @Override
    public void onMenuItemClick(ActionBarMenuItem item) {
        if (item == null) {
            return;
        }
        int id = item.getId();
        // Id 1 is the collect item; performClick hands the tap to the widget so its own click
        // handling does the work.
        if (id == 1) {
            View customView = item.getCustomView();
            if (customView instanceof TopicCollectWidget) {
                customView.performClick();
            }
        } else if (id == 2) {
            PlatformDialog.Builder builder = new PlatformDialog.Builder(getContext());
            builder.setHasCloseButton(true);
            builder.setCanceledOnTouchOutside2(false);
            builder.setTextColor(DensityUtils.dp(getContext(), 10));
            // The full share panel needs a topic, a non-empty share URL and status 2; in any other
            // case only the passcode entry is added.
            if (topicInfo != null && !TextUtils.isEmpty(topicInfo.getShareUrl())
                    && topicInfo.getStatus() == 2) {
                String shareTitle = "书友们都在讨论#" + topicInfo.getTopicTitle() + "#，快去参与一起讨论吧！";
                SharePanel.ShareContent shareContent = new SharePanel.ShareContent();
                shareContent.setShareUrl(topicInfo.getShareUrl());
                shareContent.setTitle(shareTitle);
                shareContent.setWeixinTitle(shareTitle);
                shareContent.setImageUrl("https://images.example/novel/topic_share_icon.png");
                shareContent.setContent(topicInfo.getTopicPv() + "人正在围观");
                SharePanel sharePanel = new SharePanel(getContext(), shareContent);
                // The page code and topic id are attached to the panel so the rows it builds
                // report this page and topic.
                sharePanel.setPasscode("page_topic");
                sharePanel.putParam("topic_id", topicInfo.getTopicId());

                DialogTexts dialogTexts = new DialogTexts();
                dialogTexts.setTitle("https://images.example/novel/topic_share_icon.png");
                dialogTexts.setMessage(shareTitle);
                dialogTexts.setPositiveText(topicInfo.getTopicPv() + "人正在围观");
                dialogTexts.setNegativeText(topicInfo.getShareUrl());
                builder.addItem(dialogTexts);
                // The first row group holds five share channels; the second holds the copy row and
                // the passcode element.
                RowGroup rowGroup = new RowGroup();
                rowGroup.addRow(sharePanel.buildDialog("WeixinFriend"));
                rowGroup.addRow(sharePanel.buildDialog("Weixin"));
                rowGroup.addRow(sharePanel.buildDialog("QQ"));
                rowGroup.addRow(sharePanel.buildDialog("QZone"));
                rowGroup.addRow(sharePanel.buildDialog("Weibo"));
                builder.addItem(rowGroup);
                RowGroup rowGroup1 = new RowGroup();
                rowGroup1.addRow(sharePanel.buildDialog("Copy"));
                // Element id 101 is the result the dismiss listener checks to start the passcode
                // share.
                DialogElement2 copyDialogElement2 = new DialogElement2(101, "复制口令");
                copyDialogElement2.setTextColor(R.drawable.topic_share);
                rowGroup1.addRow(copyDialogElement2);
                builder.addItem(rowGroup1);
            } else {
                DialogElement2 dialogElement2 = new DialogElement2(101, "复制口令");
                dialogElement2.setTextColor(R.drawable.topic_share);
                builder.addItem(dialogElement2);
            }

            // On dismiss the dialog reports the chosen element id. Only 101 does anything here, so
            // closing the dialog or picking other rows leaves this listener idle.
            builder.setOnDismissListener(result -> {
                if (result == 101) {
                    // Click tracking is skipped without a topic, but the shareTopic call below
                    // still runs with whatever topicInfo holds.
                    if (topicInfo != null) {
                        HashMap<String, String> trackMap = new HashMap<>();
                        trackMap.put("topic_id", topicInfo.getTopicId());
                        trackMap.put("topic_status", String.valueOf(topicInfo.getStatus()));
                        ServiceLocator.get(EventService.class).trackClick(
                                "page_topic",
                                "page_topic",
                                "page_topic_operation_share_passcode_clk",
                                trackMap
                        );
                    }

                    // The callback runs after the share attempt and re-reads the field, so it
                    // reports the topic held when it fires rather than the one shown when the
                    // dialog opened.
                    ShareHelper.shareTopic(getContext(), topicInfo, (success, shareCodeOrMsg) -> {
                        // 分享后上报
                        TopicInfo topic = topicInfo;
                        if (topic != null) {
                            EventService eventService = ServiceLocator.get(EventService.class);
                            HashMap<String, String> trackMap = new HashMap<>();
                            trackMap.put("topic_id", topic.getTopicId());
                            // On success the second argument is the passcode. On failure it is a
                            // message, which goes under message while passcode is left empty.
                            trackMap.put("passcode", success ? shareCodeOrMsg : "");
                            trackMap.put("business_code", "quark_novel");
                            trackMap.put("share_code", ServiceLocator
                                    .get(BookshelfApi.class)
                                    .handle("getShareCode", "cms_novel_post_share_code"));
                            if (!success) {
                                trackMap.put("message", shareCodeOrMsg);
                            }
                            eventService.trackEvent(
                                    "page_topic",
                                    "page_topic",
                                    success ? "page_topic_passcode_share_success" : "page_topic_passcode_share_failed",
                                    trackMap
                            );
                        }
                    });
                }
            });
            builder.setRequestCode(1001);
            builder.build().show();
        }
    }

    @Override
    protected int getTitleTextColor() {
        // Dark skin overrides the topic colour; without a topic, light skin falls back to the
        // fixed default colour.
        if (SkinHelper.isDarkSkin(getContext())) {
            return getContext().getResources().getColor(R.color.CO2);
        }
        return topicInfo != null ? topicInfo.getTopicHeaderDynamicTextColor() : Color.parseColor("#041640");
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
        // The collectButton == null check means repeated calls add the item at most once; a later
        // call with a self-created topic leaves an existing item in place.
        if (topicInfo != null && !topicInfo.isSelfCreate() && collectButton == null) {
            TopicCollectWidget collectWidget = new TopicCollectWidget(getContext());
            collectWidget.setSizes(11, 12);
            collectWidget.setCollectStatus(this.topicInfo);
            // Id 1 ties this item to the collect branch of onMenuItemClick.
            collectButton = new ActionBarMenuItem(getContext(), 1, collectWidget);
            collectButton.setLeftMargin(12);
            collectButton.setWidth(DensityUtils.dp(getContext(), 48));
            collectButton.setHeight(DensityUtils.dp(getContext(), 22));
            addMenuItem(collectButton);
        }
        // The more button is created once. Its icon is tinted here and tinted again on every
        // refreshMenuIcons.
        if (moreButton == null) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.novel_menu_circle_detail_more);
            // Tinted with the colour for the current topic, which is why the field is assigned
            // above first.
            SkinHelper.tintDrawable(drawable, getTitleTextColor());
            moreButton = new ActionBarMenuItem(getContext(), 2, drawable);
            moreButton.setLeftMargin(12);
            addMenuItem(moreButton);
        }
        // Runs even when both buttons already exist, so a new topic's header colour reaches the
        // more icon.
        refreshMenuIcons();
    }

    @Override
    public void refreshMenuIcons() {
        applySkin();
        if (moreButton != null) {
            // SRC_IN keeps the icon's alpha shape and paints every visible pixel in the title
            // colour.
            moreButton.getIcon().setColorFilter(getTitleTextColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Called with the header's vertical offset. Once its magnitude exceeds netBarHeight, the
     * collect item appears with a refreshed state. At or below that point it is INVISIBLE, so it
     * keeps its space.
     */
    public void updateOnScroll(int verticalOffset, int netBarHeight) {
        if (topicInfo == null) {
            return;
        }
        if (Math.abs(verticalOffset) > netBarHeight) {
            if (collectButton != null) {
                collectButton.getView().setVisibility(View.VISIBLE);
                View customView = collectButton.getCustomView();
                if (customView instanceof TopicCollectWidget) {
                    ((TopicCollectWidget) customView).setCollectStatus(topicInfo);
                }

            }
            // The title's right margin is edited in place: 0dp while the collect item shows and
            // 30dp while it is hidden.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.rightMargin = DensityUtils.dp(getContext(), 0);
        } else {
            if (collectButton != null) {
                collectButton.getView().setVisibility(View.INVISIBLE);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.rightMargin = DensityUtils.dp(getContext(), 30);
        }
    }

    /**
     * Uses the same threshold as updateOnScroll. With a bar height of 100, offset -120 shows the
     * topic title and -80 clears it. An empty topic title past the threshold leaves the current
     * title unchanged.
     */
    public void updateTitleOnScroll(int verticalOffset, int netBarHeight) {
        if (Math.abs(verticalOffset) > netBarHeight) {
            if (topicInfo != null) {
                String topicTitle = topicInfo.getTopicTitle();
                if (!TextUtils.isEmpty(topicTitle)) {
                    setTitle(topicTitle);
                }
            }
        } else {
            setTitle("");
        }
    }
}
