/*
 * Holds the settings and callbacks for one image-picker session as mutable fields, mostly behind
 * fluent setters that return this so calls chain. Seven setters (setColumnCount,
 * setFinishOnSelect, setJsonCallback, setPathCallback, setLeftClickListener, setRightClickListener
 * and setSecondPathCallback) return void instead. Each accessor up to setFullScreen first asks the
 * static $surgeonFlag hook whether it handles that accessor's string id; when it does, the hook's
 * dispatched result replaces the normal body. The accessors from getEntry onward read and write
 * their fields directly. selectedCountLiveData and hasGoLogin are LiveData instances made at
 * construction, and this class never reassigns either of them.
 */
package com.alrivik.feature.study.imagepicker;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import jsapi.JsApiCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import util.NumberParser;

/**
 * 用于定制ImagePicker
 */
public class PickerOptions {
    /**
     * Each hooked accessor below checks InstrumentAPI.support(hook, id) with its own string id
     * and, when that is true, returns surgeon$dispatch(id, [this, arg]) without touching any
     * field. The result is cast, and for primitive getters it is also unboxed, so a hook that
     * returns null or the wrong type throws at that point.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Starts null, and setPathCallback returns void, so it has to be set outside a setter chain.
     */
    private ValueCallback<String> pathCallback;
    private Runnable dismissAction;
    /**
     * Both listeners start null and are stored and returned exactly as given; their setters return
     * void.
     */
    private View.OnClickListener leftClickListener,rightClickListener;

    /**
     * Independent of pathCallback: setting one never changes the other.
     */
    private ValueCallback<String> secondPathCallback;
    //JS-API相关
    private ValueCallback<JSONObject> jsonCallback;
    /**
     * Result callback for the JS-API path, held next to jsonCallback; it stays null until
     * setJsCallback is called.
     */
    private JsApiCallback jsCallback;

    /**
     * Free-form tab name that stays null until set; subTabId holds the typed tab, and neither
     * setter touches the other field.
     */
    private String tabName;

    /**
     * False unless setAllowPreview(true) is called.
     */
    private boolean allowPreview;

    /**
     * showTitle, finishOnSelect and fullScreen start false, so showCancel is the only one of these
     * four that starts true.
     */
    private boolean showTitle;
    private boolean finishOnSelect;
    private boolean showCancel = true;
    private boolean fullScreen = false;

    /**
     * 是否启用编辑能力
     */
    private boolean enableEdit = true;

    /**
     * Both hide switches start false, and each has its own setter.
     */
    private boolean hideTabs = false;

    private boolean hideBottomBar = false;

    /**
     * 具体是哪个tab
     */
    protected CameraSubTabID subTabId = CameraSubTabID.UNKNOWN_TAB;

    /**
     * title and hint start null, and columnCount starts at 0 until setColumnCount is called.
     */
    private String title;
    private String hint;
    private int columnCount;

    /**
     * False unless setPreselected(true) is called.
     */
    private boolean preselected;

    /**
     * Stored as given and null until setSource is called.
     */
    private String source;

    /**
     * 是否需要压缩
     */
    private boolean compressEnabled = true;

    /**
     * Starts false, while compressEnabled starts true.
     */
    private boolean cropEnabled;

    /**
     * Grid and flash start enabled, and the front camera starts off.
     */
    private boolean enableGrid = true;
    private boolean useFrontCamera = false;
    private boolean enableFlash = true;


    /**
     * False by default; maxCount is stored separately, and neither setter changes the other field.
     */
    private boolean singleChoice;
    /**
     * style and mode start as "default" and "normal"; their setters accept null, which then
     * replaces these defaults.
     */
    private String style = "default";
    private String mode = "normal";
    /**
     * Width-to-height quotient that stays Float.MAX_VALUE until setAspectRatio parses a pair whose
     * parts are both non-zero.
     */
    private float aspectRatio = Float.MAX_VALUE;
    /**
     * Held by reference: the setter stores the caller's list itself, so later edits to that list
     * show through getMimeTypes.
     */
    private List<String> mimeTypes;

