/*
 * Shows one line of banner text in three TextViews inside a ConstraintLayout, so a part marked
 * with em tags can sit between two plain parts. setTextSplitByEm splits on the first opening and
 * first closing tag and passes the pieces to setThreeTexts, which also picks the one view whose
 * width is held to its constraints. The other setters apply one size, color or typeface to all
 * three views.
 */
package com.norveza.platform.reach.processor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;

public class BannerContentView extends ConstraintLayout {
    /**
     * Always three entries, filled in the constructor from the inflated layout; every setter
     * dereferences all of them.
     */
    private TextView[] textViews = new TextView[3];

    public BannerContentView(@NonNull Context context) {
        this(context, null, 0);
    }

    public BannerContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.reach_banner_content_layout, this);
        textViews[0] = findViewById(R.id.tv1);
        textViews[1] = findViewById(R.id.tv2);
        textViews[2] = findViewById(R.id.tv3);
    }

    public void setThreeTexts(String text1, String text2, String text3, int percentIndex) {
        textViews[0].setText(text1);
        textViews[1].setText(text2);
        textViews[2].setText(text3);
        // Only the view at percentIndex gets the layout flag set
        for (int i=0; i<textViews.length; i++) {
            ConstraintLayout.LayoutParams layoutParams
                    = (LayoutParams) textViews[i].getLayoutParams();
            // With constrainedWidth a wrap-content view may not grow past its constraints, so the
            // chosen piece is the one that shrinks when the line is too long.
            layoutParams.constrainedWidth = percentIndex == i;
            textViews[i].setLayoutParams(layoutParams);
        }
    }

    public void setTextSizeAll(int unit, float size) {
        for (TextView textView : textViews) {
            textView.setTextSize(unit, size);
        }
    }

    public void setTextColor(int color) {
        for (TextView textView : textViews) {
            textView.setTextColor(color);
        }
    }

    public void setTextSplitByEm(String text) {
        // Empty or null input changes nothing, so texts from an earlier call stay on screen.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final String start = "<em>";
        final String end = "</em>";
        int startIndex = text.indexOf(start);
        int endIndex = text.indexOf(end);
        // Without both tags, or with the closing tag first as in "a</em>b<em>", the whole string
        // goes to the first view and the other two are cleared.
        if (startIndex==-1||endIndex==-1||endIndex<startIndex) {
            setThreeTexts(text, null, null, 0);
        } else {
            // "Save <em>50%</em> now" gives "Save ", "50%" and " now", and index 1 constrains the
            // middle piece.
            setThreeTexts(text.substring(0, startIndex), text.substring(startIndex+start.length(), endIndex),
                    text.substring(endIndex + end.length()), 1);
        }
    }

    public void setTypeface(Typeface typeface) {
        for (TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }
}
