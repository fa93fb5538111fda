/*
 * Developer dialog that shows a title, one custom check row per Item, and yes/no buttons. The
 * constructor gives each Item a generated view id, and that id is later used to find the Item's
 * box again. Each box holds a CameraDialogItemListener built from the dialog, isOnlyOne and the
 * item list. In single-choice mode, changing one box clears the others. On yes, the dialog
 * collects every item's checked state in list order and hands it to the callback, so
 * setResultCallback must be called before yes is pressed.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.LinkedHashMap;
import java.util.List;

import idgen.ViewIdGenerator;

class CameraCaptureDevDialog extends BaseProDialog {
    /**
     * Both the constructor and setChecked write to or read from the same Item objects, because
     * each item's itemId is the only link to its box view.
     */
    private final List<Item> items;
    /**
     * Stays null until setResultCallback is called, and onClick uses it without a check.
     */
    private ResultCallback resultCallback;

    /**
     * Item does not override equals or hashCode, so the result map keys it by identity.
     */
    public static class Item {
        /**
         * Set by the dialog constructor. Passing the same Item to a second dialog overwrites it.
         */
        private int itemId;
        boolean checked;
        String label;
        int code;

        public Item(int code, String label, boolean checked) {
            this.label = label;
            this.checked = checked;
            this.code = code;
        }
    }

    public CameraCaptureDevDialog(Context context, String title, boolean isOnlyOne, List<Item> items) {
        super(context);
        this.items = items;
        addNewRow().addTitle(title);
        for (Item captureFile : items) {
            // The generated id is what onClick and setChecked pass to findViewById to get this
            // item's box back.
            captureFile.itemId = ViewIdGenerator.generateId();
            CheckBox cb = new CheckBox(context, captureFile.itemId, captureFile.label, captureFile.checked);
            // Each box gets its own listener instance, but all of them share this dialog and the
            // same item list, which the single-choice clearing walks through.
            cb.setCheckBoxChange(new CameraDialogItemListener(this, isOnlyOne, items));
            addNewRow().addView(cb);
        }
        DialogCommandTarget lastRow = addNewRow();
        lastRow.addYesNoButton();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v instanceof CheckBox) {
            CheckBox cb = (CheckBox) v;
            // Same flip as the box's own click listener, with notify true so single-choice
            // clearing runs.
            cb.setChecked(!cb.isChecked(), true);
        } else {
            if (v.getId() == DialogCommandTarget.YES_BUTTON_ID) {
                // LinkedHashMap keeps the items in list order. The same Item instance listed twice
                // ends up as one entry.
                LinkedHashMap<Item, Boolean> result = new LinkedHashMap<Item, Boolean>();
                for (Item captureFile : items) {
                    CheckBox cb = (CheckBox) findViewById(captureFile.itemId);
                    result.put(captureFile, cb.isChecked());
                }
                resultCallback.onResult(result);
            }
        }
    }

    public void setResultCallback(ResultCallback result) {
        resultCallback = result;
    }

    /**
     * A horizontal row made of a square indicator view and a single-line label. The state lives
     * only in checked and is shown by swapping the indicator background between the on and off
     * drawables.
     */
    private static class CheckBox extends LinearLayout {
        private final View indicator;
        private boolean checked;
        private CheckBoxChangeListener changeListener;

        public CheckBox(Context context, int id, String text, boolean checked) {
            super(context);
            this.checked = checked;
            LinearLayout.LayoutParams selfParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout boxLayout = new LinearLayout(context);
            boxLayout.setOrientation(LinearLayout.HORIZONTAL);
            indicator = new View(context);
            // Width and height both use dialog_selection_box_width, so the indicator is square.
            LinearLayout.LayoutParams indicatorLp = new LayoutParams((int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_width), (int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_width));
            indicatorLp.setMargins((int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_margin_left), 0, (int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_margin_right), 0);
            if (this.checked) {
                indicator.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
            } else {
                indicator.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
            }
            boxLayout.addView(indicator, indicatorLp);
            TextView label = new TextView(context);
            LinearLayout.LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.gravity = Gravity.CENTER;
            label.setSingleLine();
            label.setText(text);
            label.setTextColor(ResourceUtil.getColor("dialog_content_color"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.common_dialog_small_text_size));
            boxLayout.addView(label, labelParams);
            addView(boxLayout, selfParams);
            // The id comes from the owning Item, so the dialog can find this box with
            // findViewById.
            setId(id);
            // A click flips the state with notify true, so the single-choice rule applies here
            // too.
            setOnClickListener((x) -> setChecked(!this.checked, true));
        }

        /**
         * When notify is false, only this box is updated. Clearing the other boxes uses false so
         * that clearing does not cascade. When notify is true, changeListener must be a
         * CameraDialogItemListener.
         */
        public void setChecked(boolean checked, boolean notify) {
            this.checked = checked;
            if (this.checked) {
                indicator.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
            } else {
                indicator.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
            }
            if (notify) {
                // in single-choice mode every other box of the dialog is cleared
                CameraDialogItemListener handler = (CameraDialogItemListener) changeListener;
                BaseProDialog dialog = handler.dialog;
                if (handler.singleChoice) {
                    // Unchecked cast of the listener's items field. Every item in it must have a
                    // box in this dialog, or the lookup below returns null.
                    for (Item item : (List<Item>) handler.items) {
                        CheckBox box = (CheckBox) dialog.findViewById(item.itemId);
                        // The identity check leaves this box in its new state. For example, with
                        // three boxes, checking the second clears the first and third. Unchecking
                        // a box also clears the others, so all end up unchecked.
                        if (box != this) {
                            box.setChecked(false, false);
                        }
                    }
                }
            }
        }

        public boolean isChecked() {
            return checked;
        }

        public void setCheckBoxChange(CheckBoxChangeListener l) {
            changeListener = l;
        }
    }

    /**
     * Receives each Item mapped to whether its box was checked when yes was pressed.
     */
    public interface ResultCallback {
        void onResult(LinkedHashMap<Item, Boolean> checkStateMap);
    }

    /**
     * This interface has no methods. setChecked casts it to CameraDialogItemListener to read dialog,
     * singleChoice and items.
     */
    public interface CheckBoxChangeListener {
    }
}
