/*
 * Collects content elements in order and joins what each one builds into a single spannable text.
 * Elements can be put at the front, or added at the end one at a time or in bulk. The text stays
 * empty until buildText runs, and elements added later appear only after buildText is called
 * again.
 */
package com.norveza.platform.community.quark.post.content

import android.text.SpannableStringBuilder
import com.norveza.platform.community.quark.post.post.widget.PostItemAttr

class CompositeContent(elements: List<ContentElement>) : ContentBlock() {
    private val elements = mutableListOf<ContentElement>()

    var text: CharSequence = ""
        private set

    init {
        this.elements.addAll(elements)
    }

    /**
     * Inserts the whole list at the front and keeps its order.
     */
    fun addElementsFirst(element: List<ContentElement>) {
        this.elements.addAll(0, element)
    }

    fun addElement(element: ContentElement) {
        this.elements.add(element)
    }

    fun addElements(elements: List<ContentElement>) {
        this.elements.addAll(elements)
    }

    fun buildText(attr: PostItemAttr) {
        val contentAttr = attr.toParseAttr()
        val output = SpannableStringBuilder()
        elements.forEach {
            output.append(it.build(contentAttr))
        }

        text = output
    }
}
