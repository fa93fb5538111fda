/*
 * Reacts to edits in the search title's input field: after each change it toggles the clear
 * button, warns at 30 characters and forwards the trimmed text to the title view's uiCallback. The
 * before-change and on-change callbacks do nothing outside the instrumentation path.
 */
package com.alrivik.feature.novel.search.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.ui.toast.ToastManager

internal class SearchTextWatcher(
    private val mTitleView: NewSearchTitleView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, s, start, count, after))
            return
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, s, start, before, count))
            return
        }
    }

    override fun afterTextChanged(editable: Editable) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, editable))
            return
        }
        // The clear button hides only for zero-length text; text made only of spaces keeps it
        // visible.
        val isEmpty = TextUtils.isEmpty(editable)
        if (isEmpty) {
            mTitleView.mIvClear.visibility = View.GONE
        } else {
            mTitleView.mIvClear.visibility = View.VISIBLE
        }
        // Fires on every change while the untrimmed length is 30 or more, so deleting from 32 to
        // 31 characters shows the toast again.
        if (editable.toString().length >= 30) {
            ToastManager.getInstance().showToast("输入字数上限30个字", Toast.LENGTH_SHORT)
        }
        val listener = mTitleView.uiCallback
        if (listener != null) {
            // Trimming drops leading and trailing characters at or below a space, so "  ab " is
            // sent as "ab"; nothing is sent while uiCallback is null.
            listener.onInputChanged(editable.toString().trim { it <= ' ' })
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
