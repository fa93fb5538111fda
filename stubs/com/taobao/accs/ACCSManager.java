package com.taobao.accs;

/**
 * Stand-in for the ACCS push channel SDK (com.taobao.accs, not served by Maven Central): holds the
 * request type of data sent up the channel.
 */
public final class ACCSManager {

    private ACCSManager() {
    }

    /**
     * Data for one service, sent on behalf of a user.
     */
    public static class AccsRequest {
        public final String userId;
        public final String serviceId;
        public final byte[] data;
        public final String dataId;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }
    }
}
