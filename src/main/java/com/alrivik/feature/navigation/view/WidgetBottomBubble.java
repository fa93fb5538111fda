package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The bubble under a navigation widget that shows the widget's bubble text. Its background points
 * at the widget from the left, centre or right, as the widget's column asks.
 */
public class WidgetBottomBubble extends TextView {

    /** Where the bubble's pointer sits: under the first, a middle, or the last column. */
    public enum RadiusType {
        LEFT,
        CENTER,
        RIGHT
    }

    private final NavigationWidget owner;
    private final RadiusType radiusType;

    public WidgetBottomBubble(Context context, NavigationWidget owner, Drawable background, RadiusType radiusType) {
        super(context);
        this.owner = owner;
        this.radiusType = radiusType;
        setBackground(background);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setTextColor(0xFF333333);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(h, v, h, v);
        WidgetInfo info = owner == null ? null : owner.getWidgetInfo();
        setText(info == null ? null : info.getBubbleInfo("bubble_content_text"));
    }

    public NavigationWidget getOwner() {
        return owner;
    }

    public RadiusType getRadiusType() {
        return radiusType;
    }

    /** Left edge of the bubble inside a parent of parentWidth, for an owner spanning ownerLeft..ownerRight. */
    public int computeLeft(int ownerLeft, int ownerRight, int parentWidth) {
        int width = getMeasuredWidth();
        int left;
        switch (radiusType) {
            case LEFT:
                left = ownerLeft;
                break;
            case RIGHT:
                left = ownerRight - width;
                break;
            default:
                left = (ownerLeft + ownerRight - width) / 2;
                break;
        }
        return Math.max(0, Math.min(left, parentWidth - width));
    }
}
