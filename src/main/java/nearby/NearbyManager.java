/*
 * Runs nearby discovery over two sources at once, a NearbyConnector and a LANDiscovery, and drives
 * broadcast, scan and connection on both, using the engine from NearbyRadio for broadcasting. Each
 * source's listener merges its fresh list with the other source's current list and pushes the
 * result to NearbyStateStore. connectPeer remembers the target user. When the connector reports an
 * update for an equal user, the connection is recorded and the peer listener is told, and any
 * update stops the scans. A 60-second timeout on the main thread ends a scan or connect that gets
 * no update; stopScan2 cancels it and clears the target.
 */
package nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.Policy;
import com.bririlin.nearby.engine.discovery.lan.LANDiscovery;
import com.bririlin.nearby.model.NearbyUser;

import nearbytrack.NearbyLifecycleTracker;

import nearbycore.NearbyPeerHandler;
import nearbycore.NearbyStateStore;
import nearbycore.NearbyStatTracker;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nearbyconnect.NearbyConnector;

import nearbyradio.NearbyRadio;

import nearbypeer.NearbyPeerListener;

public class NearbyManager {

    /**
     * Bound to the main looper, so the timeout task and onTimeout run on the main thread.
     */
    private final Handler handler;
    private final NearbyConnector connector;
    /**
     * Target of the pending connectPeer call. It is null when no connection is pending, and then
     * onTimeout skips its failure report.
     */
    private NearbyUser peerUser;
    private final LANDiscovery lanDiscovery;
    private final NearbyPeerListener listener;
    /**
     * One shared Runnable instance, so removeCallbacks in stopScan2 cancels every pending post
     * made by startScan or connectPeer.
     */
    private final Runnable timeoutTask = () -> onTimeout(this);

    public static void onTimeout(NearbyManager manager) {
        // The failure report must come before stopScan2, because stopScan2 sets peerUser to null.
        if (manager.peerUser != null) {
            NearbyStatTracker.getInstance().reportFailure(manager.peerUser, 3, 10, 13, 111);
        }
        manager.stopScan2();
        NearbyStateStore.getInstance().onConnectTimeout();
        NearbyLifecycleTracker.markTimeout();
    }

    public NearbyManager(Context ctx, NearbyPeerListener listener) {
        this.listener = listener;
        this.connector = new NearbyConnector(ctx);

        connector.setListener(new NearbyListener() {
            public void onUsersDiscovered(List<NearbyUser> users) {
                // lanDiscovery is read when this callback runs, so the LAN side contributes its
                // current list and the connector side contributes the fresh one.
                List<NearbyUser> list = NearbyManager.mergeUsers(NearbyManager.this, lanDiscovery.getUsers(), users);
                NearbyStateStore.getInstance().updateUsers(list);
                NearbyLifecycleTracker.markUpdated();
            }

            public void onUserUpdated(NearbyUser user) {
                // Only an update for the user given to connectPeer counts as a connection.
                if (peerUser != null && peerUser.equalWithUser(user)) {
                    notifyPeerConnected(NearbyManager.this, user);
                }
                // Runs for every update, matched or not, so the timeout is cancelled and peerUser
                // is cleared either way.
                stopScan2();
            }
        });
        this.handler = new Handler(Looper.getMainLooper());
        this.lanDiscovery = new LANDiscovery(ctx);
        this.lanDiscovery.setListener(new NearbyListener() {
            public void onUsersDiscovered(List<NearbyUser> users) {
                // Mirrors the connector callback: fresh LAN users win over the connector's current
                // list on a shared ID.
                List<NearbyUser> list = NearbyManager.mergeUsers(NearbyManager.this, users, connector.getUsers());
                NearbyStateStore.getInstance().updateUsers(list);
                NearbyLifecycleTracker.markUpdated();
            }

            // LAN updates are ignored, so only the connector can complete a connection.
            public void onUserUpdated(NearbyUser user) {
            }
        });
    }

    // LAN entries replace nearby entries that share the same user ID.
    static List<NearbyUser> mergeUsers(NearbyManager manager, List<NearbyUser> lanUsers, List<NearbyUser> nearbyUsers) {
        // Example: nearby users with IDs [A (first copy), B] and LAN users [A (second copy)] give
        // two entries, the second A and B. A later duplicate within one list also replaces an
        // earlier one. The result follows HashMap order, not input order.
        HashMap usersById = new HashMap();
        Iterator<NearbyUser> it = nearbyUsers.iterator();
        while (it.hasNext()) {
            NearbyUser next = it.next();
            usersById.put(next.getUserID(), next);
        }
        Iterator<NearbyUser> it2 = lanUsers.iterator();
        while (it2.hasNext()) {
            NearbyUser next2 = it2.next();
            usersById.put(next2.getUserID(), next2);
        }
        return new ArrayList(usersById.values());
    }

    static void notifyPeerConnected(NearbyManager manager, NearbyUser user) {
        NearbyStateStore.getInstance().setConnectedUser(user);
        NearbyStatTracker.getInstance().report(user, 2, 10, 12);
        NearbyPeerListener nearbyListener = manager.listener;
        if (nearbyListener != null) {
            // The listener given to the constructor must be a NearbyPeerHandler, or this cast
            // throws ClassCastException.
            NearbyPeerHandler peerHandler = (NearbyPeerHandler) nearbyListener;
            Objects.toString(user);
            peerHandler.onPeerConnected(user, null);
        }
        NearbyLifecycleTracker.markUpdated();
    }

    public void startBroadcast() {
        // The engine's broadcast is stopped before being started again with the star policy, so a
        // repeated call restarts it.
        NearbyRadio.getEngine().stopBroadcasting();
        BroadcastOption option = new BroadcastOption.Builder().setPolicy(Policy.POLICY_STAR).build();
        NearbyRadio.getEngine().startBroadcasting(NearbyRadio.getLocalName(), "com.bririlin.browser.nearby", NearbyRadio.getCallback(), option);
        lanDiscovery.startBroadcast();
    }

    public void startScan() {
        connector.startScan();
        lanDiscovery.startScan();
        // 60000 ms is 60 seconds; if stopScan2 has not run by then, onTimeout stops both scans.
        handler.postDelayed(timeoutTask, 60000);
        NearbyLifecycleTracker.markStarted();
    }

    public void connectPeer(NearbyUser user) {
        peerUser = user;
        connector.connect(user);
        NearbyStatTracker.getInstance().report(user, 2, 10, 11);
        // A post left by an earlier startScan stays pending and fires on its own schedule;
        // stopScan2 removes both posts.
        handler.postDelayed(timeoutTask, 60000);
        NearbyLifecycleTracker.markStarted();
    }

    public void stopBroadcast() {
        NearbyRadio.getEngine().stopBroadcasting();
        lanDiscovery.stopBroadcast();
    }

    public void stopScan2() {
        NearbyRadio.getEngine().stopScan();
        lanDiscovery.stopScan();
        handler.removeCallbacks(timeoutTask);
        // Clearing the target after cancelling the timeout marks that no connection is pending.
        peerUser = null;
    }
}
