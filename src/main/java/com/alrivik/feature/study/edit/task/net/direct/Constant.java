package com.alrivik.feature.study.edit.task.net.direct;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Constants of the direct photo requests.
 */
public final class Constant {
    public static final Companion Companion = new Companion();

    private Constant() {
    }

    /** How an image reaches the photo service. */
    public enum RequestType {
        /** The online service is called with the image. */
        ONLINE_AUS,
        /** The image is uploaded and the service gets its URL. */
        FILE_URL,
        /** The image is put on OSS and the service gets its OSS URL. */
        OSS_URL,
        /** The image bytes are sent with the request. */
        FILE_DIRECT,
        /** The image is put on OSS and the service gets its bucket and object. */
        OSS_FILE
    }

    public static final class Companion {
        private static final String FILTER_PREFIX = "filter_";

        private Companion() {
        }

        /**
         * The genre type of a filter: its name without the "filter_" prefix, in lower case, so
         * "filter_enhance" gives "enhance". An empty name gives an empty type.
         */
        @GenreTypes
        @NonNull
        public String getGenreType(@Nullable String filterName) {
            if (TextUtils.isEmpty(filterName)) {
                return "";
            }
            String name = filterName.trim().toLowerCase(Locale.ROOT);
            return name.startsWith(FILTER_PREFIX) ? name.substring(FILTER_PREFIX.length()) : name;
        }
    }
}
