package app.chat.model;

import androidx.annotation.NonNull;

import com.bririlin.qc.api.QcUserType;

import java.util.Objects;

/**
 * Who a chat request is made for: the user id (the account uid for a logged-in user, the device
 * id for a tourist) and the user type.
 */
public final class UserIdentity {

    @NonNull
    private final String uuid;
    @NonNull
    private final QcUserType userType;

    public UserIdentity(@NonNull String uuid, @NonNull QcUserType userType) {
        this.uuid = uuid;
        this.userType = userType;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    @NonNull
    public QcUserType getUserType() {
        return userType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserIdentity)) {
            return false;
        }
        UserIdentity other = (UserIdentity) o;
        return uuid.equals(other.uuid) && userType == other.userType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, userType);
    }

    @NonNull
    @Override
    public String toString() {
        return "UserIdentity(uuid=" + uuid + ", userType=" + userType + ")";
    }
}
