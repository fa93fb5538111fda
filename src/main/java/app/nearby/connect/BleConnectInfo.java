/*
 * Connection attempt to one nearby user: a ConnectState starting at state 0, plus the peer
 * NearbyUser, whether the connection is incoming, a retry counter and a boolean flag. Endpoint and
 * user ids are read through the stored NearbyUser.
 */
package app.nearby.connect;

import com.bririlin.nearby.model.NearbyUser;

/**
 * 连接过程信息类
 */
public class BleConnectInfo extends ConnectState {
    /**
     * getEndpointId and getUserId dereference this directly, so both throw after
     * setNearbyUser(null).
     */
    private NearbyUser nearbyUser;  // 连接的对端用户信息，包括EndpointId信息
    private boolean isIncomingConnect;  // 是否是被动连接，如果不是，则为主动连接
    private int retryTimes; // 连接的重试次数
    /**
     * Starts false and is not included in toString.
     */
    private boolean stateFlag;

    public BleConnectInfo(NearbyUser nearbyUser){
        super(0);
        this.nearbyUser = nearbyUser;
        this.retryTimes = 0;
        this.stateFlag = false;
    }

    /**
     * Counts up from 0 with no upper bound; setRetryTimes can set it back.
     */
    public void incrementRetryTimes(){
        retryTimes++;
    }

    public String getEndpointId() {
        return nearbyUser.getEndpointId();
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public NearbyUser getNearbyUser() {
        return nearbyUser;
    }

    public String getUserId() {
        return nearbyUser.getUserID();
    }

    public boolean isIncomingConnect() {
        return isIncomingConnect;
    }

    public boolean isStateFlag() {
        return stateFlag;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setIncomingConnect(boolean incomingConnect) {
        isIncomingConnect = incomingConnect;
    }

    public void setNearbyUser(NearbyUser nearbyUser) {
        this.nearbyUser = nearbyUser;
    }

    public void setStateFlag(boolean stateFlag) {
        this.stateFlag = stateFlag;
    }

    @Override
    public String toString() {
        return "BleConnectInfo{" +
                "nearbyUser=" + nearbyUser +
                ", isIncomingConnect=" + isIncomingConnect +
                ", retryTimes=" + retryTimes +
                ", state=" + super.toString()+
                '}';
    }

}
