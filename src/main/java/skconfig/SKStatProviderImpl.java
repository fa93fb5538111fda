package skconfig;

/**
 * The host's statistics provider that ScankDependencies installs for the scan module.
 */
public class SKStatProviderImpl implements SKStatProvider {
}
