/*
 * Receives the outcome of an add-to-bookshelf request. On success it switches the owning item's
 * button to its added colors and the 已加入 label through the listener's view. A failed result
 * changes nothing on screen.
 */
package com.norveza.platform.bookshelf.similarbook.template;

import bookshelf.ActionCallback;

/**
 * 加书架结果回调，用于处理添加书架后的UI更新
 */
public final class AddShelfCallback implements ActionCallback {
    
    private final AddShelfClickListener listener;
    
    public AddShelfCallback(AddShelfClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void onResult(boolean success, String message) {
        if (success) {
            listener.view.updateAddShelfStyle(true);
            listener.view.addShelfWidget.setText("已加入");
        } else {
            listener.getClass();
        }
    }

}
