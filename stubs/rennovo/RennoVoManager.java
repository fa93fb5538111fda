/*
 * Stand-in for the beauty engine's manager, which no public registry serves. The engine reads its
 * face-beauty model from the path set here; the engine is not part of this build, so the path is
 * only kept.
 */
package rennovo;

public final class RennoVoManager {

    private static volatile String sModelPath;

    private RennoVoManager() {
    }

    public static void setModelPath(String modelPath) {
        sModelPath = modelPath;
    }

    public static String getModelPath() {
        return sModelPath;
    }
}
