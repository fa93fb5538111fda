/*
 * Holds one page of album data for a feed template and splits it into per-album feed items.
 * convertFeedList turns the albums list into one LiteVoiceBookshopFeed per album. Each carries
 * that album plus the parent's moduleId and displayTemplate. dataCheck accepts every instance.
 */
package com.bravadex.android.templates.data.himalaya;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.platform.framework.datachecker.DataChecker;
import com.norveza.platform.framework.datachecker.DataCheckable;

import feedtemplate.FeedTemplate;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LiteVoiceBookshopFeed implements DataCheckable, FeedTemplate {

    private HimalayaAlbum album;
    private int moduleId;
    private String displayTemplate;
    private List<HimalayaAlbum> albums;

    @NonNull
    @Override
    public DataChecker dataCheck() {
        return DataChecker.success();
    }

    @Override
    public List<?> convertFeedList() {
        List<HimalayaAlbum> listValue = getAlbums();
        // A null or empty albums list yields null, not an empty list, so callers must handle null.
        if (listValue == null || listValue.size() <= 0) {
            return null;
        }
        List<LiteVoiceBookshopFeed> list = new ArrayList<>();
        for (HimalayaAlbum item : getAlbums()) {
            // Child feeds get no albums list of their own. For albums a, b and c the result is
            // three feeds whose album is a, b and c in that order, all with the same moduleId and
            // displayTemplate.
            LiteVoiceBookshopFeed feed = new LiteVoiceBookshopFeed();
            feed.setAlbum(item);
            feed.setModuleId(getModuleId());
            feed.setDisplayTemplate(getDisplayTemplate());
            list.add(feed);
        }
        return list;
    }

    public void copyTo(LiteVoiceBookshopFeed other) {
        other.setAlbum(getAlbum());
        other.setModuleId(getModuleId());
        other.setDisplayTemplate(getDisplayTemplate());
        // The albums list reference is passed as is, so other ends up holding the same list object
        // as this feed.
        other.setAlbums(getAlbums());
    }

    @Override
    public boolean isFeedTemplate() {
        return true;
    }

    public HimalayaAlbum getAlbum() {
        return album;
    }

    public void setAlbum(HimalayaAlbum album) {
        this.album = album;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getDisplayTemplate() {
        return displayTemplate;
    }

    public void setDisplayTemplate(String displayTemplate) {
        this.displayTemplate = displayTemplate;
    }

    public List<HimalayaAlbum> getAlbums() {
        return albums;
    }

    public void setAlbums(List<HimalayaAlbum> albums) {
        this.albums = albums;
    }
}
