package paint.params;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import paintdata.PageConfig;

/**
 * The regions an object detection found for one kind of content (a remover type) on a paint
 * page: each region's id and outline, relative to the picture.
 */
public class DetectRegion {

    @NonNull
    private final String type;
    @NonNull
    private final List<PageConfig.Shape> shapes = new ArrayList<>();

    public DetectRegion(@NonNull String type) {
        this.type = type;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public void addShape(@NonNull PageConfig.Shape shape) {
        shapes.add(shape);
    }

    @NonNull
    public List<PageConfig.Shape> getShapes() {
        return shapes;
    }
}
