/*
 * A grid cell with a 24 dp icon centered above a single-line bold label. Both children are created
 * once in the constructor, and bind fills them from a ToolItem, so one instance can be bound again
 * to another item.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DimenUtil;

public class PdfToolsDocumentItemView extends LinearLayout {

    private ImageView icon;
    private TextView nameView;

    public PdfToolsDocumentItemView(Context context) {
        super(context);
        // The view gives itself full-width FrameLayout params with centered gravity and 10 dp top
        // and bottom margins before it has any parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = DimenUtil.toPx(10);
        layoutParams.topMargin = DimenUtil.toPx(10);
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        addView(icon, DimenUtil.toPx(24), DimenUtil.toPx(24));
        nameView = new TextView(context);
        int textSize = context.getResources().getDimensionPixelSize(com.bririlin.browser.R.dimen.dd12);
        // getDimensionPixelSize already returns pixels, so the size is set in PX units; the
        // default sp unit would scale it a second time.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nameView.setTextColor(Color.parseColor("#222222"));
        // Single-line mode keeps every cell one label line tall, so long titles do not change a
        // cell's height.
        nameView.setSingleLine(true);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.toPx(2);
        addView(nameView, params);
    }

    /**
     * Each call overwrites both the icon and the title, so nothing from a previously bound item
     * remains.
     */
    public void bind(ToolItem toolItem){
        icon.setImageResource(toolItem.getIcon());
        nameView.setText(toolItem.getTitle());
    }
}
