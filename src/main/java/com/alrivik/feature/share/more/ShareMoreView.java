/*
 * Builds a paged panel of installed apps that accept a plain-text ACTION_SEND, leaving out this
 * app and blacklisted packages and moving a few chosen entries to the front. The constructor loads
 * that list first, splits it into pages of 12 shown as 4-column grids, puts the grids in a
 * ViewPager and adds one dot indicator per page. Each grid's click listener reads the list and the
 * platform listener through the static package accessors, so the platform listener must be set
 * before any item is tapped.
 */
package com.alrivik.feature.share.more;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bririlin.browser.R;
import com.alrivik.feature.mainmenu.model.ShareAppBlackList;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import appui.DisplayUtil;
import shareadapter.ShareMoreGridAdapter;
import shareadapter.ShareMorePagerAdapter;
import shareitem.ShareItemInfo;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class ShareMoreView extends LinearLayout {

    private ViewPager pageView;
    private LinearLayout indicatorLayout;
    private RoundedImageView[] indicatorViews;

    private List<ShareItemInfo> shareItems;
    private List<View> pageViews;
    private int pageCount;
    private OnSharePlatformListener sharePlatformListener;

    /**
     * The grid click listener calls onPlatformSelected and then onPanelDismiss, in that order, for
     * each tap.
     */
    public interface OnSharePlatformListener {
        void onPlatformSelected(ShareItemInfo shareItemInfo);

        void onPanelDismiss();
    }

    // 供同包的监听器访问
    static List<ShareItemInfo> getShareItems(ShareMoreView view) {
        return view.shareItems;
    }

    static RoundedImageView[] getIndicatorViews(ShareMoreView view) {
        return view.indicatorViews;
    }

    static OnSharePlatformListener getSharePlatformListener(ShareMoreView view) {
        return view.sharePlatformListener;
    }

    static int getPageCount(ShareMoreView view) {
        return view.pageCount;
    }

    /**
     * Must be called before any grid item is tapped, because the click listener reads this field
     * directly.
     */
    public void setOnSharePlatform(OnSharePlatformListener listener) {
        sharePlatformListener = listener;
    }

    public ShareMoreView(Context context) {
        this(context, null);
    }

    public ShareMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Loaded before any view is built, since the page count and every grid adapter depend on
        // it.
        shareItems = getCustomShareItems(context);

        LayoutInflater.from(context).inflate(R.layout.dialog_share_more, this);
        pageView = (ViewPager) findViewById(R.id.page_view);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);

        // 每页 12 个
        pageCount = (int) Math.ceil(shareItems.size() * 1.0 / 12.0);
        // For example, 25 items give ceil(25 / 12.0) = 3 pages and the dots are shown; 12 items
        // give 1 page and the indicator keeps its layout visibility.
        if (pageCount > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
        }

        pageViews = new ArrayList<>();
        for (int pageIdx = 0; pageIdx < pageCount; pageIdx++) {
            ShareMoreGrid gridView = new ShareMoreGrid(context);
            // Four columns by three rows fit the 12 items per page; the 12 passed to the adapter
            // must match the 12 used for the page count.
            gridView.setNumColumns(4);
            gridView.setPadding(DisplayUtil.dpToPx(context, 20.0F), 0, DisplayUtil.dpToPx(context, 20.0F), 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setVerticalScrollBarEnabled(false);

            // Each adapter gets the whole list plus its page index and page size, rather than a
            // sublist.
            ShareMoreGridAdapter gridAdapter = new ShareMoreGridAdapter(context, shareItems, pageIdx, 12);
            gridView.setAdapter(gridAdapter);
            // Each grid gets a listener bound to its own adapter, so item ids resolve through that
            // page's adapter.
            gridView.setOnItemClickListener(new GridItemClickListener(this, gridAdapter));

            pageViews.add(gridView);
        }
        pageView.setAdapter(new ShareMorePagerAdapter(pageViews));

        // One dot per page; page 0 starts in the full icon color and the others at 10% alpha,
        // marking the first page as current.
        indicatorViews = new RoundedImageView[pageCount];
        for (int pageIdx = 0; pageIdx < pageCount; pageIdx++) {
            indicatorViews[pageIdx] = new RoundedImageView(context);
            // A 3dp corner radius on a 6dp square dot makes it round.
            indicatorViews[pageIdx].setCornerRadius(DisplayUtil.dpToPx(context, 3.0F));
            LayoutParams lp = new LayoutParams(DisplayUtil.dpToPx(context, 6.0F), DisplayUtil.dpToPx(context, 6.0F));
            lp.leftMargin = DisplayUtil.dpToPx(context, 2.0F);
            lp.rightMargin = DisplayUtil.dpToPx(context, 2.0F);
            indicatorViews[pageIdx].setLayoutParams(lp);
            if (pageIdx == 0) {
                indicatorViews[pageIdx].setImageDrawable(new ColorDrawable(ResourceUtil.getColor("default_iconcolor")));
            } else {
                indicatorViews[pageIdx].setImageDrawable(new ColorDrawable(ResourceUtil.getColorWithAlpha("default_iconcolor", 0.1f)));
            }
            indicatorLayout.addView(indicatorViews[pageIdx]);
        }

        // Registered only after the indicator array is filled, since the listener receives this
        // view.
        pageView.setOnPageChangeListener(new IndicatorPageChangeListener(this));
    }

    /**
     * Returns null if the package query returns null; otherwise returns the filtered list in query
     * order, with the chosen entries in front.
     */
    private List<ShareItemInfo> getCustomShareItems(Context context) {
        List<ShareItemInfo> items = new ArrayList<>();

        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.setType("text/plain");

        PackageManager packageManager = context.getPackageManager();
        // Flags 0 means no extra match filtering is requested from the package manager.
        List<ResolveInfo> list = packageManager.queryIntentActivities(sendIntent, 0);
        if (list == null) {
            return null;
        } else {
            for (ResolveInfo info : list) {
                // 去除本应用
                if (info.activityInfo.packageName.equals(context.getPackageName())) {
                    continue;
                }
                ShareItemInfo item = new ShareItemInfo();
                item.setPackageName(info.activityInfo.packageName);
                item.setLabel(info.loadLabel(pm).toString());
                item.setIcon(info.loadIcon(pm));

                // The item is built first so the blacklist check can use its package name.
                if (ShareAppBlackList.getInstance().isInBlackList(item.getPackageName())) {
                    // 去除黑名单中app
                    continue;
                }

                // Each front entry is inserted at index 0, so a later match goes ahead of an
                // earlier one: if QQ is matched and then WeChat, WeChat ends up at 0 and QQ at 1.
                if (StringUtils2.equals(item.getPackageName(), "com.tencent.mobileqq") && "发送给好友".equals(item.getLabel())) {
                    // qq 的“发送给好友”排在最前
                    items.add(0, item);
                    continue;
                } else if (StringUtils2.equals(item.getPackageName(), "com.tencent.mm") && "发送给朋友".equals(item.getLabel())) {
                    // 微信的“发送给朋友”排在最前
                    items.add(0, item);
                    continue;
                } else if (StringUtils2.equals(item.getPackageName(), "com.alibaba.android.rimet")
                        || StringUtils2.equals(item.getPackageName(), "com.alibaba.android.rimet.aliding")) {
                    // 钉钉排在最前
                    items.add(0, item);
                    continue;
                }
                // All other apps are appended and keep the package manager's order.
                items.add(item);
            }
        }
        return items;
    }
}
