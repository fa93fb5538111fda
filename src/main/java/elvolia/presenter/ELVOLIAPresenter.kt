/*
 * Drives the input panel for one AI tool. On the first binding it creates adapters for the page,
 * language and style lists, reads the first cached config (refreshing the config center when the
 * cache is empty), fills titles, lists and hint from it, and marks itself initialized. Later
 * bindings only store the tool item and refresh the hint. After either path, a non-empty
 * supplement is applied to the shared InputState and the three lists are reselected to match its
 * labels. The stored tool item and config then feed the selection reports and the document and
 * image limits, and each method or getter first asks InstrumentAPI whether its dispatch key is
 * supported and, if so, hands the call to the surgeon hook.
 */
package elvolia.presenter

import android.view.View
import elvolia.adapter.CategoryAdapter
import app.chat.report.ChatInputReporter
import app.log.FallbackDelegatingLogger
import app.log.Logger2
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.tools.elvolia.ELVOLIAView
import com.alrivik.chat_native.input.tools.elvolia.model.ELVOLIACmsConfigData
import com.alrivik.chat_native.input.tools.elvolia.model.ELVOLIAConfigCenter
import com.alrivik.chat_native.input.tools.elvolia.model.InputState
import com.alrivik.chat_native.input.tools.elvolia.model.PPTCategories
import com.alrivik.chat_native.input.tools.aiwrite.AiWriteBase

