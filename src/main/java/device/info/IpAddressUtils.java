/*
 * Finds local IP addresses by walking every network interface and each of its addresses, skipping
 * loopback ones. getWifiIpAddress returns an IPv4 address, preferring one on an interface whose
 * description contains "wlan". getIpv6Address returns an IPv6 address from an interface that also
 * has an IPv4 address, with the same wlan preference. Both return an empty string when nothing
 * matches or when enumeration throws.
 */
package device.info;

import com.uc.asm.bcmod.java_net_InetAddress;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class IpAddressUtils {

    public static String getWifiIpAddress() {
        String ipv4 = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = java_net_InetAddress.getInetAddresses(networkInterface); enumIpAddress.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (inetAddress != null && !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipv4 = java_net_InetAddress.getHostAddress(inetAddress);
                        // A wlan IPv4 address is returned at once; otherwise the last non-loopback
                        // IPv4 address seen is kept as the fallback, so with eth0 then rmnet0 and
                        // no wlan, rmnet0's address is returned.
                        if (networkInterface.toString().contains("wlan")) {
                            return ipv4;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return ipv4;
    }

    public static String getIpv6Address() {
        String ipv6 = "";
        boolean bOrderIpv4 = false;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ){
                NetworkInterface networkInterface = en.nextElement();
                // only interfaces that also carry an IPv4 address are taken into account
                String interfaceIpv6 = "";
                for (Enumeration<InetAddress> enumIpAddress = java_net_InetAddress.getInetAddresses(networkInterface);
                     enumIpAddress.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (inetAddress != null && !inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address)
                        {
                            bOrderIpv4 = true;
                        }
                        else if (inetAddress instanceof Inet6Address)
                        {
                            // Each IPv6 address overwrites the previous one, so only the
                            // interface's last IPv6 address is kept.
                            interfaceIpv6 = java_net_InetAddress.getHostAddress(inetAddress);
                        }
                    }
                }
                // Once an interface has shown an IPv4 address, its IPv6 value replaces the running
                // result, even with an empty string if it had no IPv6 address.
                if( bOrderIpv4 )
                {
                    ipv6 = interfaceIpv6;
                    // A wlan interface ends the search with its value; otherwise the flag is
                    // reset, so the next interface must show its own IPv4 address.
                    if (networkInterface.toString().contains("wlan")) break;

                    bOrderIpv4 = false;
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return ipv6;
    }
}
