/*
 * Merges two nearby-user discovery channels into one list and drives a single connection attempt.
 * The two channels are the HmsNearbyDiscovery connection and the LAN scanner. Each channel's list
 * callback merges its own list with the other channel's current users and pushes the result to the
 * bubble UI. startDiscovery and connect both arm a 60-second timeout on a main-looper handler. A
 * matching onUserFound or stopDiscovery cancels it; otherwise the timeout records a failure, stops
 * scanning and notifies the UI. currentUser is the shared state: connect sets it, and
 * stopDiscovery clears it.
 */
package app.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.Policy;
import com.bririlin.nearby.engine.discovery.lan.LANDiscovery;
import com.bririlin.nearby.model.NearbyUser;

import hmsnearby.HmsNearbyDiscovery;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nearbyengine.AssetBatchRunnable;

import nearbylistener.AccountSwitchAction;

import nearbystat.AccountExitAction;

import nearbytransfer.AssetStatTask;
import nearbytransfer.BackupStatHelper;
import nearbytransfer.BubbleShowRunnable;

/**
 * 附近的人发现管理器
 */
public class NearbyDiscoveryManager {

    private final HmsNearbyDiscovery connection;
    private final LANDiscovery lanDiscovery;
    /**
     * Target of the pending connect() call, or null when no connection is in progress; while null,
     * found users are ignored and a timeout records no failure.
     */
    private NearbyUser currentUser;
    /**
     * Bound to the main looper, so timeoutTask runs on the main thread whichever thread started
     * discovery.
     */
    private final Handler handler;
    private final AccountSwitchAction listener;


    public NearbyDiscoveryManager(Context context, AccountSwitchAction listener) {
        this.listener = listener;
        connection = new HmsNearbyDiscovery(context);
        // These callbacks read lanDiscovery and reach handler through stopDiscovery(), and both
        // are assigned later in this constructor, so they rely on no callback arriving before the
        // constructor returns.
        connection.setListener(new NearbyUserListener() {
            @Override
            public void onUserFound(NearbyUser nearbyUser) {
                // Only a user matching the one passed to connect() counts as connected and ends
                // discovery.
                if (currentUser != null && currentUser.equalWithUser(nearbyUser)) {
                    BubbleShowRunnable.getInstance().onUserConnected(nearbyUser);
                    BackupStatHelper.getInstance().recordEvent(nearbyUser, 2, 10, 12);
                    // A non-null listener must be an AssetStatTask, or the cast below throws
                    // ClassCastException.
                    if (listener != null) {
                        Objects.toString(nearbyUser);
                        ((AssetStatTask) listener).onConnected(nearbyUser, null);
                    }
                    AccountExitAction.notifyChanged();
                    // Clears currentUser and cancels the timeout.
                    stopDiscovery();
                }
            }

            @Override
            public void onUsersListed(List<NearbyUser> userList) {
                // The HMS list is passed as the second argument, so for a user ID seen by both
                // channels the LAN entry wins.
                List<NearbyUser> userAll = mergeUsers(lanDiscovery.getUsers(), userList);
                BubbleShowRunnable.getInstance().updateUsers(userAll);
                AccountExitAction.notifyChanged();
            }
        });
        handler = new Handler(Looper.getMainLooper());
        lanDiscovery = new LANDiscovery(context);
        lanDiscovery.setListener(new NearbyUserListener() {
            @Override
            public void onUserFound(NearbyUser nearbyUser) {
            }

            @Override
            public void onUsersListed(List<NearbyUser> userList) {
                // Same merge as the HMS list callback, with the LAN list again taking precedence
                // on duplicate IDs.
                List<NearbyUser> userAll = mergeUsers(userList, connection.getUsers());
                BubbleShowRunnable.getInstance().updateUsers(userAll);
                AccountExitAction.notifyChanged();
            }
        });
    }

    /**
     * 按用户 ID 去重合并，同一用户以 userList 中的为准
     */
    private List<NearbyUser> mergeUsers(List<NearbyUser> userList, List<NearbyUser> userList2) {
        // Example: userList2 = [A(id 1), B(id 2)] and userList = [A2(id 1)] give {1→A2, 2→B},
        // returned as [A2, B] in HashMap order, which is unspecified; users with null IDs collapse
        // into one entry.
        final Map<String, NearbyUser> userMap = new HashMap<>();
        for (NearbyUser user : userList2) {
            userMap.put(user.getUserID(), user);
        }
        for (NearbyUser user : userList) {
            userMap.put(user.getUserID(), user);
        }
        return new ArrayList<>(userMap.values());
    }

    /**
     * 开始发广播
     */
    public void startBroadcasting2() {
        // Stops any current broadcast first, so each call starts from a stopped state with the
        // options below.
        AssetBatchRunnable.getDiscoveryEngine().stopBroadcasting();
        BroadcastOption option = new BroadcastOption.Builder().setPolicy(Policy.POLICY_STAR).build();
        AssetBatchRunnable.getDiscoveryEngine().startBroadcasting(AssetBatchRunnable.getEndpointName(), "com.bririlin.browser.nearby", AssetBatchRunnable.getConnectCallback(), option);
        lanDiscovery.startBroadcast();
    }

    /**
     * 开始发现信号
     */
    public void startDiscovery() {
        connection.startScan();
        lanDiscovery.startScan();

        // The timeout fires 60 × 1000 = 60,000 ms after discovery starts unless connect() re-arms
        // it or stopDiscovery() cancels it.
        handler.postDelayed(timeoutTask, 60 * 1000);
        AccountExitAction.notifyStart();
    }

    /**
     * 通过发现的信号连接用户
     *
     * @param user 用户
     */
    public void connect(NearbyUser user) {
        // Set before connecting so that an onUserFound arriving right away already matches this
        // user.
        this.currentUser = user;
        connection.connect(user);
        BackupStatHelper.getInstance().recordEvent(user, 2, 10, 11);
        // Cancels the discovery timeout and restarts it, giving the connection a full 60 seconds
        // from now.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 60 * 1000);
        AccountExitAction.notifyStart();
    }

    // 发现或连接超时
    private final Runnable timeoutTask = () -> {
        if (currentUser != null) {
            BackupStatHelper.getInstance().recordFailure(currentUser, 3, 10, 13, 111);
        }
        stopDiscovery();
        BubbleShowRunnable.getInstance().onTimeout();
        AccountExitAction.notifyTimeout();
    };

    /**
     * 结束发广播
     */
    public void stopBroadcasting2() {
        AssetBatchRunnable.getDiscoveryEngine().stopBroadcasting();
        lanDiscovery.stopBroadcast();
    }

    /**
     * 结束发现信号
     */
    public void stopDiscovery() {
        // Scanning is stopped through the engine from AssetBatchRunnable and the LAN scanner;
        // broadcasting is left running.
        AssetBatchRunnable.getDiscoveryEngine().stopScan();
        lanDiscovery.stopScan();
        handler.removeCallbacks(timeoutTask);
        this.currentUser = null;
    }
}
