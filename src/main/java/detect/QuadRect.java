package detect;

/**
 * A quadrilateral found on a scanned page: its corner points as consecutive x,y pairs, and the label
 * the detector gave it.
 */
public class QuadRect {

    private float[] points;
    private String label;

    public QuadRect() {
    }

    public QuadRect(float[] points, String label) {
        this.points = points;
        this.label = label;
    }

    /** The corners as x0,y0,x1,y1,…; null when the detector gave none. */
    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
