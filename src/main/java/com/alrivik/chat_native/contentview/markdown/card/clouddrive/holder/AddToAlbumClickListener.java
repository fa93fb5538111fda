/*
 * Debounced click listener for the add-to-album button of an album detail card. On each accepted
 * click that no hot patch takes over, it sends an "add_to_album_click" tracking event through the
 * card holder. It then opens the album's image library detail page through
 * CloudDriveFlutterHelper. The album id, name and file count come from the model's album data,
 * each read with a fallback.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

import app.clouddrive.album.CloudDriveAlbumData;
import clouddrive.flutter.CloudDriveFlutterHelper;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class AddToAlbumClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final AlbumDetailCardHolder holder;

    final AlbumDetailModel dataHolder;

    AddToAlbumClickListener(AlbumDetailCardHolder holder, AlbumDetailModel dataHolder) {
        super();
        this.holder = holder;
        this.dataHolder = dataHolder;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Hot-patch hook: a patched implementation replaces this method when present
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        BaseCloudDriveCardHolder cardHolder = this.holder;
        // The event carries the holder's first non-empty text as "query" and the fixed
        // "click_button" value "view".
        cardHolder.trackEvent("album", "add_to_album_click", MapsKt.mapOf(TuplesKt.to("query", cardHolder.getFirstNonEmptyText()), TuplesKt.to("click_button", "view")));
        CloudDriveFlutterHelper cloudDriveFlutterHelper = CloudDriveFlutterHelper.INSTANCE;
        CloudDriveAlbumData albumData = this.dataHolder.getAlbumData();
        String albumId;
        // getAlbumData is called again for each field. A null album data or a null field gives ""
        // for id and name.
        String id = (albumData == null || (albumId = albumData.getAlbumId()) == null) ? "" : albumId;
        CloudDriveAlbumData albumData2 = this.dataHolder.getAlbumData();
        String albumName;
        String name = (albumData2 == null || (albumName = albumData2.getAlbumName()) == null) ? "" : albumName;
        CloudDriveAlbumData albumData3 = this.dataHolder.getAlbumData();
        Integer fileCount;
        // A null album data or a null file count gives 0. For example, with no album data the page
        // opens with id "", name "" and count 0.
        cloudDriveFlutterHelper.openImageLibraryDetail(id, name, (albumData3 == null || (fileCount = albumData3.getFileCount()) == null) ? 0 : fileCount.intValue());
    }
}
