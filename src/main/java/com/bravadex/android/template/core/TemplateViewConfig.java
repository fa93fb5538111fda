package com.bravadex.android.template.core;

/**
 * The card look a container gives its template views, for day and night: fill colour, border
 * stroke and corner radius. Enabled once both styles are set.
 */
public class TemplateViewConfig {

    private Style dayStyle;
    private Style nightStyle;

    public void setDayStyle(Style dayStyle) {
        this.dayStyle = dayStyle;
    }

    public void setNightStyle(Style nightStyle) {
        this.nightStyle = nightStyle;
    }

    public boolean isEnabled() {
        return dayStyle != null && nightStyle != null;
    }

    public CornerConfig getDayConfig() {
        return dayStyle;
    }

    public CornerConfig getNightConfig() {
        return nightStyle;
    }

    /** A card look: fill colour, border stroke colour and width, corner radius (pixels). */
    public static class CornerConfig {
        private final int color;
        private final int strokeWidth;
        private final int strokeColor;
        private final int radius;

        public CornerConfig(int color, int strokeWidth, int strokeColor, int radius) {
            this.color = color;
            this.strokeWidth = strokeWidth;
            this.strokeColor = strokeColor;
            this.radius = radius;
        }

        public int getColor() {
            return color;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public int getRadius() {
            return radius;
        }
    }

    /**
     * A card look given as the page background colour (which the border takes), the border
     * width, the card's fill colour and its corner radius.
     */
    public static class Style extends CornerConfig {
        public Style(int backgroundColor, int strokeWidth, int fillColor, int cornerRadius) {
            super(fillColor, strokeWidth, backgroundColor, cornerRadius);
        }
    }
}
