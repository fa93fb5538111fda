/*
 * A horizontal row with an icon, a single-line title and a trailing arrow or close icon that lets
 * the user attach an activity to a publish. The row is visible only when the CMS value
 * "as_publisher_activity_entry" equals 1. bindViewModel seeds the selection from the route's
 * publish data, builds a web panel that loads the activity-picker URL with the current code, and
 * refreshes the row. While the view is attached, the picker page reports choices through the
 * "as_onPublisherActivitySelect" event, which calls updateSelection and may close the panel. The
 * two click listeners either open the panel or clear the selection.
 */
package com.talvovex.publish.act;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cms.CmsConfig;
import app.event.EventBus;
import app.event.EventListener;
import app.util.IntentUtils;

import com.talvovex.home.tab.space.ASWebViewNewContainer;
import com.talvovex.publish.AsPublishViewModel;
import com.talvovex.publish.PublishStats;
import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.ui.ViewHelper;
import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONObject;

import message.MessageBus;
import util.StringUtils2;
import url.UrlUtils;
import util.DimenUtil;

public class ASPublishActEntryView extends LinearLayout implements EventListener {

    /** 最右侧 箭头 或者 close按钮 */
    private ImageView arrowView;
    private ImageView iconView;
    private TextView titleView;
    private @Nullable
    ASPublishActPanelLayer panelLayer;


    /**
     * Holds the outcome of the panel's page load: null until a load finishes, TRUE after success,
     * FALSE after an error. showPanel reloads the page when this is FALSE, and release resets it
     * to null.
     */
    private @Nullable Boolean panelResult;

    /* 当前选中活动id */
    private String selectedActCode;

    /* 当前选中活动名称 */
    private String selectedActTitle;

    /**
     * Stays null until bindViewModel runs, so updateSelection checks it before writing back to
     * route data.
     */
    private AsPublishViewModel viewModel;

