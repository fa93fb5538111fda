/*
 * Shows a titled list of check boxes with Yes and No buttons and reports which options the user
 * ticked. The constructor builds three rows: the title, or a blank 30 dp view when the title is
 * empty, then the option list inside ListViewWithBottomBarLayout, then the button pair. Checked
 * state lives only in selectedIndices, the list passed as defaultChecks, which is not copied and
 * is changed in place. A click goes through onCheckBoxClicked to addSelection or removeSelection,
 * and notifyDataSetChanged then redraws each row from isSelected. Yes sends one true-or-false
 * entry per option; No and command 9508093 send null.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bririlin.browser.R;
import com.uc.util.base.assistant.AssistantLogger;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.CheckBox;
import com.alrivik.ui.widget.ListViewEx;

import java.util.List;

import dimen.DimenUtils;
import idgen.ViewIdGenerator;

/**
 * 带多选按钮列表的对话框
 */
public class MultiSelectionBoxDialog extends BaseProDialog {
    
    private List<Integer> selectedIndices;
    private String[] options;
    /**
     * Receives null on No and on command 9508093. Yes reports through the callback argument of
     * handleDialogCommand instead.
     */
    private ValueCallback<SparseBooleanArray> callback;
    /** 限制高度 **/
    private int maxHeight = 0;
    
    /**
     * @param options 选项
     * @param isEnabled 每个选项对应的可用状态，如果不设置则都为可用
     * @param defaultChecks 默认选中的选项下标
     * @param callback 回调
     */
    public MultiSelectionBoxDialog(Context context, String title, String[] options, int[] isEnabled, List<Integer> defaultChecks, ValueCallback<SparseBooleanArray> callback) {
        super(context);
        View iconView;
        // An empty title gets a blank 30 dp square, centred, in place of the title text.
        if (TextUtils.isEmpty(title)) {
            iconView = new View(mContext);
            int tintColor = ResourceUtil.iconTintColor;
            final int WH = DimenUtils.dpToPx(30);
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(WH, WH);
            lps.gravity = Gravity.CENTER;
            addNewRow().addView(iconView, lps);
        } else {
            addNewRow().addTitle(title);
        }
        
        getTitle();
        this.options = options;
        // defaultChecks must be non-null, because isSelected calls contains on it for every row.
        // It must also be modifiable, because clicks add to it and remove from it. An add or
        // remove that throws is caught and logged in onCheckBoxClicked, and the row stays as it
        // was.
        this.selectedIndices = defaultChecks;
        this.callback = callback;
        setCancelable(false);
        
        // 添加列表
        ListViewEx dlgListView = new ListViewEx(mContext);
        MultiOptionAdapter adapter = new MultiOptionAdapter(options, isEnabled);
        dlgListView.setAdapter(adapter);
        dlgListView.setCacheColorHint(Color.TRANSPARENT);
        dlgListView.setDividerHeight(0);
        dlgListView.setVerticalScrollBarEnabled(false);
        ListViewWithBottomBarLayout dlgView = new ListViewWithBottomBarLayout(mContext, dlgListView);
        int padding = (int) mContext.getResources().getDimension(R.dimen.dialog_radio_btn_content_margin);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        plp.setMargins(padding, 0, padding, 0);
        addNewRow(Gravity.CENTER, plp).addView(dlgView);
        
        addNewRow().addYesNoButton(AbsProDialog.YES_TEXT, AbsProDialog.NO_TEXT, getButtonLayoutParams(getButtonMarginWithButton(),
                getButtonMarginWithDialog(),
                (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top_for_web), (int) ResourceUtil
                        .getDimension(R.dimen.dialog_button_padding_margin_bottom_for_web)), getButtonLayoutParams(
                getButtonMarginWithDialog(), 0, (int) ResourceUtil
                        .getDimension(R.dimen.dialog_button_padding_margin_top_for_web), (int) ResourceUtil
                        .getDimension(R.dimen.dialog_button_padding_margin_bottom_for_web)));
        setOnClickListener(new MultiDialogClickListener(this, callback));
        setOnCmdListener((target, from, commandId, param) -> {
            // this command closes the dialog without a result
            if (commandId == 9508093) {
                ValueCallback<SparseBooleanArray> cancelCallback = MultiSelectionBoxDialog.this.callback;
                if (cancelCallback != null) {
                    cancelCallback.onReceiveValue(null);
                }
                target.dismiss();
            }
        });
    }
    