class ELVOLIAPresenter(
    private val chatInputReport: ChatInputReporter,
    private val mContentView: ELVOLIAView
) : AiWriteBase() {
    /**
     * Taken from the first cached config on the first binding. It stays null when the cache is
     * still empty after refresh, which leaves every limit getter returning null and the
     * placeholder on its fallback.
     */
    private var cmsConfig: ELVOLIACmsConfigData? = null
    /**
     * Category lists from pptConfigs entries 0, 1 and 2. They are kept so syncCategorySelection
     * can map a label back to an adapter position.
     */
    private var pageCategories: List<PPTCategories>? = null
    private var languageCategories: List<PPTCategories>? = null
    private var styleCategories: List<PPTCategories>? = null
    /**
     * Each adapter is created at most once, during the first binding, and attached to the matching
     * list view of mContentView.
     */
    private var pageAdapter: CategoryAdapter? = null
    private var languageAdapter: CategoryAdapter? = null
    private var styleAdapter: CategoryAdapter? = null
    /**
     * Set at the end of the first bindToolItem, so later calls skip adapter and config setup.
     */
    private var initialized: Boolean = false
    /**
     * Latest item passed to bindToolItem. Its scene and title go into each selection report, and
     * it is null before any binding.
     */
    private var toolItem: AiToolItem? = null
    /**
     * Holds the preset prompt and the selected labels, and is exposed to callers through
     * inputState.
     */
    private val state = InputState()

    val placeholder: String
        get() {
            // Resolution order: the hook for key 8, then the config's placeholder, then the hook
            // for key 17 if supported, else an empty string.
            if (InstrumentAPI.support(`$surgeonFlag`, "8")) {
                return `$surgeonFlag`?.`surgeon$dispatch`("8", arrayOf(this)) as String
            }
            if (cmsConfig?.placeholder != null) {
                return cmsConfig?.placeholder!!
            }
            return if (InstrumentAPI.support(`$surgeonFlag`, "17")) {
                `$surgeonFlag`?.`surgeon$dispatch`("17", arrayOf(this)) as String
            } else {
                ""
            }
        }

    val inputState: InputState
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "13")) {
                `$surgeonFlag`?.`surgeon$dispatch`("13", arrayOf(this)) as InputState
            } else {
                state
            }
        }

    /**
     * Only dispatches to the hook. With no supported key there is no local work, whether the panel
     * is shown or hidden.
     */
    override fun onPanelVisible(isVisible: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "19")) {
            `$surgeonFlag`?.`surgeon$dispatch`("19", arrayOf(this, isVisible))
        } else if (isVisible) {
            if (InstrumentAPI.support(`$surgeonFlag`, "18")) {
                `$surgeonFlag`?.`surgeon$dispatch`("18", arrayOf(this))
            }
        }
    }

    fun bindToolItem(toolItem2: AiToolItem?, supplement: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            `$surgeonFlag`?.`surgeon$dispatch`("4", arrayOf(this, toolItem2, supplement))
            return
        }
        // Stored before any setup, so reports use the newest item even on repeat bindings.
        toolItem = toolItem2
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            `$surgeonFlag`?.`surgeon$dispatch`("3", arrayOf(this))
        } else if (initialized) {
            if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
                `$surgeonFlag`?.`surgeon$dispatch`("7", arrayOf(this))
            } else {
                mContentView.setHint(placeholder)
            }
        } else {
            if (InstrumentAPI.support(`$surgeonFlag`, "9")) {
                `$surgeonFlag`?.`surgeon$dispatch`("9", arrayOf(this))
            } else if (pageAdapter == null) {
                pageAdapter = CategoryAdapter()
                mContentView.mPageConfigRv?.setAdapter(pageAdapter)
                // Each of the three listeners is built around this presenter.
                pageAdapter?.setSelectChangeListener(PptCategoryLabelClickListener(this))
            }
            if (InstrumentAPI.support(`$surgeonFlag`, "10")) {
                `$surgeonFlag`?.`surgeon$dispatch`("10", arrayOf(this))
            } else if (languageAdapter == null) {
                languageAdapter = CategoryAdapter()
                mContentView.mLanguageRv?.setAdapter(languageAdapter)
                languageAdapter?.setSelectChangeListener(PptCategoryQueryClickListener(this))
            }
            if (InstrumentAPI.support(`$surgeonFlag`, "11")) {
                `$surgeonFlag`?.`surgeon$dispatch`("11", arrayOf(this))
            } else if (styleAdapter == null) {
                styleAdapter = CategoryAdapter()
                mContentView.mStyleRv?.setAdapter(styleAdapter)
                styleAdapter?.setSelectChangeListener(PptCategorySelectClickListener(this))
            }
            if (InstrumentAPI.support(`$surgeonFlag`, "14")) {
                `$surgeonFlag`?.`surgeon$dispatch`("14", arrayOf(this))
            } else if (cmsConfig == null) {
                val holder = ELVOLIAConfigCenter.Companion
                val cachedConfigs = holder.center().cachedConfigs()
                // Nothing cached yet: load the configs before reading them
                if (cachedConfigs == null || cachedConfigs.isEmpty()) {
                    holder.center().refresh()
                }
                val cachedConfigs2 = holder.center().cachedConfigs()
                // Only the first config is used. A null or empty list leaves cmsConfig null and
                // skips the whole fill-in block below.
                cmsConfig = cachedConfigs2?.firstOrNull()
                if (InstrumentAPI.support(`$surgeonFlag`, "15")) {
                    `$surgeonFlag`?.`surgeon$dispatch`("15", arrayOf(this, cmsConfig))
                } else if (cmsConfig != null) {
                    cmsConfig?.placeholder?.let { mContentView.setHint(it) }
                    cmsConfig?.chatPresetPrompt?.let { state.chatPresetPrompt = it }
                    // pptConfigs is read by position: 0 is page, 1 is language and 2 is style.
                    // getOrNull lets a missing entry skip its title, so with only two entries the
                    // style title keeps its previous visibility.
                    if (cmsConfig?.pptConfigs?.getOrNull(0)?.label != null) {
                        mContentView.mPageTitleView?.setText(cmsConfig?.pptConfigs?.getOrNull(0)?.label)
                        mContentView.mPageTitleView?.setVisibility(View.VISIBLE)
                    }
                    if (cmsConfig?.pptConfigs?.getOrNull(1)?.label != null) {
                        mContentView.mLanguageTitleView?.setText(cmsConfig?.pptConfigs?.getOrNull(1)?.label)
                        mContentView.mLanguageTitleView?.setVisibility(View.VISIBLE)
                    }
                    if (cmsConfig?.pptConfigs?.getOrNull(2)?.label != null) {
                        mContentView.mStyleTitleView?.setText(cmsConfig?.pptConfigs?.getOrNull(2)?.label)
                        mContentView.mStyleTitleView?.setVisibility(View.VISIBLE)
                    }
                    pageCategories = cmsConfig?.pptConfigs?.getOrNull(0)?.categories
                    languageCategories = cmsConfig?.pptConfigs?.getOrNull(1)?.categories
                    styleCategories = cmsConfig?.pptConfigs?.getOrNull(2)?.categories
                    // A local copy allows the null check to smart-cast. A null category list
                    // leaves its list view's visibility and items untouched.
                    val pages = pageCategories
                    if (pages != null) {
                        mContentView.mPageConfigRv?.setVisibility(View.VISIBLE)
                        pageAdapter?.setItems(pages)
                        pageAdapter?.notifyDataSetChanged()
                    }
                    val languages = languageCategories
                    if (languages != null) {
                        mContentView.mLanguageRv?.setVisibility(View.VISIBLE)
                        languageAdapter?.setItems(languages)
                        languageAdapter?.notifyDataSetChanged()
                    }
                    val styles = styleCategories
                    if (styles != null) {
                        mContentView.mStyleRv?.setVisibility(View.VISIBLE)
                        styleAdapter?.setItems(styles)
                        styleAdapter?.notifyDataSetChanged()
                    }
                }
            }
            // Set even when no config was found, so a later binding does not try to load it again.
            initialized = true
            mContentView.setPresenter(this)
            if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
                `$surgeonFlag`?.`surgeon$dispatch`("7", arrayOf(this))
            } else {
                // Goes through the placeholder getter, so the hint ends as the config placeholder
                // when present, otherwise the hook's value or an empty string.
                mContentView.setHint(placeholder)
            }
            FallbackDelegatingLogger.instance.i("ELVOLIAPresenter", "init AIToolContentPresenter")
        }
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            `$surgeonFlag`?.`surgeon$dispatch`("5", arrayOf(this, supplement))
            return
        }
        // Exceptions from applying the supplement or from reselecting are caught and only logged,
        // so binding still completes.
        try {
            // A null or empty supplement skips both steps, leaving the current state and
            // selections as they were.
            if (!supplement.isNullOrEmpty()) {
                if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
                    `$surgeonFlag`?.`surgeon$dispatch`("6", arrayOf(this, supplement))
                } else {
                    // Receives the supplement together with the shared state. The reselect below
                    // then reads the labels from that state.
                    AppBarOffsetListener.supplement(supplement, state)
                }
                syncCategorySelection()
            }
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.i("AIToolContentPresenter", "inputSupplement error $e")
        }
    }

    // Selects the categories whose labels match the ones held in the input state
    private fun syncCategorySelection() {
        if (InstrumentAPI.support(`$surgeonFlag`, "16")) {
            `$surgeonFlag`?.`surgeon$dispatch`("16", arrayOf(this))
            return
        }
        // Matching uses exact label equality. If several categories share a label, each match
        // moves the position in turn, so with labels A, B, B and pageLabel B the position becomes
        // 1, then 2, and ends at 2. A null label or null list leaves that adapter unchanged.
        val current = state
        val pageLabel = current.pageLabel
        if (pageLabel != null) {
            pageCategories?.forEachIndexed { index, category ->
                if (category.label == pageLabel) {
                    // The adapter is refreshed on every match, not once after the loop.
                    pageAdapter?.updateSelectedPosition(index)
                    pageAdapter?.notifyDataSetChanged()
                }
            }
        }
        val languageLabel = current.languageLabel
        if (languageLabel != null) {
            languageCategories?.forEachIndexed { index, category ->
                if (category.label == languageLabel) {
                    languageAdapter?.updateSelectedPosition(index)
                    languageAdapter?.notifyDataSetChanged()
                }
            }
        }
        val styleLabel = current.styleLabel
        if (styleLabel != null) {
            styleCategories?.forEachIndexed { index, category ->
                if (category.label == styleLabel) {
                    styleAdapter?.updateSelectedPosition(index)
                    styleAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Reports a page choice with the bound tool's scene and title, which are both null before any
     * binding.
     */
    fun reportPageSelect(categories: PPTCategories?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "24")) {
            `$surgeonFlag`?.`surgeon$dispatch`("24", arrayOf(this, categories))
        } else {
            val item = toolItem
            chatInputReport.reportPptPageSelect(item?.aiToolScene, item?.title, categories?.label)
        }
    }

    /**
     * Same shape as the page report, for the language list.
     */
    fun reportLanguageSelect(categories: PPTCategories?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "25")) {
            `$surgeonFlag`?.`surgeon$dispatch`("25", arrayOf(this, categories))
        } else {
            val item = toolItem
            chatInputReport.reportPptLanguageSelect(item?.aiToolScene, item?.title, categories?.label)
        }
    }

    /**
     * Same shape as the page report, for the style list.
     */
    fun reportStyleSelect(categories: PPTCategories?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "26")) {
            `$surgeonFlag`?.`surgeon$dispatch`("26", arrayOf(this, categories))
        } else {
            val item = toolItem
            chatInputReport.reportPptStyleSelect(item?.aiToolScene, item?.title, categories?.label)
        }
    }

    /**
     * This and the limit getters below return the cmsConfig values directly, or null when no
     * config was loaded.
     */
    fun getAllowedExtensions(): List<String>? {
        if (InstrumentAPI.support(`$surgeonFlag`, "23")) {
            @Suppress("UNCHECKED_CAST")
            return `$surgeonFlag`?.`surgeon$dispatch`("23", arrayOf(this)) as List<String>?
        }
        return cmsConfig?.allowedDocExtensions
    }

    fun getMaxDocCount(): Int? {
        if (InstrumentAPI.support(`$surgeonFlag`, "21")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("21", arrayOf(this)) as Int?
        }
        return cmsConfig?.maxDocCount
    }

    fun getMaxDocSize(): Int? {
        if (InstrumentAPI.support(`$surgeonFlag`, "22")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("22", arrayOf(this)) as Int?
        }
        return cmsConfig?.maxDocSize
    }

    fun getMaxImageCount(): Int? {
        if (InstrumentAPI.support(`$surgeonFlag`, "20")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("20", arrayOf(this)) as Int?
        }
        return cmsConfig?.maxImageCount
    }

    /**
     * Kept in the companion object, so one hook serves every presenter instance.
     */
    companion object {
        // Hotfix dispatch hook, set by the Surgeon framework
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
