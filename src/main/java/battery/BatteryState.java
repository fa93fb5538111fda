package battery;

/**
 * The battery as the last battery-changed broadcast told it: the extras of
 * {@link android.os.BatteryManager} under their plain names.
 */
public class BatteryState {
    public int health;
    public boolean present;
    public int level;
    public int scale;
    public int plugged;
    public int voltage;
    public int temperature;
    public String technology = "";
    public int status;
}
