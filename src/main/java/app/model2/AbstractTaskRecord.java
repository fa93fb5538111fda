/*
 * Abstract mutable task record whose type, name, url, timestamp and status are exposed through
 * plain getters and setters.
 */
package app.model2;

/**
 * Implements none of RecordSource's three methods, so each concrete subclass must supply
 * getRecord, matches and formatTimestamp.
 */
public abstract class AbstractTaskRecord implements RecordSource {

    private int type;
    private String name;

    private String url;

    private long timestamp;

    private int status;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
