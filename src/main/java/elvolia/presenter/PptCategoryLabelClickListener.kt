package elvolia.presenter

import com.alrivik.chat_native.input.tools.elvolia.model.PPTCategories
import elvolia.adapter.CategoryAdapter

/** The page count picked in the AI PPT panel goes into the input state and is reported. */
class PptCategoryLabelClickListener(private val presenter: ELVOLIAPresenter) : CategoryAdapter.SelectChangeListener {
    override fun onSelectChanged(position: Int, item: PPTCategories) {
        presenter.inputState.pageLabel = item.label
        presenter.reportPageSelect(item)
    }
}
