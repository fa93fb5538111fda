package sharemodel;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one share carries to the share panel and the share targets: the link, title, text and
 * images, what kind of thing it is ({@link ShareSourceType}), the chosen platform, and the stat
 * values the share dialog reports. Built with {@link ShareInfoBuilder}; fields stay public, since
 * the share code reads and fills them directly.
 */
public class ShareContent {

    public String url;
    public String title;
    /** The body text given to the builder. */
    public String content;
    /** The text sent with a link share: the content, then the url. */
    public String text;
    /** The text of a text share (TEXT / LONG_TEXT): the content alone. */
    public String shareText;
    public String subject;
    public String contentType;

    public String imageUrl;
    public String imagePath;
    public String thumbnailUrl;
    public String thumbnailPath;
    public String iconUrl;
    public String filePath;
    /** The local images of a MULTI_IMAGE share. */
    public ArrayList<String> imagePaths;

    public ShareSourceType sourceType = ShareSourceType.UNKNOW;
    public SharePlatform platform;

    /** Where the share was started (stat click_src). */
    public String source;
    public String clickSrc;
    /** The share code of a U_TOKEN share. */
    public String shareCode;
    /** The title and subtitle of the share popup, when it shows them. */
    public String popTitle;
    public String popSubtitle;

    /** Stat values sent with every share report of this share. */
    public Map<String, String> statInfo;
    public Map<String, String> statParams;
    /** Extra options of the share panel (e.g. "maskAlpha"). */
    public Map<String, String> extraParams = new HashMap<>();
    /** Values the caller gets back with the share result (e.g. "shareUniqueId"). */
    public Map<String, String> extInfo = new HashMap<>();

    /** Platform names the caller handles itself instead of the share panel. */
    public List<String> takeOverPlatforms;
    /** Platform names left out of the share panel. */
    public List<String> hiddenChannels;
    public boolean showPreview = true;
    /** Whether a touch outside the share dialog closes it; true unless the caller says otherwise. */
    public boolean cancelOnTouchOutside = true;
    public DialogInterface.OnDismissListener dismissListener;
    /** Platform names offered in the share dialog's menu panel, under its platform rows. */
    public List<String> menuPlatforms;

    /** File types (names) offered in the share menu when no panel config groups them. */
    public List<String> fileTypes;
    /** How the share panel groups its platforms and file types; null for the default panel. */
    public PanelConfig panelConfig;
    /** The platform rows of the share dialog; null for the default rows. */
    public Channels channels;

    /** Groups of the share panel: [0] the custom/other group, [1] the system group. */
    public static class PanelConfig {
        public String[][] shareTypeGroups;
        public String[][] fileTypeGroups;
    }

    /** The share dialog's platform rows by name: [0] the first row, [1] the second. */
    public static class Channels {
        public String[][] platformRows;
        /** The menu panel's rows by name: [0] the first row, [1] the second. */
        public String[][] menuRows;
    }

    /** Builds a {@link ShareContent}; the setters return the builder. */
    public static class ShareInfoBuilder {

        private final ShareContent content = new ShareContent();

        /** Platform names left out of the share panel. */
        public List<String> hiddenChannels;
        /** Whether the panel shows a preview of what is shared. */
        public boolean showPreview = true;
        public DialogInterface.OnDismissListener dismissListener;

        public ShareInfoBuilder setUrl(String url) {
            content.url = url;
            return this;
        }

        public ShareInfoBuilder setTitle(String title) {
            content.title = title;
            return this;
        }

        public ShareInfoBuilder setContent(String text) {
            content.content = text;
            return this;
        }

        public ShareInfoBuilder setSubject(String subject) {
            content.subject = subject;
            return this;
        }

        public ShareInfoBuilder setContentType(String contentType) {
            content.contentType = contentType;
            return this;
        }

        public ShareInfoBuilder setImageUrl(String imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        /** The cover image of a link share (the same as {@link #setImageUrl}). */
        public ShareInfoBuilder setCoverImage(String imageUrl) {
            return setImageUrl(imageUrl);
        }

        public ShareInfoBuilder setImagePath(String imagePath) {
            content.imagePath = imagePath;
            return this;
        }

        public ShareInfoBuilder setThumbnailUrl(String thumbnailUrl) {
            content.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public ShareInfoBuilder setThumbnail(String thumbnailUrl) {
            return setThumbnailUrl(thumbnailUrl);
        }

        public ShareInfoBuilder setThumbnailPath(String thumbnailPath) {
            content.thumbnailPath = thumbnailPath;
            return this;
        }

        public ShareInfoBuilder setIconUrl(String iconUrl) {
            content.iconUrl = iconUrl;
            return this;
        }

        public ShareInfoBuilder setFilePath(String filePath) {
            content.filePath = filePath;
            return this;
        }

        public ShareInfoBuilder setImageList(List<String> imagePaths) {
            content.imagePaths = imagePaths == null ? null : new ArrayList<>(imagePaths);
            return this;
        }

        public ShareInfoBuilder setSourceType(ShareSourceType sourceType) {
            content.sourceType = sourceType == null ? ShareSourceType.UNKNOW : sourceType;
            return this;
        }

        public ShareInfoBuilder setPlatform(SharePlatform platform) {
            content.platform = platform;
            return this;
        }

        /** Where the share was started (stat click_src). */
        public ShareInfoBuilder setFrom(String from) {
            content.source = from;
            content.clickSrc = from;
            return this;
        }

        /** An extra option of the share panel. */
        public ShareInfoBuilder putExtra(String key, String value) {
            if (key != null) {
                content.extraParams.put(key, value);
            }
            return this;
        }

        public ShareContent build() {
            ShareContent result = content;
            result.hiddenChannels = hiddenChannels;
            result.showPreview = showPreview;
            result.dismissListener = dismissListener;
            result.shareText = result.content;
            if (TextUtils.isEmpty(result.content)) {
                result.text = result.url;
            } else if (TextUtils.isEmpty(result.url) || result.content.contains(result.url)) {
                result.text = result.content;
            } else {
                result.text = result.content + " " + result.url;
            }
            if (TextUtils.isEmpty(result.subject)) {
                result.subject = result.title;
            }
            return result;
        }
    }
}
