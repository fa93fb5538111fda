/*
 * Kotlin no-argument action that copies a file model's credit name onto a recent image view as its
 * credit text and returns Unit.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.common.RecentImageView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CreditTextAction implements Function0 {

    public final FileModel fileModel;
    public final RecentImageView imageView;

    public CreditTextAction(FileModel fileModel, RecentImageView imageView) {
        this.fileModel = fileModel;
        this.imageView = imageView;
    }

    @Override
    public final java.lang.Object invoke() {
        FileModel fileModel = this.fileModel;
        int length = fileModel.getCreditName().length();
        RecentImageView recentImageView = this.imageView;
        // A non-empty name is shown as is, and an empty one is replaced by the literal empty
        // string. A null name would throw at the length() call above, before either branch runs.
        if (length > 0) {
            recentImageView.setCreditText(fileModel.getCreditName());
        } else {
            recentImageView.setCreditText("");
        }
        return Unit.INSTANCE;
    }
}
