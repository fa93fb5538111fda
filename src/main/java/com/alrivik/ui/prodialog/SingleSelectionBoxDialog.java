/*
 * Shows a titled list of radio buttons with Yes and No buttons and reports the one index the user
 * picked. The constructor builds the same three rows as the multi-selection dialog: the title or a
 * blank 30 dp view, the list inside ListViewWithBottomBarLayout, and the button pair. The choice
 * is the single int selectedIndex, where -1 or any value outside the options means none. getView
 * checks a row only when it matches a valid selection. handleDialogCommand turns Yes into the
 * chosen index and No into null, and command 9508093 also reports null.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.alrivik.ui.widget.ListViewEx;
import com.alrivik.ui.widget.RadioButton;

import dimen.DimenUtils;
import idgen.ViewIdGenerator;

public class SingleSelectionBoxDialog extends BaseProDialog {
    
    /**
     * Starts as defaultSelectedIndex. Apart from the constructor, only setSelectedIndex assigns
     * it.
     */
    private int selectedIndex;

    private String[] options;

    /**
     * Gets the chosen index on Yes, and null on No or on command 9508093. handleDialogCommand
     * reads it from this field.
     */
    private ValueCallback<Integer> callback;

    /** 限制高度 **/
    private int maxHeight = 0;
    
    /**
     * @param options 选项
     * @param isEnabled 每个选项对应的可用状态，如果不设置则都为可用
     * @param defaultSelectedIndex 选中项，如果不设值为-1
     * @param callback 回调
     */
    public SingleSelectionBoxDialog(Context context, 
            String title, 
            String[] options, 
            int[] isEnabled, 
            int defaultSelectedIndex, 
            ValueCallback<Integer> callback) {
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
        
        this.options = options;
        this.selectedIndex = defaultSelectedIndex;
        this.callback = callback;
        setCancelable(false);
        
        // 添加列表
        ListViewEx dlgListView = new ListViewEx(mContext);
        SingleOptionAdapter adapter = new SingleOptionAdapter(options, isEnabled);
        dlgListView.setAdapter(adapter);
        dlgListView.setCacheColorHint(Color.TRANSPARENT);
        dlgListView.setDividerHeight(0);
        dlgListView.setVerticalScrollBarEnabled(false);
        ListViewWithBottomBarLayout dlgView = new ListViewWithBottomBarLayout(mContext, dlgListView);
        int padding = (int) mContext.getResources().getDimension(R.dimen.dialog_radio_btn_content_margin);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        plp.setMargins(padding, 0, padding, 0);
        addNewRow(Gravity.CENTER, plp).addView(dlgView);
        
        addNewRow().addYesNoButton(AbsProDialog.YES_TEXT, AbsProDialog.NO_TEXT,
                getButtonLayoutParams(getButtonMarginWithButton(), getButtonMarginWithDialog(),
                        (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top_for_web),
                        (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom_for_web)),
                getButtonLayoutParams(getButtonMarginWithDialog(), 0,
                        (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top_for_web),
                        (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom_for_web)));
        setOnClickListener(new SingleDialogClickListener(this));
        setOnCmdListener((target, from, commandId, param) -> {
            // this command closes the dialog without a result
            if (commandId == 9508093) {
                ValueCallback<Integer> cancelCallback = SingleSelectionBoxDialog.this.callback;
                if (cancelCallback != null) {
                    cancelCallback.onReceiveValue(null);
                }
                target.dismiss();
            }
        });
    }
    
    /**
     * Handles the Yes and No ids and ignores other commands; it returns false in every case. Yes
     * without a valid selection still dismisses but calls nothing, so the receiver gets neither an
     * index nor null. With three options, a selectedIndex of -1 or 3 skips the callback, while 1
     * delivers 1.
     */
    public static boolean handleDialogCommand(
            SingleSelectionBoxDialog dialog,
            DialogCommandTarget dialogInterface,
            int cmd, Object param) {
        ValueCallback<Integer> callback = dialog.callback;
        if (cmd == DialogCommandTarget.YES_BUTTON_ID) {
            if (dialog.hasValidSelection() && callback != null) {
                callback.onReceiveValue(Integer.valueOf(dialog.selectedIndex));
            }
            dialogInterface.dismiss();
        } else if (cmd == DialogCommandTarget.NO_BUTTON_ID) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            dialogInterface.dismiss();
        }
        return false;
    }
    
    /**
     * Builds one SelectionLine per option. It keeps its own references to the options and enabled
     * states, and reads the selection from the outer dialog.
     */
    class SingleOptionAdapter extends BaseAdapter {

        /** The dialog whose selection the rows change. */
        final SingleSelectionBoxDialog owner = SingleSelectionBoxDialog.this;
        private String[] options;
        private int[] isEnabled; 
        public SingleOptionAdapter(String[] options, int[] isEnabled) {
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
         * Out-of-range positions fall back to option 0; null or empty options give null.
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
         * Reuses a SelectionLine when one is offered. Otherwise it creates a radio button with
         * empty text and a fresh id, adds a checked-change listener and a click listener that
         * holds this adapter, and wraps it. Text, enabled state, tag and checked state are
         * rewritten on every call, because a reused row may still carry another position's values.
         * A Throwable is logged and convertView is returned unchanged, which is null when nothing
         * was offered.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                SelectionLine line;
                if (convertView instanceof SelectionLine) {
                    line = (SelectionLine) convertView;
                } else {
                    RadioButton radioButton = createRadioButton("", ViewIdGenerator.generateId());
                    radioButton.setOnCheckedChangeListener(new CheckedRadioListener());
                    line = new SelectionLine(mContext, radioButton);
                    radioButton.setOnClickListener(new SelectionItemClickListener(this));
                }
                
                line.setRadioButtonText((CharSequence) getItem(position));
                // an option with a state is enabled only when that state is 2
                line.setRadioButtonEnabled(isEnabled == null || position < 0 || position >= isEnabled.length
                        || isEnabled[position] == 2);
                // The tag is rewritten with the current position on every bind, so it stays
                // correct after the row is reused.
                line.setRadioButtonTag(position);
                // At most one row is checked: with selectedIndex 2, only position 2 shows checked,
                // and with -1 none does.
                if (hasValidSelection() && getSelectedIndex() == position) {
                    line.setRadioButtonChecked(true);
                } else {
                    line.setRadioButtonChecked(false);
                }
                return line;
            } catch (Throwable t) {
                AssistantLogger.logException(t);
            }
            return convertView;
        }
    }

    /**
     * A vertical row holding one full-width radio button; each setter does nothing if the button
     * is null.
     */
    class SelectionLine extends LinearLayout {
        private RadioButton radioButton = null;

        public SelectionLine(Context context, RadioButton radioButton) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            this.radioButton = radioButton;
            if (this.radioButton != null) {
                addView(this.radioButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        
        public void setRadioButtonText(CharSequence text) {
            if (radioButton != null) {
                radioButton.setText(text);
            }
        }
        
        public void setRadioButtonChecked(boolean checked) {
            if (radioButton != null) {
                radioButton.setChecked(checked);
            }
        }
        
        public void setRadioButtonEnabled(boolean enabled) {
            if (radioButton != null) {
                radioButton.setEnabled(enabled);
            }
        }
        
        public void setRadioButtonTag(Object tag) {
            if (radioButton != null) {
                radioButton.setTag(tag);
            }
        }
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }
    
    /**
     * True only when 0 <= selectedIndex < options.length, and null options make every index
     * invalid. With three options, -1 and 3 are invalid and 0 to 2 are valid.
     */
    public boolean hasValidSelection() {
        if (options != null && selectedIndex >= 0 && selectedIndex < options.length) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Only stores the index and does not refresh the list, so rows show the change when the
     * adapter next binds them.
     */
    protected void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
    
    /**
     * Stores the cap that ListViewWithBottomBarLayout.onMeasure reads; zero or less means no cap.
     * It applies at the next measure.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
    
    /**
     * The same sizing container as in the multi-selection dialog: it measures its one list within
     * the offered space and caps the result by this dialog's maxHeight.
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
         * With bounded width and height specs, the list is measured at full width and at most the
         * available height. If it comes out taller, it is measured again at exactly that height,
         * and maxHeight then caps the reported height. For example, with 600 px available and a
         * list wanting 900 px, a maxHeight of 0 gives 600 and a maxHeight of 400 gives 400.
         * Otherwise ViewGroup's default measure runs.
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
                        if(maxHeight > 0 && resultHeight > maxHeight) {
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
         * The list is laid out only when the bounds have a positive height.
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
