/*
 * Runnable that passes its book list to ShelfPositionResolver.resolveShelfPositions and swallows
 * any Throwable, so a failure never leaves run.
 */
package novel.shelf;

import com.uc.application.novel.model.manager.ShelfPositionResolver;

import java.util.List;

public final class ShelfUploadTask implements Runnable {
    public ShelfUploadTask(List books) {
        this.books = books;
    }

    public final List books;

    @Override
    public final void run() {
        try {
            ShelfPositionResolver.resolveShelfPositions(books);
        } catch (Throwable t) {
            // ignore
        }
    }
}
