/*
 * Callback that BookNoteView dispatches through CallbackDispatcher when a note is submitted.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.recbook;

import com.bravadex.android.templates.data.Books;

import locator.BaseCallback;

public interface BookNoteChangeListener extends BaseCallback {
    void onNoteChanged(Books book);
}
