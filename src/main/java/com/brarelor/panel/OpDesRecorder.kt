/*
 * Keeps a linear undo/redo history of operation description strings in two stacks the implementer
 * supplies, where the top of the undo stack is the current operation.
 */
package com.brarelor.panel

import java.util.Stack

interface OpDesRecorder {
    val redoStack: Stack<String>
    val undoStack: Stack<String>

    fun recordOp(record: String) {
        // A new record invalidates everything that was undone, so redo cannot bring back an entry
        // from an abandoned branch.
        redoStack.clear()
        undoStack.push(record)
    }

    fun undo() {
        // Undo and redo do nothing on an empty stack, so pop never throws EmptyStackException.
        if (undoStack.isEmpty()) {
            return
        }
        val pop = undoStack.pop()
        redoStack.push(pop)
    }

    fun redo() {
        if (redoStack.isEmpty()) {
            return
        }
        val pop = redoStack.pop()
        undoStack.push(pop)
    }

    /** Returns the latest recorded operation without removing it. */
    fun getCurrentOp(): String? {
        return if (undoStack.isEmpty()) {
            null
        } else {
            undoStack.peek()
        }
    }

    /** Removes and returns the latest recorded operation. */
    fun popOp(): String? {
        return if (undoStack.isEmpty()) {
            null
        } else {
            undoStack.pop()
        }
    }

    fun clear() {
        undoStack.clear()
        redoStack.clear()
    }
}
