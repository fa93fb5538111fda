package skconfig;

/**
 * The host's ability provider that ScankDependencies installs for the scan module.
 */
public class AbilityProviderImpl implements SKAbilityProvider {
}
