/*
 * Ignores the emitted value and calls onFinishShoot on the stored VQAMultiTakePicProcess on every
 * change, passing the EditTaskViewModel supplied at construction. Each emission, a repeated one
 * included, triggers onFinishShoot again.
 */
package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;

public final class VqaResultObserver implements Observer {
    public final VQAMultiTakePicProcess process;
    private final EditTaskViewModel editTaskViewModel;

    public VqaResultObserver(VQAMultiTakePicProcess vQAMultiTakePicProcess, EditTaskViewModel editTaskViewModel) {
        this.process = vQAMultiTakePicProcess;
        this.editTaskViewModel = editTaskViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        this.process.onFinishShoot(editTaskViewModel);
    }
}
