package com.alrivik.feature.searchpage.cms;

/**
 * An AI video template: its prompt and choices, its images and where a click leads. The more item
 * closes the list and only links elsewhere.
 */
public class MivoViaTemplateData {
    public String templateId;
    public String prompt;
    public String sizeId;
    public String bgmId;
    public String polishId;
    public String localIconPath;
    public String staticImage;
    public String staticImagePath;
    public String dynamicImage;
    public String headFrameImage;
    public String tailFrameImage;
    public String linkUrl;
    public String jumpUrl;
    public long templateWeight;
    public boolean isMoreItem;
    public boolean addByUser;
}
