/*
 * Describes an audio album as plain bean properties: identity and text fields, counts, a finished
 * flag, a source code and its Track list. Each track carries its own play address, scheme, cover,
 * album id and name, and an optional Caption of timed Sentence lines. Values are stored as given;
 * nothing here converts units, parses text or checks ranges, so unset fields stay null, zero or
 * false.
 */
package com.bravadex.android.templates.data.himalaya;

import java.io.Serializable;
import java.util.List;

/**
 * An audio album of the audio book shop: its name, author, cover, counts, whether it is finished
 * (isFinished: 1 finished, 0 still updating), and its tracks.
 */
public class HimalayaAlbum implements Serializable {
    /**
     * Fixed so serialized albums stay readable after compatible field changes; changing it breaks
     * loading of older serialized forms.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A long here, while Track.albumId holds the album id as text, so matching a track to its
     * album needs a conversion on one side.
     */
    private long albumId;
    private String name;
    private String authorName;
    private String albumIntro;
    private String coverUrl;
    /**
     * attrs, attrs2 and meta are opaque strings to this class; nothing here splits or reads them.
     */
    private String attrs;
    private String attrs2;
    private String meta;
    private String qualityScore;
    /**
     * The count as given; nothing here ties it to the size of tracks.
     */
    private int includeTrackCount;
    /**
     * Kept as an int, not a boolean: getIsFinished returns the raw value, so a value other than 1
     * or 0 passes through unchanged.
     */
    private int isFinished;
    /**
     * A long, so counts past the int limit of 2,147,483,647 still fit.
     */
    private long playCount;
    private int source;
    private List<Track> tracks;
    /**
     * Not transient, so a serialized album carries the flag along and a restored copy that was
     * already reported keeps true.
     */
    private boolean hasExposed;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public String getAttrs2() {
        return attrs2;
    }

    public void setAttrs2(String attrs2) {
        this.attrs2 = attrs2;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getQualityScore() {
        return qualityScore;
    }

    public void setQualityScore(String qualityScore) {
        this.qualityScore = qualityScore;
    }

    public int getIncludeTrackCount() {
        return includeTrackCount;
    }

    public void setIncludeTrackCount(int includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    /** Whether the exposure of this album has been reported; it is reported once. */
    public boolean hasExposed() {
        return hasExposed;
    }

    public void setHasExposed(boolean hasExposed) {
        this.hasExposed = hasExposed;
    }

    /** One line of a track's caption, with its start and end in milliseconds. */
    public static class Sentence implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Milliseconds per the class comment, while Track.duration is in seconds: a line starting
         * 90 s in has beginTime 90000, and a 300 s track ends at 300000 ms.
         */
        private long beginTime;
        private long endTime;
        private String text;

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

    /** The caption (subtitles) of a track. */
    public static class Caption implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Null until set, which is a different state from an empty list.
         */
        private List<Sentence> sentences;

        public List<Sentence> getSentences() {
            return sentences;
        }

        public void setSentences(List<Sentence> sentences) {
            this.sentences = sentences;
        }

    }

    /** One episode of an album: its id, title, position in the album, duration in seconds, play address and caption. */
    public static class Track implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Held as a String, so ids are compared as text, not as numbers.
         */
        private String trackId;
        private String name;
        /**
         * Stored as given; nothing here says whether numbering starts at 0 or 1 or checks for
         * duplicates across tracks.
         */
        private int position;
        /**
         * Whole seconds in an int; a 45-minute track is 2700.
         */
        private int duration;
        /**
         * A long, like the album's playCount, so large counts do not overflow.
         */
        private long playCount;
        private String playUrl;
        private String sourceCreated;
        /**
         * Null when a track has no caption set, so reading sentences means a null check on both
         * the caption and its list.
         */
        private Caption caption;
        private String scheme;
        /**
         * Same type as the album's source, but nothing here keeps the two values equal.
         */
        private int source;
        private String coverUrl;
        /**
         * albumId and albumName carry the album's id and name on the track itself; setting the
         * album's own fields does not update them.
         */
        private String albumId;
        private String albumName;

        public String getTrackId() {
            return trackId;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public long getPlayCount() {
            return playCount;
        }

        public void setPlayCount(long playCount) {
            this.playCount = playCount;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getSourceCreated() {
            return sourceCreated;
        }

        public void setSourceCreated(String sourceCreated) {
            this.sourceCreated = sourceCreated;
        }

        public Caption getCaption() {
            return caption;
        }

        public void setCaption(Caption caption) {
            this.caption = caption;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getAlbumId() {
            return albumId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

    }
}
