package com.alrivik.chat.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import e41.InputFileItem;

/** Turns picked files that already have their url into the payloads a chat message sends. */
public final class UploadRequestConverter {

    private UploadRequestConverter() {
    }

    /** The payloads of a request, one per file, in the order the files were picked. */
    public static final class Converted {
        @NonNull
        private final List<UploadPayload> items;

        Converted(@NonNull List<UploadPayload> items) {
            this.items = Collections.unmodifiableList(items);
        }

        @NonNull
        public List<UploadPayload> getItems() {
            return items;
        }
    }

    /**
     * One payload per file: its url, the local path it came from, where it was picked and its
     * extra info. Files without a url are left out; a null or empty request gives no payloads.
     */
    @NonNull
    public static Converted convert(@Nullable UploadRequest request) {
        List<UploadPayload> payloads = new ArrayList<>();
        if (request != null) {
            for (InputFileItem item : request.getItems()) {
                if (item == null || item.getUrl() == null || item.getUrl().isEmpty()) {
                    continue;
                }
                Object source = item.getSource();
                payloads.add(new UploadPayload(item.getUrl(), item.getOrigin(),
                        source == null ? null : String.valueOf(source), item.getExtInfo()));
            }
        }
        return new Converted(payloads);
    }
}
