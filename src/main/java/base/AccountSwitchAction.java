package base;

/**
 * Marker of the parts an editor context registers (AddMorePageData.addPlugin) that a file
 * delegate stands behind; FileDelegateContract extends it.
 */
public interface AccountSwitchAction {
}
