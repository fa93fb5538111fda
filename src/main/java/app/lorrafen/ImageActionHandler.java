package app.lorrafen;

import java.util.List;

/**
 * Handles one scan alias for the local file paths resolved from the shared URIs.
 */
interface ImageActionHandler {
    CameraResult handle(List<String> filePaths);
}
