/*
 * Background task that records where the model's first config item keeps its data, then saves the
 * config list to the card cache. For a ".zip" path it lists the archive, points the item's file
 * path at a top-level data.json inside the unpack directory, and extracts the archive there. Any
 * other path becomes the file path as it is. Every Throwable is swallowed, so a failure before the
 * save means nothing is saved.
 */
package com.alrivik.feature.searchpage.main;

import java.io.File;
import java.util.ArrayList;

import app.archive.ZipArchiver;

public class SearchUBoxCmsModel$1 implements Runnable {
    final SearchUBoxCmsModel owner;
    final String path;

    SearchUBoxCmsModel$1(SearchUBoxCmsModel model, String filePath) {
        this.owner = model;
        this.path = filePath;
    }

    @Override
    public void run() {
        String path = this.path;
        try {
            if (path.endsWith(".zip")) {
                // point the data at a top-level data.json, then unpack into the base directory
                ArrayList<File> files = (ArrayList<File>) ZipArchiver.listEntries(path, true, true);
                // An empty listing skips extraction and leaves the file path unchanged, but the
                // list is still saved below.
                if (!files.isEmpty()) {
                    for (int i = 0; i < files.size(); ++i) {
                        File file = (File) files.get(i);
                        String path2 = file.getPath();
                        // An entry path with no separator counts as top level, so "data.json"
                        // matches but "res/data.json" does not.
                        if (!path2.contains(File.separator) && file.getName().equals("data.json")) {
                            ((SearchUBoxCmsData) SearchUBoxCmsModel.getCmsDataList(this.owner).get(0)).mFilePath = SearchUBoxCmsModel.getUBoxSugDir(this.owner) + file.getName();
                        }
                    }
                    ZipArchiver.extractZip(path, SearchUBoxCmsModel.getUBoxSugDir(this.owner));
                }
            } else {
                ((SearchUBoxCmsData) SearchUBoxCmsModel.getCmsDataList(this.owner).get(0)).mFilePath = path;
            }
            // The save runs after extraction, so the recorded data.json path already exists on
            // disk when it is saved.
            SearchUBoxCmsModel.getCardCache(this.owner).save(SearchUBoxCmsModel.getCmsDataList(this.owner));
        } catch (Throwable ignored) {
        }
    }
}
