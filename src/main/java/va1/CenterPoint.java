package va1;

/** A crop center as offsets from the image center (-0.5..0.5 on each axis). */
public class CenterPoint {

    public final float x;
    public final float y;

    public CenterPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