    /**
     * Starts at 0; setMaxCount stores any int, including zero or a negative number, without
     * checks.
     */
    private int maxCount;

    /**
     * Held by reference and null until setExtras is called; it is read back through
     * getPickerExtra.
     */
    private Map<String, String> extras;

    /**
     * Holds a Boolean that starts false; there is no setter, so writers update the instance
     * returned by getSelectedCountLiveData, and observers of that same instance see the change.
     */
    private MutableLiveData<Boolean> selectedCountLiveData = new MutableLiveData<>(false);

    /**
     * Returns the stored JS callback, or null before setJsCallback, unless hook "17" answers
     * first.
     */
    public JsApiCallback getJsCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (JsApiCallback) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return jsCallback;
    }

    /**
     * Replaces any earlier callback, and passing null clears it.
     */
    public PickerOptions setJsCallback(JsApiCallback jsCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (PickerOptions) surgeon.surgeon$dispatch("18", new Object[]{this, jsCallback});
        }
        this.jsCallback = jsCallback;
        return this;
    }

    /**
     * Only stores the action; nothing in this class runs it, and getDismissAction hands it back.
     */
    public PickerOptions setDismissAction(Runnable dismissAction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (PickerOptions) surgeon.surgeon$dispatch("22", new Object[]{this, dismissAction});
        }
        this.dismissAction = dismissAction;
        return this;
    }

    /**
     * Replaces the UNKNOWN_TAB default; null is stored as is, so getSubTabId can then return null.
     */
    public PickerOptions setSubTabId(CameraSubTabID subTabId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            return (PickerOptions) surgeon.surgeon$dispatch("38", new Object[]{this, subTabId});
        }
        this.subTabId = subTabId;
        return this;
    }

    /**
     * Keeps the caller's map itself rather than a copy; the matching getter is getPickerExtra.
     */
    public PickerOptions setExtras(Map<String, String> extras) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (PickerOptions) surgeon.surgeon$dispatch("24", new Object[]{this, extras});
        }
        this.extras = extras;

        return this;
    }

    /**
     * Null until setDismissAction is called; hook id "21" pairs with setter id "22".
     */
    public Runnable getDismissAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (Runnable) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return dismissAction;
    }

    /**
     * Sets only the string name and leaves subTabId as it was.
     */
    public PickerOptions setTabName(String tabName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (PickerOptions) surgeon.surgeon$dispatch("6", new Object[]{this, tabName});
        }
        this.tabName = tabName;
        return this;
    }

    /**
     * Null until setTabName is called.
     */
    public String getTabName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return tabName;
    }

    /**
     * Returns UNKNOWN_TAB until setSubTabId is called, because the field initializer sets it; the
     * field is protected, so a subclass can also write it directly.
     */
    public CameraSubTabID getSubTabId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            return (CameraSubTabID) surgeon.surgeon$dispatch("37", new Object[]{this});
        }
        return subTabId;
    }

    /**
     * Returns "default" until setStyle is called, and null if null was set.
     */
    public String getStyle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            return (String) surgeon.surgeon$dispatch("39", new Object[]{this});
        }
        return style;
    }

    /**
     * Stores any string without checking it against a fixed set of styles.
     */
    public PickerOptions setStyle(String style) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            return (PickerOptions) surgeon.surgeon$dispatch("40", new Object[]{this, style});
        }
        this.style = style;
        return this;
    }

    /**
     * Returns 0 until setMaxCount is called; a hook on id "35" must return an Integer because the
     * result is unboxed.
     */
    public int getMaxCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (Integer) surgeon.surgeon$dispatch("35", new Object[]{this});
        }
        return maxCount;
    }

    /**
     * No clamping: values such as 0 or -1 are stored exactly as passed.
     */
    public PickerOptions setMaxCount(int maxCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            return (PickerOptions) surgeon.surgeon$dispatch("36", new Object[]{this, maxCount});
        }
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Returns the very list given to setMimeTypes, or null when none was set.
     */
    public List<String> getMimeTypes() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (List<String>) surgeon.surgeon$dispatch("33", new Object[]{this});
        }
        return mimeTypes;
    }

    /**
     * Keeps the reference; an empty list stays empty and is not turned into null.
     */
    public PickerOptions setMimeTypes(List<String> mimeTypes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (PickerOptions) surgeon.surgeon$dispatch("34", new Object[]{this, mimeTypes});
        }
        this.mimeTypes = mimeTypes;
        return this;
    }


    /**
     * Null until setTitle is called.
     */
    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return title;
    }

    /**
     * Stores the title text only; the showTitle switch is set separately.
     */
    public PickerOptions setTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (PickerOptions) surgeon.surgeon$dispatch("12", new Object[]{this, title});
        }
        this.title = title;
        return this;
    }


    /**
     * Returns 0 until setColumnCount is called.
     */
    public int getColumnCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Integer) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return columnCount;
    }

    /**
     * Unlike most setters here it returns void, so it cannot be chained, and it does no range
     * check on the count.
     */
    public void setColumnCount(int columnCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, columnCount});
            return;
        }
        this.columnCount = columnCount;
    }

    /**
     * True by default; only setCompressEnabled(false) turns it off.
     */
    public boolean isCompressEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (Boolean) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return compressEnabled;
    }

    /**
     * Sets the preview switch that isAllowPreview reads back.
     */
    public PickerOptions setAllowPreview(boolean allowPreview) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (PickerOptions) surgeon.surgeon$dispatch("3", new Object[]{this, allowPreview});
        }
        this.allowPreview = allowPreview;
        return this;
    }

    /**
     * Uses hook id "1" and returns false until setAllowPreview(true) is called.
     */
    public boolean isAllowPreview() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return allowPreview;
    }

    /**
     * True by default.
     */
    public boolean isEnableFlash() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "72")) {
            return (Boolean) surgeon.surgeon$dispatch("72", new Object[]{this});
        }
        return enableFlash;
    }

    /**
     * Stores the flash switch that isEnableFlash returns.
     */
    public PickerOptions setEnableFlash(boolean enableFlash) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "73")) {
            return (PickerOptions) surgeon.surgeon$dispatch("73", new Object[]{this, enableFlash});
        }
        this.enableFlash = enableFlash;
        return this;
    }

    /**
     * 是否允许编辑选中的图片
     */
    public boolean isEnableEdit() {
        // True unless setEnableEdit(false) was called.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Boolean) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return enableEdit;
    }

    /**
     * 设置是否启用编辑能力，默认启用
     */
    public PickerOptions setEnableEdit(boolean enableEdit) {
        // Overwrites the default of true.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (PickerOptions) surgeon.surgeon$dispatch("14", new Object[]{this, enableEdit});
        }
        this.enableEdit = enableEdit;
        return this;
    }

    /**
     * False until setSingleChoice(true) is called.
     */
    public boolean isSingleChoice() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            return (Boolean) surgeon.surgeon$dispatch("45", new Object[]{this});
        }
        return singleChoice;
    }

    /**
     * False until setShowTitle(true) is called.
     */
    public boolean isShowTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            return (Boolean) surgeon.surgeon$dispatch("60", new Object[]{this});
        }
        return showTitle;
    }

    /**
     * False until either setFinishOnSelect or setForceMaxCount sets it.
     */
    public boolean isFinishOnSelect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            return (Boolean) surgeon.surgeon$dispatch("56", new Object[]{this});
        }
        return finishOnSelect;
    }

    /**
     * Void setter; setForceMaxCount calls it, so both paths pass through hook id "57".
     */
    public void setFinishOnSelect(boolean finishOnSelect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon.surgeon$dispatch("57", new Object[]{this, finishOnSelect});
            return;
        }
        this.finishOnSelect = finishOnSelect;
    }

    /**
     * False by default.
     */
    public boolean isHideTabs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "67")) {
            return (Boolean) surgeon.surgeon$dispatch("67", new Object[]{this});
        }
        return hideTabs;
    }

    /**
     * False by default.
     */
    public boolean isHideBottomBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            return (Boolean) surgeon.surgeon$dispatch("68", new Object[]{this});
        }
        return hideBottomBar;
    }

    /**
     * Changes only hideTabs; hideBottomBar has its own setter.
     */
    public PickerOptions setHideTabs(boolean hideTabs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            return (PickerOptions) surgeon.surgeon$dispatch("66", new Object[]{this, hideTabs});
        }
        this.hideTabs = hideTabs;

        return this;
    }

    /**
     * Stores the bottom-bar switch.
     */
    public PickerOptions setHideBottomBar(boolean hideBottomBar) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            return (PickerOptions) surgeon.surgeon$dispatch("69", new Object[]{this, hideBottomBar});
        }
        this.hideBottomBar = hideBottomBar;

        return this;
    }

    // 参数不做处理，仅返回自身
    public PickerOptions setLegacyFlag(boolean legacyFlag) {
        // A hook on id "65" still receives the argument in its dispatch array.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            return (PickerOptions) surgeon.surgeon$dispatch("65", new Object[]{this, legacyFlag});
        }
        return this;
    }
    /**
     * Null until setJsonCallback is called.
     */
    public ValueCallback<JSONObject> getJsonCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (ValueCallback<JSONObject>) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        return jsonCallback;
    }

    /**
     * Void, so it cannot be chained; null clears the callback.
     */
    public void setJsonCallback(ValueCallback<JSONObject> jsonCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, jsonCallback});
            return;
        }
        this.jsonCallback = jsonCallback;
    }

    /**
     * Stores the switch only and leaves the title text unchanged.
     */
    public PickerOptions setShowTitle(boolean showTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "61")) {
            return (PickerOptions) surgeon.surgeon$dispatch("61", new Object[]{this, showTitle});
        }
        this.showTitle = showTitle;
        return this;
    }

    /**
     * Null until setPathCallback is called.
     */
    public ValueCallback<String> getPathCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (ValueCallback<String>) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return pathCallback;
    }

    /**
     * Replaces any earlier path callback and leaves secondPathCallback as it was.
     */
    public void setPathCallback(ValueCallback<String> pathCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, pathCallback});
            return;
        }
        this.pathCallback = pathCallback;
    }

    /**
     * Void setter; passing null clears the left listener.
     */
    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, leftClickListener});
            return;
        }
        this.leftClickListener = leftClickListener;
    }

    /**
     * Void setter; the left listener is left unchanged.
     */
    public void setRightClickListener(View.OnClickListener rightClickListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, rightClickListener});
            return;
        }
        this.rightClickListener = rightClickListener;
    }

    /**
     * Returns the listener as given, or null.
     */
    public View.OnClickListener getLeftClickListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (View.OnClickListener) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        return leftClickListener;
    }

    /**
     * Returns the listener as given, or null.
     */
    public View.OnClickListener getRightClickListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (View.OnClickListener) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return rightClickListener;
    }

    /**
     * Null until setSecondPathCallback is called.
     */
    public ValueCallback<String> getSecondPathCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (ValueCallback<String>) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        return secondPathCallback;
    }

    /**
     * Stores only the second callback.
     */
    public void setSecondPathCallback(ValueCallback<String> secondPathCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this, secondPathCallback});
            return;
        }
        this.secondPathCallback = secondPathCallback;
    }

    /**
     * Null until setSource is called.
     */
    public String getSource() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            return (String) surgeon.surgeon$dispatch("58", new Object[]{this});
        }
        return source;
    }

    /**
     * Stored as given, including null or an empty string.
     */
    public PickerOptions setSource(String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            return (PickerOptions) surgeon.surgeon$dispatch("59", new Object[]{this, source});
        }
        this.source = source;
        return this;
    }

    /**
     * Returns the instance created with the object, which this class never replaces, unless hook
     * "2" answers first.
     */
    public MutableLiveData<Boolean> getSelectedCountLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return selectedCountLiveData;
    }

    /**
     * True by default.
     */
    public boolean isShowCancel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return showCancel;
    }

    /**
     * Stores the cancel switch.
     */
    public PickerOptions setShowCancel(boolean showCancel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (PickerOptions) surgeon.surgeon$dispatch("5", new Object[]{this, showCancel});
        }
        this.showCancel = showCancel;
        return this;
    }

    /**
     * Stores the compression switch that isCompressEnabled reads.
     */
    public PickerOptions setCompressEnabled(boolean compressEnabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (PickerOptions) surgeon.surgeon$dispatch("16", new Object[]{this, compressEnabled});
        }
        this.compressEnabled = compressEnabled;
        return this;
    }

    /**
     * Replaces the "normal" default with any string, including null.
     */
    public PickerOptions setMode(String mode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            return (PickerOptions) surgeon.surgeon$dispatch("42", new Object[]{this, mode});
        }
        this.mode = mode;
        return this;
    }

    /**
     * Returns "normal" until setMode is called.
     */
    public String getMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (String) surgeon.surgeon$dispatch("41", new Object[]{this});
        }
        return mode;
    }


    /**
     * Returns Float.MAX_VALUE when no valid ratio has ever been parsed; a hook on id "10" must
     * return a Float.
     */
    public float getAspectRatio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Float) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return aspectRatio;
    }

    /**
     * 按 "宽_高" 格式解析宽高比，解析失败时保持原值
     */
    public PickerOptions setAspectRatio(String ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            return (PickerOptions) surgeon.surgeon$dispatch("51", new Object[]{this, ratio});
        }
        // TextUtils.isEmpty covers both null and "", so either one returns at once and leaves the
        // ratio unchanged.
        if (TextUtils.isEmpty(ratio)) {
            return this;
        } else {
            // split drops trailing empty parts, so "3_" gives a single part and is ignored, while
            // "16_9_x" uses only 16 and 9.
            String[] params = ratio.split("_");
            if (params != null && params.length >= 2) {
                // parseFloat is given 0 as its fallback, so a part it cannot read counts as 0.
                float width = NumberParser.parseFloat(params[0], 0);
                float height = NumberParser.parseFloat(params[1], 0);
                // Both parts must be non-zero, which also avoids dividing by zero; for example,
                // "0_4" keeps the previous ratio.
                if (width != 0 && height != 0) {
                    // For example, "3_4" gives 3/4 = 0.75 and "16_9" gives about 1.78.
                    aspectRatio = width/height;
                }
            }
        }
        return this;
    }

    // 参数不做处理，仅返回自身
    public PickerOptions setReserved(String reserved) {
        // Only a hook on id "52" sees the argument.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            return (PickerOptions) surgeon.surgeon$dispatch("52", new Object[]{this, reserved});
        }
        return this;
    }

    /**
     * True by default.
     */
    public boolean isEnableGrid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            return (Boolean) surgeon.surgeon$dispatch("70", new Object[]{this});
        }
        return enableGrid;
    }

    /**
     * False by default.
     */
    public boolean isUseFrontCamera() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            return (Boolean) surgeon.surgeon$dispatch("48", new Object[]{this});
        }
        return useFrontCamera;
    }

    /**
     * Stores the camera-facing switch.
     */
    public PickerOptions setUseFrontCamera(boolean useFrontCamera) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (PickerOptions) surgeon.surgeon$dispatch("47", new Object[]{this, useFrontCamera});
        }
        this.useFrontCamera = useFrontCamera;
        return this;
    }

    /**
     * Stores the grid switch.
     */
    public PickerOptions setEnableGrid(boolean enableGrid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "71")) {
            return (PickerOptions) surgeon.surgeon$dispatch("71", new Object[]{this, enableGrid});
        }
        this.enableGrid = enableGrid;
        return this;
    }

    /**
     * Null until setHint is called.
     */
    public String getHint() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            return (String) surgeon.surgeon$dispatch("54", new Object[]{this});
        }
        return hint;
    }

    /**
     * Stored as given.
     */
    public PickerOptions setHint(String hint) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            return (PickerOptions) surgeon.surgeon$dispatch("55", new Object[]{this, hint});
        }
        this.hint = hint;
        return this;
    }

    /**
     * False by default.
     */
    public boolean isCropEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            return (Boolean) surgeon.surgeon$dispatch("49", new Object[]{this});
        }
        return cropEnabled;
    }

    /**
     * Stores only the crop switch; aspectRatio is set separately and is not checked here.
     */
    public PickerOptions setCropEnabled(boolean cropEnabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            return (PickerOptions) surgeon.surgeon$dispatch("50", new Object[]{this, cropEnabled});
        }
        this.cropEnabled = cropEnabled;
        return this;
    }

    /**
     * Does not change maxCount; the two settings are independent here.
     */
    public PickerOptions setSingleChoice(boolean singleChoice) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            return (PickerOptions) surgeon.surgeon$dispatch("46", new Object[]{this, singleChoice});
        }
        this.singleChoice = singleChoice;
        return this;
    }

    /**
     * False by default.
     */
    public boolean isPreselected() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            return (Boolean) surgeon.surgeon$dispatch("43", new Object[]{this});
        }
        return preselected;
    }

    /**
     * Stores the preselected switch.
     */
    public PickerOptions setPreselected(boolean preselected) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            return (PickerOptions) surgeon.surgeon$dispatch("44", new Object[]{this, preselected});
        }
        this.preselected = preselected;
        return this;
    }

    /**
     * Reads enableBatch, which is declared further down and starts true.
     */
    public boolean isEnableBatch() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            return (Boolean) surgeon.surgeon$dispatch("62", new Object[]{this});
        }
        return enableBatch;
    }

    /**
     * Stores the batch switch.
     */
    public PickerOptions setEnableBatch(boolean enableBatch) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            return (PickerOptions) surgeon.surgeon$dispatch("63", new Object[]{this, enableBatch});
        }
        this.enableBatch = enableBatch;
        return this;
    }

    /**
     * Declared after its accessors, but its initializer still runs at construction, before any
     * method can read it.
     */
    private boolean enableBatch = true;

    /**
     * False by default.
     */
    public boolean isFullScreen() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "74")) {
            return (Boolean) surgeon.surgeon$dispatch("74", new Object[]{this});
        }
        return fullScreen;
    }

    /**
     * Stores the full-screen switch.
     */
    public PickerOptions setFullScreen(boolean fullScreen) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "75")) {
            return (PickerOptions) surgeon.surgeon$dispatch("75", new Object[]{this, fullScreen});
        }
        this.fullScreen = fullScreen;
        return this;
    }

    /** Where the picker was opened from (stat entry; "ai_pic" for the AI picture flow). */
    private String entry;
    /** The stat scene of the picker. */
    private String scene;
    /** Id of the window that opened the picker; the result goes back to it. */
    private int windowId;
    /** The pick asks for login first (JS "checkLogin"). */
    private boolean loginRequired;
    /** Set TRUE once the picker opened the login window. */
    private final MutableLiveData<Boolean> hasGoLogin = new MutableLiveData<>(false);
    /** Gets the id of each folder the user switches to. */
    private ValueCallback<String> folderChangedCallback;
    /** Gets {"action": "selected"/"unselected", "data": result} on each selection change. */
    private ValueCallback<JSONObject> selectChangedCallback;
    /** Theme of the folder picker (FolderParams.THEME_DARK for dark). */
    private String pickerTheme;

    /**
     * From here on the accessors read and write their fields directly, with no hook check.
     */
    public String getEntry() {
        return entry;
    }

    /**
     * Stored as given, including null.
     */
    public PickerOptions setEntry(String entry) {
        this.entry = entry;
        return this;
    }

    /**
     * Null until setScene is called.
     */
    public String getScene() {
        return scene;
    }

    /**
     * Stored as given.
     */
    public PickerOptions setScene(String scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Returns 0 until setWindowId is called.
     */
    public int getWindowId() {
        return windowId;
    }

    /**
     * Stores any int with no validity check on the id.
     */
    public PickerOptions setWindowId(int windowId) {
        this.windowId = windowId;
        return this;
    }

    /**
     * Only setCheckLogin writes this field.
     */
    public boolean isLoginRequired() {
        return loginRequired;
    }

    /**
     * The names differ: this setter fills loginRequired, which isLoginRequired reads back.
     */
    public PickerOptions setCheckLogin(boolean checkLogin) {
        this.loginRequired = checkLogin;
        return this;
    }

    /**
     * The field is final and created at construction, so every call returns the same LiveData,
     * which starts false.
     */
    public MutableLiveData<Boolean> getHasGoLogin() {
        return hasGoLogin;
    }

    /**
     * Null until setFolderChangedCallback is called.
     */
    public ValueCallback<String> getFolderChangedCallback() {
        return folderChangedCallback;
    }

    /**
     * Replaces any earlier folder callback.
     */
    public PickerOptions setFolderChangedCallback(ValueCallback<String> folderChangedCallback) {
        this.folderChangedCallback = folderChangedCallback;
        return this;
    }

    /**
     * Null until setSelectChangedCallback is called.
     */
    public ValueCallback<JSONObject> getSelectChangedCallback() {
        return selectChangedCallback;
    }

    /**
     * Replaces any earlier selection callback.
     */
    public PickerOptions setSelectChangedCallback(ValueCallback<JSONObject> selectChangedCallback) {
        this.selectChangedCallback = selectChangedCallback;
        return this;
    }

    /**
     * Null until setPickerTheme is called.
     */
    public String getPickerTheme() {
        return pickerTheme;
    }

    /**
     * Stored as given, with no check against known themes.
     */
    public PickerOptions setPickerTheme(String pickerTheme) {
        this.pickerTheme = pickerTheme;
        return this;
    }

    /** The extras given by setExtras (null until set). */
    public Map<String, String> getPickerExtra() {
        // There is no hook here, so this returns the field as stored, even when hook "24" handled
        // setExtras and the field was never written.
        return extras;
    }

    // The JS picker's other switches, stored as given.
    private boolean showDataTitle;
    private boolean showCloudDriverBtn;
    private boolean enableGif;
    private boolean showFolderAlways;
    /**
     * enableSelect is the only switch in this group that starts true; the other booleans start
     * false and url starts null.
     */
    private boolean enableSelect = true;
    private boolean commonPicker;
    private boolean fromJs;
    private String url;

    /** Same as setFinishOnSelect: the pick completes only at exactly maxCount. */
    public PickerOptions setForceMaxCount(boolean forceMaxCount) {
        // Goes through setFinishOnSelect, whose hook "57" can intercept the call; this method
        // still returns this because that setter is void.
        setFinishOnSelect(forceMaxCount);
        return this;
    }

    /**
     * Stored as given.
     */
    public PickerOptions setShowDataTitle(boolean showDataTitle) {
        this.showDataTitle = showDataTitle;
        return this;
    }

    /**
     * Stored as given.
     */
    public PickerOptions setShowCloudDriverBtn(boolean showCloudDriverBtn) {
        this.showCloudDriverBtn = showCloudDriverBtn;
        return this;
    }

    /**
     * Stored as given.
     */
    public PickerOptions setEnableGif(boolean enableGif) {
        this.enableGif = enableGif;
        return this;
    }

    /**
     * Stored as given.
     */
    public PickerOptions setShowFolderAlways(boolean showFolderAlways) {
        this.showFolderAlways = showFolderAlways;
        return this;
    }

    /**
     * Overwrites the default of true.
     */
    public PickerOptions setEnableSelect(boolean enableSelect) {
        this.enableSelect = enableSelect;
        return this;
    }

    /**
     * Stored as given.
     */
    public PickerOptions setCommonPicker(boolean commonPicker) {
        this.commonPicker = commonPicker;
        return this;
    }

    /**
     * Stored as given.
     */
    public PickerOptions setFromJs(boolean fromJs) {
        this.fromJs = fromJs;
        return this;
    }

    /**
     * Stored as given, null included, with no format check.
     */
    public PickerOptions setUrl(String url) {
        this.url = url;
        return this;
    }
}
