package immersive;

/**
 * Told when a page enters or leaves its immersive (full-screen) mode, so the host can hide or show
 * its bars around it. Implementers register with {@code ServiceHub}; the call reaches all of them.
 */
public interface ImmersiveService {

    void enterImmersiveMode();

    void exitImmersiveMode();
}
