package upgrade;

/**
 * The result listener handed to the upgrade SDK when it is set up (Upgrade.init). Version checks
 * answer through UpgradeManager2's callbacks; the SDK stand-in keeps this listener without calling it.
 */
public class UpgradeListener {
}
