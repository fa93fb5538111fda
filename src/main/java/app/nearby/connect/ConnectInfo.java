/*
 * Tracks one peer connection through its stages: the NearbyUser, direction, a user state code, the
 * current stage and its ConnectState, a separate BLE ConnectState, hotspot details and the
 * transfer channel. copy makes a shallow snapshot. reset restores initial values for every field
 * except the direction flag and the NearbyUser reference. isTransferReady is true only for channel
 * 0.
 */
package app.nearby.connect;

import com.bririlin.nearby.engine.model.HotspotConfig;
import com.bririlin.nearby.model.NearbyUser;

/**
 * 连接过程信息类
 */
public class ConnectInfo {
    private NearbyUser nearbyUser;  // 连接的对端用户信息，包括EndpointId信息
    private boolean isIncomingConnect;  // 是否是被动连接，如果不是，则为主动连接
    private int userState; // 连接用户的状态

    private ConnectState bleConnectState;


    private HotspotConfig hotspotConfig;   // 热点信息
    private ConnectState curStageState;

    private int curStage;   //当前阶段
    /**
     * Starts at -1, so a new or reset instance reports isTransferReady false until
     * setTransferChannel(0).
     */
    private int transferChannel;  // 可用的传输通道，0 表示可传输

    public ConnectInfo(NearbyUser nearbyUser){
        this.nearbyUser = nearbyUser;
        this.userState = 4;
        this.curStage = 0;
        this.curStageState = new ConnectState(0);
        this.bleConnectState = new ConnectState(0);
        this.hotspotConfig = null;
        this.transferChannel = -1;
    }

    /**
     * Shallow: the copy shares nearbyUser, curStageState and bleConnectState with this instance,
     * so setCurStageState on either one changes both.
     */
    public ConnectInfo copy(){
        ConnectInfo connectInfo = new ConnectInfo(nearbyUser);
        connectInfo.isIncomingConnect = isIncomingConnect;
        connectInfo.userState = userState;
        connectInfo.curStageState = curStageState;
        connectInfo.curStage = curStage;
        connectInfo.hotspotConfig = hotspotConfig;
        connectInfo.bleConnectState = bleConnectState;
        connectInfo.transferChannel = transferChannel;
        return connectInfo;
    }

    public ConnectState getBleConnectState() {
        return bleConnectState;
    }

    public HotspotConfig getHotspotConfig() {
        return hotspotConfig;
    }

    public NearbyUser getNearbyUser() {
        return nearbyUser;
    }

    public int getCurStage() {
        return curStage;
    }

    public ConnectState getCurStageState() {
        return curStageState;
    }

    public int getTransferChannel() {
        return transferChannel;
    }

    public int getUserState() {
        return userState;
    }

    public boolean isIncomingConnect() {
        return isIncomingConnect;
    }

    public boolean isTransferReady() {
        return (transferChannel == 0);
    }


    /**
     * The two ConnectState objects are replaced, not cleared, so earlier copies keep their old
     * states. The shared NearbyUser is edited in place, so those copies still see the empty
     * endpoint id and user type -1. isIncomingConnect is left unchanged.
     */
    public void reset() {
        this.userState = 4;
        this.curStage = 0;
        this.curStageState = new ConnectState(0);
        this.bleConnectState = new ConnectState(0);
        this.hotspotConfig = null;
        this.transferChannel = -1;
        nearbyUser.setEndpointId("");
        nearbyUser.setUserType(-1);
    }


    /**
     * Mutates the existing ConnectState, which copies may share. The error code becomes -1 here,
     * while a new ConnectState starts at 0.
     */
    public void setCurStageState(int curStageState) {
        this.curStageState.setState(curStageState);
        this.curStageState.setErrorMsg("");
        this.curStageState.setErrorCode(-1);
    }

    public void setHotspotConfig(HotspotConfig hotspotConfig) {
        this.hotspotConfig = hotspotConfig;
    }

    public void setIncomingConnect(boolean incomingConnect) {
        this.isIncomingConnect = incomingConnect;
    }

    public void setCurStage(int curStage) {
        this.curStage = curStage;
    }

    public void setTransferChannel(int transferChannel) {
        this.transferChannel = transferChannel;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    @Override
    public String toString() {
        return "ConnectInfo{" +
                "nearbyUser=" + nearbyUser +
                ", isIncomingConnect=" + isIncomingConnect +
                ", bleConnectState=" + bleConnectState +
                ", hotspotConfig=" + hotspotConfig +
                ", userState=" + userState +
                ", curStage=" + curStage +
                ", curStageState=" + curStageState +
                ", transferChannel=" + transferChannel +
                '}';
    }

}