    /**
     * Handles the two button ids and ignores any other cmd; it returns false in every case. Yes
     * reports through the callback argument, while No reports through the dialog's own callback
     * field. Each branch delivers a result only when its own callback is set.
     */
    public static boolean handleDialogCommand(
            MultiSelectionBoxDialog dialog,
            ValueCallback callback,
            DialogCommandTarget dialogInterface,
            int cmd, Object param) {
        if (cmd == DialogCommandTarget.YES_BUTTON_ID) {
            // Every option index gets an entry, true or false, so the receiver can read all
            // states. With options {"A","B","C"} and selectedIndices [2], the array is 0=false,
            // 1=false, 2=true. Null options give an empty array.
            SparseBooleanArray selectds = new SparseBooleanArray();
            if(dialog.options != null){
                for (int i=0; i<dialog.options.length; i++) {
                    selectds.put(i, dialog.isSelected(i));
                }
            }
            if (callback != null) {
                callback.onReceiveValue(selectds);
            }
            dialogInterface.dismiss();
        } else if (cmd == DialogCommandTarget.NO_BUTTON_ID) {
            if (dialog.callback != null) {
                dialog.callback.onReceiveValue(null);
            }
            dialogInterface.dismiss();
        }
        return false;
    }
    
    class MultiOptionAdapter extends BaseAdapter {

        
        private String[] options;
        private int[] isEnabled; 
        public MultiOptionAdapter(String[] options, int[] isEnabled) {
            this.options = options;
            this.isEnabled = isEnabled;
        }
        
        @Override
        public int getCount() {
            if (options != null) {
                return options.length;
            } else {
                return 0;
            }
        }

        /**
         * An out-of-range position falls back to the first option: with {"A","B"}, position 5
         * yields "A". Null or empty options yield null, which getView then sets as the row text.
         */
        @Override
        public Object getItem(int position) {
            if (options != null) {
                if (position >= 0 && position < options.length)
                    return options[position];
                else if (options.length > 0)
                    return options[0];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Reuses convertView when it is already a SelectionLine; otherwise it builds a new check
         * box with a fresh id and a click listener. Text, enabled state, tag and checked state are
         * reset on every call, because a reused row may have shown another position. On any
         * Throwable the error is logged and convertView is returned as is, which is null when no
         * row was offered for reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                SelectionLine line;
                if (convertView instanceof SelectionLine) {
                    line = (SelectionLine) convertView;
                } else {
                    CheckBox checkBoxLH = createCheckBoxLH((CharSequence) getItem(position), ViewIdGenerator.generateId());
                    line = new SelectionLine(mContext, checkBoxLH);
                    // The listener stores no position. onCheckBoxClicked reads the tag set below,
                    // so a reused row reports the position it was last bound to.
                    checkBoxLH.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCheckBoxClicked(MultiOptionAdapter.this, v);
                        }
                    });
                }
                
