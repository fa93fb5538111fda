/*
 * Forwards AddShelfUseCase's result to a ShelfResultCallback, always with a Bundle holding the
 * comic id under "id". updateBook creates it with the sourceId, so callers learn which comic was
 * saved.
 */
package app.comics.shelf;

import android.os.Bundle;

import com.uc.application.novel.model.usecase.AddShelfUseCase;

class ShelfAddListener implements AddShelfUseCase.Callback2 {

    final String comicsId;
    final ShelfResultCallback callback;

    ShelfAddListener(ComicsShelfManager shelfManager, String comicsId,
                     ShelfResultCallback callback) {
        this.comicsId = comicsId;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean isSuccess) {
        Bundle params = new Bundle();
        params.putString("id", comicsId);
        callback.onComplete(isSuccess, params);
    }
}
