package upgrade;

/**
 * The app's configuration handed to the upgrade SDK when it is set up (Upgrade.init). The SDK
 * stand-in keeps it without reading it, so it carries no settings of its own.
 */
public class UpgradeConfigProvider {
}
