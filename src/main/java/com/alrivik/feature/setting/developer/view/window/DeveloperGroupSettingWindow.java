/*
 * The constructor filters the group's entries by build, lets DevItemManager make a row view for
 * each entry and stacks the rows in a scroll view with this page as their click listener. onClick
 * checks the password first, then handleClick dispatches by row class. Actions and boolean flips
 * refresh all rows at once, while strings and numbers go through the editValue dialog and reach
 * the callback only after OK. Theme changes and refreshSettings are forwarded to the item manager.
 */
package com.alrivik.feature.setting.developer.view.window;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.view.items.AbsDevGroupItemView;
import com.alrivik.feature.setting.developer.view.items.DevEditingView;
import com.alrivik.feature.setting.developer.view.items.DevGroupView;
import com.alrivik.feature.setting.developer.view.items.DevMethodView;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import app.settings.SettingItemProvider;
import dev.settings.view.DevItemManager;
import devbase.DevItem;
import devitems.DebugValueItem;
import devitems.DevSettingGroup;
import messaging.MessageCenter;

/**
 * One page of the developer settings: the entries of a group, one row each. A group row opens
 * that group on its own page (MSG_SHOW_DEBUG_MODEL_NEXT_MENU with the group), an action row runs
 * its action, a value row flips a boolean or asks for a new string or number. Entries meant for
 * debug builds only are left out of official builds, and so is editing a value that only debug
 * builds may change. An entry behind a password runs only after its password is typed; one that
 * names no password of its own stays locked. Every handled click is also reported to the callback.
 */
public class DeveloperGroupSettingWindow extends com.alrivik.ui.widget.BaseTitleBarView implements View.OnClickListener {

    /** The owner of the developer pages. */
    public interface Callback extends WindowCallBacks, SettingItemProvider {
        /** A row was clicked; action is the entry type (DevItem.TYPE_*), userData the entry. */
        void onDebugSettingItemClick(DeveloperGroupSettingWindow window, AbsDevGroupItemView item, int action, Object userData);

        /** The page left the view tree. */
        void onDetachFromWindow(DeveloperGroupSettingWindow window);
    }

    /**
     * Fixed for the page's life; the rows are built from it once, in the constructor.
     */
    private final DevSettingGroup group;
    private final Callback callback;
    /**
     * Owns the row views; refresh and applyTheme act on all of them.
     */
    private final DevItemManager itemManager;

