/*
 * Builds a dialog's content as a vertical stack of rows inside mRoot, using chained builder calls
 * that each return the dialog. addNewRow creates a horizontal LinearLayout and makes it
 * mCurrentRow, and the add methods for titles, messages, buttons, edit texts, check boxes and
 * custom views place their widget in that current row. Buttons, titles and the check box get fixed
 * ids, so the getters and style setters find them later with findViewById on mRoot, and the
 * setters do nothing while the target is absent. Most widgets built here are registered in
 * mThemeChangeableWidgets with a color name. The window's gravity and the cancel behavior are read
 * once from overridable hooks in the constructor.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.CheckBox;
import com.alrivik.ui.widget.RadioButton;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtils;

public class BaseProDialog extends AbsProDialog {

    /**
     * Asset name handed to each CheckBoxThemer made by createCheckBoxLH.
     */
    private static final String CHECK_BOX_IMG_NAME = "dialog_checkbox_btn_selector.xml";
    /**
     * Asset name handed to each RadioButtonThemer made by createRadioButton; protected so
     * subclasses can reuse it.
     */
    protected static final String RADIO_BTN_IMG_NAME = "radio_btn_checked.png";

    /**
     * Row that every add call appends to. It stays null until the first addNewRow, and any add
     * call made before that throws a NullPointerException. Each addNewRow replaces it, so earlier
     * rows stay in mRoot but this class can no longer append to them.
     */
    private LinearLayout mCurrentRow;

    /**
     * Flag shown by the box from addCheckBox. It starts false to match the "off" drawable that
     * addCheckBox installs, and only setChecked changes it.
     */
    private boolean isChecked = false;

    private ImageView mCommonHeaderIcon;

    /**
     * The hooks getGravity, cancelable and canceledOnTouchOutside run from here, before a
     * subclass's own fields are initialized, so overrides should return constants rather than read
     * subclass fields.
     */
    public BaseProDialog(Context context) {
        super(context);
        initDialogAttribute();
    }

    /**
     * Applies the window gravity and both cancel flags once. Overriding the hooks later has no
     * effect on a dialog that already exists.
     */
    private void initDialogAttribute() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = getGravity();
        dialogWindow.setAttributes(lp);
        setCancelable(cancelable());
        setCanceledOnTouchOutside(canceledOnTouchOutside());
    }

    
    protected boolean cancelable() {
        return true;
    }

    
    protected boolean canceledOnTouchOutside() {
        return true;
    }

    
    /**
     * Uses mRowParams for the row, because the two-argument overload swaps in those params when it
     * gets null.
     */
    public DialogCommandTarget addNewRow(int gravity) {
        return addNewRow(gravity, null);
    }

    @Override
    public DialogCommandTarget addNewRow() {
        // Default row gravity centers children vertically, so widgets of different heights line up
        // on their middle.
        return addNewRow(Gravity.CENTER_VERTICAL);
    }


    /**
     * The new row is added to mRoot after all existing rows and becomes the target for later add
     * calls. A null layoutParams falls back to the shared mRowParams.
     */
    public DialogCommandTarget addNewRow(int gravity, ViewGroup.LayoutParams layoutParams) {
        mCurrentRow = new LinearLayout(mContext);
        mCurrentRow.setGravity(gravity);
        if (layoutParams == null) {
            layoutParams = mRowParams;
        }
        mRoot.addView(mCurrentRow, layoutParams);
        return this;
    }

    // Type 1 applies the warning colors; types 5 and 6 switch the yes button's style.
    public DialogCommandTarget setDialogType(int type) {
        // Types other than 1, 5 and 6 leave the buttons unchanged. Type 1 sets both normal and
        // pressed backgrounds: the pressed color is the full color and the normal one is the same
        // color at 0.6 alpha.
        if (type == 1) {
            setYesButtonTextColor(ResourceUtil.getColor("default_warning"));
            setYesButtonBackground(ResourceUtil.getColorWithAlpha("Warning_Red_Light", 0.6f),
                    ResourceUtil.getColor("Warning_Red_Light"));
        } else if (type == 5) {
            // The yes button exists only after one of the yes/no button methods has run, so this
            // must be called after them or it has no effect.
            if (getYesButton() != null) {
                getYesButton().applyNeutralStyle();
            }
        } else if (type == 6) {
            if (getYesButton() != null) {
                getYesButton().applyHighEmphasisStyle();
            }
        }
        return this;
    }

    @Override
    public DialogCommandTarget addTitle(CharSequence text, int textSize) {
        // The title takes CLOSE_BUTTON_ID, which is the id getTitle looks up. Adding two titles
        // gives two views with that id, and the lookup returns only one of them.
        TextView textView = new TextView(mContext); 
        textView.setId(CLOSE_BUTTON_ID);
        textView.setText(text);
        // textSize is in dp and is converted to pixels here. The default from
        // addTitle(CharSequence) is 20, for example.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(textSize));
        textView.getPaint().setFakeBoldText(true);
        int left_padding = DimenUtils.dpToPx(30f);
        // Padding is left from getTitleLeftPadding, 30dp on top and right, and none at the bottom,
        // so the next row sits directly under the title text.
        textView.setPadding(getTitleLeftPadding(),
                left_padding,
                left_padding,
                DimenUtils.dpToPx(0f));
        mThemeChangeableWidgets.add(new TextViewThemer(textView, "default_maintext_gray"));
        mCurrentRow.addView(textView, getDefaultTitleLayoutParam());
        return this;
    }

    @Override
    public DialogCommandTarget addTitleWithRightButton(CharSequence text, CharSequence right_button_text) {

        // The RelativeLayout pins the title to the left edge and the right button to the right
        // edge within one full-width row cell.
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        TextView textView = new TextView(mContext);
        textView.setId(CLOSE_BUTTON_ID);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20f));
        textView.getPaint().setFakeBoldText(true);
        int padding = DimenUtils.dpToPx(30f);
        textView.setPadding(getTitleLeftPadding(),
                padding,
                padding,
                DimenUtils.dpToPx(0f));
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addView(textView, tvParams);

        TextView rightButton = new TextView(mContext);
        // Clicks on this text go to this dialog's onClick under HELP_BUTTON_ID.
        rightButton.setId(HELP_BUTTON_ID);
        rightButton.setOnClickListener(this);
        rightButton.setText(right_button_text);
        rightButton.setTextColor(ResourceUtil.getColor("icon_grey"));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14f));
        RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right button's top margin and right margin are set in dp separately from the title's
        // padding.
        rightButtonParams.topMargin = DimenUtils.dpToPx(33f);
        rightButtonParams.rightMargin = DimenUtils.dpToPx(30f);
        relativeLayout.addView(rightButton, rightButtonParams);

        mThemeChangeableWidgets.add(new TextViewThemer(textView, "default_maintext_gray"));
        mCurrentRow.addView(relativeLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }


    /**
     * Returns BaseProDialog rather than DialogCommandTarget, so a chain can continue with methods
     * declared only on this class.
     */
    public BaseProDialog addTitleWithCloseIcon(CharSequence text, String iconName, String color) {
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        TextView tv = new TextView(mContext);
        tv.setId(CLOSE_BUTTON_ID);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20f));
        tv.getPaint().setFakeBoldText(true);
        tv.setPadding(getTitleLeftPadding(),
                DimenUtils.dpToPx(30f),
                DimenUtils.dpToPx(30f),
                DimenUtils.dpToPx(0f));
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addView(tv, tvParams);

        ImageView iv = new ImageView(mContext);
        // The close icon is reported to onClick under EXTRA_BUTTON_ID; this method itself does not
        // dismiss the dialog.
        iv.setId(EXTRA_BUTTON_ID);
        iv.setOnClickListener(this);
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(24f), DimenUtils.dpToPx(24f));
        iv.setLayoutParams(ivParams);
        iv.setImageDrawable(ResourceUtil.getTintedDrawable(iconName, color));
        // ivParams is the same object passed to setLayoutParams above and to addView below, so
        // these rule and margin changes still take effect even though they come after
        // setLayoutParams.
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivParams.topMargin = DimenUtils.dpToPx(20f);
        ivParams.rightMargin = DimenUtils.dpToPx(20f);
        relativeLayout.addView(iv, ivParams);

        mThemeChangeableWidgets.add(new TextViewThemer(tv, "default_maintext_gray"));
        mCurrentRow.addView(relativeLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public DialogCommandTarget addTitle(CharSequence text) {
        addTitle(text, 20);
        return this;
    }

    @Override
    public DialogCommandTarget addTitleWithCloseIcon(CharSequence text) {
        // Uses the common close image tinted with the "icon_grey" color.
        addTitleWithCloseIcon(text, "common_dialog_close.png", "icon_grey");
        return this;
    }


    public DialogCommandTarget addCommonHeader() {
        // With a null parent, the layout params on the inflated root are dropped. addView then
        // gives the header a full-width, wrap-height cell in the current row.
        View headerView = getLayoutInflater().inflate(R.layout.dialog_common_header, null);
        mCommonHeaderIcon = (ImageView) headerView.findViewById(R.id.common_header_icon);
        addView(headerView);
        return this;
    }

    protected LinearLayout.LayoutParams getButtonLayoutParams(int leftMargin, int rightMargin) {
        // Fills in top and bottom margins from dimension resources and keeps the caller's
        // horizontal margins.
        return getButtonLayoutParams(leftMargin, rightMargin,
                (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top),
                (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom));
    }

    protected LinearLayout.LayoutParams getButtonLayoutParams(int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width is WRAP_CONTENT with weight 1, so every button in a row gets an equal share of the
        // row's leftover width.
        params.weight = 1.0f;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        return params;
    }


    protected int getButtonMarginWithButton() {
        return (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_with_button);
    }


    protected int getButtonMarginWithDialog() {
        return (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_with_dialog);
    }


    /**
     * Yes is added first and sits at the row's start with the dialog margin on its left. No
     * follows with the between-button margin on its left and the dialog margin on its right.
     */
    public DialogCommandTarget addNoYesButton(String yesText, String noText) {
        return addNoYesButton(yesText, noText, getButtonLayoutParams(getButtonMarginWithDialog(), 0),
                getButtonLayoutParams(getButtonMarginWithButton(), getButtonMarginWithDialog()));
    }


    @Override
    public DialogCommandTarget addYesNoButton(String yesText, String noText) {
        // Mirror of addNoYesButton: no is placed first with the dialog margin on its left, and yes
        // follows with the between-button gap and the dialog margin at the row's end.
        return addYesNoButton(yesText, noText, getButtonLayoutParams(getButtonMarginWithButton(),
                        getButtonMarginWithDialog()),
                getButtonLayoutParams(getButtonMarginWithDialog(), 0));
    }

    @Override
    public DialogCommandTarget addYesButton() {
        return addYesButton(YES_TEXT);
    }

    @Override
    public DialogCommandTarget addYesButton(String yesText) {
        // Equal dialog margins on both sides, and addNewRow runs first, so a single button always
        // gets a row of its own.
        final LinearLayout.LayoutParams layoutParams = getButtonLayoutParams(getButtonMarginWithDialog(),
                getButtonMarginWithDialog());
        addNewRow().addButton(yesText, YES_BUTTON_ID, layoutParams);
        return this;
    }

    @Override
    public DialogCommandTarget addNoButton() {
        return addNoButton(NO_TEXT);
    }

    @Override
    public DialogCommandTarget addNoButton(String noText) {
        final LinearLayout.LayoutParams layoutParams = getButtonLayoutParams(getButtonMarginWithDialog(),
                getButtonMarginWithDialog());
        addNewRow().addButton(noText, NO_BUTTON_ID, layoutParams);
        return this;
    }

    @Override
    public DialogCommandTarget addNoYesButton() {
        return addNoYesButton(YES_TEXT, NO_TEXT);
    }

    @Override
    public DialogCommandTarget addYesNoButton() {
        return addYesNoButton(YES_TEXT, NO_TEXT);
    }

    /**
     * Both buttons go into the current row; unlike addYesButton, no new row is created. The
     * default yes style is applied only after the yes button is in mRoot, because the setters look
     * it up by id.
     */
    public DialogCommandTarget addNoYesButton(String yesText, String noText, LinearLayout.LayoutParams yesLayoutParams,
                                              LinearLayout.LayoutParams noLayoutParams) {
        addButton(yesText, YES_BUTTON_ID, yesLayoutParams).addButton(
                noText, NO_BUTTON_ID, noLayoutParams);
        setYesButtonDefaultStyle();
        return this;
    }

    @Override
    public DialogCommandTarget addYesNoButton(String yesText, String noText, LinearLayout.LayoutParams yesLayoutParams,
                                              LinearLayout.LayoutParams noLayoutParams) {
        // Adding no first puts it before yes in the row.
        addButton(noText, NO_BUTTON_ID, noLayoutParams).addButton(
                yesText, YES_BUTTON_ID, yesLayoutParams);
        setYesButtonDefaultStyle();
        return this;
    }


    public DialogCommandTarget addButton(CharSequence text, int id) {
        addButton(text, id, null);
        return this;
    }

    @Override
    public DialogCommandTarget addButton(CharSequence text, int id, LinearLayout.LayoutParams layoutParams) {
        // Without params, the button gets zero horizontal margins but still the resource top and
        // bottom margins and weight 1.
        if (layoutParams == null) {
            layoutParams = getButtonLayoutParams(0, 0);
        }
        // The button's id is the key for every later lookup, such as YES_BUTTON_ID for
        // getYesButton.
        DialogButton button = createButton(text, id);
        mCurrentRow.addView(button, layoutParams);
        return this;
    }

    protected DialogButton createButton(CharSequence text, int id) {
        DialogButton button = new DialogButton(mContext);
        button.setId(id);
        button.setText(text);
        // BUTTON_TEXT_SIZE is applied as raw pixels, not scaled again.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
        button.setOnClickListener(this);
        // Buttons register themselves directly in the themer list, unlike text views, which are
        // wrapped in TextViewThemer.
        mThemeChangeableWidgets.add(button);
        return button;
    }


    /**
     * Each of the color setters acts on the first view found with the button's id and does nothing
     * when that button has not been added.
     */
    public DialogCommandTarget setNoButtonTextColor(int color) {
        DialogButton button = getNoButton();
        if (button != null) {
            button.setTextColor(color);
        }
        return this;
    }

    @Override
    public DialogCommandTarget setYesButtonTextColor(int color) {
        DialogButton button = getYesButton();
        if (button != null) {
            button.setTextColor(color);
        }
        return this;
    }


    @Override
    public DialogCommandTarget setNoButtonBackground(int normalColor, int pressedColor) {
        DialogButton button = getNoButton();
        if (button != null) {
            button.setBackgroundColors(normalColor, pressedColor);
        }
        return this;
    }

    @Override
    public DialogCommandTarget setYesButtonBackground(int normalColor, int pressedColor) {
        DialogButton button = getYesButton();
        if (button != null) {
            button.setBackgroundColors(normalColor, pressedColor);
        }
        return this;
    }

    /**
     * Sets the same color for normal and pressed backgrounds, so pressing shows no background
     * change.
     */
    public void setYesButtonDefaultStyle() {
        setYesButtonTextColor(ResourceUtil.getColor("Quark_Blue"));
        setYesButtonBackground(ResourceUtil.getColor("Quark_Blue_Light"),
                ResourceUtil.getColor("Quark_Blue_Light"));
    }

    public DialogCommandTarget addCheckBox(CharSequence text) {
        return addCheckBox(text, null);
    }

    /**
     * The box and its label are wrapped in one horizontal layout, which is added to the current
     * row through addView.
     */
    public DialogCommandTarget addCheckBox(CharSequence text, LinearLayout.LayoutParams layoutParams) {
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        LinearLayout checkBoxHLayout = new LinearLayout(mContext);
        checkBoxHLayout.setOrientation(LinearLayout.HORIZONTAL);

        View checkBoxView = new View(mContext);
        // The box uses CANCEL_BUTTON_ID, which is how getCheckBox and setChecked find it later. It
        // gets no click listener here.
        checkBoxView.setId(CANCEL_BUTTON_ID);
        // Width and height both come from dialog_selection_box_width, so the box is square.
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams((int) (ResourceUtil.getDimension(R.dimen.dialog_selection_box_width)),
                (int) (ResourceUtil.getDimension(R.dimen.dialog_selection_box_width)));
        checkBoxParams.setMargins((int) (ResourceUtil.getDimension(R.dimen.dialog_selection_box_margin_left)),
                0,
                (int) (ResourceUtil.getDimension(R.dimen.dialog_selection_box_margin_right)),
                0);
        Drawable defaultDrawable = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
        checkBoxView.setBackgroundDrawable(defaultDrawable);
        checkBoxHLayout.addView(checkBoxView, checkBoxParams);

        TextView tipsTextView = new TextView(mContext);
        LinearLayout.LayoutParams tipsTvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsTvParams.gravity = Gravity.CENTER;
        // The label is forced to a single line and centered against the box.
        tipsTextView.setSingleLine();
        tipsTextView.setText(text);
        tipsTextView.setTextColor(ResourceUtil.getColor("dialog_content_color"));
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (ResourceUtil.getDimension(R.dimen.common_dialog_small_text_size)));
        mThemeChangeableWidgets.add(mRoot);
        checkBoxHLayout.addView(tipsTextView, tipsTvParams);

        addView(checkBoxHLayout, layoutParams);
        return this;
    }


    @Override
    public DialogCommandTarget addEditText(int id, CharSequence hint, boolean isPassWord) {
        return addEditText(id, hint, isPassWord, null);
    }


    @Override
    public DialogCommandTarget addEditText(int id, CharSequence hint, boolean isPassWord, LinearLayout.LayoutParams layoutParams) {

        DialogEditext editText = new DialogEditext(getContext(), isPassWord);

        editText.setId(id);
        // An empty or null hint is skipped, so the edit text keeps whatever hint it had by
        // default.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (layoutParams == null) {
            layoutParams = getDefaultEditTextLayoutParam();
        }
        mCurrentRow.addView(editText, layoutParams);
        return this;
    }

    private LinearLayout.LayoutParams getDefaultEditTextLayoutParam() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The common_dialog_margin_left dimension is used for both the left and right margins, so
        // the field is inset equally on both sides.
        layoutParams.setMargins((int) (ResourceUtil.getDimension(R.dimen.common_dialog_margin_left)), 0, (int) (ResourceUtil.getDimension(R.dimen.common_dialog_margin_left)), 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        return layoutParams;
    }


    @Override
    public DialogCommandTarget addMessage(CharSequence msg) {
        return addMessage(msg, null);
    }


    @Override
    public DialogCommandTarget addMessage(CharSequence msg, LinearLayout.LayoutParams layoutParams) {
        // createText registers the text view with the color from textColorName, so subclasses can
        // recolor every message by overriding that hook.
        TextView textView = createText(msg);
        if (layoutParams == null) {
            layoutParams = getDefaultMessageLayoutParam();
        }
        mCurrentRow.addView(textView, layoutParams);
        return this;
    }


    public DialogCommandTarget addMessage(int stringId) {
        return addMessage(ResourceUtil.getString(stringId));
    }

    private LinearLayout.LayoutParams getDefaultMessageLayoutParam() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered and wrap-sized, so a short message sits in the middle of its row.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, 0);
        return layoutParams;
    }



    @Override
    public DialogCommandTarget addView(View view) {
        // Full width and wrap height, with no margins.
        return addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    
    @Override
    public DialogCommandTarget addView(View view, LinearLayout.LayoutParams layoutParams) {
        mCurrentRow.addView(view, layoutParams);
        return this;
    }

    private LinearLayout.LayoutParams getDefaultViewLayoutParam() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (ResourceUtil.getDimension(R.dimen.common_dialog_margin_left)), 0, (int) (ResourceUtil.getDimension(R.dimen.common_dialog_margin_left)), 0);
        return layoutParams;
    }


    /**
     * Wraps the title and centers it within its row.
     */
    protected LinearLayout.LayoutParams getDefaultTitleLayoutParam() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }


    @Override
    public View findViewById(int id) {
        return mRoot.findViewById(id);
    }


    @Override
    public DialogButton getYesButton() {
        View view = findViewById(YES_BUTTON_ID);
        // Returns null when nothing has the id or when the view with that id is not a
        // DialogButton.
        if (view != null && view instanceof DialogButton) {
            return (DialogButton) view;
        }
        return null;
    }


    public DialogButton getNoButton() {
        View view = findViewById(NO_BUTTON_ID);
        if (view != null && view instanceof DialogButton) {
            return (DialogButton) view;
        }
        return null;
    }


    public DialogButton getButtonById(int id) {
        View view = findViewById(id);
        if (view != null && view instanceof DialogButton) {
            return (DialogButton) view;
        }
        return null;
    }

    @Override
    public TextView getTitle() {
        // Returns the view with CLOSE_BUTTON_ID, which the title methods assign to the title text.
        // Null if no title has been added.
        View view = findViewById(CLOSE_BUTTON_ID);
        if (view != null && view instanceof TextView) {
            return (TextView) view;
        }
        return null;
    }

    public boolean isChecked() {
        return isChecked;
    }


    /**
     * Despite taking no argument, this flips the flag on every call. For example, two calls from
     * the initial false state end at false again, showing the "off" drawable. The flag changes
     * even if no box was ever added.
     */
    public void setChecked() {
        isChecked = !isChecked;
        if (getCheckBox() != null) {
            if (isChecked) {
                getCheckBox().setBackground(ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
            } else {
                getCheckBox().setBackground(ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
            }
        }
    }


    public View getCheckBox() {

        // Returns whatever view has CANCEL_BUTTON_ID, or null when there is none.
        View ret = findViewById(CANCEL_BUTTON_ID);
        if (ret != null) {
            return ret;
        }
        return null;
    }


    /**
     * Builds the check box without adding it anywhere; addCheckBoxLH does the placement. Text size
     * is set before setTextAppearance, so if the txt_bold style defines a text size, that size
     * replaces ITEM_TEXT_SIZE.
     */
    public CheckBox createCheckBoxLH(CharSequence text, int id) {
        final CheckBox checkBox = new CheckBox(getContext());
        checkBox.setId(id);
        checkBox.setText(text);
        checkBox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Layout direction is RTL while the gravity stays LEFT and vertically centered.
        checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);
        checkBox.setTextAppearance(getContext(), R.style.txt_bold);
        checkBox.setOnClickListener(this);
        // Both click and touch events go to this dialog's listeners.
        checkBox.setOnTouchListener(this);
        mThemeChangeableWidgets.add(new CheckBoxThemer(checkBox,"dialog_checkbox_text_color", CHECK_BOX_IMG_NAME));
        return checkBox;
    }


    /**
     * In contrast to createCheckBoxLH, the text appearance is applied before ITEM_TEXT_SIZE, so
     * the explicit size is the one that stays.
     */
    public RadioButton createRadioButton(CharSequence text, int id) {
        final RadioButton radioButton = new RadioButton(getContext());
        radioButton.setId(id);
        radioButton.setText(text);
        radioButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        radioButton.setTextAppearance(getContext(), R.style.txt_bold);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);
        // A transparent button drawable hides the standard radio graphic. Its look comes from the
        // themer's assets instead.
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setOnClickListener(this);
        radioButton.setOnTouchListener(this);
        mThemeChangeableWidgets.add(new RadioButtonThemer(radioButton, "dialog_radio_text_color",
                RADIO_BTN_IMG_NAME, ""));
        return radioButton;
    }

    public DialogCommandTarget addCheckBoxLH(CharSequence text, int id) {
        return addCheckBoxLH(text, false, id);
    }


    /**
     * Each radio button fills the current row's width; grouping and exclusivity are not handled
     * here.
     */
    public DialogCommandTarget addRadioButton(CharSequence text, int id) {
        RadioButton radioButton = createRadioButton(text, id);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCurrentRow.addView(radioButton, params);
        return this;
    }


    public DialogCommandTarget addCheckBoxLH(CharSequence text, boolean isChecked, int id) {
        final CheckBox checkBox = createCheckBoxLH(text, id);
        // The initial checked state is set before the box is added to the row.
        checkBox.setChecked(isChecked);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCurrentRow.addView(checkBox, params);
        return this;
    }


    public TextView createText(CharSequence msg) {
        TextView textView = new TextView(mContext);
        textView.setText(msg);
        // ITEM_TEXT_SIZE is applied as raw pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);
        mThemeChangeableWidgets.add(new TextViewThemer(textView, textColorName()));
        return textView;
    }

    protected String textColorName() {
        return "dialog_text_color";
    }

    @Override
    public DialogCommandTarget addBlankRow() {
        // Adds an empty message text view to the current row; it does not call addNewRow.
        return addMessage("");
    }


    public DialogCommandTarget addBlankView() {
        // Sizing comes entirely from mBlankViewParams.
        addView(new View(mContext), mBlankViewParams);
        return this;
    }


    public void setDialogBgColor(int bgColor) {
        // Replaces mRoot's whole background, drawable included, with a plain color.
        mRoot.setBackgroundColor(bgColor);
    }

    /**
     * Shared by all three title builders. The value returned is 30dp converted to pixels.
     */
    protected int getTitleLeftPadding() {
        int density = ResourceUtil.density;
        return DimenUtils.dpToPx(30f);
    }

    public LinearLayout getCurrentRow() {
        // Null until the first addNewRow.
        return mCurrentRow;
    }

    @Override
    public void toggleSoftKeyboard() {
        // The toggle runs on the UI thread 80 ms after this call. Since it toggles, two calls in a
        // row show the keyboard and then hide it again.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 80);
    }

    /**
     * Read only once, in the constructor. The default places the dialog at the bottom of the
     * window.
     */
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Lets callers register their own text views with a color name, alongside the widgets built
     * here.
     */
    public void addThemeChangeableWidget(TextView textView, String color) {
        mThemeChangeableWidgets.add(new TextViewThemer(textView, color));
    }
}
