/*
 * Receives a discovered user list, or one updated user, from a discovery source.
 */
package nearby;

import com.bririlin.nearby.model.NearbyUser;

import java.util.List;

public interface NearbyListener {
    void onUsersDiscovered(List<NearbyUser> users);
    void onUserUpdated(NearbyUser user);
}
