package com.alrivik.feature.searchpage.cms;

/**
 * One template of the AI picture panel (CMS "ai_pic_template_good", operation templates, the
 * built-in ones of MellaZoTemplateManager, or one a page applies through
 * search.applyImageGenerationTemplate): its generation settings (feature, size, clarity, polish,
 * prompt), its picture, an optional link that opens instead of generating, the settings of a
 * same-style image/video template, and the panel's own flags.
 */
public class MellaZoTemplateData {
    public String templateId;
    public String prompt;
    public String featureId;
    public String sizeId;
    public String clarityId;
    public String polishId;
    /** The template picture's URL. */
    public String image;
    /** Built-in templates: the icon file among the panel's local resources. */
    public String localIconPath;
    /** The template picture's file name under the downloaded template resources. */
    public String templateImagePath;
    /** A link opened when the template is tapped, instead of generating. */
    public String linkUrl;
    /** Higher first. */
    public long templateWeight;
    /** Generates from a reference image or video with these settings (a same-style template). */
    public ImageExtData imageExtData;
    /** The trailing "explore more" entry. */
    public boolean isMoreItem;
    /** Put at the head of the list by the user's own action (not from CMS). */
    public boolean addByUser;

    /** The settings of a same-style template; type tells an image template from a video one. */
    public static class ImageExtData {
        public static final String TYPE_IMAGE = "image";
        public static final String TYPE_VIDEO = "video";

        public String type;
        public String prompt;
        public String featureId;
        public String sizeId;
        public String clarityId;

        public boolean isImage() {
            return TYPE_IMAGE.equals(type);
        }

        public boolean isVideo() {
            return TYPE_VIDEO.equals(type);
        }
    }
}
