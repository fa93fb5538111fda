/*
 * Captures one fling touch event, with its start and end points, and turns it into statistics
 * output. matches copies the fields of a FlingTouchEvent into this record and sets its time; the
 * other methods rely on that. getRecord builds a ConfigRecord whose attributes hold the raw
 * values. buildParams builds a delimited string in which both points pass through the configured
 * normaliser. toString ends that string with the absolute timestamp, and formatTimestamp ends it
 * with the time relative to a base.
 */
package app.lorverex.stat;

import com.uc.anticheat.lorverex.util.CommonDef;

import if0.AppConfig;

import java.util.HashMap;
import java.util.Locale;

import app.model2.AbstractTaskRecord;
import app.model2.ConfigRecord;
import app.model2.EventResult;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import of0.FlingTouchEvent;

import sf0.TouchDataNormalizerImpl;

public class LorveRexFlingEntry extends AbstractTaskRecord {

    /**
     * Values at the start of the gesture, stored as the event reports them.
     */
    private float startX;
    private float startY;
    private float startPressure;
    private float startSize;
    /**
     * Values at the end of the gesture, likewise raw until buildParams converts them.
     */
    private float endX;
    private float endY;
    private float endPressure;
    private float endSize;
    private int pointerCount;

    /**
     * One orientation is used for both points, both in the output and in the conversion of each
     * point.
     */
    private float orientation;

    private int touchType;

    private int displayIndex;
    private String displayName;

    @Override
    public boolean matches(DownloadTask2 task) {
        // Any other task type returns false and leaves the earlier values in place.
        if (task instanceof FlingTouchEvent) {
            FlingTouchEvent flingTask = (FlingTouchEvent) task;
            startX = flingTask.getStartX();
            startY = flingTask.getStartY();
            startPressure = flingTask.getStartPressure();
            startSize = flingTask.getStartSize();
            endX = flingTask.getEndX();
            endY = flingTask.getEndY();
            endPressure = flingTask.getEndPressure();
            endSize = flingTask.getEndSize();
            setTimestamp(flingTask.getTimestamp());
            pointerCount = flingTask.getPointerCount();
            touchType = flingTask.getTouchType();
            orientation = flingTask.getOrientation();
            displayIndex = flingTask.getDisplayIndex();
            displayName = flingTask.getDisplayName();
            return true;
        }
        return false;
    }

    @Override
    public String formatTimestamp(long deltaTimestamp) {
        // For example, a timestamp of 9000 with base 8200 ends the string with 800.
        return buildParams().append(getTimestamp() - deltaTimestamp).toString();
    }

    @Override
    public EventResult getRecord() {
        ConfigRecord record = new ConfigRecord();
        record.setLabel("LorveRex");
        record.setCount(2601);
        record.setTitle("u_fling");
        // The priority comes from the status held by the base record.
        record.setPriority(getStatus());
        HashMap<String, Object> attributeMap = new HashMap<>();
        attributeMap.put("pc", pointerCount);
        attributeMap.put("tt", touchType);
        attributeMap.put("or", orientation);
        // The attributes keep the raw start and end values, unlike the normalised string from
        // buildParams.
        attributeMap.put("sx", startX);
        attributeMap.put("sy", startY);
        attributeMap.put("sp", startPressure);
        attributeMap.put("ss", startSize);
        attributeMap.put("ex", endX);
        attributeMap.put("ey", endY);
        attributeMap.put("ep", endPressure);
        attributeMap.put("es", endSize);
        attributeMap.put("dio", AppConfig.getInstance().getDio());
        attributeMap.put("dio_n", AppConfig.getInstance().getDioName());
        attributeMap.put("dis", displayIndex);
        attributeMap.put("dis_n", displayName);
        record.setAttributes(attributeMap);
        record.timestamp = getTimestamp();
        return record;
    }

    @Override
    public String getUrl() {
        return "u_fling";
    }

    @Override
    public int getType() {
        // Must match the 2601 used in getRecord and buildParams.
        return 2601;
    }

    @Override
    public String getName() {
        return "LorveRex";
    }

    /**
     * Same layout as the click entry: name, type and title split by the item separator, then
     * key=value pairs for the start and end points split by the key-value separator. A trailing
     * item separator is left so that a timestamp can be appended.
     */
    public StringBuilder buildParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("LorveRex");
        builder.append(CommonDef.Separator.ITEM.split()).append(2601);
        builder.append(CommonDef.Separator.ITEM.split()).append("u_fling");
        builder.append(CommonDef.Separator.ITEM.split()).append("pc=").append(pointerCount);
        builder.append(CommonDef.Separator.KV.split()).append("tt=").append(touchType);
        // Zero prints as "0"; other values get two decimals under the English locale, for example
        // "0.75".
        builder.append(CommonDef.Separator.KV.split()).append("or=").append(orientation == 0? "0": String.format(Locale.ENGLISH, "%.2f", orientation));
        builder.append(CommonDef.Separator.KV.split()).append("sx=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertX(displayIndex, startX, orientation)));
        builder.append(CommonDef.Separator.KV.split()).append("sy=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertY(displayIndex, startY, orientation)));
        builder.append(CommonDef.Separator.KV.split()).append("sp=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertPressure(displayIndex, startPressure)));
        builder.append(CommonDef.Separator.KV.split()).append("ss=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertSize(displayIndex, startSize)));
        // The end point goes through the same conversions as the start point, so both use the same
        // coordinate space.
        builder.append(CommonDef.Separator.KV.split()).append("ex=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertX(displayIndex, endX, orientation)));
        builder.append(CommonDef.Separator.KV.split()).append("ey=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertY(displayIndex, endY, orientation)));
        builder.append(CommonDef.Separator.KV.split()).append("ep=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertPressure(displayIndex, endPressure)));
        builder.append(CommonDef.Separator.KV.split()).append("es=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertSize(displayIndex, endSize)));
        builder.append(CommonDef.Separator.KV.split()).append("dio=").append(AppConfig.getInstance().getDio());
        builder.append(CommonDef.Separator.KV.split()).append("dio_n=").append(AppConfig.getInstance().getDioName());
        builder.append(CommonDef.Separator.KV.split()).append("dis=").append(displayIndex);
        builder.append(CommonDef.Separator.KV.split()).append("dis_n=").append(displayName);
        builder.append(CommonDef.Separator.ITEM.split());
        return builder;
    }

    @Override
    public String toString() {
        return buildParams().append(getTimestamp()).toString();
    }
}
