package paintdata;

import android.graphics.Path;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import paintgesture.PaintPath;

/**
 * The objects found on a painting page: each one's id and outline, the outline's points given
 * relative to the picture (x and y from 0 to 1), so they fit a bitmap of any size.
 */
public class PageConfig {

    /** One found object: its id and its outline as x, y pairs relative to the picture. */
    public static class Shape {
        @NonNull
        private final String id;
        @NonNull
        private final float[] points;

        public Shape(@NonNull String id, @NonNull float[] points) {
            this.id = id;
            this.points = points;
        }

        @NonNull
        public String getId() {
            return id;
        }

        @NonNull
        public float[] getPoints() {
            return points;
        }
    }

    @NonNull
    private final List<Shape> shapes;

    public PageConfig(@Nullable List<Shape> shapes) {
        this.shapes = shapes != null ? new ArrayList<>(shapes) : new ArrayList<>();
    }

    @NonNull
    public List<Shape> getShapes() {
        return Collections.unmodifiableList(shapes);
    }

    /**
     * The outlines in pixels of a {@code width} x {@code height} bitmap, of the objects in
     * {@code objectIds} (every object when it is null or empty). Points nearer than {@code step}
     * pixels to the last kept point are skipped; each outline is closed.
     */
    @NonNull
    public List<PaintPath> toPaintPaths(int width, int height, @Nullable Set<String> objectIds, int step) {
        List<PaintPath> result = new ArrayList<>();
        for (Shape shape : shapes) {
            if (objectIds != null && !objectIds.isEmpty() && !objectIds.contains(shape.getId())) {
                continue;
            }
            float[] points = shape.getPoints();
            if (points.length < 4) {
                continue;
            }
            Path path = new Path();
            float lastX = points[0] * width;
            float lastY = points[1] * height;
            path.moveTo(lastX, lastY);
            for (int i = 2; i + 1 < points.length; i += 2) {
                float x = points[i] * width;
                float y = points[i + 1] * height;
                if (Math.abs(x - lastX) < step && Math.abs(y - lastY) < step) {
                    continue;
                }
                path.lineTo(x, y);
                lastX = x;
                lastY = y;
            }
            path.close();
            result.add(new PaintPath(path, step, shape.getId(), false));
        }
        return result;
    }
}
