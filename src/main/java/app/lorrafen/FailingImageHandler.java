package app.lorrafen;

import java.util.List;

/**
 * Fallback for an alias with no handler: returns -1 with an empty message and opens nothing.
 */
public class FailingImageHandler implements ImageActionHandler {
    @Override
    public CameraResult handle(List<String> filePaths) {
        return CameraResult.of(-1, "");
    }
}
