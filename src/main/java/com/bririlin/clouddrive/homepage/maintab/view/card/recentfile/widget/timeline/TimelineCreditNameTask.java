/*
 * Copies the file model's credit name into a RecentImageView when invoked, using the same logic as
 * CategoryCreditNameTask.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.common.RecentImageView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// 将文件的来源名称写入图片视图的任务，没有来源名称时写入空串
public final class TimelineCreditNameTask implements Function0 {
    public final FileModel fileModel;
    public final RecentImageView imageView;

    public TimelineCreditNameTask(FileModel fileModel, RecentImageView imageView) {
        this.fileModel = fileModel;
        this.imageView = imageView;
    }

    @Override
    public final Object invoke() {
        // Both branches write a value, so the view never keeps a name from before. An empty credit
        // name is written as a fresh empty string rather than the model's own value.
        if (this.fileModel.getCreditName().length() > 0) {
            this.imageView.setCreditName(this.fileModel.getCreditName());
        } else {
            this.imageView.setCreditName("");
        }
        return Unit.INSTANCE;
    }
}
