/*
 * Empty-state view: inflates view_empty_emoji_page into itself and keeps its icon and three text
 * widgets. It offers setters for the image, the texts and the click listeners on the icon and the
 * retry text. Every setter does nothing when its widget is missing from the layout. The text
 * setters ignore null, so passing null keeps the text from the layout.
 */
package com.norveza.platform.widgets.emoji.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

public class EmptyEmojiPage extends FrameLayout {

    private ImageWidget iconWidget;
    private TextWidget mainTextWidget;
    private TextWidget retryTextWidget;
    private TextWidget subTextWidget;

    public EmptyEmojiPage(@NonNull Context context) {
        // Delegates with no attributes, for creation in code.
        this(context, null);
    }

    public EmptyEmojiPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout, so the lookups below search the
        // attached children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_empty_emoji_page, this);
        iconWidget = view.findViewById(R.id.empty_icon_image);
        mainTextWidget = view.findViewById(R.id.empty_text);
        retryTextWidget = view.findViewById(R.id.empty_tip_text);
        subTextWidget = view.findViewById(R.id.empty_sub_text);
    }

    public void setEmptyImageDrawable(Drawable drawable) {
        if (iconWidget != null) {
            iconWidget.setImageDrawable(drawable);
        }
    }

    public void setEmptyMainText(String text) {
        // A null text is ignored, so the layout's own text stays.
        if (mainTextWidget != null && text != null) {
            mainTextWidget.setText(text);
        }
    }

    public void setEmptyRetryText(String text) {
        if (retryTextWidget != null && text != null) {
            retryTextWidget.setText(text);
        }
    }

    public void setEmptySubText(String text) {
        if (subTextWidget != null && text != null) {
            subTextWidget.setText(text);
        }
    }

    /**
     * Clicks go to the icon only; setRetryBtnClickListener sets the retry text's handler.
     */
    public void setImgClickListener(View.OnClickListener listener) {
        if (iconWidget != null) {
            iconWidget.setOnClickListener(listener);
        }
    }

    public void setRetryBtnClickListener(View.OnClickListener listener) {
        if (retryTextWidget != null) {
            retryTextWidget.setOnClickListener(listener);
        }
    }
}
