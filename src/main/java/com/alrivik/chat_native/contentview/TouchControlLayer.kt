/*
 * Frame layout that looks at touches before normal dispatch. Any finger lifting dismisses input,
 * and a first finger down reports a content-touch event; dispatch then continues unchanged.
 */
package com.alrivik.chat_native.contentview

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.alrivik.chat_native.input.InputEvent

class TouchControlLayer(context: Context) : FrameLayout(context) {
	/**
	 * Must be assigned before the first touch arrives, or reading it throws.
	 */
	lateinit var vModel: ChatContentVM
	
	override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
		if ((ev?.actionMasked == MotionEvent.ACTION_UP) || (ev?.actionMasked == MotionEvent.ACTION_POINTER_UP)) {
			vModel.dismissInput()
		}
		if (ev?.action == MotionEvent.ACTION_DOWN) {
			vModel.eventSink().sendEvent(InputEvent.OnContentTouch(true))
		}
		return super.dispatchTouchEvent(ev)
	}
}
