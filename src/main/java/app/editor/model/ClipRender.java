/*
 * Concrete clip that adds nothing to ClipBase's fields and accessors.
 */
package app.editor.model;

public class ClipRender extends ClipBase {
    public ClipRender() {
        super();
    }
}
