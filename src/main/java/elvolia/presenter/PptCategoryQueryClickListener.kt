package elvolia.presenter

import com.alrivik.chat_native.input.tools.elvolia.model.PPTCategories
import elvolia.adapter.CategoryAdapter

/** The language picked in the AI PPT panel goes into the input state and is reported. */
class PptCategoryQueryClickListener(private val presenter: ELVOLIAPresenter) : CategoryAdapter.SelectChangeListener {
    override fun onSelectChanged(position: Int, item: PPTCategories) {
        presenter.inputState.languageLabel = item.label
        presenter.reportLanguageSelect(item)
    }
}
