package app.lorrafen;

import java.util.List;

/**
 * Handles one scan alias for the local file paths resolved from the shared URIs.
 */
public interface ImageActionHandler {
    CameraResult handle(List<String> filePaths);
}
