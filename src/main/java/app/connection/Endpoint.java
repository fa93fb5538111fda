/*
 * Plain mutable holder for a connection endpoint's port and IP string.
 */
package app.connection;

public class Endpoint {
    public int port;
    public String ip;

    // 第一个参数未使用
    public Endpoint(int type1, int port1, String ip) {
        port = port1;
        this.ip = ip;
    }

    public Endpoint() {

    }
}
