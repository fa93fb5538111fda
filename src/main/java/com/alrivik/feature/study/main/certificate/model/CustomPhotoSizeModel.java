/*
 * Validates and completes a user-entered custom photo size, then publishes it as a PhotoSizeModel.
 * Setters store candidate millimetre or pixel dimensions and a dpi in inputSizeInfo, check each
 * against pixel bounds and an aspect-ratio window, and keep four flags that isValid and
 * getDescription read. updateSize fills in whichever unit is missing, copies the result into the
 * inherited sizeInfo, borrows face layout from the nearest-ratio preset, and rebuilds idPhotoModel
 * and sizeRange. inputSizeInfo starts null, so resetSizeInfo or setDefaultSize must run before the
 * setters, range getters or updateSize.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.quaramera.biz.idphoto.IdPhotoSize;
import com.alrivik.ui.resource.ResourceUtil;

import certificate.stats.FeatureSwitch;
import app.common.text.StringUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class CustomPhotoSizeModel extends PhotoSizeModel {
    private static transient ISurgeon $surgeonFlag;
    /**
     * False only after setDpi receives a value outside 10..600. It starts true and resetSizeInfo
     * sets it back to true, while reset leaves it alone.
     */
    private boolean dpiValid;
    /**
     * Tells whether the last height given to setHeight or setPxHeight fell within 100..1536 px. A
     * rejected value clears it without touching the stored height, unless that value was 0.
     */
    private boolean heightSet;
    /**
     * Recomputed only when a width or height setter accepts its value, so a rejected input leaves
     * the previous verdict in place.
     */
    private boolean ratioValid;
    /**
     * Holds the raw user input and dpi. The inherited sizeInfo receives the finished values only
     * in updateSize.
     */
    private SizeInfo inputSizeInfo;
    /**
     * Works like heightSet, for setWidth and setPxWidth. setPxWidth's upper bound is 1024 px,
     * while setWidth allows up to 1536 px after conversion.
     */
    private boolean widthSet;

    /**
     * Starts sizeInfo from the custom template but leaves inputSizeInfo null.
     */
    public CustomPhotoSizeModel() {
        this.widthSet = false;
        this.heightSet = false;
        this.ratioValid = false;
        this.dpiValid = true;
        this.sizeInfo = createCustomSizeInfo();
    }

    /**
     * Wraps an existing SizeInfo. idPhotoModel is built straight from its stored pixel and
     * millimetre sizes, and sizeRange stays open from 0 to Integer.MAX_VALUE until updateSize
     * narrows it to the photo count.
     */
    public CustomPhotoSizeModel(SizeInfo sizeInfo) {
        super(sizeInfo);
        this.widthSet = false;
        this.heightSet = false;
        this.ratioValid = false;
        this.dpiValid = true;
        this.idPhotoModel = new IdPhotoSize(this.sizeInfo.getSizeId(), this.sizeInfo.getSizeName(), this.sizeInfo.getPxWidth(), this.sizeInfo.getPxHeight(), this.sizeInfo.getWidth(), this.sizeInfo.getHeight(), "");
        this.sizeRange = new Pair<>(0, Integer.MAX_VALUE);
    }

    public static int pxToMm(int px, int dpi) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return ((Integer) surgeon.surgeon$dispatch("24", new Object[]{Integer.valueOf(px), Integer.valueOf(dpi)})).intValue();
        }
        // dpi / 25.4 gives pixels per millimetre, and Math.rint rounds half to even. At 300 dpi,
        // 413 px is 413 / 11.811 = 34.97, returned as 35.
        return (int) Math.rint((double) (((float) px) / (((float) dpi) / 25.4f)));
    }

    public static double pxToMmExact(int px, int dpi) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return ((Double) surgeon.surgeon$dispatch("25", new Object[]{Integer.valueOf(px), Integer.valueOf(dpi)})).doubleValue();
        }
        // Unrounded form used by the range getters so that each bound can pick its own rounding.
        // The division is done in float before widening to double.
        return (double) (((float) px) / (((float) dpi) / 25.4f));
    }

    private static float getMaxRatio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return ((Float) surgeon.surgeon$dispatch("8", new Object[0])).floatValue();
        }
        // Upper limit on height / width. The lower limit, 1.0, is fixed in isValidRatio and in the
        // two range helpers.
        return FeatureSwitch.isExtendedRatioEnabled() ? 1.5625f : 1.5f;
    }

    public static int mmToPx(int mm, int dpi) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return ((Integer) surgeon.surgeon$dispatch("23", new Object[]{Integer.valueOf(mm), Integer.valueOf(dpi)})).intValue();
        }
        // Rounds to the nearest pixel: 25 mm at 300 dpi is 11.811 × 25 = 295.28, giving 295, and
        // 35 mm is 413.39, giving 413.
        return (int) Math.rint((double) ((((float) dpi) / 25.4f) * ((float) mm)));
    }

    /**
     * Returns 0 when no input exists yet, and passes 0 as the fallback to StringUtil.parseInt.
     * With dpi 0, mmToPx yields 0, which makes the range helpers return null.
     */
    private int getDpi() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Integer) surgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
        } else if (this.inputSizeInfo == null) {
            return 0;
        } else {
            return StringUtil.parseInt(this.inputSizeInfo.getDpi(), 0);
        }
    }

    private boolean isValidRatio(int h, int w) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return ((Boolean) surgeon.surgeon$dispatch("20", new Object[]{this, Integer.valueOf(h), Integer.valueOf(w)})).booleanValue();
        } else if (h == 0 || w == 0) {
            return false;
        } else {
            // Height over width, so the input must be at least square and at most getMaxRatio
            // times as tall. For example, 413 / 295 = 1.4 passes under either limit, while 295 /
            // 413 fails. A zero on either side fails before any division.
            float ratio = ((float) h) / ((float) w);
            if (1.0f > ratio || ratio > getMaxRatio()) {
                return false;
            }
            return true;
        }
    }

    @Nullable
    private Pair<Integer, Integer> getPxHeightRangeForWidth(int pxWidthDefault) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Pair) surgeon.surgeon$dispatch("7", new Object[]{this, Integer.valueOf(pxWidthDefault)});
        } else if (pxWidthDefault <= 0) {
            return null;
        } else {
            // Given a width, allowed heights run from the width itself (at least 100) to width ×
            // max ratio (at most 1536). For 295 px and ratio 1.5 this is (295, 442); with 1.5625
            // the top becomes 460. A width of 1024 at ratio 1.5 reaches exactly 1536.
            return new Pair<>(Integer.valueOf(Math.max((int) Math.ceil((double) (((float) pxWidthDefault) * 1.0f)), 100)), Integer.valueOf(Math.min((int) Math.floor((double) (((float) pxWidthDefault) * getMaxRatio())), 1536)));
        }
    }

    @Nullable
    private Pair<Integer, Integer> getPxWidthRangeForHeight(int pxHeightDefault) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Pair) surgeon.surgeon$dispatch("9", new Object[]{this, Integer.valueOf(pxHeightDefault)});
        } else if (pxHeightDefault <= 0) {
            return null;
        } else {
            // Given a height, allowed widths run from height / max ratio (at least 100) up to the
            // height itself (at most 1024). For 413 px and ratio 1.5, 413 / 1.5 = 275.3 floors to
            // 275, giving (275, 413).
            return new Pair<>(Integer.valueOf(Math.max((int) Math.floor((double) (((float) pxHeightDefault) / getMaxRatio())), 100)), Integer.valueOf(Math.min((int) Math.ceil((double) (((float) pxHeightDefault) / 1.0f)), 1024)));
        }
    }

    /**
     * Template for a blank custom size. It sets id 9999, dpi "300", four background colors in the
     * "、"-separated form ColorUtil.parseColorList reads, and face factors of 1.0, which updateSize
     * replaces from the nearest preset.
     */
    private SizeInfo createCustomSizeInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (SizeInfo) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        SizeInfo sizeInfo = new SizeInfo();
        sizeInfo.setSizeId(9999);
        sizeInfo.setGroupName("自定义");
        sizeInfo.setSizeName("自定义");
        sizeInfo.setDpi("300");
        sizeInfo.setColorList("灰色、白色、红色、蓝色");
        sizeInfo.setFaceYCenter(1.0f);
        sizeInfo.setFaceWRatio(1.0f);
        return sizeInfo;
    }

    public static CustomPhotoSizeModel createDefault() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (CustomPhotoSizeModel) surgeon.surgeon$dispatch("22", new Object[0]);
        }
        return new CustomPhotoSizeModel();
    }

    public static SizeGroup createCustomGroup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (SizeGroup) surgeon.surgeon$dispatch("21", new Object[0]);
        }
        // Uses the same group name as createCustomSizeInfo and starts with an empty list for
        // callers to fill.
        SizeGroup customGroup = new SizeGroup();
        customGroup.setGroupName("自定义");
        customGroup.setPhotoSizeList(new ArrayList<>());
        return customGroup;
    }

    public Pair<Integer, Integer> getWidthRangeMm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Pair) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Converts the entered millimetre width to pixels, takes the height range allowed for it,
        // and converts both ends back. A null pair, from a width or dpi of 0, is returned as null.
        Pair<Integer, Integer> pixRange = getPxHeightRangeForWidth(mmToPx(this.inputSizeInfo.getWidth(), getDpi()));
        if (pixRange == null) {
            return null;
        }
        // The lower end is rounded and the upper end floored. Example: 25 mm at 300 dpi is 295 px,
        // with range (295, 442), which becomes 24.98 → 25 mm and 37.42 → 37 mm.
        return new Pair<>(Integer.valueOf((int) Math.rint(pxToMmExact(pixRange.first.intValue(), getDpi()))), Integer.valueOf((int) Math.floor(pxToMmExact(pixRange.second.intValue(), getDpi()))));
    }

    public String getPxSizeText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (String) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        // Locale.ENGLISH keeps the digits ASCII. This reads the published sizeInfo, so it reflects
        // the last updateSize rather than the current input.
        return String.format(Locale.ENGLISH, "%dx%dpx", new Object[]{Integer.valueOf(this.sizeInfo.getPxWidth()), Integer.valueOf(this.sizeInfo.getPxHeight())});
    }

    public Pair<Integer, Integer> getPxWidthRange() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Pair) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Returns the allowed pixel-height range for the entered pixel width, or null when that
        // width is 0.
        return getPxHeightRangeForWidth(this.inputSizeInfo.getPxWidth());
    }

    public Pair<Integer, Integer> getPxHeightRange() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Pair) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // Returns the allowed pixel-width range for the entered pixel height, or null when that
        // height is 0.
        return getPxWidthRangeForHeight(this.inputSizeInfo.getPxHeight());
    }

    public Pair<Integer, Integer> getHeightRangeMm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Pair) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        Pair<Integer, Integer> pixRange = getPxWidthRangeForHeight(mmToPx(this.inputSizeInfo.getHeight(), getDpi()));
        if (pixRange == null) {
            return null;
        }
        // Follows the same path as getWidthRangeMm, for the height. 35 mm at 300 dpi is 413 px,
        // with range (275, 413). The lower end is ceiled (23.28 → 24) and the upper end rounded
        // (34.97 → 35).
        return new Pair<>(Integer.valueOf((int) Math.ceil(pxToMmExact(pixRange.first.intValue(), getDpi()))), Integer.valueOf((int) Math.rint(pxToMmExact(pixRange.second.intValue(), getDpi()))));
    }

    public boolean isDpiValid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return ((Boolean) surgeon.surgeon$dispatch("15", new Object[]{this})).booleanValue();
        }
        return this.dpiValid;
    }

    public boolean isHeightValid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return ((Boolean) surgeon.surgeon$dispatch("17", new Object[]{this})).booleanValue();
        }
        return this.heightSet;
    }

    public boolean isRatioValid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return ((Boolean) surgeon.surgeon$dispatch("18", new Object[]{this})).booleanValue();
        }
        return this.ratioValid;
    }

    public boolean isValid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return ((Boolean) surgeon.surgeon$dispatch("19", new Object[]{this})).booleanValue();
        }
        // All four flags must hold. They describe inputSizeInfo, not the sizes last published by
        // updateSize.
        return this.widthSet && this.heightSet && this.ratioValid && this.dpiValid;
    }

    public boolean isWidthValid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return ((Boolean) surgeon.surgeon$dispatch("16", new Object[]{this})).booleanValue();
        }
        return this.widthSet;
    }

    public void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this});
        } else if (this.inputSizeInfo != null) {
            this.widthSet = false;
            this.heightSet = false;
            this.ratioValid = false;
            this.inputSizeInfo.setPxHeight(0);
            this.inputSizeInfo.setPxWidth(0);
            this.inputSizeInfo.setWidth(0);
            this.inputSizeInfo.setHeight(0);
        }
    }

    @SuppressLint({"DefaultLocale"})
    public void updateSize(int photoCount, boolean hasAreaLimit) {
        SizeInfo closestSizeByRatio;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, Integer.valueOf(photoCount), Boolean.valueOf(hasAreaLimit)});
            return;
        }
        // Reads inputSizeInfo, where values rejected by the setters were never stored, so these
        // are the last accepted or zeroed values.
        int pxW = this.inputSizeInfo.getPxWidth();
        int pxH = this.inputSizeInfo.getPxHeight();
        int wMm = this.inputSizeInfo.getWidth();
        int hMm = this.inputSizeInfo.getHeight();
        int dpi = getDpi();
        // If either millimetre value is 0, both are recomputed from pixels. Otherwise, if either
        // pixel value is 0, both are recomputed from millimetres. When all four are set, they are
        // used as entered. Example: 25x35 mm with no pixels at 300 dpi becomes 295x413 px.
        if (wMm == 0 || hMm == 0) {
            wMm = pxToMm(pxW, dpi);
            hMm = pxToMm(pxH, dpi);
        } else if (pxH == 0 || pxW == 0) {
            pxH = mmToPx(hMm, dpi);
            pxW = mmToPx(wMm, dpi);
        }
        this.sizeInfo.setPxWidth(pxW);
        this.sizeInfo.setPxHeight(pxH);
        this.sizeInfo.setWidth(wMm);
        this.sizeInfo.setHeight(hMm);
        // The dpi is stored as getDpi's integer value turned back into a string.
        this.sizeInfo.setDpi(String.valueOf(dpi));
        boolean sBmmMode = hasAreaLimit;
        // hasAreaLimit picks the unit shown in the name, for example "25x35mm" versus "295x413px".
        // This format call uses the default locale, which the SuppressLint annotation allows.
        String name = sBmmMode ? String.format("%dx%dmm", new Object[]{Integer.valueOf(this.sizeInfo.getWidth()), Integer.valueOf(this.sizeInfo.getHeight())}) : String.format("%dx%dpx", new Object[]{Integer.valueOf(this.sizeInfo.getPxWidth()), Integer.valueOf(this.sizeInfo.getPxHeight())});
        this.sizeInfo.setSizeName(name);
        ISurgeon surgeon2 = $surgeonFlag;
        // The nearest-preset search has its own dispatch key, checked separately from the method's
        // key.
        if (InstrumentAPI.support(surgeon2, "29")) {
            closestSizeByRatio = (SizeInfo) surgeon2.surgeon$dispatch("29", new Object[]{this});
        } else {
            // take the face layout of the non-cropped preset whose aspect ratio is closest
            double ratio = ((double) this.sizeInfo.getPxWidth()) / ((double) this.sizeInfo.getPxHeight());
            SizeInfo best = null;
            // Starting at 1.0 means a preset is taken only if its ratio lies within 1.0 of the
            // input's. The strict comparison keeps the first of equal candidates in registry
            // order.
            double bestRatioDelta = 1.0d;
            for (PhotoSizeModel psm : PhotoSizeModel.PhotoSizeRegistry.getAll()) {
                if (psm.getSizeInfo().getCropFlag() != 1) {
                    // Compares the input's pixel width / height with each preset's width / photo
                    // height. Presets with crop flag 1 never take part.
                    double ratioDelta = Math.abs(ratio - (((double) psm.getWidth()) / ((double) psm.getPhotoHeight())));
                    if (ratioDelta < bestRatioDelta) {
                        bestRatioDelta = ratioDelta;
                        best = psm.getSizeInfo();
                    }
                }
            }
            closestSizeByRatio = best;
        }
        SizeInfo closestSize = closestSizeByRatio;
        // When no preset is close enough, the face factors already in sizeInfo stay as they are.
        if (closestSize != null) {
            this.sizeInfo.setFaceWRatio(closestSize.getFaceWRatio());
            this.sizeInfo.setFaceYCenter(closestSize.getFaceYCenter());
        }
        // Rebuilt on every update so that it carries the new name and both units. The upper bound
        // of sizeRange becomes the photo count.
        this.idPhotoModel = new IdPhotoSize(this.sizeInfo.getSizeId(), this.sizeInfo.getSizeName(), this.sizeInfo.getPxWidth(), this.sizeInfo.getPxHeight(), this.sizeInfo.getWidth(), this.sizeInfo.getHeight(), "");
        this.sizeRange = new Pair<>(0, Integer.valueOf(photoCount));
    }

    public void setDefaultSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this});
            return;
        }
        // Creates the input when resetSizeInfo was never called. No dpi is written here.
        if (this.inputSizeInfo == null) {
            this.inputSizeInfo = new SizeInfo();
        }
        this.widthSet = true;
        this.heightSet = true;
        this.ratioValid = true;
        // The pixel pair equals mmToPx of 25x35 mm at 300 dpi, and 413 / 295 = 1.4 passes
        // isValidRatio. That is why the flags can be set true without running the setters.
        this.inputSizeInfo.setWidth(25);
        this.inputSizeInfo.setHeight(35);
        this.inputSizeInfo.setPxWidth(295);
        this.inputSizeInfo.setPxHeight(413);
    }

    @Override
    public String getDisplayName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (String) surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        String name = this.sizeInfo.getSizeName();
        // TextUtils.isEmpty also catches null, so callers always get a non-null string.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    public void resetSizeInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this});
            return;
        }
        // Replaces the input rather than clearing it, which restores dpi "300". sizeInfo and
        // idPhotoModel keep whatever the last updateSize published.
        this.inputSizeInfo = createCustomSizeInfo();
        this.widthSet = false;
        this.heightSet = false;
        this.ratioValid = false;
        this.dpiValid = true;
    }

    public void setDpi(int dpi) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, Integer.valueOf(dpi)});
        } else if (10 > dpi || dpi > 600) {
            this.dpiValid = false;
        } else {
            this.dpiValid = true;
            this.inputSizeInfo.setDpi(String.valueOf(dpi));
        }
    }

    public void setHeight(int height) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, Integer.valueOf(height)});
            return;
        }
        // Converted with the current dpi, so the dpi must be set before millimetre sizes. At 300
        // dpi the 100..1536 px window accepts 9..130 mm: 8 mm gives 94 px and 131 mm gives 1547
        // px.
        int pxHeight = mmToPx(height, getDpi());
        if (100 > pxHeight || pxHeight > 1536) {
            // 0 is stored so that a cleared field reads as empty. Any other rejected value leaves
            // the previous height in place.
            if (height == 0) {
                this.inputSizeInfo.setHeight(0);
            }
            this.heightSet = false;
            return;
        }
        this.heightSet = true;
        this.inputSizeInfo.setHeight(height);
        // The ratio is checked in millimetres here, against the stored width. A width of 0 makes
        // it fail.
        this.ratioValid = isValidRatio(this.inputSizeInfo.getHeight(), this.inputSizeInfo.getWidth());
    }

    public void setPxHeight(int pxHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, Integer.valueOf(pxHeight)});
        } else if (100 > pxHeight || pxHeight > 1536) {
            if (pxHeight == 0) {
                this.inputSizeInfo.setPxHeight(0);
            }
            this.heightSet = false;
        } else {
            this.heightSet = true;
            this.inputSizeInfo.setPxHeight(pxHeight);
            this.ratioValid = isValidRatio(this.inputSizeInfo.getPxHeight(), this.inputSizeInfo.getPxWidth());
        }
    }

    public void setPxWidth(int pxWidth) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, Integer.valueOf(pxWidth)});
        } else if (100 > pxWidth || pxWidth > 1024) {
            if (pxWidth == 0) {
                this.inputSizeInfo.setPxWidth(0);
            }
            this.widthSet = false;
        } else {
            this.widthSet = true;
            this.inputSizeInfo.setPxWidth(pxWidth);
            this.ratioValid = isValidRatio(this.inputSizeInfo.getPxHeight(), this.inputSizeInfo.getPxWidth());
        }
    }

    public void setWidth(int width) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, Integer.valueOf(width)});
            return;
        }
        int pxWidth = mmToPx(width, getDpi());
        // The millimetre width is converted at the current dpi and checked against 100..1536 px, a
        // wider window than setPxWidth's 1024 cap.
        if (100 > pxWidth || pxWidth > 1536) {
            if (width == 0) {
                this.inputSizeInfo.setWidth(0);
            }
            this.widthSet = false;
            return;
        }
        this.widthSet = true;
        this.inputSizeInfo.setWidth(width);
        this.ratioValid = isValidRatio(this.inputSizeInfo.getHeight(), this.inputSizeInfo.getWidth());
    }

    public String getDescription(boolean isMmUnit) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (String) surgeon.surgeon$dispatch("31", new Object[]{this, Boolean.valueOf(isMmUnit)});
        } else if (!this.widthSet && !this.heightSet) {
            return ResourceUtil.getString(R.string.CustomPhotoSizeModel_bad3d558);
        } else {
            // Only the width is set, so this shows the height range that width allows, in mm or px
            // as requested. A null range, from a width or dpi of 0, gets its own message.
            if (this.widthSet && !this.heightSet) {
                Pair<Integer, Integer> heightRange = isMmUnit ? getWidthRangeMm() : getPxWidthRange();
                if (heightRange == null) {
                    return ResourceUtil.getString(R.string.CustomPhotoSizeModel_2aa70c8a);
                }
                return String.format(ResourceUtil.getString(R.string.CustomPhotoSizeModel_a040903c), new Object[]{heightRange.first, heightRange.second});
            } else if (this.widthSet || !this.heightSet) {
                if (!this.ratioValid) {
                    return ResourceUtil.getString(R.string.CustomPhotoSizeModel_6d55730b);
                }
                if (!this.dpiValid) {
                    return ResourceUtil.getString(R.string.CustomPhotoSizeModel_771985a2);
                }
                return ResourceUtil.getString(R.string.CustomPhotoSizeModel_7e2520e8);
            } else {
                Pair<Integer, Integer> widthRange = isMmUnit ? getHeightRangeMm() : getPxHeightRange();
                if (widthRange == null) {
                    return ResourceUtil.getString(R.string.CustomPhotoSizeModel_06655711);
                }
                return String.format(ResourceUtil.getString(R.string.CustomPhotoSizeModel_41701833), new Object[]{widthRange.first, widthRange.second});
            }
        }
    }
}
