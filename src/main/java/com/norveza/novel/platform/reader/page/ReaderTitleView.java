/*
 * Centered text view for a custom page's title, colored from ReaderColors and sized from an
 * ExtensionStyle. setExtensionStyleHelper must run before applyReadConfig, because applyReadConfig
 * reads the stored style to reapply the text size and color.
 */
package com.norveza.novel.platform.reader.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.ReaderParams;
import com.norveza.novel.platform.reader.ReaderColors;
import extension.ExtensionStyle;

public class ReaderTitleView extends TextView {

    private ExtensionStyle styleHelper;

    public ReaderTitleView(Context context) {
        this(context, null);
    }

    public ReaderTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReaderTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(ReaderColors.getTitleTextColor());
        setText("");
    }

    /**
     * Uses GONE, so a hidden title gives up its layout space.
     */
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setExtensionStyleHelper(ExtensionStyle styleHelper) {
        this.styleHelper = styleHelper;
        // The size goes to setTextSize(float), which treats it as sp.
        setTextSize(styleHelper.getTitleTextSize());
        setMaxLines(styleHelper.getTitleMaxLines());
    }

    /**
     * The config argument is not read; only the style's size and the current title color are
     * reapplied. Throws NullPointerException if no style helper has been set.
     */
    public void applyReadConfig(@NonNull ReaderParams readConfig) {
        setTextSize(styleHelper.getTitleTextSize());
        setTextColor(ReaderColors.getTitleTextColor());
    }
}
