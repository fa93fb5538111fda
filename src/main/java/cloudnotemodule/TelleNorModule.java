package cloudnotemodule;

/**
 * The cloud note's module, registered under "TelleNor" by TelleNorInitializer, which creates it
 * through its no-argument constructor. The tree names no service interface for the cloud note, so
 * the module provides none: the registry only records it.
 */
public class TelleNorModule {

    public TelleNorModule() {
    }
}
