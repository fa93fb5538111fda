/*
 * Describes one top-banner entry. The public fields come from fastjson through their JSON keys.
 * The private fields have no JSON annotation and are filled later through setters: local image and
 * Lottie paths, a loaded LottieComposition, and a SourceType. Each method has its own key string,
 * and InstrumentAPI.support checks it against $surgeonFlag. When a handler is present, the call
 * goes to surgeon$dispatch and the field is not touched.
 */
package com.meltabex.homepage.model.topbanner;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.airbnb.lottie.LottieComposition;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.model.navi.SourceType;

@Keep
public class SKTopBannerItem {
    private transient static ISurgeon $surgeonFlag;
    @JSONField(name = "banner_id")
    public String banner_id;
    @JSONField(name = "bg_color")
    public String bg_color;
    @JSONField(name = "deeplink")
    public String deeplink;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "lottie")
    public String lottie;
    /**
     * Kept as a string flag and read only through isHardwareAcc.
     */
    @JSONField(name = "hardware_acc")
    public String hardware_acc;
    private String mImagePath;
    private String mLottiePath;

    /**
     * Holds an already parsed composition next to the lottie source. It is null until
     * setLottieComposition is called, so callers must handle null.
     */
    private LottieComposition mLottieComposition;

    /**
     * Starts as SourceType.PATH, so getSourceType returns PATH for every item until setSourceType
     * changes it.
     */
    private SourceType mSourceType = SourceType.PATH;

    public String getBannerId() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return (String) $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
        }
        return banner_id;
    }

    public String getBgColor() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return (String) $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        }
        return bg_color;
    }

    public String getDeeplink() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            return (String) $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        }
        return deeplink;
    }

    public String getImagePath() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            return (String) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        }
        return this.mImagePath;
    }

    public LottieComposition getLottieComposition() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (LottieComposition) $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        }
        return this.mLottieComposition;
    }

    public String getLottiePath() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            return (String) $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
        }
        return this.mLottiePath;
    }

    public SourceType getSourceType() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (SourceType) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
        return this.mSourceType;
    }

    public boolean isHardwareAcc() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("12", new Object[]{this})).booleanValue();
        }
        // True only when hardware_acc is exactly "1"; a missing key (null) or any other value
        // gives false.
        return TextUtils.equals(this.hardware_acc, "1");
    }

    /**
     * Each setter returns right after dispatching, so a handled call leaves the field at its old
     * value.
     */
    public void setImagePath(String imagePath) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, imagePath});
            return;
        }
        this.mImagePath = imagePath;
    }

    public void setLottieComposition(LottieComposition lottieComposition) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, lottieComposition});
            return;
        }
        this.mLottieComposition = lottieComposition;
    }

    public void setLottiePath(String lottiePath) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, lottiePath});
            return;
        }
        this.mLottiePath = lottiePath;
    }

    /**
     * The if/else has the same effect as the early return in the other setters: either dispatch or
     * assign, never both.
     */
    public void setSourceType(SourceType sourceType) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, sourceType});
        } else {
            this.mSourceType = sourceType;
        }
    }
}
