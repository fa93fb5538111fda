package imports;

/**
 * The model behind the home page's import entries (documents, album, cloud files). The presenter
 * holds it under this type; the entries themselves are read from the implementation.
 */
public interface ImportModel {
}
