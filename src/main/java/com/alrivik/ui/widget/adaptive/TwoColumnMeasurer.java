/*
 * Splits a content width into two columns around a gap and stacks children down each column. It
 * keeps a running bottom per column, so the taller column gives the total height. Callers size
 * each child with offsetFor, then record it with placeChild in child order.
 */
package com.alrivik.ui.widget.adaptive;

final class TwoColumnMeasurer {
    private final int primaryWidth;
    private final int secondaryWidth;
    private final int secondaryStart;
    private final boolean isRtl;
    private int leftColumnBottom;
    private int rightColumnBottom;

    /**
     * For content 1000 and gap 25 the columns share 975: the primary gets 487, the secondary 488,
     * starting at x 512.
     */
    TwoColumnMeasurer(int contentWidth, int gap, boolean isRtl) {
        contentWidth = Math.max(0, contentWidth);
        gap = Math.min(contentWidth, Math.max(0, gap));
        int columnWidth = contentWidth - gap;
        primaryWidth = columnWidth / 2;
        secondaryWidth = columnWidth - primaryWidth;
        secondaryStart = primaryWidth + gap;
        this.isRtl = isRtl;
    }

    int offsetFor(boolean secondary, int startMargin, int endMargin) {
        // In RTL the secondary column sits on the left, so the physical side comes from comparing
        // the two flags.
        boolean rightSide = secondary != isRtl;
        int availableWidth = rightSide ? secondaryWidth : primaryWidth;
        int itemStartMargin = rightSide ? endMargin : startMargin;
        return Math.max(0, availableWidth - Math.max(0, itemStartMargin));
    }

    int getTotalHeight() {
        return Math.max(leftColumnBottom, rightColumnBottom);
    }

    CellBounds placeChild(boolean secondary, int width, int height,
                          int startMargin, int topMargin,
                          int endMargin, int bottomMargin) {
        int left;
        if (secondary == isRtl) {
            left = Math.min(primaryWidth, Math.max(0, startMargin));
        } else {
            left = secondaryStart;
        }
        // Stacks by logical column: secondary children advance rightColumnBottom even when RTL
        // puts them on the left.
        int top = (secondary ? rightColumnBottom : leftColumnBottom) + topMargin;
        CellBounds bounds = new CellBounds(left, top, left + width, top + height);
        int nextTop = top + height + bottomMargin;
        if (secondary) {
            rightColumnBottom = nextTop;
        } else {
            leftColumnBottom = nextTop;
        }
        return bounds;
    }

    static final class CellBounds {
        final int left;
        final int top;
        final int right;
        final int bottom;

        CellBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
