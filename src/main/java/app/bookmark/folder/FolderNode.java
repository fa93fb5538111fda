package app.bookmark.folder;

/**
 * A bookmark folder as the folder picker lists it: the folder's bookmark id, its title and its
 * depth (the root's children are level 1). Moving a folder is refused when the target is too deep.
 */
public class FolderNode {
    public long id;
    public String title;
    public int level;

    public FolderNode(long id, String title, int level) {
        this.id = id;
        this.title = title;
        this.level = level;
    }
}
