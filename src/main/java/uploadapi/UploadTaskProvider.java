package uploadapi;

import util.registry.ClassMapProvider;

/** Names the classes of the upload steps (or actions) by their keys, for the upload session to create. */
public interface UploadTaskProvider extends ClassMapProvider {
}
