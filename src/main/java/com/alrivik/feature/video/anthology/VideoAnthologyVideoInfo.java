package com.alrivik.feature.video.anthology;

import com.alrivik.feature.video.player.resolution.Resolution;

import java.util.ArrayList;
import java.util.List;

/**
 * Play info of one anthology episode: the name of its default resolution and the audio tracks it
 * offers (e.g. a Dolby "dolby_eac3" track next to the normal one).
 */
public class VideoAnthologyVideoInfo {
    /** Name of the resolution chosen when the user has not picked one. */
    public String defaultResolution;
    /** The streams of the episode, one a resolution; empty until the play info is loaded. */
    public List<Resolution> resolutions = new ArrayList<>();
    /** The audio tracks; empty when the episode has only its built-in audio. */
    public List<Audio> audio = new ArrayList<>();

    /** An audio track: its codec, the stream that plays it, and who may use it. */
    public static class Audio {
        /** Codec of the track, e.g. "dolby_eac3". */
        public String codec;
        /** Whether the track can be played now. */
        public boolean available;
        /** The stream of the track. */
        public Stream stream;
        /** The right (member benefit) the track needs, or null for the default. */
        public String right;
        /** The member tier the track needs. */
        public String tier;

        public String getCodec() {
            return codec;
        }

        /** Same as {@link #getCodec()}. */
        public String getFormat() {
            return codec;
        }

        /** Same as {@link #getCodec()}. */
        public String getBrand() {
            return codec;
        }

        /** Same as {@link #getCodec()}. */
        public String getType() {
            return codec;
        }

        public boolean isAvailable() {
            return available;
        }

        public Stream getStream() {
            return stream;
        }

        /** Same as {@link #getStream()}. */
        public Stream getPlayInfo() {
            return stream;
        }

        public String getRight() {
            return right;
        }

        public String getTier() {
            return tier;
        }
    }

    /** Where an audio track is played from. */
    public static class Stream {
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
