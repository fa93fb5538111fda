/*
 * Handles a tap on one item of an album result card: it logs a chat_album_card_click event with
 * six fields taken from the holder's search data, then opens the gallery page at the tapped item.
 * Each search-data field is reached through a chain of nullable getters on the holder's view
 * model, and every chain falls back to a default, so missing data gives "" or "0" and never a null
 * value. The item, position and item count are fixed when the listener is built for one cell.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveSearchData;
import com.alrivik.chat_native.contentview.utils.ViewDimens;

import hg.JsonProvider;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import l51.CloudDriveItem;
import clouddrive.flutter.CloudDriveFlutterHelper;

public final class AlbumCardClickListener extends ViewDimens.BaseClickListener {
    private static transient ISurgeon $surgeonFlag;
    final CloudDriveItem item;
    final CloudDriveAlbumCardHolder holder;
    final int position;
    final int itemCount;

    AlbumCardClickListener(CloudDriveItem cloudDriveItem, CloudDriveAlbumCardHolder cloudDriveAlbumCardHolder, int position, int itemCount) {
        this.item = cloudDriveItem;
        this.holder = cloudDriveAlbumCardHolder;
        this.position = position;
        this.itemCount = itemCount;
    }

    @Override
    public void onClick(View v) {
        // hot-patch dispatch
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // A non-null duration marks the item as a video. The flag only picks the click_button
        // value: 1 gives "video_preview" and 0 gives "img_preview".
        int videoFlag = this.item.getFileModel().getDuration() != null ? 1 : 0;
        CloudDriveAlbumCardHolder cloudDriveAlbumCardHolder = this.holder;
        Pair[] pairArr = new Pair[6];
        pairArr[0] = TuplesKt.to("query", cloudDriveAlbumCardHolder.getFirstNonEmptyText());
        CloudDriveSearchCard viewModel = CloudDriveAlbumCardHolder.getViewModel(cloudDriveAlbumCardHolder);
        CloudDriveSearchData searchData;
        String title;
        // The view model is fetched again through the static accessor for each field. If the view
        // model, its search data or the title is null, the title is "", so card_title is never
        // null.
        if (viewModel == null || (searchData = viewModel.getSearchData()) == null || (title = searchData.getTitle()) == null) {
            title = "";
        }
        pairArr[1] = TuplesKt.to("card_title", title);
        viewModel = CloudDriveAlbumCardHolder.getViewModel(cloudDriveAlbumCardHolder);
        CloudDriveSearchData.FaceData face;
        Integer faceCount;
        int peopleCount;
        // A face count above zero makes is_people "1". A null link or a zero count makes it "0".
        // For example, faceCount 3 gives is_people "1" and people_num "3", while absent face data
        // gives "0" and "0".
        if (viewModel != null && (searchData = viewModel.getSearchData()) != null && (face = searchData.getFace()) != null
                && (faceCount = face.getFaceCount()) != null) {
            peopleCount = faceCount;
        } else {
            peopleCount = 0;
        }
        pairArr[2] = TuplesKt.to("is_people", peopleCount <= 0 ? "0" : "1");
        viewModel = CloudDriveAlbumCardHolder.getViewModel(cloudDriveAlbumCardHolder);
        String peopleNum;
        if (viewModel == null || (searchData = viewModel.getSearchData()) == null || (face = searchData.getFace()) == null
                || (faceCount = face.getFaceCount()) == null || (peopleNum = faceCount.toString()) == null) {
            peopleNum = "0";
        }
        pairArr[3] = TuplesKt.to("people_num", peopleNum);
        viewModel = CloudDriveAlbumCardHolder.getViewModel(cloudDriveAlbumCardHolder);
        // Starts at "0" and is replaced only when the whole chain down to the total count is
        // non-null.
        String totalNum = "0";
        if (viewModel != null) {
            searchData = viewModel.getSearchData();
            if (searchData != null) {
                Integer totalCount = searchData.getTotalCount();
                if (totalCount != null) {
                    String totalCountText = totalCount.toString();
                    if (totalCountText != null) {
                        totalNum = totalCountText;
                    }
                }
            }
        }
        pairArr[4] = TuplesKt.to("total_num", totalNum);
        pairArr[5] = TuplesKt.to("click_button", videoFlag != 0 ? "video_preview" : "img_preview");
        // The event is logged before the gallery is opened, and it uses the same holder that
        // supplies the card id below.
        cloudDriveAlbumCardHolder.trackEvent("album", "chat_album_card_click", MapsKt.mapOf(pairArr));
        CloudDriveFlutterHelper cloudDriveTracker = CloudDriveFlutterHelper.INSTANCE;
        viewModel = CloudDriveAlbumCardHolder.getViewModel(cloudDriveAlbumCardHolder);
        String cardId;
        if (viewModel == null || (searchData = viewModel.getSearchData()) == null || (cardId = searchData.getCardId()) == null) {
            cardId = "";
        }
        // The tapped file model is sent to the gallery as a JSON string built with its own
        // serializer. It travels with the card id ("" when absent), the item's position and the
        // item count, and the remaining arguments are fixed literals.
        String encodedFile = JsonProvider.getInstance().encode(FileModel.Companion.serializer(), this.item.getFileModel());
        cloudDriveTracker.openGalleryPage(cardId, this.position, encodedFile, this.itemCount, "ai_chat_search", false, "", "", "1");
    }
}
