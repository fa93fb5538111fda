package com.veltatix.engine.core.data;

import com.bririlin.browser.R;
import com.veltatix.engine.bean.CaptionEditData;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.core.data.maskRegionInfo.Transform;
import com.alrivik.ui.resource.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The settings of a tiled work watermark, kept as the watermark effect's attachment: the template
 * (index 0..6 of the storyboard templates), its two texts with their styles and boxes, the
 * placement of the whole mark (its opacity is the mark's opacity) and each template's own text
 * placement.
 */
public class WorkMarkData {

    /** How many storyboard templates there are; textTransforms holds one placement per template. */
    public static final int TEMPLATE_COUNT = 7;

    public int index;
    public String[] texts;
    public CaptionEditData[] textStyles;
    public Transform mTransform;
    public Transform[] textTransforms;
    public RectImp[] textRects;

    /** A text box: left, top, right and bottom. */
    public static class RectImp {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public RectImp(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Sets template {@code index} with its default texts (the watermark text and today's date),
     * white plain styles, 600 by 100 text boxes and identity placements.
     */
    public void setDefault(int index) {
        this.index = index;
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        texts = new String[]{ResourceUtil.getString(R.string.sk_asset_watermark_text), date};
        textStyles = new CaptionEditData[]{defaultStyle(), defaultStyle()};
        textRects = new RectImp[]{new RectImp(0, 0, 600, 100), new RectImp(0, 0, 600, 100)};
        mTransform = new Transform();
        textTransforms = new Transform[TEMPLATE_COUNT];
        for (int i = 0; i < TEMPLATE_COUNT; i++) {
            textTransforms[i] = new Transform();
        }
    }

    /** A deep copy: changing the copy leaves this data as it is. */
    public WorkMarkData copy() {
        WorkMarkData copy = new WorkMarkData();
        copy.index = index;
        copy.texts = texts == null ? null : texts.clone();
        if (textStyles != null) {
            copy.textStyles = new CaptionEditData[textStyles.length];
            for (int i = 0; i < textStyles.length; i++) {
                copy.textStyles[i] = textStyles[i] == null ? null : textStyles[i].copy();
            }
        }
        copy.mTransform = mTransform == null ? null : mTransform.copy();
        if (textTransforms != null) {
            copy.textTransforms = new Transform[textTransforms.length];
            for (int i = 0; i < textTransforms.length; i++) {
                copy.textTransforms[i] = textTransforms[i] == null ? null : textTransforms[i].copy();
            }
        }
        if (textRects != null) {
            copy.textRects = new RectImp[textRects.length];
            for (int i = 0; i < textRects.length; i++) {
                RectImp r = textRects[i];
                copy.textRects[i] = r == null ? null : new RectImp(r.left, r.top, r.right, r.bottom);
            }
        }
        return copy;
    }

    private static CaptionEditData defaultStyle() {
        CaptionEditData style = new CaptionEditData();
        style.color = new EffectColor(1f, 1f, 1f, 1f);
        return style;
    }
}
