/*
 * Text style values for a share: title, subtitle, color, size and bold. A Builder fills them and
 * copies its fields into a new ShareStyle on each build.
 */
package app.share6;

public class ShareStyle {
    public String title;
    public String color;
    public boolean bold;
    public int size;
    public String subtitle;

    public static class Builder {
        private String title;
        private String subtitle;
        private String color;
        private int size;
        private boolean bold;

        /**
         * Unset values stay at their defaults: null strings, size 0 and bold false. Each call
         * returns a fresh object, so one builder can produce several styles.
         */
        public ShareStyle build() {
            ShareStyle style = new ShareStyle();
            style.size = size;
            style.color = color;
            style.bold = bold;
            style.subtitle = subtitle;
            style.title = title;

            return style;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setColor(String color) {
            this.color = color;
            return this;
        }
    }


}
