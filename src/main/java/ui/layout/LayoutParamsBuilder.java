/*
 * Collects optional width, height and top, bottom and right margin overrides through chained
 * setters. applyTo writes only the non-null ones into the view's existing LayoutParams object in
 * place and then requests a layout pass. The left margin has no field and is never touched.
 * Passing null to a setter clears an override.
 */
package ui.layout;

import android.view.View;
import android.view.ViewGroup;

/**
 * 给View设置LayoutParams
 */
public class LayoutParamsBuilder {

    /**
     * null means "leave as is". For example, new LayoutParamsBuilder().setWidth(100).applyTo(v)
     * changes only the width to 100.
     */
    private Integer width = null;
    private Integer height = null;
    private Integer topMargin = null;
    private Integer bottomMargin = null;
    private Integer rightMargin = null;

    public void applyTo(View view) {
        if (view == null)
            return;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view with no params gets nothing applied, and no layout is requested.
        if (layoutParams == null)
            return;
        if (width != null)
            layoutParams.width = width;
        if (height != null)
            layoutParams.height = height;
        // Margin overrides apply only to MarginLayoutParams; for other params types they are
        // ignored while width and height still apply.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            if (topMargin != null) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
            }
            if (bottomMargin != null) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottomMargin;
            }
            if (rightMargin != null) {
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = rightMargin;
            }
        }

        // Needed because changing params fields in place does not by itself make the view
        // relayout.
        view.requestLayout();
    }

    public LayoutParamsBuilder setBottomMargin(Integer bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    public LayoutParamsBuilder setHeight(Integer height) {
        this.height = height;
        return this;
    }

    public LayoutParamsBuilder setRightMargin(Integer rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }

    public LayoutParamsBuilder setTopMargin(Integer topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    public LayoutParamsBuilder setWidth(Integer width) {
        this.width = width;
        return this;
    }
}
