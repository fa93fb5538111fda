/*
 * Shows a single-line text link with a thin line under it and opens its jump URL when tapped. Link
 * data arrives through updateLink or through TextLinkDataListener events from NovelEventCenter,
 * which the view subscribes to only while attached; setIgnoreDataChanged mutes the events. Whether
 * the link shows depends on the link info and on the book type from setCurrentBookOperaBookType,
 * and the view stays GONE until a visible link is set.
 */
package com.uc.application.novel.readerbusiness.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveza.platform.framework.api.router.RouterApi;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.opera.textlink.ReaderFooterTextLinkInfo;

import java.util.HashMap;

import auth.sms.NovelShareInfo;
import auth.sms.NovelStatListener;

import quark.novel.util.ThemeDrawables;

import event.NovelEventCenter;

import readercolor.ReaderColors;

import locator.ServiceLocator;

import textlink.TextLinkDataListener;

import debug.DebugSwitch;

public class TextLinkView extends LinearLayout implements View.OnClickListener, TextLinkDataListener {

    private ReaderFooterTextLinkInfo linkInfo;
    private String bookId;
    private String bookType = "";
    private boolean ignoreDataChanged = false;
    /**
     * Read by isLinkVisible; it starts empty, so a link without positions stays hidden until this
     * is set to "bookstore".
     */
    private String currentBookType = "";

    protected TextView textView;
    private View divider;

    public TextLinkView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        int dp6 = ThemeDrawables.dpToPx(6.0F);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp6, 0, dp6);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setOnClickListener(this);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        divider = new View(context);
        // The 1dp line is pulled up into the text's 6dp bottom padding by a negative top margin,
        // so it sits just under the glyphs like an underline.
        LayoutParams dividerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ThemeDrawables.dpToPx(1.0F));
        dividerLp.topMargin = -dp6;
        addView(divider, dividerLp);

        // Colors come from the reader theme once, at construction; the line uses the text color at
        // 30% alpha.
        int textColor = ReaderColors.getTextColor(NovelSDKEngine.getInstance().getEventService().getTheme());
        textView.setTextColor(textColor);
        divider.setBackgroundColor(ThemeDrawables.withAlpha(textColor, 0.3F));

        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // This check also ensures linkInfo is non-null before getText and getJumpUrl below.
        if(!isLinkVisible()){
            return;
        }
        NovelStatListener mediaSession = NovelSDKEngine.getInstance().getPageService();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("book_id", bookId);
        // 当前登录用户id
        extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        String switchV = DebugSwitch.isEnabled() ? "on" : "off";
        extras.put("touch_switch", switchV);
        // book_type is added only when known; the other extras are always put, even when bookId or
        // the user id is null.
        if (!TextUtils.isEmpty(bookType)) {
            extras.put("book_type", bookType);
        }
        extras.put("link_content", linkInfo.getText());
        // Fixed labels go into the builder fields with the extras attached, and the page service
        // records them through trackClick.
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_read");
        builder.setBookTitle("word_link_clk");
        builder.setChapterTitle("page_read");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_reader");
        builder.setExtras(extras);
        mediaSession.trackClick(new NovelShareInfo(builder));

        String jumpLink = linkInfo.getJumpUrl();
        // Tracking always comes first; navigation follows only for a non-empty URL and when
        // ServiceLocator returns a RouterApi.
        if (!TextUtils.isEmpty(jumpLink)) {
            RouterApi router = ServiceLocator.getService(RouterApi.class);
            if (router != null) {
                router.openUrl(jumpLink);
            }
        }
    }

    public void updateLink(String bookId, String bookType, ReaderFooterTextLinkInfo linkInfo) {
        // Data is accepted only while no book id is stored or for the same id. Example: once bound
        // to "b1", a call for "b2" changes nothing.
        if (TextUtils.isEmpty(this.bookId) || TextUtils.equals(this.bookId, bookId)) {
            this.bookType = bookType;
            this.bookId = bookId;
            this.linkInfo = linkInfo;
            // Uses currentBookType as it is at this moment; a later setCurrentBookOperaBookType is
            // not applied until the next update.
            if (isLinkVisible()) {
                String text = linkInfo.getText();
                textView.setText(text);
                // divider宽度跟随文字
                float textWidth = textView.getPaint().measureText(text);
                // The line gets the measured text width so it spans exactly the text; the width is
                // written into its existing layout params.
                divider.getLayoutParams().width = (int) textWidth;
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTextLinkDataChanged(String bookId, String bookType, ReaderFooterTextLinkInfo linkInfo) {
        // While muted, events are dropped entirely; direct updateLink calls still apply.
        if (ignoreDataChanged) {
            return;
        }
        updateLink(bookId, bookType, linkInfo);
    }

    /**
     * 是否展示
     */
    public boolean isLinkVisible() {
        // The text must be non-empty and the book type must match: when the link lists positions,
        // currentBookType must be among them; with no positions only "bookstore" qualifies.
        // Example: no positions and currentBookType "bookstore" shows the link, and any other type
        // hides it.
        if (linkInfo != null && !TextUtils.isEmpty(linkInfo.getText())) {
            if (linkInfo.getPosition() != null && !linkInfo.getPosition().isEmpty()) {
                return linkInfo.getPosition().contains(currentBookType);
            } else {
                return TextUtils.equals(currentBookType, "bookstore");
            }
        }
        return false;
    }

    public void setIgnoreDataChanged(boolean ignoreDataChanged) {
        this.ignoreDataChanged = ignoreDataChanged;
    }

    public boolean getIgnoreDataChanged() {
        return ignoreDataChanged;
    }

    public void setCurrentBookOperaBookType(String currentBookType) {
        this.currentBookType = currentBookType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NovelEventCenter.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NovelEventCenter.unregister(this);
    }
}
