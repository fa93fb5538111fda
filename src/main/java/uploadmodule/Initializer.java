package uploadmodule;

/**
 * The role of the upload module's step that prepares a record for upload (the "initialize" step). The class that fills it is named by the
 * module's step map (see {@link ModuleLocator}); the upload session drives it through that class's
 * own interface.
 */
public interface Initializer {
}
