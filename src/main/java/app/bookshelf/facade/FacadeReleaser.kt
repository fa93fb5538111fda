/*
 * Function object that releases whichever facade it is invoked with.
 */
package app.bookshelf.facade

import app.bookshelf.DelegatingBookShelfFacade
import kotlin.Function1 as k_2

class FacadeReleaser : k_2<DelegatingBookShelfFacade, Unit> {
    override fun invoke(facade: DelegatingBookShelfFacade) {
        facade.release()
    }
}
