package com.alrivik.ui.prodialog;

/*
 * 选择事件的监听器
 */
public interface SelectionListener {
    /**
     * Receives the selected value as an int.
     */
    public void onValueSelected(int value);
}
