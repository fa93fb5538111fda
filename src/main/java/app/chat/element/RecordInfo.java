/*
 * Holds six optional values describing a record and turns them into a ChatTopic on demand; every
 * field is nullable and final, so an instance never changes after construction.
 */
package app.chat.element;

import org.jetbrains.annotations.Nullable;

import app.chat.store.ChatTopic;

public final class RecordInfo {
    @Nullable
    private final String name;
    @Nullable
    private final String extra;
    @Nullable
    private final String path;
    @Nullable
    private final Long size;
    @Nullable
    private final String mime;
    @Nullable
    private final Long timestamp;

    public RecordInfo() {
        this(null, null, null, null, null, null);
    }

    @Nullable
    public final ChatTopic toRecord() {
        String name = this.name;

        // A missing name means no record, and the no-argument constructor leaves every field null,
        // so its toRecord always returns null.
        if (name == null) {
            return null;
        } else {
            Long size = this.size;
            String extra = this.extra;
            String path = this.path;
            String mime = this.mime;
            Long timestamp = this.timestamp;

            // The order differs from the constructor: mime and timestamp come before size, the
            // first argument is an empty string and the last is null.
            return new ChatTopic("", name, extra, path, mime, timestamp, size, null);
        }
    }

    public RecordInfo(@Nullable String name, @Nullable String extra, @Nullable String path, @Nullable Long size, @Nullable String mime, @Nullable Long timestamp) {
        this.name = name;
        this.extra = extra;
        this.path = path;
        this.size = size;
        this.mime = mime;
        this.timestamp = timestamp;
    }
}
