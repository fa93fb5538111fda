package upgradedata;

/**
 * Payload of MSG_UPGRADE_RED_POINT_DATA: the upgrade red point state handed to the home toolbar
 * presenters. The tree reads no field of it.
 */
public class UpgradeRedPointData {
}
