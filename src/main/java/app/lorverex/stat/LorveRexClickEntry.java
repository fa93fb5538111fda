/*
 * Captures one click touch event and turns it into statistics output. matches copies the fields of
 * a ClickTouchEvent into this record and sets its time; the other methods give meaningful output
 * only after that. getRecord builds a structured ConfigRecord from the raw values. buildParams
 * builds a delimited string in which position, pressure and size pass through the configured
 * normaliser. toString ends that string with the absolute timestamp, and formatTimestamp ends it
 * with the time relative to a given base.
 */
package app.lorverex.stat;

import com.uc.anticheat.lorverex.util.CommonDef;

import if0.AppConfig;

import java.util.HashMap;
import java.util.Locale;

import app.model2.AbstractTaskRecord;
import app.model2.ConfigRecord;
import app.model2.EventResult;

import of0.ClickTouchEvent;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;

import sf0.TouchDataNormalizerImpl;

public class LorveRexClickEntry extends AbstractTaskRecord {

    /**
     * Raw values as the event reports them; buildParams normalises them only when it writes them
     * out.
     */
    private float posX;
    private float posY;
    private float pressure;
    private float size;

    private int pointerCount;
    private float orientation;

    private int displayIndex;
    private String displayName;
    private int touchType;



    @Override
    public boolean matches(DownloadTask2 task) {
        if (task instanceof ClickTouchEvent) {
            ClickTouchEvent clickTask = (ClickTouchEvent) task;
            posX = clickTask.getX();
            posY = clickTask.getY();
            pressure = clickTask.getPressure();
            size = clickTask.getSize();
            setTimestamp(clickTask.getTimestamp());
            pointerCount = clickTask.getPointerCount();
            displayIndex = clickTask.getDisplayIndex();
            displayName = clickTask.getDisplayName();
            touchType = clickTask.getTouchType();
            orientation = clickTask.getOrientation();
            return true;
        }
        return false;
    }

    @Override
    public String formatTimestamp(long deltaTimestamp) {
        // Appends the time relative to the base; for example, a timestamp of 1500 with base 1000
        // ends the string with 500.
        return buildParams().append(getTimestamp() - deltaTimestamp).toString();
    }

    @Override
    public EventResult getRecord() {
        ConfigRecord record = new ConfigRecord();
        record.setLabel("LorveRex");
        record.setCount(2101);
        record.setTitle("u_click");
        // The priority mirrors the status held by the base record.
        record.setPriority(getStatus());
        HashMap<String, Object> attributeMap = new HashMap<>();
        attributeMap.put("pc", pointerCount);
        attributeMap.put("tt", touchType);
        attributeMap.put("or", orientation);
        // The attributes hold raw, unnormalised values, unlike the string from buildParams.
        attributeMap.put("x", posX);
        attributeMap.put("y", posY);
        attributeMap.put("p", pressure);
        attributeMap.put("s", size);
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
        return "u_click";
    }

    @Override
    public int getType() {
        // Must agree with the 2101 written by getRecord and buildParams.
        return 2101;
    }

    @Override
    public String getName() {
        return "LorveRex";
    }

    /**
     * The layout is name, type and title split by the item separator, then key=value pairs split
     * by the key-value separator. A trailing item separator closes it so the caller can append a
     * timestamp.
     */
    public StringBuilder buildParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("LorveRex");
        builder.append(CommonDef.Separator.ITEM.split()).append(2101);
        builder.append(CommonDef.Separator.ITEM.split()).append("u_click");
        builder.append(CommonDef.Separator.ITEM.split()).append("pc=").append(pointerCount);
        builder.append(CommonDef.Separator.KV.split()).append("tt=").append(touchType);
        // Zero prints as "0". Other values get two decimals under the English locale, so the
        // decimal point does not change with the device locale; for example, 1.5 becomes "1.50".
        builder.append(CommonDef.Separator.KV.split()).append("or=").append(orientation == 0? "0": String.format(Locale.ENGLISH, "%.2f", orientation));
        builder.append(CommonDef.Separator.KV.split()).append("x=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertX(displayIndex, posX, orientation)));
        builder.append(CommonDef.Separator.KV.split()).append("y=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertY(displayIndex, posY, orientation)));
        builder.append(CommonDef.Separator.KV.split()).append("p=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertPressure(displayIndex, pressure)));
        builder.append(CommonDef.Separator.KV.split()).append("s=").append(
                zf0.ValueFormatter.format(((TouchDataNormalizerImpl) AppConfig.getInstance().getNormalizer()).convertSize(displayIndex, size)));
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
