package com.bririlin.kmp_ai_studio.bean

import com.talvovex.home.tab.editor.EditorImage2

/**
 * The editor records of one page of the home editor tab, in the order they were loaded.
 */
class EditorImage {
    val image: ArrayList<EditorImage2> = ArrayList()
}
