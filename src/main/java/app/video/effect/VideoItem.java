package app.video.effect;

/**
 * One entry of the video effect list (read from effect.json): the filter id, its shown name, the
 * filter's parameter string, its resource and the key used in stats. Index 0 of the list is the
 * built-in "off" entry.
 */
public class VideoItem {
    public final String id;
    public final String name;
    public final String config;
    public final String res;
    public final String stat;

    public VideoItem(String id, String name, String config, String res, String stat) {
        this.id = id;
        this.name = name;
        this.config = config;
        this.res = res;
        this.stat = stat;
    }
}
