/*
 * Shows the reader's text-size wheel and a font entry, and passes the user's choices on to the
 * bound reader bridge. bindBridge must run before the panel is usable. It stores the bridge and
 * sets up the font entry, either as a fixed system font or as a font list that FontManager loads.
 * It also builds two parallel lists, the bridge's size steps and their pixel sizes, and the wheel
 * shows the pixel sizes. A wheel position indexes both lists, so onStatusChanged and
 * onWordSizeSelected convert between a stored step value and a wheel position through sizeIndexes.
 * Clicks and size events are reported as statistics built from the current book's info, and skin
 * changes are followed only while the view is attached.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.ui.component.setting.font.FontManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.application.novel.reader.view.wheelview.WheelView;
import reader.config.ReaderSettings;
import locator.ServiceLocator;
import app.reader.layout.ReaderSection;
import lx.ReaderBridge;
import app.service.api.AdService;
import app.reader.ReadableCheck;
import b60.SkinAware;
import wheel.ClickAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Font sub-panel of the bottom reader settings: a text-size wheel plus a font entry that opens the
 * font list. Every bridge cast below assumes a DalmeRiaSettingBridge is bound.
 */
public class QuarkBottomSettingSecondViewFont extends ConstraintLayout implements SkinAware, SettingStatusListener, View.OnClickListener, ClickAware {

    /**
     * Skin-wrapped form of the constructor context, used for inflation, resources and skin
     * listener registration; the same object is passed to register and unregister.
     */
    private Context context;

    private WheelView wheelView;

    /**
     * Package-private and null until bindBridge; every use casts it to DalmeRiaSettingBridge, and
     * onStatusChanged does nothing while it is null.
     */
    ReaderBridge bridge;

    private TextIconBlock fontBlock;

    /**
     * Handed to the interaction listener when the font entry is clicked; null until
     * setSettingConfig is called.
     */
    private ReaderSection settingConfig;

    private SettingBridgeProvider interactionListener;

    /**
     * Pixel text sizes shown on the wheel; entry i is computed from sizeIndexes entry i, so the
     * two lists share positions.
     */
    private List<Integer> fontSizes = new ArrayList<>();

    /**
     * Size steps from the bridge; a wheel position is an index into this list, and the stored
     * setting is one of its values.
     */
    private List<Integer> sizeIndexes = new ArrayList<>();

    /**
     * Replaced with a new map on each report or click, so parameters never carry over between
     * events.
     */
    private Map<String, String> statParams;

    public QuarkBottomSettingSecondViewFont(Context context) {
        super(context);
        init(context);
    }

