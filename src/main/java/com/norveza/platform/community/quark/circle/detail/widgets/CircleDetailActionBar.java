/*
 * Drives the action bar of a circle detail page: it turns the current CircleDetailInfo into menu
 * items and reacts to taps on them by menu id, which is 211 for the manager entry, 3 for the join
 * button, 1 for messages and 2 for the more dialog. setCircleDetailInfo must come before
 * setNormalPage(true), because items are built only while info is present, and
 * setNormalPage(false) clears them. Scroll callbacks show the join button and the circle name once
 * the page passes a threshold, and most actions also report a tracking event through EventService.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.message.MenuMessageView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.norveza.platform.widgets.dialog.DialogElement2;
import com.norveza.platform.widgets.dialog.DialogTexts;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.norveza.platform.widgets.dialog.RowGroup;

import java.util.HashMap;

import handler.BookshelfApi;
import app.circle4.CircleManager;
import account.AccountExitAction;
import app.community.circle.CircleHelper;
import locator.ServiceLocator;
import app.service.api.EventService;
import app.share5.ShareHelper;
import app.share5.SharePanel;
import app.circle3.NoOpAccountResultListener;

public class CircleDetailActionBar extends NovelActionBar implements ActionBarMenuItem.OnMenuItemClickListener {

    /**
     * Picks the title color, CO25 when true and CO2 when false, and decides in setNormalPage
     * whether menu items are built or cleared.
     */
    private boolean normalPage = false;

    /**
     * Handlers and callbacks read this field when they run, not when they were set up, so they see
     * the info set most recently.
     */
    private CircleDetailInfo circleInfo;

    /**
     * Assigned only when setNormalPage builds the join item; setCircleDetailInfo rebinds the
     * button through it.
     */
    private ActionBarMenuItem enterItem;
    private MenuMessageView messageView;
    /**
     * Kept, along with managerView, so refreshMenuIcons can restyle these items after a skin
     * change.
     */
    private ActionBarMenuItem moreItemView;
    private CircleDetailCircleManagerView managerView;
    private ActionBarMenuItem managerItem;

    /**
     * Starts at -1 before any count arrives. It is stored so that a message view created later in
     * setNormalPage gets the current badge.
     */
    private int messageCount = -1;

    public CircleDetailActionBar(Context context) {
        this(context, null);
    }

    public CircleDetailActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnMenuItemClickListener(this);
    }

    public static void showShareMenu(int messageCount) {
        onShareMenuClick(messageCount);
    }

    private static void onShareMenuClick(int messageCount) {
    }

    /**
     * Dispatches on the menu ids assigned in setNormalPage; a null item or an unknown id does
     * nothing.
     */
    @Override
    public void onMenuItemClick(ActionBarMenuItem item) {
        if (item == null) {
            return;
        }
        int menuItemId = item.getId();
        // A tap on the join menu item is passed on to its button, so both paths run the button's
        // own click handling.
        if (menuItemId == 3) {
            View customView = item.getCustomView();
            if (customView instanceof CircleDetailEnterBtn) {
                ((CircleDetailEnterBtn) customView).performClick();
            }
        } else if (menuItemId == 1) {
            AccountManagerApi accountManagerApi = ServiceLocator.get(AccountManagerApi.class);
            // Messages need a signed-in account. Without one, a login is started and the method
            // returns without navigating.
            if (!accountManagerApi.isAvailable()) {
                accountManagerApi.login(SkinHelper.findActivity(getContext()), "", new NoOpAccountResultListener());
                return;
            }
            RouterApi router = ServiceLocator.require(RouterApi.class);
            router.navigate("my_message", null);
            return;
        } else if (menuItemId == 2) {
            Context context = getContext();
            PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
            builder.setHasCloseButton(true);
            builder.setCanceledOnTouchOutside2(false);
            builder.setTextColor(DensityUtils.dip2px(getContext(), 10));
            // The full share panel appears only when the circle has a non-empty share URL and
            // status 4. Without info, without a URL or with any other status, only the passcode
            // entry and the optional leave entry are shown.
            if (circleInfo != null && !TextUtils.isEmpty(circleInfo.getShareUrl()) && circleInfo.getStatus() == 4) {
                // 如果圈子获取到有分享链接，则用圈子的链接分享
                Context shareContext = getContext();
                SharePanel.ShareContent shareContent = new SharePanel.ShareContent();
                shareContent.setImageUrl(circleInfo.getCoverUrl());
                // The title recommends joining the named circle; the WeChat title is just the
                // name.
                shareContent.setTitle("推荐加入" + circleInfo.getName() + "圈");
                shareContent.setContent(circleInfo.getIntroduction());
                shareContent.setWeixinTitle(circleInfo.getName());
                shareContent.setShareUrl(circleInfo.getShareUrl());
                SharePanel sharePanel = new SharePanel(shareContext, shareContent);
                sharePanel.setPasscode("page_circle");
                sharePanel.putParam("circle_id", circleInfo.getCircleId());
                DialogTexts texts = new DialogTexts();
                texts.setTitle(circleInfo.getCoverUrl());
                texts.setMessage("推荐加入" + circleInfo.getName() + "圈");
                texts.setPositiveText(circleInfo.getIntroduction());
                texts.setNegativeText(circleInfo.getShareUrl());
                builder.addItem(texts);
                RowGroup rowGroup1 = new RowGroup();
                // The first row holds five share targets. The second row holds the copy-link
                // target, the passcode element and, for some members, the leave element.
                rowGroup1.addRow(sharePanel.buildDialog("WeixinFriend"));
                rowGroup1.addRow(sharePanel.buildDialog("Weixin"));
                rowGroup1.addRow(sharePanel.buildDialog("QQ"));
                rowGroup1.addRow(sharePanel.buildDialog("QZone"));
                rowGroup1.addRow(sharePanel.buildDialog("Weibo"));
                builder.addItem(rowGroup1);
                RowGroup rowGroup2 = new RowGroup();
                rowGroup2.addRow(sharePanel.buildDialog("Copy"));
                DialogElement2 copy = new DialogElement2(101, "复制口令");
                copy.setTextColor(R.drawable.topic_share);
                rowGroup2.addRow(copy);
                // In both branches, leaving is offered only to members who have entered the circle
                // and are not its manager.
                if (circleInfo.getEntered() == 1 && !circleInfo.isManager()) {
                    DialogElement2 exit = new DialogElement2(102, "退出圈子");
                    exit.setTextColor(R.drawable.post_exit_circle);
                    rowGroup2.addRow(exit);
                }
                builder.addItem(rowGroup2);
            } else {
                // 否则用默认的虚拟口令分享
                DialogElement2 copy = new DialogElement2(101, "复制口令");
                copy.setTextColor(R.drawable.topic_share);
                builder.addItem(copy);
                if (circleInfo != null && circleInfo.getEntered() == 1 && !circleInfo.isManager()) {
                    DialogElement2 exit = new DialogElement2(102, "退出圈子");
                    exit.setTextColor(R.drawable.post_exit_circle);
                    builder.addItem(exit);
                }
            }
            // The listener receives the id of the chosen element; ids other than 101 and 102 are
            // ignored.
            builder.setOnDismissListener(which -> {
                if (which == 101) {
                    final CircleDetailInfo theInfo = circleInfo;
                    if (theInfo != null) {
                        HashMap<String, String> args = new HashMap<>();
                        args.put("circle_id", theInfo.getCircleId());
                        args.put("circle_status", String.valueOf(theInfo.getStatus()));
                        ServiceLocator.get(EventService.class).trackClick("page_circle", "page_circle", "page_circle_operation_share_passcode_clk", args);
                    }
                    // The result callback reads circleInfo again when it fires. It therefore
                    // reports against the info current at that time and skips the report if the
                    // info is null by then.
                    ShareHelper.shareCircle(getContext(), circleInfo, (success, content) -> {
                        CircleInfo currentInfo = circleInfo;
                        if (currentInfo != null) {
                            // 统计口令分享结果
                            EventService eventApi = ServiceLocator.get(EventService.class);
                            HashMap<String, String> args = new HashMap<>();
                            args.put("circle_id", currentInfo.getCircleId());
                            // On success the returned content is logged as the passcode. On
                            // failure the passcode is empty and the content goes into message
                            // instead.
                            args.put("passcode", success ? content: "");
                            args.put("business_code", "quark_novel");
                            args.put("share_code", ServiceLocator.get(BookshelfApi.class).handle(
                                    "getShareCode",
                                    "cms_novel_post_share_code"));
                            if (!success) {
                                args.put("message", content);
                            }
                            eventApi.trackEvent("page_circle", "page_circle", success ? "page_circle_passcode_share_success": "page_circle_passcode_share_failed", args);
                        }
                    });
                }
                if (which == 102) {
                    // Starts empty so that a missing info fails the emptiness check below and no
                    // exit dialog opens.
                    String circleId = "";
                    if (circleInfo != null) {
                        circleId = circleInfo.getCircleId();
                    }
                    // The exit dialog needs a non-empty id and is not shown while a join for this
                    // circle is in progress. The cast requires the circle service to be a
                    // CircleManager.
                    if (!TextUtils.isEmpty(circleId) && !((CircleManager) AccountExitAction.get()).isJoining(circleId)) {
                        CircleHelper.showExitDialog(getContext(), circleId);
                    }
                    if (circleInfo != null) {
                        EventService eventApi = ServiceLocator.get(EventService.class);
                        HashMap<String, String> args = new HashMap<>();
                        args.put("circle_id", circleInfo.getCircleId());
                        eventApi.trackClick("page_circle", "page_circle", "page_circle_more_wnd_quit_circle_clk", args);
                    }
                }
            });
            builder.setRequestCode(1001);
            builder.build().show();
            // Exposure is reported after show, once per opening, and only when info exists.
            if (circleInfo != null) {
                EventService eventApi = ServiceLocator.get(EventService.class);
                HashMap<String, String> args = new HashMap<>();
                args.put("circle_id", circleInfo.getCircleId());
                eventApi.trackExposure("page_circle", "page_circle", "page_circle_more_wnd_expose", args);
            }
        } else if (menuItemId == 211) {
            // The manager page gets the circle id, or an empty string when no info is set.
            HashMap<String ,Object> params = new HashMap<>();
            params.put("circleId", circleInfo != null ? circleInfo.getCircleId(): "");
            RouterApi router = ServiceLocator.require(RouterApi.class);
            router.navigate("circle_manager_url", params);
            if (circleInfo != null) {
                EventService eventApi = ServiceLocator.get(EventService.class);
                HashMap<String, String> args = new HashMap<>();
                args.put("circle_id", circleInfo.getCircleId());
                eventApi.trackClick("page_circle", "page_circle", "page_circle_circle_manage_entry_clk", args);
            }
        }
    }

    @Override
    protected int getTitleTextColor() {
        return getContext().getResources().getColor(normalPage ? R.color.CO25 : R.color.CO2);
    }

    /**
     * Stores the info and, if the join item already exists, binds its button to the new circle id
     * and entered state. A null info is stored but leaves the button as it was. No menu items are
     * added or removed here; setNormalPage does that.
     */
    public void setCircleDetailInfo(CircleDetailInfo info) {
        circleInfo = info;
        if (enterItem != null && info != null) {
            View customView = enterItem.getCustomView();
            if (customView instanceof CircleDetailEnterBtn) {
                CircleDetailEnterBtn enterBtn = (CircleDetailEnterBtn)customView;
                enterBtn.setCircleDetail(circleInfo);
                enterBtn.bind(circleInfo.getCircleId(), circleInfo.getEntered());
            }
        }
    }

    /**
     * The count is kept even when no message view exists yet, and it is pushed to the badge when
     * one does exist.
     */
    public void setMessageInfo(int messageCount) {
        this.messageCount = messageCount;
        if (messageView != null) {
            messageView.setBadge(messageCount);
        }
    }

    /**
     * Applies colors, then either builds or clears the menu. With info present, a manager gets the
     * manager entry and loses the join button, any other user gets the join button and loses the
     * manager entry, and both get the message and more items. Each item is created only when
     * findMenuItem reports it missing, so repeated calls add no duplicates. Without info nothing
     * is added or removed.
     */
    public void setNormalPage(boolean normalPage) {
        this.normalPage = normalPage;
        applyColors();
        if (this.normalPage) {
            if (circleInfo != null) {
                ActionBarMenuItem managerMenuItem = findMenuItem(211);
                ActionBarMenuItem entedMenuItem = findMenuItem(3);
                ActionBarMenuItem messageMenuItem = findMenuItem(1);
                ActionBarMenuItem moreMenuItem = findMenuItem(2);
                if (circleInfo.isManager()) {
                    if (managerMenuItem == null) {
                        Context context = getContext();
                        managerView = new CircleDetailCircleManagerView(getContext());
                        // Uses CO25 at 10% alpha with 8dp corners. refreshMenuIcons rebuilds the same
                        // background, so change both together.
                        int bgColor = SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.1f);
                        int radius = DensityUtils.dip2px(getContext(), 8);
                        managerView.setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius));
                        managerView.setTextStyle(Typeface.DEFAULT_BOLD);
                        managerView.setMessageCount(0);
                        // Order 0 and a right margin of 16 match the join item, and a page keeps
                        // only one of the two after this method runs.
                        managerItem = new ActionBarMenuItem(context, 211, managerView);
                        managerItem.setOrder(0);
                        managerItem.setRightMargin(16);
                        addMenuItem(managerItem);
                        // The params are read only after addMenuItem, because an Android view has
                        // none until it is added to a parent or given some.
                        ViewGroup.MarginLayoutParams managerLayoutParams = (ViewGroup.MarginLayoutParams) managerView.getLayoutParams();
                        managerLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        managerLayoutParams.height = DensityUtils.dip2px(getContext(), 26);
                        managerView.setLayoutParams(managerLayoutParams);
                        // 圈主管理入口曝光埋点
                        if (circleInfo != null) {
                            EventService eventApi = ServiceLocator.get(EventService.class);
                            HashMap<String, String> args = new HashMap<>();
                            args.put("circle_id", circleInfo.getCircleId());
                            eventApi.trackExposure("page_circle", "page_circle", "page_circle_circle_manage_entry_expose", args);
                        }
                    }
                    if (entedMenuItem != null) {
                        removeMenuItem(3);
                    }
                } else {
                    if (managerMenuItem != null) {
                        removeMenuItem(211);
                    }
                    if (entedMenuItem == null) {
                        Context context = getContext();
                        // The action bar variant of the button gets the 48 by 22 dp size set
                        // below. It is bound before being added, so it shows the current entered
                        // state from the start.
                        CircleDetailEnterBtn detailEnterBtn = new CircleDetailActionBarEnterBtn(context);
                        enterItem = new ActionBarMenuItem(getContext(), 3, detailEnterBtn);
                        enterItem.setOrder(0);
                        enterItem.setRightMargin(16);
                        enterItem.setWidth(DensityUtils.dip2px(getContext(), 48));
                        enterItem.setHeight(DensityUtils.dip2px(getContext(), 22));

                        if (circleInfo != null) {
                            detailEnterBtn.setCircleDetail(circleInfo);
                            detailEnterBtn.bind(circleInfo.getCircleId(), circleInfo.getEntered());
                        }
                        addMenuItem(enterItem);
                    }
                }
                if (messageMenuItem == null) {
                    Context context = getContext();
                    messageView = new MenuMessageView(getContext());
                    // Uses the count stored by setMessageInfo, which is -1 if none has arrived
                    // yet.
                    messageView.setBadge(messageCount);
                    messageView.setImageIconRes(R.color.CO25);
                    addMenuItem(new ActionBarMenuItem(context, 1, messageView));

                    ViewGroup.MarginLayoutParams messageLayoutParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                    messageLayoutParams.width = DensityUtils.dip2px(getContext(), 36);
                    messageLayoutParams.height = DensityUtils.dip2px(getContext(), 36);
                    messageView.setLayoutParams(messageLayoutParams);
                }
                if (moreMenuItem == null) {
                    Context context = getContext();
                    Drawable shareDrawable = getContext().getResources().getDrawable(R.drawable.novel_menu_circle_detail_more);
                    // Tinted with CO25 here and again in refreshMenuIcons, which swaps in a freshly
                    // tinted icon after a skin change.
                    SkinHelper.tintDrawable(shareDrawable, getContext().getResources().getColor(R.color.CO25));
                    // Id 2 is the one that opens the more dialog in onMenuItemClick.
                    moreItemView = new ActionBarMenuItem(context, 2, shareDrawable);
                    addMenuItem(moreItemView);
                }
            }
        } else {
            clearMenuItems();
        }
    }

    /**
     * Rebuilds the skin-dependent drawables, which are the manager background and the tinted more
     * icon. Items that were never created are skipped because their fields are still null.
     */
    @Override
    public void refreshMenuIcons() {
        if (managerView != null) {
            int bgColor = SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.1f);
            int radius = DensityUtils.dip2px(getContext(), 8);
            managerView.setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius));
        }

        if (moreItemView != null) {
            Drawable shareDrawable = getContext().getResources().getDrawable(R.drawable.novel_menu_circle_detail_more);
            SkinHelper.tintDrawable(shareDrawable, getContext().getResources().getColor(R.color.CO25));
            moreItemView.setIcon(shareDrawable);
        }
    }

    /**
     * Shows the join button once the page has scrolled past the limit in either direction and
     * hides it otherwise. The title gets a 16dp right margin only while the button shows. For
     * example, offset -120 with limit 100 shows the button, while offset 100 does not, because the
     * test is strictly greater. Without info or without a join item, as on a manager's page,
     * nothing changes.
     */
    public void onScrollOffset(int offset, int scrollLimit) {
        if (circleInfo == null) {
            return;
        }
        ActionBarMenuItem enterMenuItem = findMenuItem(3);
        if (enterMenuItem == null) {
            return;
        }
        View view = enterMenuItem.getCustomView();
        if (Math.abs(offset) > scrollLimit) {
            view.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
            titleParams.rightMargin = DensityUtils.dip2px(getContext(), 16);
        } else {
            view.setVisibility(View.GONE);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
            titleParams.rightMargin = DensityUtils.dip2px(getContext(), 0);
        }
    }

    /**
     * Uses the same strict test as onScrollOffset. Past the limit with a non-empty circle name,
     * the name becomes the title; in every other case, including a missing info, the title is
     * cleared.
     */
    public void updateTitleOnScroll(int offset, int scrollLimit) {
        if (Math.abs(offset) > scrollLimit && circleInfo != null) {
            String circleName = circleInfo.getName();
            if (!TextUtils.isEmpty(circleName)) {
                setTitle(circleName);
                return;
            }
        }
        setTitle("");
    }

    /**
     * Only managers get a manager view, so this does nothing for other users or before
     * setNormalPage has created the view.
     */
    public void refreshManagerView() {
        if (circleInfo != null && circleInfo.isManager() && managerView != null)
            managerView.refreshMessageCount(circleInfo.getCircleId());
    }

}
