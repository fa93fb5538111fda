/*
 * LiveData observer that ignores the emitted value and calls onFinishShoot with its
 * EditTaskViewModel on every change.
 */
package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;

public final class ProcessResultObserver implements Observer {
    public final VQAMultiTakePicProcess process;
    public final EditTaskViewModel viewModel;

    public ProcessResultObserver(VQAMultiTakePicProcess process, EditTaskViewModel viewModel) {
        this.process = process;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        this.process.onFinishShoot(this.viewModel);
    }
}
