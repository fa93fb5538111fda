package taskflow

import com.bririlin.kmp_ai_studio.stackrunner.StackRunner

/**
 * A batch of editor steps for StackRunner.execute: what it is about (the template's id, kind,
 * title, thumbnail, resource and source path, a description) and the [actions] run in order.
 */
data class AccountSwitchAction(
    val id: String,
    val type: String,
    val title: String,
    val thumbnail: String,
    val extra: String,
    val resource: String,
    val desc: String,
    val sourcePath: String,
    val actions: List<StackRunner.Action>
)
