/*
 * Disposal callback given to FacadePool; it only calls the facade's release().
 */
package novel.bookshelf

import app.bookshelf.BookShelfFacadeProxy
import functional.Callback2

class FacadeReleaser : Callback2<BookShelfFacadeProxy, Unit> {
    override fun invoke(facade: BookShelfFacadeProxy) {
        facade.release()
    }
}
