/*
 * Plain holder for one cached resource's name, type and path.
 */
package app.offline;

public class CacheResource {
    private String path;

    /**
     * Starts empty rather than null, so getType returns a non-null value until setType stores
     * another.
     */
    private String type = "";

    private String name;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setPath(String str) {
        this.path = str;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
