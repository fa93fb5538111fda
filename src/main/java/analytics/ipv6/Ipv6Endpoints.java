/*
 * Resolves the host and port for IPv6 analytics traffic, starting from the defaults held in
 * Endpoint. The constructor reads one key from ContextConfig and then from StoredConfig. Each
 * valid "host:port" value overwrites the fields, so the stored value wins when both parse.
 * getEndpoint returns the endpoint whenever either source was non-empty; otherwise it returns null
 * when d_2.a().c() is true.
 */
package analytics.ipv6;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;

import configutil.ContextConfig;
import configutil.StoredConfig;

public class Ipv6Endpoints {
    private Endpoint endpoint;
    private boolean configured = false;
    public Ipv6Endpoints() {
        endpoint = new Endpoint();
        // A Throwable from either lookup, or a non-numeric port, skips the remaining steps and
        // keeps whatever was parsed up to that point.
        try {
            Context context = Variables.D.j();
            String configService = ContextConfig.getValue(context, "utanalytics_tnet_host_port_ipv6");
            if (!TextUtils.isEmpty(configService)) {
                // This flag is set for any non-empty value, even one that later fails to parse,
                // and getEndpoint then returns the defaults.
                configured = true;
            }
            parseEndpoint(configService);

            String serviceEndpoints = StoredConfig.getValue(context, "utanalytics_tnet_host_port_ipv6");
            if (!TextUtils.isEmpty(serviceEndpoints)) {
                configured = true;
            }
            parseEndpoint(serviceEndpoints);
        } catch (Throwable e) {
            // ignore
        }
    }

    private synchronized void parseEndpoint(String configValue) {
        if (!TextUtils.isEmpty(configValue)) {
            configValue = configValue.trim();
            // The value is split at the first colon, so "h:80" gives host h and port 80; a value
            // with no colon changes nothing.
            int portIndex = configValue.indexOf(":");
            if (portIndex != -1) {
                String host = configValue.substring(0, portIndex);
                String port = configValue.substring(portIndex + 1, configValue.length());
                int portInt = Integer.parseInt(port);
                // An empty host or a port of 0 or less leaves the previous endpoint unchanged.
                if (!TextUtils.isEmpty(host) && portInt > 0) {
                    endpoint.host = host;
                    endpoint.port = portInt;
                }
            }
        }
    }

    public Endpoint getEndpoint() {
        if (configured) return this.endpoint;
        if (com.alibaba.analytics.core.sync.d_2.a().c()) {
            return null;
        }
        return this.endpoint;
    }

    public static class Endpoint {
        private String host ="v6-adashx.ut.taobao.com";
        private int port = 443;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }
}
