/*
 * Global master switch, on by default, held in one static field.
 */
package traffic.strategy;

public class TrafficSwitch {
    /**
     * 总开关
     */
    public static boolean enabled = true;
}
