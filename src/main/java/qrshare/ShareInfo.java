/*
 * Holds the inputs and output of share-image rendering. ShareContent carries the required main
 * image, fixed at construction, plus an optional logo, QR text and caption set afterwards.
 * ShareResult carries the rendered bitmap, which the renderer leaves null when rendering was not
 * possible.
 */
package qrshare;

import android.graphics.Bitmap;

public class ShareInfo {

    public static class ShareContent {
        private final Bitmap mainImage;
        private Bitmap logoImage;
        private String qrText;
        private String caption;

        public ShareContent(Bitmap mainImage) {
            this.mainImage = mainImage;
        }

        public Bitmap getLogoImage() {
            return this.logoImage;
        }

        public String getQrText() {
            return this.qrText;
        }

        public String getCaption() {
            return this.caption;
        }

        public Bitmap getMainImage() {
            return this.mainImage;
        }

        public void setLogoImage(Bitmap logoImage) {
            this.logoImage = logoImage;
        }

        public void setQrText(String qrText) {
            this.qrText = qrText;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }
    }

    public static class ShareResult {
        public Bitmap bitmap;
    }
}
