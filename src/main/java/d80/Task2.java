package d80;

import android.os.RemoteException;

/** A step run against the audio player's remote service; the call may fail with a RemoteException. */
public interface Task2 {

    void run() throws RemoteException;
}
