/*
 * Connection sub-state code with an error code and message; BleConnectInfo extends it, and
 * ConnectInfo keeps instances for the current stage and for BLE.
 */
package app.nearby.connect;

public class ConnectState {

    private int state;   //子状态
    private int errorCode;   // 如果失败，errorCode为那个错误码
    private String errorMsg;   // 错误信息

    /**
     * Starts with error code 0 and an empty message.
     */
    public ConnectState(int state){
        this.state = state;
        this.errorCode = 0;
        this.errorMsg = "";
    }

    /**
     * Full value copy; the message String is immutable, so copy and original change independently
     * afterwards.
     */
    public ConnectState copy(){
        ConnectState connectState = new ConnectState(state);
        connectState.errorCode = errorCode;
        connectState.errorMsg = errorMsg;
        return connectState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getState() {
        return state;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ConnectState{" +
                "state=" + state +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
