package camera.provider;

/** Which camera to pick: its lens type and the way its lens faces (0 front, 1 back). */
public class CameraSelectorConfig {

    private final int lensType;
    private final int lensFacing;

    public CameraSelectorConfig(int lensType, int lensFacing) {
        this.lensType = lensType;
        this.lensFacing = lensFacing;
    }

    public int getLensType() {
        return lensType;
    }

    public int getLensFacing() {
        return lensFacing;
    }
}
