package lorverex;

/**
 * One stat record of the record store: its id (of the id length the store is asked for), its
 * payload and when it was recorded (ms since the epoch). Records are equal when their ids are.
 */
public class LorveRexRecord {
    private final String id;
    private String data;
    private long timestamp;

    public LorveRexRecord(String id, String data, long timestamp) {
        this.id = id;
        this.data = data;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LorveRexRecord)) {
            return false;
        }
        String other = ((LorveRexRecord) o).id;
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
