package prefetch;

/**
 * Where a prefetched page came from: the result card's sc name, its hid and its position.
 */
public class PrefetchSource {

    private String scName;
    private String hid;
    private String pos;

    public String getScName() {
        return scName;
    }

    public void setScName(String scName) {
        this.scName = scName;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    @Override
    public String toString() {
        return "PrefetchSource{scName='" + scName + "', hid='" + hid + "', pos='" + pos + "'}";
    }
}
