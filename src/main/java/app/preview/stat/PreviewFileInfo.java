/*
 * Plain mutable holder for four string attributes of a previewed file.
 */
package app.preview.stat;

public class PreviewFileInfo {
    public String type;

    public String name;

    public String path;

    public String url;
}
