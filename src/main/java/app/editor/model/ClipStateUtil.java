/*
 * Writes a state value into a clip's height field and ignores a null clip.
 */
package app.editor.model;

public class ClipStateUtil {
    public static void setClipState(ClipBase clip, int state) {
        if (clip == null) {
            return;
        }
        clip.setHeight(state);
    }
}
