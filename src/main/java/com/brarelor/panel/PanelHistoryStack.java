/*
 * Records operation descriptions as strings in an undo stack and a redo stack. Recording, undo,
 * redo, clearing and the current-op lookup go to OpDesRecorder's shared default implementations,
 * with this object as the receiver. The getters return the live stacks rather than copies, so
 * changes made through them land in these fields. Every method first offers the call to the static
 * hook.
 */
package com.brarelor.panel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>📚 历史栈 —— 用于撤销/重做数据改动</p>
 */
public final class PanelHistoryStack implements OpDesRecorder {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Created once in the constructor and never reassigned, so neither getter returns null unless
     * a hook answers in its place.
     */
    private final Stack<String> undoStack;
    private final Stack<String> redoStack;

    public PanelHistoryStack() {
        super();
        this.undoStack = new Stack<String>();
        this.redoStack = new Stack<String>();
    }

    @Override
    public void recordOp(@NotNull String op) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, op});
            return;
        }
        OpDesRecorder.DefaultImpls.recordOp(this, op);
    }


    @Override
    public void undo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        OpDesRecorder.DefaultImpls.undo(this);
    }


    @Override
    public void redo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        OpDesRecorder.DefaultImpls.redo(this);
    }

    @Override
    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        OpDesRecorder.DefaultImpls.clear(this);
    }

    @Override
    @NotNull
    public Stack<String> getRedoStack() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            // When a hook takes key 2, callers get whatever stack it returns, and changes made
            // through that object do not reach this field.
            return (Stack) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.redoStack;
    }

    @Override
    @NotNull
    public Stack<String> getUndoStack() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Stack) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.undoStack;
    }

    @Nullable
    public String peekLast() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // Reads the field directly, bypassing any getUndoStack hook, and looks without removing.
        // After pushing a then b it returns b and both stay. An empty stack gives null rather than
        // an EmptyStackException.
        return this.undoStack.isEmpty() ? null : this.undoStack.peek();
    }

    @Override
    @Nullable
    public String getCurrentOp() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return OpDesRecorder.DefaultImpls.getCurrentOp(this);
    }

}
