/*
 * Class with no fields or methods; its instances carry no state.
 */
package novel.reader.layout;

public class EmptyReaderState {
}
