/*
 * Handles a tap on the "view" button of an album detail card: it logs an add_to_album_click event
 * through the holder and then opens the image library detail page for the album. The album id,
 * title and total count are each read afresh from the view model's album detail, with defaults so
 * that a missing album opens with "", "" and 0.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.utils.ViewDimens;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import l51.AlbumDetailData;
import clouddrive.flutter.CloudDriveFlutterHelper;

public final class AlbumViewClickListener extends ViewDimens.BaseClickListener {
    private static transient ISurgeon $surgeonFlag;
    final CloudDriveAlbumDetailHolder holder;
    final CloudDriveAlbumDetailViewModel dataSource;

    AlbumViewClickListener(CloudDriveAlbumDetailHolder cloudDriveAlbumDetailHolder, CloudDriveAlbumDetailViewModel cloudDriveAlbumDetailViewModel) {
        this.holder = cloudDriveAlbumDetailHolder;
        this.dataSource = cloudDriveAlbumDetailViewModel;
    }

    @Override
    public void onClick(View view) {
        // Holds the album id. It stays "" when the album detail or its id is null.
        String str = "";
        // hot-patch dispatch
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        BaseCloudDriveCardHolder baseCloudDriveCardHolder = this.holder;
        baseCloudDriveCardHolder.trackEvent("album", "add_to_album_click", MapsKt.mapOf(TuplesKt.to("query", baseCloudDriveCardHolder.getFirstNonEmptyText()), TuplesKt.to("click_button", "view")));
        CloudDriveFlutterHelper cloudDriveTracker = CloudDriveFlutterHelper.INSTANCE;
        CloudDriveAlbumDetailViewModel cloudDriveAlbumDetailViewModel = this.dataSource;
        // The title falls back to "" when the album detail or its title is null.
        AlbumDetailData albumDetail = cloudDriveAlbumDetailViewModel.getAlbumDetail();
        String title;
        if (albumDetail == null || (title = albumDetail.getTitle()) == null) {
            title = "";
        }
        albumDetail = cloudDriveAlbumDetailViewModel.getAlbumDetail();
        if (albumDetail != null) {
            String albumId = albumDetail.getAlbumId();
            if (albumId != null) {
                str = albumId;
            }
        }
        // Holds the total count. It stays 0 unless the album detail and its count are both
        // non-null.
        int i = 0;
        albumDetail = cloudDriveAlbumDetailViewModel.getAlbumDetail();
        if (albumDetail != null) {
            Integer totalCount = albumDetail.getTotalCount();
            if (totalCount != null) {
                i = totalCount.intValue();
            }
        }
        // The arguments go in the order id, title, count. For example, an album detail with only a
        // title "Trip" opens with ("", "Trip", 0).
        cloudDriveTracker.openImageLibraryDetail(str, title, i);
    }
}