                line.setCheckBoxText((CharSequence) getItem(position));
                // an option with a state is enabled only when that state is 2
                line.setCheckBoxEnabled(isEnabled == null || position < 0 || position >= isEnabled.length
                        || isEnabled[position] == 2);
                line.setCheckBoxTag(position);
                if (isSelected(position)) {
                    line.setCheckBoxChecked(true);
                } else {
                    line.setCheckBoxChecked(false);
                }
                return line;
            } catch (Throwable t) {
                AssistantLogger.logException(t);
            }
            return convertView;
        }
        
        /**
         * Toggles the option named by the Integer tag that getView set. The enabled rule is
         * checked again here, so clicking a disabled row changes nothing. With isEnabled {2, 0},
         * index 0 toggles, index 1 is ignored, and index 2, past the end of the array, toggles.
         * After a change, notifyDataSetChanged rebinds the rows so the boxes match
         * selectedIndices.
         */
        public void onCheckBoxClicked(MultiOptionAdapter adapter, View view) {
            if (view != null && view.getTag() instanceof Integer) {
                try {
                    Integer selectIndex = (Integer) view.getTag();
                    boolean isEnabled = true;
                    if (adapter.isEnabled != null && selectIndex >=0  && selectIndex < adapter.isEnabled.length) {
                        isEnabled = adapter.isEnabled[selectIndex] == 2;
                    }
                    if (isEnabled) {
                        if (isSelected(selectIndex)) {
                            removeSelection(MultiSelectionBoxDialog.this, selectIndex);
                        } else {
                            addSelection(MultiSelectionBoxDialog.this, selectIndex);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Throwable t) {
                    AssistantLogger.logException(t);
                }
            }
        }
    }

    class SelectionLine extends LinearLayout {
        private CheckBox checkBox = null;

        public SelectionLine(Context context, CheckBox checkBox) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            this.checkBox = checkBox;
            if (this.checkBox != null) {
                addView(this.checkBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        
        public void setCheckBoxText(CharSequence text) {
            if (checkBox != null) {
                checkBox.setText(text);
            }
        }
        
        public void setCheckBoxChecked(boolean checked) {
            if (checkBox != null) {
                checkBox.setChecked(checked);
            }
        }
        
        public void setCheckBoxEnabled(boolean enabled) {
            if (checkBox != null) {
                checkBox.setEnabled(enabled);
            }
        }
        
        public void setCheckBoxTag(Object tag) {
            if (checkBox != null) {
                checkBox.setTag(tag);
            }
        }
    }
    
    /**
     * Appends without checking for duplicates. onCheckBoxClicked calls it only for an unselected
     * index, but any duplicates already in defaultChecks stay.
     */
    static void addSelection(MultiSelectionBoxDialog dialog, Integer position){
        dialog.selectedIndices.add(position);
    }

    /**
     * Because position is an Integer, List.remove(Object) runs and drops that value, not the
     * element at that index: removing 1 from [3, 1] gives [3]. Only the first match is removed, so
     * a value listed twice in defaultChecks stays selected after one click.
     */
    static void removeSelection(MultiSelectionBoxDialog dialog, Integer position){
        dialog.selectedIndices.remove(position);
    }
    
    public boolean isSelected(int index) {
        return selectedIndices.contains(Integer.valueOf(index));
    }
    
    /**
     * Only stores the cap; it takes effect at the next measure of ListViewWithBottomBarLayout.
     * Zero or less means no cap.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
    
    /**
     * A single-child container that sizes the option list to its content within the offered space,
     * capped by maxHeight.
     */
    public class ListViewWithBottomBarLayout extends ViewGroup {
        private ListView listView;
        
        public ListViewWithBottomBarLayout(Context context, ListView listView) {
            super(context);
            if (listView != null) {
                this.listView = listView;
                addView(this.listView);
            }
        }
        
        /**
         * When both specs are EXACTLY or AT_MOST, the list is measured at full width and at most
         * the available height. If it comes out taller anyway, it is measured again at exactly
         * that height. maxHeight then caps the result: with 800 px available, a list wanting 1200
         * px gets 800, and a maxHeight of 500 gives 500. An UNSPECIFIED spec, or a missing list,
         * falls back to ViewGroup's default measure.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (listView != null) {
                int widthSpecModel = MeasureSpec.getMode(widthMeasureSpec);
                int heightSpecModel = MeasureSpec.getMode(heightMeasureSpec);
                if ((widthSpecModel == MeasureSpec.EXACTLY || widthSpecModel == MeasureSpec.AT_MOST)
                        && (heightSpecModel == MeasureSpec.EXACTLY || heightSpecModel == MeasureSpec.AT_MOST)) {
                    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
                    int resultHeight = 0;
                    try {
                        final int listViewMeasuredWidth = MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY);
                        listView.measure(listViewMeasuredWidth, MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.AT_MOST));
                        int listViewHeight = listView.getMeasuredHeight();
                        if (listViewHeight > heightSpecSize) {
                            listView.measure(listViewMeasuredWidth, MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY));
                            listViewHeight = heightSpecSize;
                        }
                        resultHeight = listViewHeight;
                        if (maxHeight > 0 && resultHeight > maxHeight) {
                            resultHeight = maxHeight;
                        }
                    } catch (Exception e) {
                        AssistantLogger.logException(e);
                    }
                    setMeasuredDimension(widthSpecSize, resultHeight);
                    return;
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        /**
         * The list is laid out only when the given bounds have a positive height.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (listView != null) {
                if (t < b) {
                    listView.layout(l, t, r, b);
                }
            }
        }
    }
}
