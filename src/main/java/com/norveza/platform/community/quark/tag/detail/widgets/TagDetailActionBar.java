package com.norveza.platform.community.quark.tag.detail.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norveza.platform.community.quark.message.MenuMessageView;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.norveza.platform.widgets.actionbar.NovelActionBar;

import locator.ServiceLocator;

public class TagDetailActionBar extends NovelActionBar implements ActionBarMenuItem.OnMenuItemClickListener {

    private static final int MENU_SUBSCRIBE = 1;

    private static final int MENU_MESSAGE = 2;

    private int messageCount = -1;

    private ActionBarMenuItem subscribeMenuItem;

    private ActionBarMenuItem messageMenuItem;

    private MenuMessageView messageView;

    private TagInfo tagInfo;

    public TagDetailActionBar(Context context) {
        this(context, null);
    }

    public TagDetailActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagDetailActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnMenuItemClickListener(this);
    }

    @Override
    public void onMenuItemClick(ActionBarMenuItem item) {
        if (item == null) {
            return;
        }
        int id = item.getId();
        if(id == MENU_SUBSCRIBE) {
            View view = item.getCustomView();
            if (view instanceof TagDetailSubscribeBtn) {
                ((TagDetailSubscribeBtn) view).performClick();
            }
        } else if (id == MENU_MESSAGE) {
            AccountManagerApi accountManagerApi = ServiceLocator.getService(AccountManagerApi.class);
            if (!accountManagerApi.isAvailable()) {
                accountManagerApi.login(SkinHelper.findActivity(getContext()), "", new AccountResultListener());
                return;
            }
            RouterApi service = ServiceLocator.get(RouterApi.class);
            service.navigate("my_message", null);
        }
    }

    /**
     * 更新订阅按钮
     */
    public void updateSubscribeOnScroll(int scrollY, int totalRange) {
        if (tagInfo == null) {
            return;
        }
        if (Math.abs(scrollY) > totalRange) {
            if (subscribeMenuItem != null) {
                subscribeMenuItem.getView().setVisibility(VISIBLE);
                View view = subscribeMenuItem.getCustomView();
                if (view instanceof TagDetailActionBarSubscribeBtn) {
                    ((TagDetailActionBarSubscribeBtn) view).setTagInfo(tagInfo);
                }
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
            lp.rightMargin = DensityUtils.dpToPx(getContext(), 0);
        } else {
            if (subscribeMenuItem != null) {
                subscribeMenuItem.getView().setVisibility(GONE);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
            lp.rightMargin = DensityUtils.dpToPx(getContext(), 30);

        }
    }

    /**
     * 设置消息数量
     */
    public void setMessageInfo(int unread) {
        messageCount = unread;
        if (messageView != null) {
            messageView.setBadge(messageCount);
        }
    }

    /**
     * 更新标签信息
     */
    public void setTagDetailInfo(TagInfo tagInfo) {
        this.tagInfo = tagInfo;
        final Context context = getContext();
        if (subscribeMenuItem == null) {
            TagDetailActionBarSubscribeBtn subscribeView = new TagDetailActionBarSubscribeBtn(context);
            subscribeMenuItem = new ActionBarMenuItem(context, MENU_SUBSCRIBE, subscribeView);
            subscribeMenuItem.setOrder(0);
            subscribeMenuItem.setRightMargin(16);
            if (this.tagInfo != null) {
                subscribeView.setTagInfo(tagInfo);
            }
            addMenuItem(subscribeMenuItem);
        }

        final Context context1 = getContext();
        if (messageMenuItem == null) {
            messageView = new MenuMessageView(context1);
            messageView.setBadge(messageCount);
            messageMenuItem = new ActionBarMenuItem(context1, MENU_MESSAGE, messageView);
            addMenuItem(messageMenuItem);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
            lp.width = DensityUtils.dpToPx(context1, 36f);
            lp.height = DensityUtils.dpToPx(context1, 36f);
            messageView.setLayoutParams(lp);
        }
        applyColors();
    }

    public void updateTitleOnScroll(int scrollY, int totalRange) {
        if (Math.abs(scrollY) > totalRange) {
            if (tagInfo != null) {
                String tagName = tagInfo.getTagName();
                if (!TextUtils.isEmpty(tagName)) {
                    setTitle(tagName);
                }
            }
        } else {
            setTitle("");
        }
    }

    public static void onAccountResult(int result) {
        handleAccountResult(result);
    }

    private static void handleAccountResult(int result) {
        // nothing to do after the login result
    }
}
