package callback;

/**
 * Handed in together with the resource codes a caller registers with the CMS client
 * (CMSDataManager.registerCallback); the data model keeps it with those codes and gives it back
 * through getRegisterCallback.
 */
public interface CMSRegisterCallback {
}
