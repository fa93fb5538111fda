package com.norveza.platform.widgets.quark.galretec.models.album.entity;

import android.net.Uri;

import java.util.ArrayList;

/** One album of the picker: its name, the folder it comes from, its cover and its photos. */
public class AlbumItem {
    public String name;
    public String folderPath;
    public Uri cover;
    public String coverImagePath;
    public final ArrayList<Photo> photos = new ArrayList<>();

    public AlbumItem(String name, String folderPath, String coverImagePath, Uri cover) {
        this.name = name;
        this.folderPath = folderPath;
        this.coverImagePath = coverImagePath;
        this.cover = cover;
    }

    public void addImageItem(Photo photo) {
        photos.add(photo);
    }

    public void addImageItem(int index, Photo photo) {
        photos.add(index, photo);
    }
}
