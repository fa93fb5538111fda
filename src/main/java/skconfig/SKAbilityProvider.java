package skconfig;

/**
 * The abilities the host lends the scan module. ScankDependencies holds one per instance.
 */
public interface SKAbilityProvider {
}
