/*
 * Callback contract each discovery channel in NearbyDiscoveryManager reports through: single found
 * users and full lists.
 */
package app.nearby;

import com.bririlin.nearby.model.NearbyUser;

import java.util.List;

/**
 * 附近的人监听
 */
public interface NearbyUserListener {

    void onUserFound(NearbyUser nearbyUser);

    void onUsersListed(List<NearbyUser> userList);
}
