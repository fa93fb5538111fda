/*
 * Handles a click on a recent-category "more" entry. Each invoke reports the collection-more event
 * for the held response, then opens the Flutter recent-category page with that response,
 * serialized through toJsonMap, plus fixed page parameters.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline;

import android.view.View;

import function.UnaryFunction;
import app.clouddrive3.CloudDriveNavigator;
import clouddrive.homestat.CloudHomeStats;

import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class RecentCategoryClickAction implements UnaryFunction {
    public final RecentFilesModel response;

    public RecentCategoryClickAction(RecentFilesModel recentFilesModel) {
        this.response = recentFilesModel;
    }

    @Override
    public final Object invoke(Object obj) {
        // The clicked view is only cast and never read, so an argument that is not a View throws
        // ClassCastException.
        View it = (View) obj;
        // The stat is sent before navigation, with no extra parameters.
        CloudHomeStats.INSTANCE.reportCollectionMore(this.response, MapsKt.emptyMap());
        CloudDriveNavigator.INSTANCE.openFlutterView("/clouddrive/recent_category_files", MapsKt.mapOf(TuplesKt.to("filesModel", this.response.toJsonMap()), TuplesKt.to("haveMergeBatchName", Boolean.TRUE), TuplesKt.to("pageEntry", "native_home_recent"), TuplesKt.to("fileType", 6), TuplesKt.to("fileSource", "ex_offline_video")), null, true);
        return Unit.INSTANCE;
    }
}
