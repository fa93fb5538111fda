package com.alrivik.feature.study.main.practice.vmodel

import com.alrivik.feature.study.main.practice.model.QuestionGroup

/**
 * The question group the edit window is editing; released when another group is picked.
 */
class EditingItem {

    var group: QuestionGroup? = null

    val groupId: String?
        get() = group?.id

    fun release() {
        group = null
    }
}
