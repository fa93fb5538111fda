package uploadmodule;

/**
 * The role of the upload module's step that uploads large files in parts (the "bigfile" step). The class that fills it is named by the
 * module's step map (see {@link ModuleLocator}); the upload session drives it through that class's
 * own interface.
 */
public interface BigFileHandler {
}
