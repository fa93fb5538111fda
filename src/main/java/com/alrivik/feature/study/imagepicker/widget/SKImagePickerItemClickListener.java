/*
 * Forwards a click on a picker item to the listener held by SKImagePickerItemView, passing the
 * item's amplify view rather than the clicked view; with no listener set, the click is ignored.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.view.View;

import listener.SafeClickListener;

public class SKImagePickerItemClickListener extends SafeClickListener {

    final SKImagePickerItemView itemView;

    SKImagePickerItemClickListener(SKImagePickerItemView itemView) {
        this.itemView = itemView;
    }

    @Override // listener.SafeClickListener
    protected void onSafeClick(View v) {
        View.OnClickListener listener = SKImagePickerItemView.getItemClickListener(this.itemView);
        if (listener != null) {
            listener.onClick(SKImagePickerItemView.getAmplifyView(this.itemView));
        }
    }
}
