package tipsdata;

/**
 * The config of a tips bubble to show (from the tips CMS config): its id tells a config already
 * queued or showing from a new one.
 */
public class TipsData {
    public String id;

    public TipsData() {
    }

    public TipsData(String id) {
        this.id = id;
    }
}
