/*
 * Carries what a share needs: content urls and text, platform and source type, headers, params,
 * style, callback and target lists. Instances come only from Builder.build, which copies the
 * builder's values across and requires a source type. The built object's fields are public, so
 * values the Builder has no setter for go on the builder's public fields or straight onto the
 * result.
 */
package app.share6;

import android.content.DialogInterface;

import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareParams {
    public String title;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public List<String> imageUrls;
    public List<String> videoUrls;
    public List<String> audioUrls;
    public List<String> fileUrls;
    public String url;
    public ShareSourceType sourceType;
    public SharePlatform platform;
    /**
     * True unless changed. build copies the builder's own cancelable, which also starts out true.
     */
    public boolean cancelable = true;

    public boolean showToast;
    public String channel;
    public String referer;
    public Map<String, String> headers;
    public String feedback;
    /**
     * A weak reference, so these params do not keep the listener alive. get() may return null once
     * the listener is collected, and the field stays null when no listener was given.
     */
    public WeakReference<DialogInterface.OnDismissListener> dismissListener;
    public String extraA;
    public String extraB;
    public Map<String, String> params;
    public ShareExtra callback;
    public ShareStyle shareStyle;
    public String ref;
    public String scene;
    /** Where the share was started (the page's "source", e.g. "web" or "clouddrive"). */
    public String source;
    /** The kind of content, e.g. "mini_program" for a WeChat mini program share. */
    public String contentType;
    /** The text a clipboard share copies instead of the url (a cloud drive share's token). */
    public String token;
    /** Whether the share panel shares to its platform at once instead of waiting for a choice. */
    public boolean autoSharePlatform;
    /** Platform names for which the page shares a file. */
    public List<String> fileTargets;
    /** Platform names the page handles itself instead of the share panel. */
    public List<String> takeOverTargets;
    /** Platform names left out of the share panel. */
    public List<String> disablePlatforms;

    private ShareParams() {

    }

    public static class Builder {
        private String title;
        private String description;
        private String iconUrl;
        private String imageUrl;
        private List<String> imageUrls;
        /**
         * videoUrls, audioUrls and fileUrls have no setters, so they are set on these public
         * fields directly.
         */
        public List<String> videoUrls;
        public List<String> audioUrls;
        public List<String> fileUrls;
        private String url;
        private ShareSourceType sourceType;
        private SharePlatform platform;
        private String extraA;
        private String extraB;
        private String channel;
        private boolean showToast;
        /**
         * Held strongly here and wrapped in a WeakReference only at build.
         */
        public DialogInterface.OnDismissListener dismissListener;
        /**
         * Created with the builder, so addParam and addHeaders always have a map. build hands over
         * these same maps, not copies.
         */
        private Map<String, String> params = new HashMap<>();
        private Map<String, String> headers = new HashMap<>();
        private ShareExtra callback;
        public boolean cancelable = true;
        private ShareStyle shareStyle;
        private String ref;
        private String scene;
        private String source;
        /**
         * Public like the url lists and without setters; build passes these lists by reference.
         */
        public List<String> fileTargets;
        public List<String> takeOverTargets;
        public List<String> disablePlatforms;

        /**
         * Each call makes a new ShareParams, so the builder can be reused, though its maps and
         * lists stay shared with earlier results.
         */
        public ShareParams build() {
            // Only sourceType is checked; url and title may still be null in the result.
            if (sourceType == null) {
                throw new RuntimeException("url,title and shareSourceType must is not null!!");
            }
            // Fields the builder does not hold, namely feedback, contentType, token and
            // autoSharePlatform, stay null or false here.
            ShareParams shareParams = new ShareParams();
            shareParams.description = description;
            shareParams.title = title;
            shareParams.url = url;
            shareParams.sourceType = sourceType;
            shareParams.extraA = extraA;
            shareParams.extraB = extraB;
            shareParams.platform = platform;
            shareParams.showToast = showToast;
            shareParams.channel = channel;
            shareParams.imageUrl = imageUrl;
            shareParams.imageUrls = imageUrls;
            shareParams.videoUrls = videoUrls;
            shareParams.audioUrls = audioUrls;
            shareParams.fileUrls = fileUrls;
            shareParams.iconUrl = iconUrl;
            shareParams.shareStyle = shareStyle;
            shareParams.ref = ref;
            shareParams.scene = scene;
            shareParams.source = source;
            shareParams.fileTargets = fileTargets;
            shareParams.takeOverTargets = takeOverTargets;
            shareParams.disablePlatforms = disablePlatforms;
            shareParams.cancelable = cancelable;

            if (dismissListener != null) {
                shareParams.dismissListener = new WeakReference<>(dismissListener);
            }

            // The maps are shared, not copied. An addParam on the same builder after build also
            // changes this object's params, so a second build sees both keys, and so does the
            // first.
            shareParams.params = params;
            shareParams.headers = headers;
            shareParams.callback = callback;
            return shareParams;
        }

        /**
         * Each setter stores the value as given and returns the builder; calling a setter twice
         * keeps the last value.
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSourceType(ShareSourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPlatform(SharePlatform sharePlatform) {
            this.platform = sharePlatform;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setExtraA(String extraA) {
            this.extraA = extraA;
            return this;
        }

        public Builder setExtraB(String extraB) {
            this.extraB = extraB;
            return this;
        }

        public Builder addParam(String key, String value) {
            // A repeated key replaces the earlier value.
            params.put(key, value);
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            // A null map is ignored. Otherwise the entries merge into the existing headers and
            // later values win, so adding {a=1} and then {a=2} leaves a=2.
            if (headers == null) {
                return this;
            }
            this.headers.putAll(headers);
            return this;
        }

        public Builder setShowToast(boolean toast) {
            this.showToast = toast;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setCallback(ShareExtra extra) {
            this.callback = extra;
            return this;
        }

        public Builder setShareStyle(ShareStyle style) {
            this.shareStyle = style;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setRef(String ref) {
            this.ref = ref;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }
    }
}
