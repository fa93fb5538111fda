/*
 * Click handler that calls onFinishShoot on the given VQAMultiTakePicProcess with its
 * EditTaskViewModel; the clicked view is ignored.
 */
package com.alrivik.feature.study.main.ai;

import android.view.View;

import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;

public final class ProcessClickListener implements View.OnClickListener {
    public final VQAMultiTakePicProcess process;
    public final EditTaskViewModel viewModel;

    public ProcessClickListener(VQAMultiTakePicProcess process, EditTaskViewModel viewModel) {
        this.process = process;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View view) {
        this.process.onFinishShoot(this.viewModel);
    }
}
