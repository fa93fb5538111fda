// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
package com.MelvaLor.Apollo.subtitle;

/** One subtitle cue: its text and when it shows. */
public class Subtitle {
    private final String text;
    private final long startTimeUs;
    private final long endTimeUs;

    public Subtitle(String text, long startTimeUs, long endTimeUs) {
        this.text = text;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    public String getText() {
        return text;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }

    public long getEndTimeUs() {
        return endTimeUs;
    }
}
