/*
 * Wraps the web view in a frame that reports CONTENT_TOUCH to vModel on each down or pointer-down
 * in non-draggable windows, then dispatches normally.
 */
package com.alrivik.chat.web

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * @ClassName TouchControlLayer
 * TouchControlLayer名称备注，"触控层"的意思
 */
class TouchControlLayer(context: Context):FrameLayout(context){
    /**
     * Must be set before the first touch arrives; ChatContentWebView assigns it in its init.
     */
    lateinit var vModel:ContentWebVModel
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if(ev?.actionMasked == MotionEvent.ACTION_DOWN || ev?.actionMasked==MotionEvent.ACTION_POINTER_DOWN) {
            if(!vModel.chatWindowContext.isDraggable()){
                vModel.handleAction(ContentAction.CONTENT_TOUCH);
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
