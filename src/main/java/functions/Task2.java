package functions;

import android.os.RemoteException;

/**
 * A task that calls the remote audio service and may fail with a RemoteException.
 */
public interface Task2 {

    void run() throws RemoteException;
}
