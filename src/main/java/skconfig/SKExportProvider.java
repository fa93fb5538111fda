package skconfig;

/**
 * The export side the host lends the scan module. ScankDependencies holds one per instance.
 */
public class SKExportProvider {
}
