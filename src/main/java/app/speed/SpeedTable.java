package app.speed;

/**
 * The auto page-turn speed table: one entry per speed level, in seconds per page.
 * The tree gives none of the table's values, so it stays empty until the product table is added.
 */
public final class SpeedTable {

    public static final float[] speeds = new float[0];

    private SpeedTable() {
    }
}