    public QuarkBottomSettingSecondViewFont(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuarkBottomSettingSecondViewFont(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Later resource and skin lookups go through this wrapped context rather than the raw one.
        this.context = SkinHelper.getSkinContext(context);
        View view = LayoutInflater.from(this.context).inflate(R.layout.novel_setting_default_view_font_quark, this);
        wheelView = view.findViewById(R.id.wv_text_size);
        fontBlock = view.findViewById(R.id.tib_font);
        fontBlock.setOnClickListener(this);
        fontBlock.setContent(ResourceUtil.getString(R.string.novel_setting_font_name));
        // Applies colors once at creation, since the skin listener is only registered when the
        // view is attached.
        refreshSkin();
    }

    @Override
    public void onStatusChanged(SettingsViewStatus settingsViewStatus) {
        if (bridge == null) {
            return;
        }
        ReadableCheck readSettings = ((DalmeRiaSettingBridge) bridge).getReadSettings();
        if (readSettings == null) {
            return;
        }
        wheelView.setAddEnabled(settingsViewStatus.isIncreaseTextSizeEnable());
        wheelView.setDecreaseEnabled(settingsViewStatus.isReduceTextSizeEnable());
        // Finds the stored value's position among the size steps and moves the wheel there; for
        // example, steps [1, 2, 3, 4] with stored value 3 give position 2. The add and decrease
        // buttons follow the enable flags carried in the status.
        wheelView.setWheelToPosition(sizeIndexes.indexOf(((ReaderSettings) readSettings).getPageTurningMode()));
    }

    public void bindBridge(ReaderBridge bridge) {
        this.bridge = bridge;
        FontManager.getInstance().setBridge(bridge);
        // A non-null font file in the presenter's settings means the book fixes its font, so the
        // entry shows the system font and the font list is not loaded.
        if (((DalmeRiaSettingBridge) this.bridge).getPresenter().getSettings().getFontFile() != null) {
            // 字体已固定，只显示系统字体
            fontBlock.setContent("系统字体");
            fontBlock.setTypeface(Typeface.DEFAULT);
            fontBlock.setTextAppearance(R.style.BoldTextViewStyle);
        } else {
            // The font list loads through FontManager, and the callback is given this panel.
            FontManager.getInstance().loadFontList(new com.uc.application.novel.reader.view.FontListCallback(this));
        }

        sizeIndexes = ((DalmeRiaSettingBridge) bridge).getFontSizeRange(context);
        // Example: with a minimum of 30 px, a change of 2 px and a step of 5, the entry is 30 + 5
        // * 2 = 40 px.
        for (int i = 0; i <= sizeIndexes.size() - 1; i++) {
            // 字号像素 = 最小字号 + 档位 * 步长
            Resources resources = context.getResources();
            fontSizes.add(resources.getDimensionPixelSize(R.dimen.bookcontent_text_size_min)
                    + sizeIndexes.get(i) * resources.getDimensionPixelSize(R.dimen.bookcontent_text_size_change));
        }
        wheelView.bindValues(fontSizes);
        // Selection events from the wheel come back to this panel.
        wheelView.setOnSelectedListener(this);
        // The current step is read from the read settings through getPageTurningMode and then
        // located among the steps.
        Integer pageTurningMode = ((ReaderSettings) ((DalmeRiaSettingBridge) bridge).getReadSettings()).getPageTurningMode();
        // indexOf returns -1 when the stored value is not among the size steps; the wheel then
        // keeps its default position.
        int currentFontIndex = sizeIndexes.indexOf(pageTurningMode);
        if (currentFontIndex != -1) {
            wheelView.setWheelToPosition(currentFontIndex);
        }
    }

    /**
     * Builds the book id, the book type and the shared stat parameters from the current book, then
     * sends set_cl_word_size. Any exception, including one from an unbound bridge, is dropped, so
     * reporting never interrupts the panel.
     */
    public void reportWordSizeShown() {
        statParams = new HashMap<>();
        try {
            statParams.put("book_id", ((DalmeRiaSettingBridge) bridge).getReadBookInfo().getBookId());
            statParams.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
            statParams.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
            ReadReportHelper.sendEvent("set_cl_word_size", statParams);
        } catch (Exception e) {

        }
    }

    /**
     * Sends the same event name and parameters as reportWordSizeShown, with the same exception
     * handling.
     */
    public void reportWordSizeChanged() {
        statParams = new HashMap<>();
        try {
            statParams.put("book_id", ((DalmeRiaSettingBridge) bridge).getReadBookInfo().getBookId());
            statParams.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
            statParams.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
            ReadReportHelper.sendEvent("set_cl_word_size", statParams);
        } catch (Exception e) {

        }
    }

    /**
     * index is a wheel position; sizeIndexes turns it back into the step value passed to the
     * bridge's setChapterIndex. An index outside the step list throws IndexOutOfBoundsException.
     */
    public void onWordSizeSelected(int index) {
        ((DalmeRiaSettingBridge) this.bridge).setChapterIndex(this.sizeIndexes.get(index));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The skin listener lives for the attached lifetime and is removed in
        // onDetachedFromWindow.
        SkinHelper.registerSkinListener(context, this);
    }

    @Override
    public void onClick(View view) {
        String eventName = "";
        statParams = new HashMap<>();
        if (view.getId() == R.id.tib_font) {
            // A book with a fixed font shows a toast and returns before any statistics are sent.
            if (((DalmeRiaSettingBridge) bridge).getPresenter().getSettings().getFontFile() != null) {
                ServiceLocator.get(AdService.class).showToast("当前小说不支持切换字体");
                return;
            }
            // settingConfig is handed to the listener as its tertiary config only when a listener
            // has been set.
            if (interactionListener != null) {
                ((GarreMexView) interactionListener).setTertiaryConfig(settingConfig);
            }
            eventName = "set_cl_font_list";
        }
        try {
            statParams.put("book_id", ((DalmeRiaSettingBridge) bridge).getReadBookInfo().getBookId());
            statParams.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
            statParams.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
            ReadReportHelper.sendEvent(eventName, statParams);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(context, this);
    }

    public void setInteractionListener(SettingBridgeProvider interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setSettingConfig(ReaderSection settingConfig) {
        this.settingConfig = settingConfig;
    }

    @Override
    public void refreshSkin() {
        // Returns early when the font entry is missing, leaving the skin unchanged.
        if (fontBlock == null) {
            return;
        }
        // The arrow is reloaded and tinted with R_CO_15 on every skin change, so the icon follows
        // the current skin.
        Drawable arrow = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_novel_reader_setting_right_arrow, null);
        SkinHelper.tintDrawableWithResource(context, arrow, R.color.R_CO_15);
        fontBlock.setIcon(arrow);
        fontBlock.setTextColor(context.getResources().getColor(R.color.R_CO_34));
    }

    /**
     * Static accessor that gives other classes in this package the font entry of a given panel.
     */
    static TextIconBlock getFontBlock(QuarkBottomSettingSecondViewFont font) {
        return font.fontBlock;
    }
}
