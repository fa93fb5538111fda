package com.bravadex.android.templates.utils;

import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;

import java.util.HashMap;

/**
 * Opens an audio album of the book shop (a himalaya album) in the audio player, through the
 * reader page the templates open books with. [from] names the place the click came from
 * (e.g. "category", "topic", "rank_list") and travels along in the parameters.
 */
public final class AlbumNavigator {

    /** Book type of a himalaya album (see AudioPlayerOpenParams). */
    private static final int BOOK_TYPE_HIMALAYA = 6;

    private AlbumNavigator() {
    }

    /** Opens [album]; false when there is none or no router handled it. */
    public static boolean open(HimalayaAlbum album, String from) {
        if (album == null) {
            return false;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("bookId", String.valueOf(album.getAlbumId()));
        params.put("bookName", album.getName());
        params.put("authorName", album.getAuthorName());
        params.put("bookType", BOOK_TYPE_HIMALAYA);
        params.put("coverUrl", album.getCoverUrl());
        params.put("openAudio", true);
        params.put("from", from);
        return SchemeNavigator.open(params, null);
    }
}
