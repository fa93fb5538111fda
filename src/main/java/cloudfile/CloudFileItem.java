package cloudfile;

import album.AlbumItem;

/**
 * A cloud drive file picked in the file picker; it is taken like a picked album item, its path
 * being the file's address.
 */
public class CloudFileItem extends AlbumItem {
}
