/*
 * Bridges script calls to the search bar through the stored InputContentListener, cast to
 * SearchBarPresenter. setContentListener must supply a presenter before the other methods do
 * anything; with no listener they do nothing or return defaults.
 */
package com.alrivik.base.ubox.injectobj

import androidx.annotation.Keep
import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter
import searchinput.InputContentListener

@Keep
class UBoxSgiObj() {
    /**
     * A listener that is set but is not a SearchBarPresenter makes every cast below throw
     * ClassCastException.
     */
    private var contentListener: InputContentListener? = null

    /**
     * 获取搜索框文字内容
     */
    fun getInputBarContent(): String {
        // Returns an empty string when no listener is set or the presenter's inputText is null.
        return (contentListener as SearchBarPresenter?)?.inputText ?: ""
    }

    /**
     * 填充搜索框内容
     */
    fun fillInputBarContent(text: String) {
        (contentListener as SearchBarPresenter?)?.updateInputText(text)
    }

    /**
     * 设置placeholder内容
     */
    fun setInputBarPlaceholder(placeholder: String) {
        (contentListener as SearchBarPresenter?)?.setTempHint(placeholder)
    }

    /**
     * 设置搜索框文字内容并设置选中区间
     */
    fun setInputBarContent(text: String, startIndex: Int, endIndex: Int) {
        (contentListener as SearchBarPresenter?)?.setInputSelection(text, startIndex, endIndex)
    }

    /**
     * 设置上传文件是否可点击
     * @param enable 是否可点击
     * @param clickToastMsg 点击 toast 提示语
     * @param searchToastMsg 点击触发搜索toast 提示语
     */
    fun setFileEnable(enable: Boolean, clickToastMsg: String, searchToastMsg: String) {
        (contentListener as SearchBarPresenter?)?.updateUploadState(enable, clickToastMsg, searchToastMsg)
    }

    /**
     * 判断是否是文件搜索
     * @return true:是文件搜索，false:不是文件搜索
     */
    fun isFileSearch(): Boolean {
        // ret is null when no listener is set, so comparing it with true turns that case into
        // false.
        val ret = contentListener?.let {
            (it as SearchBarPresenter).hasAiFiles()
        }
        return ret == true
    }

    fun getContentListener(): InputContentListener? {
        return contentListener
    }

    fun setContentListener(contentListener: InputContentListener?) {
        this.contentListener = contentListener
    }

    companion object {
        private const val TAG = "UBoxSgiObj"
    }
}
