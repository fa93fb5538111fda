package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import util.DimenUtil;

/**
 * The row of the address bar: the URL area and the buttons around it. Each toolbar type shows
 * its own buttons; a button the type does not have is null. Back and toolbox clicks go to the bar's
 * listener; the windows, menu and voice buttons and the URL area send their messages.
 */
public abstract class AddressToolbar extends LinearLayout {

    protected static final int BUTTON_SIZE_DP = 40;

    private final int toolbarType;
    protected View backBtn;
    protected View homeBtn;
    protected View toolboxBtn;
    protected View multiWindowBtn;
    protected View menuBtn;
    protected final TextView urlContainer;
    private AddressBarListener listener;
    private String url;
    private String displayText;
    private int foregroundColor;

    protected AddressToolbar(Context context, int toolbarType) {
        super(context);
        this.toolbarType = toolbarType;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        urlContainer = new TextView(context);
        urlContainer.setSingleLine(true);
        urlContainer.setEllipsize(TextUtils.TruncateAt.END);
        urlContainer.setGravity(Gravity.CENTER_VERTICAL);
        foregroundColor = ResourceUtil.getColor("Text_Grey1");
        urlContainer.setTextColor(foregroundColor);
        buildButtons(context);
    }

    /** Adds the buttons and the URL area of this toolbar type, in their order. */
    protected abstract void buildButtons(Context context);

    protected View createButton(Context context, String icon, Runnable action) {
        ImageView button = new ImageView(context);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setImageDrawable(ResourceUtil.getDrawable(icon));
        button.setOnClickListener(v -> action.run());
        int size = DimenUtil.dpToPx(BUTTON_SIZE_DP);
        addView(button, new LayoutParams(size, size));
        return button;
    }

    protected void addUrlContainer() {
        addView(urlContainer, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // The shown address (or search words) opens for editing on the search page.
        urlContainer.setOnClickListener(v -> MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_WEB,
                0, 0, new SearchPageController.SearchActionParam().setQuery(urlContainer.getText().toString())));
    }

    protected void onBackClick() {
        if (listener != null) {
            listener.onBackClicked();
        }
    }

    protected void onToolbarClick() {
        if (listener != null) {
            listener.onToolbarAction();
        }
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setListener(AddressBarListener listener) {
        this.listener = listener;
    }

    public AddressBarListener getListener() {
        return listener;
    }

    public View getBackBtn() {
        return backBtn;
    }

    public View getHomeBtn() {
        return homeBtn;
    }

    public View getToolboxBtn() {
        return toolboxBtn;
    }

    public View getMultiWindowBtn() {
        return multiWindowBtn;
    }

    public View getMenuBtn() {
        return menuBtn;
    }

    public TextView getUrlContainer() {
        return urlContainer;
    }

    /** Shows the URL, or the display text when one is set. */
    public void setUrl(String url) {
        this.url = url;
        refreshText();
    }

    public String getUrl() {
        return url;
    }

    /** A text shown instead of the URL (e.g. the search words); null shows the URL again. */
    public void setDisplayText(String text) {
        this.displayText = text;
        refreshText();
    }

    private void refreshText() {
        urlContainer.setText(!TextUtils.isEmpty(displayText) ? displayText : (url != null ? url : ""));
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        urlContainer.setTextColor(color);
        tintButtons(color);
    }

    private void tintButtons(int color) {
        for (View button : new View[]{backBtn, homeBtn, toolboxBtn, multiWindowBtn, menuBtn}) {
            if (button instanceof ImageView) {
                ((ImageView) button).setColorFilter(color);
            }
        }
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void onThemeChanged() {
        setForegroundColor(ResourceUtil.getColor("Text_Grey1"));
    }

    /** Creates the toolbar of the given type. */
    public static AddressToolbar create(Context context, int toolbarType) {
        switch (toolbarType) {
            case 3:
            case 5:
                return new SmartToolboxToolbar(context, toolbarType);
            case 6:
                return new EvoVoiceToolbar(context, toolbarType);
            case 9:
                return new SearchToolbarGoBack(context, toolbarType);
            case 10:
            default:
                return new SearchToolbarHome(context, toolbarType);
        }
    }
}
