/*
 * Concrete TrackBase with no members of its own, like AuxTrackRender.
 */
package app.editor.model;

public class TrackRender extends TrackBase {
    public TrackRender() {
        super();
    }
}
