package scanloading;

import java.util.ArrayList;
import java.util.List;

/**
 * What the image convert loading window (MSG_OPEN_IMAGE_CONVERT_LOADING) converts: the images, the
 * target type ("word" ...), the most images one conversion takes, and where it was started from.
 */
public class ImageConvertData {
    private final List<String> imagePaths = new ArrayList<>();
    private final String targetType;
    private final int maxCount;
    private final String source;

    public ImageConvertData(List<String> imagePaths, String targetType, int maxCount, String source) {
        if (imagePaths != null) {
            this.imagePaths.addAll(imagePaths);
        }
        this.targetType = targetType;
        this.maxCount = maxCount;
        this.source = source;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public String getTargetType() {
        return targetType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getSource() {
        return source;
    }
}
