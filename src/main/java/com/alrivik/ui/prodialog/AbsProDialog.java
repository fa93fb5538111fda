/*
 * Base class for the app's dialogs. The constructor first caches resource-derived text and sizes
 * in static fields. It then builds shared row and spacer layout params and a vertical
 * DialogBackgroundWrapper root inside a FrameLayout, with an optional decor view laid over its
 * top. Last it sets the window's dim and animation. Subclasses shape the layout through the
 * protected hooks the constructor calls. Widgets in mThemeChangeableWidgets are re-styled on show,
 * onStart and refreshTheme. Key and lifecycle events reach the CommandListener as CMD_BACK,
 * CMD_SHOW and CMD_DISMISS.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.edittext.ClearableEditText;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.CheckBox;
import com.alrivik.ui.widget.RadioButton;
import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsProDialog extends ProDialog implements ProDialog3, View.OnClickListener, View.OnTouchListener {
    /**
     * Positive and negative aliases for the inherited button ids. onClick dismisses the dialog for
     * these and for EXTRA_BUTTON_ID.
     */
    public static final int BUTTON_POSITIVE = YES_BUTTON_ID;
    public static final int BUTTON_NEGATIVE = NO_BUTTON_ID;
    /**
     * Command codes passed as the third argument of CommandListener.onCommand. This class sends
     * CMD_SHOW from onStart, CMD_DISMISS from onStop and CMD_BACK on release of the back key.
     */
    public static final int CMD_SHOW = 9507092;
    public static final int CMD_HIDE = 9507093;
    public static final int CMD_DISMISS = 9507094;
    public static final int CMD_FOREGROUND_DISMISS = 9507095;
    public static final int CMD_BACK = 9508093;
    public static final int CMD_USER_DEFINE = 9508092;
    /**
     * Not final: these strings are null until the first dialog is constructed, and every
     * construction overwrites them with freshly loaded values.
     */
    public static String YES_TEXT;
    public static String NO_TEXT;
    protected static final String CHECKBOX_TEXT_COLOR_NAME = "checkbox_text_color";
    public static final String HORIZONTAL_SPLITER_NAME = "newfunc_liner.9.png";
    /**
     * Pixel sizes read as float dimensions and truncated to int by iniConstValues.
     */
    protected static int BUTTON_TEXT_SIZE;
    protected static int ITEM_TEXT_SIZE;
    protected static final String RADIO_TEXT_COLOR_NAME = "radio_text_color";
    protected static final String TEXT_COLOR_NAME = "dialog_text_color";
    protected static final String ROW_BG_COLOR_NAME = "dialog_bg_color";
    private static int RADIO_BTN_IMG_SIZE;
    private static int RADIO_BTN_TB_PADDING;
    private static int CHECKBOX_BTN_IMG_SIZE;
    private static int CHECKBOX_BTN_TB_PADDING;

    protected final Context mContext;
    protected SelectionListener mOrientationChangeListener;
    protected ConfigurationListener mConfigurationChangedListener;
    protected DialogBackgroundWrapper mRoot;
    protected CommandListener mCmdListener;
    /**
     * Set on back ACTION_DOWN, so a back ACTION_UP that this dialog never saw pressed does not
     * send CMD_BACK.
     */
    private boolean mHasBackKeyDown = false;
    protected DialogClickHandler mClickListener;

    protected ProDialogMarker mTouchListener;

    protected DialogMarker mDispatchKeyEvent;

    protected FrameLayout mDecorView;
    protected FrameLayout mRootParentContainer;
    /**
     * Both are built by initLayoutParams: full-width wrap-content rows, and a 0x0 spacer with
     * weight 1 that takes the leftover space of a LinearLayout.
     */
    protected LinearLayout.LayoutParams mRowParams = null;
    protected LinearLayout.LayoutParams mBlankViewParams = null;

    /**
     * Every entry gets onThemeChanged in insertion order; initRootView always registers mRoot
     * first.
     */
    protected List<ThemeChangeListener> mThemeChangeableWidgets = new ArrayList<ThemeChangeListener>();

    /**
     * The hooks below are overridable and run inside this super constructor. A subclass override
     * therefore sees its own fields still at their default values.
     */
    public AbsProDialog(Context context) {
        super(context, R.style.dialog_theme);

        mContext = context;
        iniConstValues();
        initLayoutParams();
        initRootView();
        initDialogAttribute();
    }

    /**
     * Writes shared static fields, so the values loaded by the most recently constructed dialog
     * apply to all instances.
     */
    private void iniConstValues() {
        YES_TEXT = ResourceUtil.getString(R.string.dialog_yes_text);
        NO_TEXT = ResourceUtil.getString(R.string.dialog_no_text);
        BUTTON_TEXT_SIZE = (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size);
        ITEM_TEXT_SIZE = (int) ResourceUtil.getDimension(R.dimen.dialog_item_text_size);
        RADIO_BTN_IMG_SIZE = (int) ResourceUtil.getDimension(R.dimen.dialog_radio_btn_img_size);
        RADIO_BTN_TB_PADDING = (int) ResourceUtil.getDimension(R.dimen.dialog_radio_btn_tb_padding);
        CHECKBOX_BTN_IMG_SIZE = (int) ResourceUtil.getDimension(R.dimen.dialog_checkbox_btn_img_size);
        CHECKBOX_BTN_TB_PADDING = (int) ResourceUtil.getDimension(R.dimen.dialog_checkbox_btn_tb_padding);
    }

    private void initDialogAttribute() {
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_pushpop); //设置窗口弹出动画
        // The attributes object is edited and then written back with setAttributes, which applies
        // the 0.65 dim. Outside touches never cancel the dialog.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.65f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the content tree: a FrameLayout holding mRoot and, when the decor hooks give a
     * positive size, a decor view pinned top-center.
     */
    private void initRootView() {
        mRoot = createRootView();
        int[] padding = getRootPaddings();
        mRoot.setPadding(padding[0], padding[1], padding[2], padding[3]);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        int skewing = 0;
        // Both default sizes are 0, so no decor view exists unless a subclass returns a positive
        // width and height.
        if(getDecorViewWidth() > 0 && getDecorViewHeight() > 0) {
            mDecorView = createDecorView();
            skewing = getDecorOutHeight();
        }
        mThemeChangeableWidgets.add(mRoot);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int margin = (int) ResourceUtil.getDimension(R.dimen.pro_dialog_margin);

        int horizontal = getHorizontalMargin();
        // With pro_dialog_margin 16 and getDecorOutHeight 40, the root gets top margin 56 and
        // bottom margin 16. That leaves room for the decor to stick out above it.
        rootLp.setMargins(horizontal, skewing + margin, horizontal, margin);

        FrameLayout parent = new FrameLayout(mContext);
        parent.addView(mRoot, rootLp);

        // Added after mRoot, so the FrameLayout draws the decor on top of the root.
        if(mDecorView != null) {
            FrameLayout.LayoutParams decorLp = new FrameLayout.LayoutParams(getDecorViewWidth(), getDecorViewHeight());
            decorLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            parent.addView(mDecorView, decorLp);
        }

        setContentView(parent, getContainerLayoutLayoutParams());
        mRootParentContainer = parent;
    }

    /**
     * Order is left, top, right, bottom, and initRootView reads exactly four entries.
     */
    protected int[] getRootPaddings() {
        return new int[]{0, 0, 0, 0};
    }

    protected ViewGroup.LayoutParams getContainerLayoutLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected int getDecorViewWidth() {
        return 0;
    }

    protected int getDecorViewHeight() {
        return 0;
    }

    /**
     * Extra top offset of the root, used only when a decor view was created.
     */
    protected int getDecorOutHeight(){
        return 0;
    }

    protected FrameLayout createDecorView() {
        return new FrameLayout(mContext);
    }

    /**
     * Does nothing when no decor view was created. Otherwise the view fills the decor frame.
     */
    protected void addToDecorView(View view) {
        if(mDecorView != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDecorView.addView(view, lp);
        }
    }

    protected DialogBackgroundWrapper createRootView() {
        return new DialogBackgroundWrapper(mContext);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mHasBackKeyDown = true;
        }
        if (mHasBackKeyDown && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mHasBackKeyDown = false;
            if (mCmdListener != null) {
                mCmdListener.onCommand(this, 0, CMD_BACK, null);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // The inflater comes from mContext, the context given to the constructor.
        return LayoutInflater.from(mContext);
    }

    protected void initLayoutParams() {
        mRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBlankViewParams = new LinearLayout.LayoutParams(0, 0);
        mBlankViewParams.weight = 1;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed here.
        return false;
    }

    public void onClick(View v) {
        // A handler returning true means it handled the click and the dialog stays open. For
        // example, if it returns false on YES_BUTTON_ID, needClose stays true and the dialog is
        // dismissed. Clicks on any other id never dismiss.
        boolean needClose = true;
        if (mClickListener != null) {
            needClose = !mClickListener.onDialogClick(this, v.getId(), null);
        }
        if (needClose
                && (v.getId() == YES_BUTTON_ID
                || v.getId() == NO_BUTTON_ID
                || v.getId() == EXTRA_BUTTON_ID)) {

            this.dismiss();
        }
    }

    @Override
    protected void onStart() {
        // Notifies the observer registry and the command listener, writes the size hooks into the
        // window's attribute object, re-themes, then hands the dialog to
        // DialogWindowLayoutAdapter.
        super.onStart();

        ObserverRegistry.SingletonHolder.getInstance().notifyListeners(true);
        if (mCmdListener != null) {
            mCmdListener.onCommand(this, 0, CMD_SHOW, null);
        }
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = getDialogWidth();
        wmlp.height = getDialogHeight();
        onThemeChange();

        DialogWindowLayoutAdapter.adapt(this);
    }

    protected int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onStop() {
        ObserverRegistry.SingletonHolder.getInstance().notifyListeners(false);
        if (mCmdListener != null) {
            mCmdListener.onCommand(this, 0, CMD_DISMISS, null);
        }
    }

    public void onThemeChange() {
        for (ThemeChangeListener tc : mThemeChangeableWidgets) {
            tc.onThemeChanged();
        }
    }

    public void removeAllViews() {
        if (mRoot != null) {
            mRoot.removeAllViews();
        }
    }

    public void setBottomRadiusEnable(boolean enable) {
        // Ignored until mRoot exists. Otherwise it rounds or squares the root's bottom corners and
        // redraws immediately.
        if (mRoot != null) {
            mRoot.setBottomRadius(enable);
        }
    }

    /**
     * Called from DialogBackgroundWrapper.onConfigurationChanged with the full new configuration.
     */
    public void setConfigurationChangedListener(ConfigurationListener listener) {
        mConfigurationChangedListener = listener;
    }

    public void setDispatchKeyEvent(DialogMarker listener) {
    }

    @Override
    public void setOnClickListener(DialogClickHandler listener) {
        mClickListener = listener;
    }

    public void setOnCmdListener(CommandListener listener) {
        mCmdListener = listener;
    }

    public void setOnTouchListener(ProDialogMarker listener) {
    }

    /**
     * Receives only the new orientation value on each configuration change of the root.
     */
    public void setOrientationChangeListener(SelectionListener listener) {
        mOrientationChangeListener = listener;
    }

    public void setRootBackgroundColor(int color) {
        if (mRoot != null) {
            mRoot.setBackgroundColor(color);
        }
    }

    @Override
    public void show() {
        try {
            onThemeChange();
            super.show();
        } catch (Exception e) {
            Logger2.check(false);
        }
    }

    public void refreshTheme() {
        onThemeChange();
    }

    /**
     * By default equals the vertical margin dimension used in initRootView.
     */
    protected int getHorizontalMargin() {
        return (int) ResourceUtil.getDimension(R.dimen.pro_dialog_margin);
    }

    /**
     * Root layout that keeps its color and bottom-corner setting and rebuilds a rounded-rectangle
     * background from them on every theme change.
     */
    public class DialogBackgroundWrapper extends LinearLayout implements ThemeChangeListener {

        int backgroundColor;
        boolean bottomRadius;
        public DialogBackgroundWrapper(Context context) {
            super(context);
            backgroundColor = ResourceUtil.getColor("default_panel_white");
            bottomRadius = false;
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            if (mOrientationChangeListener != null) {
                mOrientationChangeListener.onValueSelected(newConfig.orientation);
            }
            if (mConfigurationChangedListener != null) {
                mConfigurationChangedListener.onConfigurationChanged(newConfig);
            }
        }

        @Override
        public void onThemeChanged() {
            // The first two radii always get the full radius. The last two get it only when
            // bottomRadius is set; with radius 12 and no bottom radius the call is (12, 12, 0, 0,
            // color).
            int radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
            int bottom = bottomRadius ? radius : 0;
            setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, bottom, bottom, backgroundColor));
        }

        @Override
        public void setBackgroundColor(int color) {
            super.setBackgroundColor(color);
            backgroundColor = color;
            onThemeChanged();
        }

        public void setBottomRadius(boolean enabled) {
            bottomRadius = enabled;
            onThemeChanged();
        }
    }

    /**
     * Re-styles one CheckBox. The platform button is hidden, and the selector is drawn at the end
     * of the text instead. The constructor applies this at once.
     */
    public class CheckBoxThemer implements ThemeChangeListener {
        private CheckBox checkBox;

        public CheckBoxThemer(CheckBox checkBox, String checkcolorName, String uncheckcolorName) {
            this.checkBox = checkBox;
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            CheckBox cb = checkBox;
            cb.setButtonDrawable(android.R.color.transparent);
            Drawable selector = ResourceUtil.getDrawable("dialog_checkbox_btn_selector.xml");
            // setCompoundDrawables uses the drawable's own bounds, so the square size has to be
            // set first.
            selector.setBounds(0, 0, CHECKBOX_BTN_IMG_SIZE, CHECKBOX_BTN_IMG_SIZE);
            cb.setCompoundDrawables(null, null, selector, null);
            cb.setTextColor(ResourceUtil.getColor("dialog_checkbox_text_color"));
            cb.setPadding(0, getCheckBoxBtnTbPadding(), 0, getCheckBoxBtnTbPadding());
        }
    }

    /**
     * Accessors through which the inner themers read the private static sizes.
     */
    static int getCheckBoxBtnTbPadding() {
        return CHECKBOX_BTN_TB_PADDING;
    }

    /**
     * Static, so it holds no reference to a dialog. It looks the color up by name on every theme
     * change.
     */
    public static class TextViewThemer implements ThemeChangeListener {
        private TextView textView;
        private String colorName;

        public TextViewThemer(TextView tv, String colorName) {
            textView = tv;
            this.colorName = colorName;
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            int color = ResourceUtil.getColor(colorName);
            textView.setTextColor(color);
        }
    }

    /**
     * Shows radio_btn_checked.png at the end of the text only if the button is checked when
     * onThemeChanged runs. The image follows the checked state as of the last theme pass.
     */
    public class RadioButtonThemer implements ThemeChangeListener {
        private RadioButton radioButton;

        public RadioButtonThemer(RadioButton radioButton, String checkedbtnImgName, String checkcolorName, String uncheckcolorName) {
            this.radioButton = radioButton;
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            RadioButton rb = radioButton;
            if (rb.isChecked()) {
                Drawable selector = ResourceUtil.getDrawable("radio_btn_checked.png");
                selector.setBounds(0, 0, getRadioBtnImgSize(), getRadioBtnImgSize());
                rb.setCompoundDrawables(null, null, selector, null);
            } else {
                rb.setCompoundDrawables(null, null, null, null);
            }
            rb.setTextColor(ResourceUtil.getColor("dialog_radio_text_color"));
            rb.setPadding(0, getRadioBtnTbPadding(), 0, getRadioBtnTbPadding());
        }
    }

    static int getRadioBtnImgSize() {
        return RADIO_BTN_IMG_SIZE;
    }

    static int getRadioBtnTbPadding() {
        return RADIO_BTN_TB_PADDING;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing dialog.
     * Arguments pass straight to ClearableEditText.
     */
    public class DialogEditext extends ClearableEditText {
        public DialogEditext(Context context, boolean legacy) {
            super(context, legacy);
        }
    }

}
