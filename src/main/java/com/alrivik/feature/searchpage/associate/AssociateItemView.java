/*
 * Builds a suggestion row entirely in code. It is a horizontal layout holding a 20dp kind icon, a
 * weighted text column (the main text over a URL line that starts hidden), a tag that starts
 * hidden, and two 40dp image buttons. The adapter fills the row through the getters and through
 * setData, setIsSearch and setCallback. The three click listeners read the stored item, the
 * isSearch flag and the current texts only when tapped, so a tap reports whatever was bound last.
 * onThemeChanged runs once at the end of construction and can run again later to reapply text
 * colors, the tag background and the button icons.
 */
package com.alrivik.feature.searchpage.associate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import util.DimenUtil;

/**
 * One row of the suggestion list: the kind icon, the suggestion text with an optional URL line
 * under it, a tag ("hot"), then the fill button that copies the text into the search bar and the
 * chat button. Taps go to the Callback; the adapter binds the texts, icons and visibilities.
 */
public class AssociateItemView extends LinearLayout {

    /** What a row reports back to its adapter. */
    public interface Callback {
        /** The row was tapped: search, or open, the suggestion. */
        void onSuggestionUpdate(CharSequence displayText, CharSequence searchText, boolean isSearch, SuggestionItem item);

        /** The fill button was tapped: the suggestion goes into the search bar. */
        void onInputChanged(CharSequence displayText, CharSequence searchText);

        /** The chat button was tapped. */
        void handleItemClick(SuggestionItem item);
    }

    private final ImageView searchBtnImageView;
    private final TextView associateText;
    private final TextView associateUrl;
    private final TextView sugTag;
    private final ImageView copyBtn;
    private final ImageView chatBtn;
    /**
     * callback and item start null, and every listener ignores taps until both are set; isSearch
     * starts true, so a row bound without setIsSearch acts as a search row.
     */
    private Callback callback;
    private SuggestionItem item;
    private boolean isSearch = true;

    public AssociateItemView(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DimenUtil.dpToPx(52));
        int side = DimenUtil.dpToPx(20);
        // The right padding is smaller than the left because the trailing 40dp buttons already
        // carry 10dp of inner padding.
        setPadding(side, 0, DimenUtil.dpToPx(8), 0);

