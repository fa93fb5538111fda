// Stand-in for the device maker's camera module (micamera), which no public registry serves: on
// phones that ship it, it gives the app the maker's own camera pipeline. This stand-in is a
// camera component that is never available, so the app keeps to its own (legacy) camera.
package micamera;

import android.content.Context;

import camerasetup.CameraComponent;

public class Camera2Module implements CameraComponent {

    public Camera2Module() {
    }

    /** Whether the maker's camera can be used on this device: never without its module. */
    public boolean isAvailable(Context context) {
        return false;
    }
}
