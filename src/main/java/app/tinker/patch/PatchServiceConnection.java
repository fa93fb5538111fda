/*
 * Keeps a reference to its PatchInstaller so that, when the patch service disconnects, it unbinds
 * the connection the installer stored. Connecting and a dead binding take no action.
 */
package app.tinker.patch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PatchServiceConnection implements ServiceConnection {

    final PatchInstaller installer;

    PatchServiceConnection(PatchInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Both fields are checked, so nothing is unbound when no connection was stored.
        if (installer.context != null && installer.serviceConnection!= null) {
            try {
                // Any error from unbinding, such as an already released binding, is ignored.
                installer.context.unbindService(installer.serviceConnection);
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public void onBindingDied(ComponentName name) {
    }

}