        searchBtnImageView = new ImageView(context);
        searchBtnImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(searchBtnImageView, new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20)));

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(VERTICAL);
        // Width 0 with weight 1 gives the text column only the space left after the icon, tag and
        // buttons, so long text ellipsizes instead of pushing the buttons out of the row.
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        textParams.leftMargin = DimenUtil.dpToPx(12);
        addView(textContainer, textParams);

        associateText = new TextView(context);
        // dpToPx already returns pixels, so the size is set in COMPLEX_UNIT_PX; as a result the
        // text does not follow the system font scale the way an sp size would.
        associateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
        associateText.setSingleLine(true);
        associateText.setEllipsize(TextUtils.TruncateAt.END);
        textContainer.addView(associateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        associateUrl = new TextView(context);
        associateUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
        associateUrl.setSingleLine(true);
        associateUrl.setEllipsize(TextUtils.TruncateAt.END);
        // The URL line starts GONE, so a row without a URL keeps the single main line, centred
        // vertically.
        associateUrl.setVisibility(GONE);
        textContainer.addView(associateUrl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        sugTag = new TextView(context);
        sugTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        sugTag.setGravity(Gravity.CENTER);
        int tagPadding = DimenUtil.dpToPx(4);
        sugTag.setPadding(tagPadding, 0, tagPadding, 0);
        sugTag.setVisibility(GONE);
        LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagParams.leftMargin = DimenUtil.dpToPx(6);
        addView(sugTag, tagParams);

        // A 40dp button with 10dp padding on every side leaves a 20dp icon, the same size as the
        // kind icon at the start of the row.
        int buttonSize = DimenUtil.dpToPx(40);
        int buttonPadding = DimenUtil.dpToPx(10);
        copyBtn = new ImageView(context);
        copyBtn.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        addView(copyBtn, new LayoutParams(buttonSize, buttonSize));

        chatBtn = new ImageView(context);
        chatBtn.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        // Only the copy button is visible by default; the chat button stays GONE until someone
        // shows it through getChatBtn.
        chatBtn.setVisibility(GONE);
        addView(chatBtn, new LayoutParams(buttonSize, buttonSize));

        // Nothing is reported before setData and setCallback.
        setOnClickListener(v -> {
            if (callback != null && item != null) {
                // The text is read from the view at tap time, so it reflects the latest text set
                // through getAssociateText.
                callback.onSuggestionUpdate(associateText.getText(), getSearchText(), isSearch, item);
            }
        });
        copyBtn.setOnClickListener(v -> {
            if (callback != null && item != null) {
                callback.onInputChanged(associateText.getText(), getSearchText());
            }
        });
        chatBtn.setOnClickListener(v -> {
            if (callback != null && item != null) {
                callback.handleItemClick(item);
            }
        });
        // This call must stay last, because it touches every child view assigned above.
        onThemeChanged();
    }

    /** A search row searches its text; any other row opens the URL line when it has one. */
    private CharSequence getSearchText() {
        CharSequence url = associateUrl.getText();
        // With isSearch false and a URL line of "a.com", the method returns "a.com". With isSearch
        // true, or with an empty URL line, it falls back to the main text.
        if (!isSearch && !TextUtils.isEmpty(url)) {
            return url;
        }
        return associateText.getText();
    }

    public void onThemeChanged() {
        associateText.setTextColor(ResourceUtil.getColor("text_black"));
        associateUrl.setTextColor(ResourceUtil.getColor("text_grey2"));
        sugTag.setTextColor(ResourceUtil.getColor("onpage_bg_white"));
        // The four 4dp radii give the tag a red rounded rectangle on every corner.
        sugTag.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(4),
                DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), ResourceUtil.getColor("default_red")));
        copyBtn.setImageDrawable(ResourceUtil.getSvgDrawable("searchpage_search_associate_list_fill.svg"));
        // The chat icon goes through getChatDrawable, so the icon and that getter always agree.
        chatBtn.setImageDrawable(getChatDrawable());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(SuggestionItem item) {
        // This only stores the item for the click callbacks; texts, icons and visibilities are set
        // separately through the getters.
        this.item = item;
    }

    public SuggestionItem getData() {
        return item;
    }

    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public TextView getAssociateText() {
        return associateText;
    }

    public TextView getAssociateUrl() {
        return associateUrl;
    }

    public TextView getSugTag() {
        return sugTag;
    }

    public ImageView getCopyBtn() {
        return copyBtn;
    }

    public ImageView getChatBtn() {
        return chatBtn;
    }

    public ImageView getSearchBtnImageView() {
        return searchBtnImageView;
    }

    /** Shows icon in the kind slot; alpha dims a fallback icon. */
    public void setSearchIcon(Drawable icon, float alpha) {
        searchBtnImageView.setImageDrawable(icon);
        searchBtnImageView.setAlpha(alpha);
    }

    public Drawable getSearchDrawable() {
        // The row keeps none of these kind icons; each getter asks ResourceUtil again, and the
        // result is shown through setSearchIcon.
        return ResourceUtil.getSvgDrawable("searchpage_search_associate_list_search.svg");
    }

    public Drawable getUrlDrawable() {
        return ResourceUtil.getSvgDrawable("searchpage_search_associate_list_url.svg");
    }

    public Drawable getClockDrawable() {
        return ResourceUtil.getSvgDrawable("searchpage_search_associate_list_history.svg");
    }

    public Drawable getChatDrawable() {
        return ResourceUtil.getSvgDrawable("searchpage_search_associate_list_chat.svg");
    }
}
