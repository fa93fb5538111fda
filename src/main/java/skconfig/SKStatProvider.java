package skconfig;

/**
 * The statistics side the host lends the scan module. ScankDependencies holds one per instance.
 */
public interface SKStatProvider {
}
