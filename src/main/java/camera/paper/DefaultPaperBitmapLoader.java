/*
 * Concrete subclass that adds nothing, so the inherited static loaders apply unchanged.
 */
package camera.paper;

public class DefaultPaperBitmapLoader extends PaperBitmapLoader {
}
