/*
 * A card holder that lays out no views and binds no data; binding only checks the model's type.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class AiWriteLongTextCard(rootView: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler) :
    ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    // This card adds no content views of its own.
    override fun layoutContent(rootView: FrameLayout) {

    }


    override fun bindViewModel(viewModel: CardViewModel2) {
        // The cast throws ClassCastException for any model that is not an EmptyCardViewModel.
        viewModel as EmptyCardViewModel
    }

}
