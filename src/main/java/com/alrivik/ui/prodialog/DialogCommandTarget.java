/*
 * Declares what a pro dialog exposes: view-id constants for its standard buttons and inputs,
 * builder methods that append rows, text, buttons and edit fields, and accessors for the built
 * dialog. Every add and set method returns DialogCommandTarget, so calls chain, as in
 * addNewRow().addTitle(title) in the selection dialogs. The selection dialogs' handleDialogCommand
 * methods compare a received command against these ids to tell Yes from No.
 */
package com.alrivik.ui.prodialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import idgen.ViewIdGenerator;

public interface DialogCommandTarget extends ProDialogRow {

    /**
     * Each id is filled by ViewIdGenerator.generateId() when the interface is initialized, so none
     * is a compile-time constant. Compare them with == or if chains, because Java rejects them as
     * switch case labels.
     */
    public static final int CLOSE_BUTTON_ID = ViewIdGenerator.generateId();

    public static final int YES_BUTTON_ID = ViewIdGenerator.generateId();

    public static final int NO_BUTTON_ID = ViewIdGenerator.generateId();

    public static final int CANCEL_BUTTON_ID = ViewIdGenerator.generateId();

    public static final int CONFIRM_BUTTON_ID = ViewIdGenerator.generateId();

    public static final int RIGHT_BUTTON_ID = ViewIdGenerator.generateId();

    public static final int LEFT_BUTTON_ID = ViewIdGenerator.generateId();

    public static final int EXTRA_BUTTON_ID = ViewIdGenerator.generateId();

    public static final int HELP_BUTTON_ID = ViewIdGenerator.generateId();

    /** The user name and password fields of HttpAuthDialog. */
    public static final int USERNAME_INPUT_ID = ViewIdGenerator.generateId();

    public static final int PASSWORD_INPUT_ID = ViewIdGenerator.generateId();

    /** The text field of a prompt dialog (a page's JS prompt). */
    public static final int EDIT_TEXT_ID = ViewIdGenerator.generateId();

    /** add content begin */
    public DialogCommandTarget addBlankRow();

    public DialogCommandTarget addView(View view);

    public DialogCommandTarget addView(View view, android.widget.LinearLayout.LayoutParams params);

    /**
     * 增加一行新的内容到窗体中
     */
    public DialogCommandTarget addNewRow();

    /**
     * 向当前行中添加标题
     */
    public DialogCommandTarget addTitle(CharSequence title);

    public DialogCommandTarget addMessage(CharSequence title, android.widget.LinearLayout.LayoutParams lp);

    public DialogCommandTarget addMessage(CharSequence title);

    public DialogCommandTarget addTitle(CharSequence title, int alignPosition);

    public DialogCommandTarget addButton(CharSequence text, int commandId, LinearLayout.LayoutParams lp);

    public DialogCommandTarget addYesButton();

    public DialogCommandTarget addYesButton(String yes);

    public DialogCommandTarget addYesNoButton();

    /**
     * The selection dialogs pass separate layout params for the two buttons, so each button can
     * carry its own margins.
     */
    public DialogCommandTarget addYesNoButton(String yes, String no, LinearLayout.LayoutParams yesLp, LinearLayout.LayoutParams noLp);

    public DialogCommandTarget addYesNoButton(String yes, String no);

    /** 
     * 添加标题, 右侧带按钮
     */
    public DialogCommandTarget addTitleWithRightButton(CharSequence title, CharSequence rightBtnText);

    public DialogCommandTarget addNoButton();

    public DialogCommandTarget addNoYesButton();

    public DialogCommandTarget addNoButton(String no);

    /** add content end */
    public void dismiss();
    
    public void toggleSoftKeyboard();
    
    public TextView getTitle();
    
    public DialogCommandTarget setYesButtonTextColor(int color);
    
    public DialogCommandTarget setYesButtonBackground(int color, int alpha);
    
    public DialogCommandTarget setNoButtonBackground(int color, int alpha);
    
    public DialogButton getYesButton();

    /**
     * Both selection dialogs register their click handler here in their constructors, after the
     * button row has been built.
     */
    void setOnClickListener(DialogClickHandler clickHandler);

    public DialogCommandTarget addEditText(int privateImeOptions, CharSequence hint, boolean buttonBg);
    
    public DialogCommandTarget addEditText(int privateImeOptions, CharSequence hint, boolean buttonBg, LinearLayout.LayoutParams params);

    /**
     * T is inferred from the caller's assignment and is not checked by the compiler. Asking for
     * the wrong view type therefore fails with ClassCastException at the call site.
     */
    public <T extends View> T findViewById(int id);

    public DialogCommandTarget addTitleWithCloseIcon(CharSequence title);
}
