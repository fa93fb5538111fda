/*
 * Supplies the credit text for a recent image cell as a no-argument callback. Each invoke copies
 * the held file's credit name into the held view, or an empty string when the name has no
 * characters, and returns Unit.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.common.RecentImageView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CreditNameBinder implements Function0 {
    public final FileModel file;
    public final RecentImageView imageView;

    public CreditNameBinder(FileModel fileModel, RecentImageView recentImageView) {
        this.file = fileModel;
        this.imageView = recentImageView;
    }

    @Override
    public final Object invoke() {
        FileModel fileModel = this.file;
        RecentImageView recentImageView = this.imageView;
        // length() is called directly, so getCreditName must not return null here.
        if (fileModel.getCreditName().length() > 0) {
            recentImageView.setCreditText(fileModel.getCreditName());
        } else {
            recentImageView.setCreditText("");
        }
        return Unit.INSTANCE;
    }
}