    public ASPublishActEntryView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DimenUtil.dpToPx(50));
        iconView = new ImageView(getContext());
        iconView.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_detail_activity_entry_icon_16, "Icon_Black"));
        addView(iconView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)));
        titleView = new TextView(getContext());
        titleView.setText("添加活动");
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                1);
        llp.leftMargin = llp.rightMargin = DimenUtil.dpToPx(12);
        addView(titleView, llp);
        arrowView = new ImageView(getContext());
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The selected state must be added first, because StateListDrawable uses the first entry
        // that matches and the empty state set matches everything. A selected arrow means an
        // activity is chosen and shows the close icon.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                ResourceUtil.getTintedDrawable(R.drawable.as_detail_activity_entry_close_16, "Default_Grey50"));
        stateListDrawable.addState(new int[]{},
                ResourceUtil.getTintedDrawable(R.drawable.as_detail_activity_entry_next_16, "Default_Grey50"));
        arrowView.setImageDrawable(stateListDrawable);
        addView(arrowView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)));

        // A tap on the row opens the panel, while a tap on the arrow is handled by its own
        // listener so it can clear a selection instead.
        setOnClickListener(new EntryClickListener(this));
        int r = DimenUtil.dpToPx(10);
        // Widens the small 16dp arrow's touch area by 10dp on each side.
        ViewHelper.expandTouchArea(arrowView, r, r, r, r);
        arrowView.setOnClickListener(new CloseClickListener(this));
    }

    public void bindViewModel(AsPublishViewModel viewModel) {
        this.viewModel = viewModel;
        // When publishData is null, the selection keeps its current values, which are null on
        // first bind.
        if (viewModel.getRouteData().publishData != null) {
            this.selectedActCode = viewModel.getRouteData().publishData.getActivityId();
            this.selectedActTitle = viewModel.getRouteData().publishData.getActivityTitle();
        }
        // 模块配置
        if (!isEntryEnable()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The panel is built before the row refreshes, so its URL carries the code taken from
        // route data.
        createPanel();
        // 活动投放样式刷新
        updateSelection(this.selectedActCode, this.selectedActTitle, null);
    }

    public void release() {
        if (panelLayer != null) {
            // After release, the next showPanel goes through createPanel, which builds a new layer
            // and loads the page again.
            panelLayer.getWebContainer().destroy();
        }
        panelLayer = null;
        panelResult = null;
    }

    public String getSelectedActCode() {
        return selectedActCode;
    }

    public String getSelectedActTitle() {
        return selectedActTitle;
    }

    ImageView getArrowView() {
        return arrowView;
    }

    /**
     * Null or empty actCode means no selection. Route data is written only when it already holds
     * publish data (its activity id and title).
     */
    public void updateSelection(String actCode, String title, String iconUrl) {
        selectedActCode = actCode;
        selectedActTitle = title;
        if (viewModel != null && viewModel.getRouteData().publishData != null) {
            viewModel.getRouteData().publishData.setActivityId(selectedActCode);
            viewModel.getRouteData().publishData.setActivityTitle(selectedActTitle);
        }
        // An empty code always shows "添加活动", whatever the title. For example, code "a1" with an
        // empty title shows "活动投稿", and code "a1" with title "X" shows "X".
        String titleText = TextUtils.isEmpty(actCode) ? "添加活动" : (TextUtils.isEmpty(title) ? "活动投稿" : title);
        titleView.setText(titleText);
        boolean actSelect = !TextUtils.isEmpty(actCode);
        arrowView.setSelected(actSelect);
        Drawable defaultDrawable = ResourceUtil.getTintedDrawable(R.drawable.as_detail_activity_entry_icon_16, "Icon_Black");
        // Glide loads the icon with the application context, and the tinted default icon serves as
        // both placeholder and error image. Without a URL, the default icon is set directly.
        if (StringUtils2.isNotEmpty(iconUrl)) {
            Glide.with(this.getContext().getApplicationContext())
                    .load(iconUrl)
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .into(iconView);
        } else {
            iconView.setImageDrawable(defaultDrawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view listens only between attach and detach; onDetachedFromWindow drops every
        // registration made for this view.
        EventBus.INSTANCE.register("as_onPublisherActivitySelect", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.INSTANCE.unregisterAll(this);
    }

    @Override
    public void onEvent(@NonNull String name, @Nullable Object data) {
        if ("as_onPublisherActivitySelect".equals(name)) {
            if (data instanceof JSONObject) {
                JSONObject json = (JSONObject) data;
                // optString returns "" for a missing key, so an event without "code" clears the
                // selection.
                updateSelection(json.optString("code"), json.optString("title"),
                        json.optString("icon"));
                if (json.optBoolean("close")) {
                    if (panelLayer != null) {
                        // The close only happens, and the click is only logged, when the layer is
                        // both shown and showing.
                        if (panelLayer.isShown() && panelLayer.isShowing()) {
                            PublishStats.logActivityPanelClick();
                            panelLayer.closePanel();
                        }
                    }
                }
            }
        }
    }

    private void createPanel() {
        if (panelLayer == null) {
            panelLayer = new ASPublishActPanelLayer(getContext());
            String activityUrl = getActivityUrl();
            // Passes an empty code when nothing is selected, so the "code" parameter is always
            // added.
            String url = UrlUtils.addParam(activityUrl, "code", getSelectedActCode() != null ? getSelectedActCode() : "");
            panelLayer.getWebContainer().loadUrl(url);
            panelLayer.getWebContainer().setCallback(new ASWebViewNewContainer.Callback() {
                @Override
                public void onLoadError() {
                    panelResult = Boolean.FALSE;
                }

                @Override
                public void onLoadSuccess() {
                    // If no activity is selected once the page loads, the page is told to clear
                    // its own selection so it matches the row.
                    if (!arrowView.isSelected()) {
                        sendClearEvent();
                    }
                    panelResult = Boolean.TRUE;
                }
            });
        }
    }

    private static String getActivityUrl() {
        // Read from CMS config, with a built-in page URL as the fallback.
        return CmsConfig.getString("as_publisher_activity_url",
                "https://pages.example/r/ai-studio-mobile/pick-activity?");
    }

    /**
     * Shared by showPanel, the page-load callback and CloseClickListener to tell the page that the
     * selection was cleared.
     */
    void sendClearEvent() {
        if (panelLayer != null) {
            panelLayer.getWebContainer()
                    .dispatchEvent("aistudio.onPublisherActivityClear", new JSONObject());
        }
    }

    private static boolean isEntryEnable() {
        // Only the exact value 1 enables the entry; the default of 0 hides it.
        return CmsConfig.getInt("as_publisher_activity_entry", 0) == 1;
    }

    /* 活动入口点击事件 */
    static void showPanel(ASPublishActEntryView thiz) {
        // createPanel does nothing when a layer already exists, so repeated taps reuse one web
        // page.
        thiz.createPanel();
        if (thiz.panelLayer != null) {
            PublishStats.logActivityClick();
            IntentUtils.prepareForShow(thiz.panelLayer);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_DIALOG_WINDOW, 0, 0, thiz.panelLayer);
            // The identity comparison works because onLoadError stores the Boolean.FALSE constant
            // itself.
            if (thiz.panelResult == Boolean.FALSE) {
                thiz.panelLayer.getWebContainer().reload();
            }
            // Sent on every show while nothing is selected, so a stale choice on the page is
            // cleared.
            if (!thiz.arrowView.isSelected()) {
                thiz.sendClearEvent();
            }
            PublishStats.logActivityPanelExpose();
        }
    }

}
