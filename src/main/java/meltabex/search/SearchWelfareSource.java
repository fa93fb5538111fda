/*
 * Implemented by SearchWelfareManager, which casts its empty listener type to PresenterHolder.
 */
package meltabex.search;

public interface SearchWelfareSource {

    public interface SearchWelfareListener {

    }
}
