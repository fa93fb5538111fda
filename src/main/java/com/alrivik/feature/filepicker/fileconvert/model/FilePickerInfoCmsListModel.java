package com.alrivik.feature.filepicker.fileconvert.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The look of the file picker's header for one entry page: its title image, its background image
 * and the text of the bottom bar. Built-in entries are made with their drawables; entries from the
 * CMS carry the names of the two images ({@code titleDrawableInfo}, {@code bgDrawableInfo}) in the
 * CMS image pack, and the model sets the drawables once it has loaded them. The tree names no CMS
 * field names for these, so the fields are read under their own names.
 */
@Keep
public class FilePickerInfoCmsListModel extends BaseCMSBizData {
    /** The entry page this look is for. */
    public String pageEntry;
    /** Name of the title image in the CMS image pack. */
    public String titleDrawableInfo;
    /** Name of the background image in the CMS image pack. */
    public String bgDrawableInfo;
    /** Text of the bottom bar. */
    public String bottomText;

    private transient Drawable titleDrawable;
    private transient Drawable bgDrawable;

    public FilePickerInfoCmsListModel() {
    }

    public FilePickerInfoCmsListModel(Drawable titleDrawable, String bottomText, Drawable bgDrawable) {
        this.titleDrawable = titleDrawable;
        this.bottomText = bottomText;
        this.bgDrawable = bgDrawable;
    }

    public Drawable getTitleDrawable() {
        return titleDrawable;
    }

    public void setTitleDrawable(Drawable titleDrawable) {
        this.titleDrawable = titleDrawable;
    }

    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public String getBottomText() {
        return bottomText;
    }
}
