package com.alrivik.chat.upload;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import e41.InputFileItem;

/**
 * Files picked for the input bar that already have their upload url: the [type] of the pick
 * (0 none, 1 images from the camera) and the files. The no-argument form is an empty request.
 */
public class UploadRequest {

    /** Nothing was picked. */
    public static final int TYPE_NONE = 0;
    /** Images taken or picked with the camera. */
    public static final int TYPE_CAMERA = 1;

    private final int type;
    @NonNull
    private final List<InputFileItem> items;

    public UploadRequest() {
        this(TYPE_NONE, Collections.<InputFileItem>emptyList());
    }

    public UploadRequest(int type, @NonNull List<InputFileItem> items) {
        this.type = type;
        this.items = new ArrayList<>(items);
    }

    public int getType() {
        return type;
    }

    @NonNull
    public List<InputFileItem> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
