package nearbytransfer;

import com.bririlin.nearby.model.NearbyUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The state of nearby discovery that NearbyDiscoveryManager publishes: the merged list of users
 * found nearby, the user a connect attempt reached, and whether the last attempt timed out.
 */
public final class BubbleShowRunnable {

    private static final BubbleShowRunnable INSTANCE = new BubbleShowRunnable();

    private List<NearbyUser> users = Collections.emptyList();
    private NearbyUser connectedUser;
    private boolean timedOut;

    private BubbleShowRunnable() {
    }

    public static BubbleShowRunnable getInstance() {
        return INSTANCE;
    }

    /** The merged list of found users replaces the previous one. */
    public synchronized void updateUsers(List<NearbyUser> userList) {
        users = userList != null ? new ArrayList<>(userList) : Collections.emptyList();
    }

    /** The user passed to connect() was found: it becomes the connected user. */
    public synchronized void onUserConnected(NearbyUser user) {
        connectedUser = user;
        timedOut = false;
    }

    /** Discovery or a connect attempt gave up: no user is connected. */
    public synchronized void onTimeout() {
        connectedUser = null;
        timedOut = true;
    }

    public synchronized List<NearbyUser> getUsers() {
        return Collections.unmodifiableList(users);
    }

    public synchronized NearbyUser getConnectedUser() {
        return connectedUser;
    }

    public synchronized boolean isTimedOut() {
        return timedOut;
    }
}
