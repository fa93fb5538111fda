package elvolia.presenter

import com.alrivik.chat_native.input.tools.elvolia.model.PPTCategories
import elvolia.adapter.CategoryAdapter

/** The style picked in the AI PPT panel goes into the input state and is reported. */
class PptCategorySelectClickListener(private val presenter: ELVOLIAPresenter) : CategoryAdapter.SelectChangeListener {
    override fun onSelectChanged(position: Int, item: PPTCategories) {
        presenter.inputState.styleLabel = item.label
        presenter.reportStyleSelect(item)
    }
}
