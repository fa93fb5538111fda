/*
 * Holds one two-color background choice, read by fastjson from the JSON lists below or built by
 * getDefault and parseFromColor. It turns that choice into a GradientDrawable, an IdPhotoDrawable,
 * or a JSONObject of parameters. colors[0] is the start and colors[1] the end, and every color
 * reader uses those two slots. getId and obtainParams both check the remote config flag through
 * enableAIBgFilter, so the id is "origin" whenever that flag is off. Every method first asks
 * InstrumentAPI.support whether $surgeonFlag handles its string key; if so, it returns the
 * dispatch result and skips its own body.
 */
package com.alrivik.feature.study.main.posephoto.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.quaramera.biz.idphoto.IdPhotoDrawable;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.ColorUtil;

import java.util.List;
import java.util.Locale;

@Keep
public class GradientBgModel extends BaseFilter {

    /**
     * Shared by every method here as the target of the dispatch check at its start; it is static,
     * so the check does not depend on the instance.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * JSON array of 21 entries. Each has colorName, a two-element colors array of ARGB ints, and
     * startColor/endColor repeating those two values. Entries whose two colors are equal give a
     * flat fill rather than a visible gradient.
     */
    public static String POSE_DEFAULT_LIST = "[{\"colorName\":\"grey1\",\"colors\":[-14803168,-11710123],\"endColor\":-11710123,\"startColor\":-14803168},{\"colorName\":\"grey2\",\"colors\":[-10922927,-10857134],\"endColor\":-10857134,\"startColor\":-10922927},{\"colorName\":\"grey3\",\"colors\":[-12503764,-9742266],\"endColor\":-9742266,\"startColor\":-12503764},{\"colorName\":\"grey4\",\"colors\":[-4608605,-2238768],\"endColor\":-2238768,\"startColor\":-4608605},{\"colorName\":\"red1\",\"colors\":[-10606814,-13232624],\"endColor\":-13232624,\"startColor\":-10606814},{\"colorName\":\"red2\",\"colors\":[-11325667,-9415602],\"endColor\":-9415602,\"startColor\":-11325667},{\"colorName\":\"red3\",\"colors\":[-6786466,-5204602],\"endColor\":-5204602,\"startColor\":-6786466},{\"colorName\":\"red4\",\"colors\":[-2444638,-1915972],\"endColor\":-1915972,\"startColor\":-2444638},{\"colorName\":\"red5\",\"colors\":[-3952986,-2371384],\"endColor\":-2371384,\"startColor\":-3952986},{\"colorName\":\"blue1\",\"colors\":[-13813426,-12892325],\"endColor\":-12892325,\"startColor\":-13813426},{\"colorName\":\"blue2\",\"colors\":[-10586755,-6375232],\"endColor\":-6375232,\"startColor\":-10586755},{\"colorName\":\"blue3\",\"colors\":[-3354404,-1381134],\"endColor\":-1381134,\"startColor\":-3354404},{\"colorName\":\"green1\",\"colors\":[-7567244,-5724003],\"endColor\":-5724003,\"startColor\":-7567244},{\"colorName\":\"green2\",\"colors\":[-5855330,-4210242],\"endColor\":-4210242,\"startColor\":-5855330},{\"colorName\":\"green3\",\"colors\":[-2829106,-2629926],\"endColor\":-2629926,\"startColor\":-2829106},{\"colorName\":\"green4\",\"colors\":[-2434083,-920844],\"endColor\":-920844,\"startColor\":-2434083},{\"colorName\":\"blue\",\"colors\":[-12349733,-12349733],\"endColor\":-12349733,\"startColor\":-12349733},{\"colorName\":\"light_blue\",\"colors\":[-14106889,-14106889],\"endColor\":-14106889,\"startColor\":-14106889},{\"colorName\":\"red\",\"colors\":[-65536,-65536],\"endColor\":-65536,\"startColor\":-65536},{\"colorName\":\"grey\",\"colors\":[-3354404,-3354404],\"endColor\":-3354404,\"startColor\":-3354404},{\"colorName\":\"white\",\"colors\":[-1,-1],\"endColor\":-1,\"startColor\":-1}]";
    /**
     * Same format as POSE_DEFAULT_LIST. getDravoLioList reads it.
     */
    public static String SELFIE_DEFAULT_LIST = "[{\"colorName\":\"blue\",\"colors\":[-12349733,-12349733],\"endColor\":-12349733,\"startColor\":-12349733},{\"colorName\":\"light_blue\",\"colors\":[-14106889,-14106889],\"endColor\":-14106889,\"startColor\":-14106889},{\"colorName\":\"white\",\"colors\":[-1,-1],\"endColor\":-1,\"startColor\":-1},{\"colorName\":\"red\",\"colors\":[-65536,-65536],\"endColor\":-65536,\"startColor\":-65536},{\"colorName\":\"grey\",\"colors\":[-3354404,-3354404],\"endColor\":-3354404,\"startColor\":-3354404}]";

    /**
     * Expected to hold two ARGB ints, start then end. getStartColor and getEndColor guard only
     * against null, while getIdPhotoDrawable and obtainParams index slots 0 and 1 directly.
     */
    @JSONField(name = "colors")
    public int[] colors;
    // 颜色名称
    @JSONField(name = "colorName")
    public String colorName;

