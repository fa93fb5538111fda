/*
 * Applies a numeric font weight to a TextView. On API 28 and later it builds a weighted typeface
 * from the current one. On older versions it falls back to bold for 700 and up, or to fake bold
 * for 500 to 699.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView

open class FontWeightTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

    fun setFontWeightCompat(weight: Int) {
        paint.isFakeBoldText = false // 确保不会叠加 fake bold

        // 设置基础 typeface（继承原 typeface 的字体）
        setTypeface(Typeface.create(typeface, Typeface.NORMAL))

        // Fake bold and style are reset first, so repeated calls do not stack and weights below
        // 500 on older versions end up plain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // ✅ 真正支持 fontWeight 的方式
            val newTypeface = Typeface.create(typeface, weight, false)
            setTypeface(newTypeface)
        } else {
            // ✅ 降级方案：语义映射为字重等级
            when {
                weight >= 700 -> setTypeface(typeface, Typeface.BOLD)
                weight in 500..699 -> paint.isFakeBoldText = true  // medium 用 fake bold
            }
            invalidate()
        }
    }
}
