/*
 * Public mutable fields describing one audio track; toString lists the index, title, plugin flag
 * and language.
 */
package app.video.audiotrack;

import androidx.annotation.NonNull;

public class VideoAudioTrackInfo {
    @Override
    @NonNull
    public String toString() {
        // isDolby is left out, so tracks that differ only in it print the same; a null title or
        // language prints as "null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("VideoAudioTrackInfo{index=");
        stringBuilder.append(this.index);
        stringBuilder.append(", title='");
        stringBuilder.append(this.title);
        stringBuilder.append('\'');
        stringBuilder.append(", isPlugin='");
        stringBuilder.append(this.plugin);
        stringBuilder.append('\'');
        stringBuilder.append(", language='");
        stringBuilder.append(this.language);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public int index;
    public String language;
    public String title;
    public boolean plugin;
    /** A Dolby Digital (AC-3 / E-AC-3) track. */
    public boolean isDolby;
}