    /**
     * Queries the config on every call, with no caching. Only the exact string "1" enables the
     * filter; a missing key falls back to "0", which means disabled.
     */
    public static boolean enableAIBgFilter() {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("16", new Object[0]);
        }
        String paramConfig = CMSService.getInstance().getParamConfig("cd_selfie_enable_bg_filter", "0");
        return "1".equals(paramConfig);
    }

    /**
     * Parses POSE_DEFAULT_LIST on every call, so each caller gets a new list of new models that it
     * can change without affecting other callers.
     */
    public static List<GradientBgModel> getColorList() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return (List) $surgeonFlag.surgeon$dispatch("9", new Object[0]);
        }
        return JSON.parseArray(POSE_DEFAULT_LIST, GradientBgModel.class);
    }

    /**
     * Drops alpha and joins the channels with commas. For example, 0xFF102030 gives "16,32,48".
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    private String getColorStr(int color) {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            return (String) $surgeonFlag.surgeon$dispatch("13", new Object[]{this, Integer.valueOf(color)});
        }
        return String.format(Locale.ENGLISH, "%d,%d,%d",
                Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Its colorName is "origin", so getId returns "origin" whether or not the flag is on, and
     * obtainParams treats this model as the default.
     */
    public static GradientBgModel getDefault() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            return (GradientBgModel) $surgeonFlag.surgeon$dispatch("11", new Object[0]);
        }
        GradientBgModel model = new GradientBgModel();
        model.setColorName("origin");
        model.setColors(new int[]{Color.parseColor("#FF1E1F20"), Color.parseColor("#FF4D5155")});
        return model;
    }

    /**
     * Each of the five entries has equal start and end colors. As in getColorList, every call
     * returns freshly parsed models.
     */
    public static List<GradientBgModel> getDravoLioList() {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            return (List) $surgeonFlag.surgeon$dispatch("10", new Object[0]);
        }
        return JSON.parseArray(SELFIE_DEFAULT_LIST, GradientBgModel.class);
    }

    /**
     * Uses the one parsed color for both slots, so the drawable is a flat fill and getStartColor
     * equals getEndColor. The name comes from ColorUtil.toColorName applied to the same input
     * string.
     */
    public static GradientBgModel parseFromColor(String rgb) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (GradientBgModel) $surgeonFlag.surgeon$dispatch("1", new Object[]{rgb});
        }
        int colorValue = ColorUtil.parseColor(rgb);
        int[] colors = new int[]{colorValue, colorValue};
        String colorName = ColorUtil.toColorName(rgb);
        GradientBgModel model = new GradientBgModel();
        model.setColorName(colorName);
        model.setColors(colors);
        return model;
    }

    public String getColorName() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (String) $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        }
        return colorName;
    }

    public int[] getColors() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (int[]) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        return colors;
    }

    /**
     * serialize = false keeps this derived getter out of fastjson output. getStartColor and
     * getEndColor carry no such flag, so they are written as startColor and endColor, the same
     * layout the default lists use.
     */
    @JSONField(serialize = false)
    public GradientDrawable getDrawable() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            return (GradientDrawable) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        }
        // Returns a new drawable on each call, so a caller can set its corner radius without
        // changing other swatches. It runs top to bottom from colors[0] to colors[1].
        int[] colors = getColors();
        GradientDrawable firstDrawable = new GradientDrawable();
        firstDrawable.setColors(colors);
        firstDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        firstDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return firstDrawable;
    }

    public int getEndColor() {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            return (int) $surgeonFlag.surgeon$dispatch("15", new Object[]{this});
        }
        // A null colors array gives 0 instead of throwing; an array with fewer than two entries
        // still throws.
        if (colors == null) {
            return 0;
        }
        return colors[1];
    }

    @Override
    public String getId() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return (String) $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        }
        // While the config flag is off, every model reports "origin" whatever its colorName, so
        // callers cannot tell the choices apart by id.
        if (!enableAIBgFilter()) {
            return "origin";
        }
        return getColorName();
    }

    @JSONField(serialize = false)
    public IdPhotoDrawable getIdPhotoDrawable() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            return (IdPhotoDrawable) $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        }
        IdPhotoDrawable model = new IdPhotoDrawable();
        int[] colors = getColors();
        // Needs a non-null colors array with at least two entries.
        model.setGradient(colors[0], colors[1]);
        return model;
    }

    public int getStartColor() {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            return (int) $surgeonFlag.surgeon$dispatch("14", new Object[]{this});
        }
        // Gives 0 for a null array, the same as getEndColor.
        if (colors == null) {
            return 0;
        }
        return colors[0];
    }

    @Override
    public JSONObject obtainParams() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            return (JSONObject) $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
        }
        JSONObject jsonObject = new JSONObject();
        // isDefault is true when the flag is off or colorName is "origin". Example: with the flag
        // "1" and colorName "blue", need_change_background is "true" and background_color is
        // "blue". With the flag off, isDefault is already true, so only need_change_background is
        // written, as "false".
        boolean isDefault = TextUtils.equals(getId(), "origin");
        boolean enableAIBgFilter = enableAIBgFilter();
        jsonObject.put("need_change_background", String.valueOf(!isDefault && enableAIBgFilter));
        if (!isDefault) {
            jsonObject.put("background_color", getId());
            // background_value and background_start both come from colors[0]. When colors is null,
            // only need_change_background and background_color are written.
            if (colors != null) {
                jsonObject.put("background_value", getColorStr(colors[0]));
                jsonObject.put("background_start", getColorStr(colors[0]));
                jsonObject.put("background_end", getColorStr(colors[1]));
            }
        }
        return jsonObject;
    }

    public void setColorName(String name) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this, name});
            return;
        }
        // Stores the name as given; getId returns it only while the flag is on.
        colorName = name;
    }

    public void setColors(int[] color) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, color});
            return;
        }
        // Stores the caller's array reference, so later edits to that array show up in this model.
        colors = color;
    }
}
