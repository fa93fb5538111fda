package com.alrivik.feature.aiagenttask

import android.view.View
import com.alrivik.feature.aiagenttask.net.TaskData

/**
 * Receives the actions on a task list row: a tap on the row, a tap on its delete icon
 * ([anchor] is the icon), and the list after a row was removed.
 */
interface TaskItemListener {
    fun onItemClick(task: TaskData)

    fun onDeleteClick(anchor: View, task: TaskData)

    fun onListChanged(items: List<TaskData>)
}
