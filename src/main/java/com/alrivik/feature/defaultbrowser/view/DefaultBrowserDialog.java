/*
 * Builds a dialog about default-browser state from a title row, a tips text row, an image row and
 * a yes/no button row. The constructor uses the Type to pick the tips text, the image, the
 * positive button label and the number passed to setDialogType. When the caller gives no text,
 * buildContent supplies it from a string resource, and boldMatches bolds fixed phrases inside it.
 * onThemeChange lets the base dialog retheme first, then recolors the tips text.
 */
package com.alrivik.feature.defaultbrowser.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import glide.GlideRequestBuilder;
import dimen.DimenUtils;

public class DefaultBrowserDialog extends BaseProDialog {

    /**
     * direct matches no named case in any switch: it gets empty built content, the same remote
     * image as setDefaultBrowserBySetting, an empty positive label and dialog type 5.
     */
    public enum Type {
        isDefaultBrowser,
        setDefaultBrowserBySetting,
        setDefaultBrowserByLink,
        clearDefaultBrowser,
        direct
    }


    /**
     * Kept as a field so onThemeChange can recolor the tips after construction.
     */
    private ATTextView tipsTextView = null;

    public DefaultBrowserDialog(Context context, Type type, String title, String text) {
        super(context);
        String showTitle = TextUtils.isEmpty(title) ? ResourceUtil.getString(R.string.default_browser_setting_title) : title;
        addNewRow().addTitle(showTitle);
        View dialogView = getLayoutInflater().inflate(R.layout.common_dialog, null);
        tipsTextView = dialogView.findViewById(R.id.bm_tv_tips);
        // Bottom padding of 20dp keeps the tips clear of the image row added below.
        tipsTextView.setPadding(0, 0, 0, DimenUtils.dpToPxI(20.0F));
        addNewRow().addView(dialogView);
        CharSequence tips = text;
        // clearDefaultBrowser always shows the built content, with any caller text placed first
        // and a blank line between. For example, text "A" gives "A\n\n" plus the resource text;
        // string concatenation makes it plain text, which loses nothing because this content has
        // no spans. Other types show caller text unchanged and use built content only when the
        // text is null or empty.
        if (type == Type.clearDefaultBrowser) {
            CharSequence content = buildContent(type);
            if (!TextUtils.isEmpty(text)) {
                tips = text + "\n\n" + content;
            } else {
                tips = content;
            }
        } else if (TextUtils.isEmpty(text)) {
            tips = buildContent(type);
        }
        tipsTextView.setText(tips);
        tipsTextView.setVisibility(View.VISIBLE);
        Context context0 = getContext();
        ImageView imageView;
        // isDefaultBrowser and clearDefaultBrowser show a local drawable. The other types have
        // Glide load a remote image asynchronously, showing a placeholder drawable until it
        // arrives.
        switch (type) {
            case isDefaultBrowser:
            case clearDefaultBrowser:
                imageView = new ImageView(context0);
                imageView.setImageResource(R.drawable.bg_clear_default_browser);
                break;
            case setDefaultBrowserByLink:
                imageView = new ImageView(context0);
                ((GlideRequestBuilder) Glide.with(context0)).load("https://cdn.example/s/uae/g/88/default_+browser_+guide_2.gif").placeholder(R.drawable.bg_set_default_browser_by_open_link).into(imageView);
                break;
            default:
                imageView = new ImageView(context0);
                ((GlideRequestBuilder) Glide.with(context0)).load("https://cdn.example/s/uae/g/88/default_+browser_+guide_1.gif").placeholder(R.drawable.bg_is_default_browser).into(imageView);
                break;
        }
        // Full width, with the same side margins the base dialog gives its buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getButtonMarginWithDialog();
        params.rightMargin = getButtonMarginWithDialog();
        addNewRow().addView(imageView, params);
        String positiveBtnText;
        switch (type) {
            case isDefaultBrowser:
                positiveBtnText = ResourceUtil.getString(R.string.btn_reset_default_browser);
                break;
            case setDefaultBrowserBySetting:
            case setDefaultBrowserByLink:
                positiveBtnText = ResourceUtil.getString(R.string.btn_set_default_browser);
                break;
            case clearDefaultBrowser:
                positiveBtnText = ResourceUtil.getString(R.string.btn_clear_default_browser);
                break;
            default:
                positiveBtnText = "";
        }
        addNewRow().addYesNoButton(positiveBtnText, "取消");
        int dialogType;
        // setDefaultBrowserBySetting and setDefaultBrowserByLink map to 6, clearDefaultBrowser to
        // 1, and isDefaultBrowser and direct to 5.
        switch (type) {
            case setDefaultBrowserBySetting:
            case setDefaultBrowserByLink:
                dialogType = 6;
                break;
            case clearDefaultBrowser:
                dialogType = 1;
                break;
            default:
                dialogType = 5;
        }

        setDialogType(dialogType);
    }

    /**
     * Returns a SpannableString, or "" for direct. Only isDefaultBrowser and
     * setDefaultBrowserBySetting get bold spans, and setDefaultBrowserBySetting reads its string
     * through the dialog's context rather than ResourceUtil.
     */
    private CharSequence buildContent(Type type) {
        SpannableString span;
        String str;
        switch (type) {
            case clearDefaultBrowser:
                str = ResourceUtil.getString(R.string.clear_default_browser_content);
                span = new SpannableString(str);
                break;
            case isDefaultBrowser:
                str = ResourceUtil.getString(R.string.is_default_browser_content);
                span = new SpannableString(str);
                boldMatches(str, "夸克", span);
                break;
            case setDefaultBrowserByLink:
                str = ResourceUtil.getString(R.string.set_default_browser_content_by_open_link);
                span = new SpannableString(str);
                break;
            case setDefaultBrowserBySetting:
                str = getContext().getString(R.string.set_default_browser_content_by_setting);
                span = new SpannableString(str);
                boldMatches(str, "\"设置-默认应用设置-选择浏览器-夸克\"", span);
                break;
            default:
                return "";
        }

        return span;
    }

    /**
     * 匹配target，给符合条件的字串加粗
     *
     * @param sourceString 原始字符串
     * @param target 匹配的目标字串
     * @param span 带粗体效果的目标字串
     */
    private void boldMatches(String sourceString, String target, SpannableString span) {
        int start = 0;
        int end = 0;
        // Each search resumes at the end of the previous match, so matches never overlap and the
        // loop moves forward. For source "abXab" and target "ab": a span is set on [0,2) and start
        // becomes 2, then [3,5) and start becomes 5, then indexOf returns -1 and the loop ends.
        while (sourceString.indexOf(target, start) != -1) {
            start = sourceString.indexOf(target, start);
            end = start + target.length();
            span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }
    }


    /**
     * super runs first, so this tips color is the one left in place.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        tipsTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

}