    public DeveloperGroupSettingWindow(Context context, DevSettingGroup group, Callback callback) {
        super(context);
        this.group = group;
        this.callback = callback;
        setWindowNickName("DeveloperGroupSettingWindow");
        setWindowCallBacks(callback);
        titleBar.setTitle(group.getTitle());
        titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));

        itemManager = new DevItemManager(context);
        // Visibility is checked only here; a hidden entry never gets a row, so no click can reach
        // it.
        List<DevItem> visible = new ArrayList<>();
        for (DevItem item : group.getItems()) {
            if (isVisible(item)) {
                visible.add(item);
            }
        }
        itemManager.populate(visible);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (AbsDevGroupItemView row : itemManager.getItems()) {
            row.setOnClickListener(this);
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Applies the theme to the rows now that they exist; the base constructor's earlier call
        // skipped them.
        onThemeChanged();
    }

    public DevSettingGroup getGroup() {
        return group;
    }

    /**
     * Any build that is not an official release counts as debug here.
     */
    private static boolean isDebugBuild() {
        return !ReleaseConfig.isOfficialRelease();
    }

    private static boolean isVisible(DevItem item) {
        // For example, VISUAL_LEVEL_DEBUG_ONLY in an official release is hidden, while
        // VISUAL_LEVEL_ALL is shown in every build.
        return item.getVisualLevel() != DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY || isDebugBuild();
    }

    /**
     * CAN_NOT_WRITE_ALL is never editable, CAN_WRITE_DEBUG_ONLY only outside official releases,
     * and any other level, null included, is editable.
     */
    private static boolean isEditable(DebugValueItem item) {
        DeveloperConst.EditLevel level = item.getEditLevel();
        if (level == DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL) {
            return false;
        }
        return level != DeveloperConst.EditLevel.CAN_WRITE_DEBUG_ONLY || isDebugBuild();
    }

    /** Shows the values the entries hold now. */
    public void refreshSettings() {
        itemManager.refresh();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Called by the base constructor too, before the rows exist.
        if (itemManager != null) {
            itemManager.applyTheme();
        }
    }

    @Override
    public void onClick(View view) {
        if (!(view instanceof AbsDevGroupItemView)) {
            return;
        }
        final AbsDevGroupItemView row = (AbsDevGroupItemView) view;
        DevItem item = row.getItem();
        // Entries without a password go straight to dispatch.
        if (!item.isPasswordRequired()) {
            handleClick(row);
            return;
        }
        final String password = item.getPassword();
        // A null or empty password means the entry can never be unlocked, and the click stops at
        // the toast.
        if (TextUtils.isEmpty(password)) {
            ToastManager.getInstance().showToast("该项已锁定", Toast.LENGTH_SHORT);
            return;
        }
        // The typed password is compared exactly, with no trimming or case folding; a mismatch
        // shows a toast and reports nothing to the callback.
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(getContext())
                .setTitle(item.getTitle())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (password.equals(input.getText().toString())) {
                        handleClick(row);
                    } else {
                        ToastManager.getInstance().showToast("密码错误", Toast.LENGTH_SHORT);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void handleClick(AbsDevGroupItemView row) {
        DevItem item = row.getItem();
        // Dispatch is by row class; a group row only posts its group in the message, and the page
        // for it is opened by whoever handles the message.
        if (row instanceof DevGroupView) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_DEBUG_MODEL_NEXT_MENU, 0, 0,
                    ((DevGroupView) row).getGroup());
        } else if (row instanceof DevMethodView) {
            ((DevMethodView) row).getActionItem().execute();
            // All rows are reread because the action may have changed values that other rows show.
            itemManager.refresh();
        } else if (row instanceof DevEditingView) {
            DebugValueItem valueItem = ((DevEditingView) row).getValueItem();
            // A refused edit returns before the callback, so it is not reported.
            if (!isEditable(valueItem)) {
                ToastManager.getInstance().showToast("该项不可修改", Toast.LENGTH_SHORT);
                return;
            }
            if (valueItem.getValueType() == DebugValueItem.VALUE_BOOLEAN) {
                // A null or non-Boolean value counts as false, so the first flip stores true.
                valueItem.setValue(!Boolean.TRUE.equals(valueItem.getValue()));
                itemManager.refresh();
            } else {
                // Returns early because the callback runs from the dialog's OK; Cancel reports
                // nothing.
                editValue(row, valueItem);
                return;
            }
        }
        // Reached for group rows, actions and boolean flips.
        if (callback != null) {
            callback.onDebugSettingItemClick(this, row, item.getType(), item);
        }
    }

    /** Asks for a new string or number; a number that does not parse is refused. */
    private void editValue(final AbsDevGroupItemView row, final DebugValueItem valueItem) {
        // Any non-boolean type other than VALUE_INT is edited and stored as text.
        final boolean isInt = valueItem.getValueType() == DebugValueItem.VALUE_INT;
        final EditText input = new EditText(getContext());
        input.setInputType(isInt ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                : InputType.TYPE_CLASS_TEXT);
        Object current = valueItem.getValue();
        // The dialog opens with the current value; null leaves the field empty.
        if (current != null) {
            input.setText(String.valueOf(current));
        }
        new AlertDialog.Builder(getContext())
                .setTitle(valueItem.getTitle())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString();
                    // Text values are stored as typed, without trimming.
                    Object value = text;
                    if (isInt) {
                        try {
                            // " 42 " gives 42; "4.2", "" or "3000000000" throw, so a toast shows
                            // and the value stays unchanged.
                            value = Integer.parseInt(text.trim());
                        } catch (NumberFormatException e) {
                            ToastManager.getInstance().showToast("请输入整数", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    valueItem.setValue(value);
                    itemManager.refresh();
                    if (callback != null) {
                        // Inside the lambda this is still the window, so the callback gets the
                        // page itself.
                        callback.onDebugSettingItemClick(this, row, valueItem.getType(), valueItem);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the owner know the page left the view tree.
        if (callback != null) {
            callback.onDetachFromWindow(this);
        }
    }
}
