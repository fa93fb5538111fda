/*
 * Dialog for entering a group name, with a bold title, a rounded single text field and yes/no
 * buttons. The yes button is dimmed while the trimmed name is empty. On yes, a non-empty name that
 * equals the old name, or that no existing group has, is passed to the NameConfirmCallback; a name
 * another group already has only shows a toast. The dialog does not close itself on yes, while no
 * closes it. It registers for skin changes when built, unregisters in dismiss, and reports its
 * exposure on show and button clicks as set out in onClick.
 */
package com.uc.application.novel.bookshelf.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.bookshelf.facade.BookShelfFacadeManager;
import quark.novel.util.SkinImageUtils;
import dimen.DimenUtil;
import bookshelf.stat.BookShelfStatHelper;

public class CreateGroupDialog extends BaseProDialog implements SkinAware {
    private NameConfirmCallback callback;
    private EditText nameEdit;
    private final String oldName;
    private TextView title;

    public CreateGroupDialog(Context context, @NonNull String titleText, String oldName, String yesText, String noText) {
        // Built on the skin context so its resources follow the current skin.
        super(SkinImageUtils.getSkinContext(context));
        SkinHelper.applySkinContextToDialog(this);
        this.oldName = oldName;
        // Back and outside touches are ignored; the dialog closes through the no button or a
        // dismiss() call such as the one in CreateGroupCallback.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // Paired with the unregister in dismiss; a dialog that is never dismissed stays
        // registered.
        SkinHelper.registerSkinListener(this.getContext(), this);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dialogMargin = ResourceUtil.dialogMargin;
        titleParams.topMargin = DimenUtil.dpToPx(30f);
        titleParams.leftMargin = DimenUtil.dpToPx(30f);
        titleParams.rightMargin = DimenUtil.dpToPx(30f);
        // Title row with 30dp top, left and right margins.
        this.addNewRow(48, titleParams);
        this.title = new TextView(this.getContext());
        this.title.setSingleLine(true);
        this.title.getPaint().setFakeBoldText(true);
        this.title.setEllipsize(TextUtils.TruncateAt.END);
        this.title.setIncludeFontPadding(false);
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        this.title.setText(titleText);
        this.getCurrentRow().addView(this.title);
        View editContainer = LayoutInflater.from(this.getContext()).inflate(R.layout.novel_book_shelf_group_update_dialog_layout, null);
        int bgColor = this.getContext().getResources().getColor(R.color.CO8);
        int radius = DimenUtil.dpToPx(8f);
        // Rounded background in CO8 with an 8dp radius on all four corners.
        editContainer.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius));
        this.nameEdit = (EditText) editContainer.findViewById(R.id.edit_text_group_update);
        // The field is 46dp tall, with 30dp side margins and 20dp above it.
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46f));
        editParams.leftMargin = editParams.rightMargin = DimenUtil.dpToPx(30f);
        editParams.topMargin = DimenUtil.dpToPx(20f);
        this.mRoot.addView(editContainer, editParams);
        // An old name is shown with the caret at its end; an empty or null one leaves the field
        // blank.
        if (!TextUtils.isEmpty(oldName)) {
            this.nameEdit.setText(oldName);
            this.nameEdit.setSelection(oldName.length());
        }

        // The watcher caps the length at 12 and keeps the yes button's dimming in step with the
        // text.
        this.nameEdit.addTextChangedListener(new GroupNameWatcher(this));
        // Keyboard and focus are requested 100 ms later rather than during construction.
        this.nameEdit.postDelayed(new BookAddToGroupDialog$2(this), 100L);
        this.addNewRow().addYesNoButton(yesText, noText);
        // Runs after the buttons exist, so their colours are set before the first show.
        this.onThemeChanged();
    }

    static EditText getNameEdit(CreateGroupDialog dialog) {
        return dialog.nameEdit;
    }

    /**
     * Dims CO10 to 60% alpha for an empty name. The button stays clickable, and onClick ignores
     * empty input.
     */
    private void updateYesButton(String name) {
        int yesColor;
        if (TextUtils.isEmpty(name)) {
            yesColor = SkinHelper.applyAlpha(this.getContext().getResources().getColor(R.color.CO10), 0.6f);
        }
        else {
            yesColor = this.getContext().getResources().getColor(R.color.CO10);
        }

        this.getYesButton().setColors(yesColor, yesColor);
    }

    /**
     * Always unregisters the skin listener after closing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SkinHelper.unregisterSkinListener(this.getContext(), this);
    }

    @Override
    public void onClick(View view) {
        // The yes branch runs only when ClickUtils.isFastClick() returns true; otherwise the tap
        // is dropped.
        if (view.getId() == ProDialog3.YES_BUTTON_ID) {
            if (ClickUtils.isFastClick()) {
                // Without a callback nothing is confirmed, but the click is still reported.
                if (this.callback != null) {
                    String newName;
                    // The name is trimmed, so " a " becomes "a" and input made only of spaces
                    // counts as empty.
                    if (this.nameEdit.getText() == null) {
                        newName = "";
                    }
                    else {
                        newName = this.nameEdit.getText().toString().trim();
                    }

                    if (!TextUtils.isEmpty(newName)) {
                        // Keeping the old name skips the duplicate check, and the early return
                        // also skips the click report below.
                        if (TextUtils.equals(this.oldName, newName)) {
                            this.callback.onConfirm(newName);
                            return;
                        }
                        BookShelfFacadeManager facadeManager = BookShelfFacadeManager.getInstance();
                        if (facadeManager == null) {
                            synchronized (BookShelfFacadeManager.getLock()) {
                                facadeManager = BookShelfFacadeManager.getInstance();
                                if (facadeManager == null) {
                                    facadeManager = new BookShelfFacadeManager(null);
                                    BookShelfFacadeManager.setInstance(facadeManager);
                                }
                            }
                        }
                        // A name is free when no group has it; otherwise the dialog stays open and
                        // shows a toast saying the group exists.
                        if (facadeManager.getFacade2().getGroup(newName) == null) {
                            this.callback.onConfirm(newName);
                        }
                        else {
                            ToastManager.getInstance().showToast("该分组已存在", 0);
                        }
                    }
                }

                // Reported for empty, duplicate and accepted names alike, but not for the
                // unchanged-name case above.
                BookShelfStatHelper.reportGroupGuideClick();
            }
        }
        else if (view.getId() == ProDialog3.NO_BUTTON_ID) {
            if (ClickUtils.isFastClick()) {
                // No closes the dialog without calling the callback.
                this.dismiss();
                BookShelfStatHelper.reportGroupGuideClick();
            }
        }
        else {
            // Clicks on any other view go to the base dialog.
            super.onClick(view);
        }
    }

    /**
     * Lets GroupNameWatcher reach the private updateYesButton.
     */
    static void onNameChanged(CreateGroupDialog dialog, String name) {
        dialog.updateYesButton(name);
    }

    @Override
    public void show() {
        super.show();
        // Exposure is reported after the dialog is shown.
        BookShelfStatHelper.reportGroupGuideExpose();
    }

    /**
     * Recolours the title and buttons from the current skin. The yes colour is worked out again
     * from the field's text, so the dimming survives a skin change.
     */
    @Override
    public void onThemeChanged() {
        TextView title = this.title;
        if (title != null) {
            title.setTextColor(this.getContext().getResources().getColor(R.color.CO1));
        }

        if (this.getNoButton() != null) {
            this.getNoButton().setTextColor(this.getContext().getResources().getColor(R.color.CO1));
            this.getNoButton().setColors(this.getContext().getResources().getColor(R.color.CO7), this.getContext().getResources().getColor(R.color.CO7));
        }

        if (this.getYesButton() != null) {
            this.getYesButton().setTextColor(this.getContext().getResources().getColor(R.color.CO25));
            String name;
            if (this.nameEdit.getText() == null) {
                name = "";
            }
            else {
                name = this.nameEdit.getText().toString().trim();
            }

            this.updateYesButton(name);
        }

        this.onThemeChange();
    }

    public void setCallback(NameConfirmCallback callback) {
        this.callback = callback;
    }

    public interface NameConfirmCallback {
        void onConfirm(String name);
    }
}
