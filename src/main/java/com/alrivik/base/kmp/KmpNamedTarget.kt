package com.alrivik.base.kmp

import app.clouddrive.NamedTarget

/** The name the shared cloud-drive code gives its current target (for example a save folder). */
class KmpNamedTarget : NamedTarget {

    @Volatile
    private var targetName: String = ""

    override fun getName(): String = targetName

    override fun setName(name: String) {
        targetName = name
    }
}
