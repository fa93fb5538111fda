/*
 * Swaps a compound button's background between the on and off checkbox images whenever its checked
 * state changes; PhoneBindDialog clears the checkbox's button drawable, so this background is the
 * only visible check mark.
 */
package com.alrivik.feature.personal.login.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * 协议勾选监听器
 * 
 * 用于处理协议复选框的状态变化
 */
class AgreementCheckListener2 implements CompoundButton.OnCheckedChangeListener {

    /**
     * 构造函数
     */
    public AgreementCheckListener2() {
    }

    /**
     * 处理复选框状态变化
     * 
     * @param buttonView 复选框视图
     * @param isChecked 是否被选中
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on every change, including programmatic setChecked calls.
        if (isChecked) {
            // 选中状态
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
        } else {
            // 未选中状态
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
    }
}
