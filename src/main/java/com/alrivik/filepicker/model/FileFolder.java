package com.alrivik.filepicker.model;

import java.util.ArrayList;
import java.util.List;

/** One album of the picker: a name (the folder the files lie in) and its files, newest first. */
public class FileFolder {

    private final String name;
    private final List<FileData> files;

    public FileFolder(String name) {
        this(name, new ArrayList<>());
    }

    public FileFolder(String name, List<FileData> files) {
        this.name = name;
        this.files = files != null ? files : new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    /** The album's id; albums are told apart by their folder name. */
    public String getFolderId() {
        return name;
    }

    /** The album's files; the list itself, so loaders add to it. */
    public List<FileData> getFiles() {
        return files;
    }

    public List<FileData> getFileList() {
        return files;
    }
}
