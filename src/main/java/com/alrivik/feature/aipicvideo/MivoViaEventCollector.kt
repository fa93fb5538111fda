/*
 * Turns each MivoViaAction emitted on a flow into state changes on a MivoViaPanelViewModel,
 * reading and writing its fields through accessor functions called on MivoViaPanelViewModel. Two
 * events rebuild dialog content through updateData. SearchEvent2 builds the function list and sets
 * the lists-ready flag. LoadTemplatesEvent builds the template list and sets the loading flag.
 * doAfterListsInit polls these two flags. LoadTemplatesEvent also creates a user template if none
 * exists. SubmitEvent gathers the editor text and uploaded materials and starts generation,
 * sometimes only after an asynchronous polish of the text.
 */
package com.alrivik.feature.aipicvideo

import android.text.TextUtils
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.feature.quamera.dialog.MellaZoDialogData
import com.alrivik.feature.quamera.dialog.MivoViaAction
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.quamera.tools.MellaZoFeatureSwitch
import com.alrivik.feature.searchpage.mellazo.polish.PolishManager
import com.alrivik.feature.searchpage.cms.MivoViaConfig
import com.alrivik.feature.searchpage.cms.MivoViaTemplateData
import com.alrivik.feature.searchpage.cms.MivoViaTemplateManager
import fv2.KeyValueStore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class MivoViaEventCollector(private val model: MivoViaPanelViewModel) : FlowCollector<MivoViaAction> {

    /**
     * Each branch returns or falls through to the end after handling its type, so at most one
     * branch acts per value; a value matching none is ignored.
     */
    override suspend fun emit(value: MivoViaAction) {
        val helper = MivoViaPanelViewModel.helper
        if (value is MivoViaAction.TrackEvent) {
            helper.showPanelDelayed(value.show)
            return
        }
        if (value is MivoViaAction.TemplateEvent) {
            MivoViaPanelViewModel.updateEditText(model, value.editText)
            return
        }
        if (value is MivoViaAction.SearchEvent2) {
            val config = MivoViaConfig.getInstance()
            val headTailFrameIconPath = config.getHeadTailFrameIconPath()
            val headTailFrameTitle = config.getHeadTailFrameTitle()
            // Labels are looked up by the user template's size, bgm and polish ids; with no user
            // template each id passed is null.
            val sizeTitle = config.getSizeTitleById(MivoViaPanelViewModel.getUserTemplate(model)?.sizeId)
            val bgmName = config.getBgmName(MivoViaPanelViewModel.getUserTemplate(model)?.bgmId)
            val polishName = config.getPolishNameById(MivoViaPanelViewModel.getUserTemplate(model)?.polishId)
            val mellaZoFunList = config.getMellaZoFunList(headTailFrameIconPath, headTailFrameTitle, sizeTitle, bgmName, polishName, MivoViaPanelViewModel.getFuncType(model))
            model.updateData(MellaZoDialogData.FuncList(mellaZoFunList))
            MivoViaPanelViewModel.getLifecycleView(model).searchEditor?.onFuncListShown()
            // Marks the function list as built; doAfterListsInit waits for this flag together with
            // the loading flag set at the end of the template branch.
            MivoViaPanelViewModel.getListsReadyFlag(model).set(true)
            return
        }
        if (value is MivoViaAction.LoadTemplatesEvent) {
            // Runs only when no user template exists yet: it copies the last template if there is
            // one, otherwise starts from an empty MivoViaTemplateData, then fills blank ids.
            if (MivoViaPanelViewModel.getUserTemplate(model) == null) {
                if (MivoViaPanelViewModel.getLastTemplate(model) != null) {
                    MivoViaPanelViewModel.setUserTemplate(model, helper.copyTemplate(MivoViaPanelViewModel.getLastTemplate(model)!!))
                }
                if (MivoViaPanelViewModel.getUserTemplate(model) == null) {
                    MivoViaPanelViewModel.setUserTemplate(model, MivoViaTemplateData())
                }
                val sizeId = MivoViaPanelViewModel.getUserTemplate(model)!!.sizeId
                // Blank means null or empty. The size id falls back directly to the config
                // default. Bgm and polish ids come from KeyValueStore.getString with the config
                // default as its second argument.
                if (sizeId == null || sizeId.isEmpty()) {
                    MivoViaPanelViewModel.getUserTemplate(model)!!.sizeId = MivoViaConfig.getInstance().getDefaultSizeId()
                }
                val bgmId = MivoViaPanelViewModel.getUserTemplate(model)!!.bgmId
                if (bgmId == null || bgmId.isEmpty()) {
                    val defaultBgmId = MivoViaConfig.getInstance().getDefaultBgmId()
                    MivoViaPanelViewModel.getUserTemplate(model)!!.bgmId = KeyValueStore.getString("ai_video_auto_bgm_id", defaultBgmId)
                }
                val polishId = MivoViaPanelViewModel.getUserTemplate(model)!!.polishId
                if (polishId == null || polishId.isEmpty()) {
                    val defaultPolishId = MivoViaConfig.getInstance().getDefaultPolishId()
                    MivoViaPanelViewModel.getUserTemplate(model)!!.polishId = KeyValueStore.getString("ai_video_auto_polish_id", defaultPolishId)
                }
                // Frame images and prompt are applied only after every default id is in place.
                MivoViaPanelViewModel.setFrameImages(model, MivoViaPanelViewModel.getUserTemplate(model)!!.headFrameImage, MivoViaPanelViewModel.getUserTemplate(model)!!.tailFrameImage)
                MivoViaPanelViewModel.onPromptChanged(model, MivoViaPanelViewModel.getUserTemplate(model)!!.prompt)
            }
            // getTemplates must not return null here, since list!! throws otherwise. Its templates
            // are appended to whatever the template list already holds, which is why duplicates
            // are removed next.
            val list = MivoViaTemplateManager.getInstance().getTemplates()
            MivoViaPanelViewModel.getTemplateList(model).addAll(list!!)
            val templateList = MivoViaPanelViewModel.getTemplateList(model)
            // Deduplicates the template list in place by templateId, keeping the first occurrence.
            // HashSet.add returns false for an id already seen, and the iterator removes that
            // entry. Null ids count as one key, so ids [a, b, a, null, null] become [a, b, null].
            val uniqueItems = HashSet<String?>()
            val result = ArrayList<MivoViaTemplateData?>()
            val iterator = templateList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next() as MivoViaTemplateData?
                if (uniqueItems.add(item?.templateId)) {
                    result.add(item)
                } else {
                    iterator.remove()
                }
            }
            // Sends the deduplicated template list itself, then sets the loading flag that
            // completes the pair doAfterListsInit waits on.
            model.updateData(MellaZoDialogData.MivoViaTemplateList(MivoViaPanelViewModel.getTemplateList(model)))
            MivoViaPanelViewModel.getLoadingFlag(model).set(true)
            return
        }
        if (value is MivoViaAction.ResumeEvent) {
            // The user template becomes a copy from helper.copyTemplate, while the selected
            // template keeps the event's own object.
            MivoViaPanelViewModel.setUserTemplate(model, helper.copyTemplate(value.template))
            MivoViaPanelViewModel.setSelectedTemplate(model, value.template)
            MivoViaPanelViewModel.setFromTemplate(model, value.fromTemplate)
            // The click on the resumed template is handed to SuspendHelper.runDelayed with
            // value.timeout instead of being made here, and refreshFuncList is called right after
            // scheduling it.
            SuspendHelper.runDelayed(value.timeout) { handleDeferredEvent(model, value) }
            MivoViaPanelViewModel.refreshFuncList(model)
            return
        }
        if (value is MivoViaAction.ProgressEvent) {
            MivoViaPanelViewModel.updateFuncItem(model, value.view, value.funItem)
            return
        }
        if (value is MivoViaAction.ValueEvent) {
            MivoViaPanelViewModel.onTemplateClicked(model, value.template)
            return
        }
        if (value == MivoViaAction.SubmitEvent) {
            val mellaZoTextPolishLayer = MivoViaPanelViewModel.getLifecycleView(model).searchEditor?.getMellaZoTextPolishLayer()
            val text = MivoViaPanelViewModel.getLifecycleView(model).editableView.text
            val searchImgState = MivoViaPanelViewModel.getLifecycleView(model).searchEditor?.getSearchExtraForMivoVia()
            // Captured by reference for the polish callback
            val card_dis_cdn_materials = Ref.ObjectRef<String?>()
            val card_material1 = Ref.ObjectRef<String?>()
            // Keys of the search image result map are upload responses. The first key in iteration
            // order supplies card_dis_cdn_materials, and a second key, if any, supplies
            // card_material1. Each prefers material_cdn_url and falls back to material_url when
            // that is null or empty.
            val results = searchImgState?.getResult()?.getResults()
            var aiOssCallbackResponses = if (results != null && results.isNotEmpty()) results.keys.toList() else null
            if (aiOssCallbackResponses != null && aiOssCallbackResponses.isNotEmpty()) {
                val firstResponse = aiOssCallbackResponses[0] as AIOssCallbackResponse
                if (!TextUtils.isEmpty(firstResponse.data.material_cdn_url)) {
                    card_dis_cdn_materials.element = firstResponse.data.material_cdn_url
                } else {
                    card_dis_cdn_materials.element = firstResponse.data.material_url
                }
                if (aiOssCallbackResponses.size > 1) {
                    val aiOssCallbackResponse = aiOssCallbackResponses[1] as AIOssCallbackResponse
                    if (!TextUtils.isEmpty(aiOssCallbackResponse.data.material_cdn_url)) {
                        card_material1.element = aiOssCallbackResponse.data.material_cdn_url
                    } else {
                        card_material1.element = aiOssCallbackResponse.data.material_url
                    }
                }
            }
            // The workspace id is the first key's ws_gid, or an empty string when results, the
            // key, its data or the id is missing.
            val ws_gid = if (results != null && results.isNotEmpty()) results.keys.firstOrNull() else null

            val workSpaceId = ws_gid?.data?.ws_gid ?: ""

            // Every path ends in generateFromSearch. With a workspace id it generates at once.
            // Without one, an autoPolish template with non-empty text and polish not disabled
            // polishes first. Any other case generates directly.
            if (!TextUtils.isEmpty(workSpaceId)) {
                val templateTags = text?.toString()
                var isAutoPolish = 0
                val userTemplate = MivoViaPanelViewModel.getUserTemplate(model)
                val autoPolish = "autoPolish"
                val polishId = userTemplate?.polishId
                // isAutoPolish is 1 only when the polish id is exactly "autoPolish"; a null user
                // template or polish id leaves it at 0.
                if (autoPolish == polishId) {
                    isAutoPolish = 1
                }
                val bgmId = MivoViaPanelViewModel.getUserTemplate(model)?.bgmId
                model.generateFromSearch(templateTags, isAutoPolish, bgmId, card_dis_cdn_materials.element, card_material1.element)
            } else if (MivoViaPanelViewModel.getUserTemplate(model) != null && "autoPolish" == MivoViaPanelViewModel.getUserTemplate(model)?.polishId) {
                if (!TextUtils.isEmpty(text) && TextUtils.isEmpty(workSpaceId) && !MellaZoFeatureSwitch.isPolishDisabled()) {
                    // Before polishing, submit is disabled and a text watcher is attached.
                    // MivoViaPolishCallback receives the original text, the model and both
                    // material holders instead of generation being started here.
                    MivoViaPanelViewModel.getLifecycleView(model).searchEditor?.setSubmitEnabled(false)
                    MivoViaPanelViewModel.getLifecycleView(model).editableView.addTextChangedListener(MivoViaPromptTextWatcher())
                    PolishManager.onPolishStart()
                    mellaZoTextPolishLayer?.startPolish(text?.toString(), null, MivoViaPolishCallback(text, model, card_dis_cdn_materials, card_material1))
                    return
                } else {
                    // Reached when the text is empty or polish is disabled: generation proceeds
                    // with the unpolished text, and isAuto is still 1 for an autoPolish template.
                    val tags = text?.toString()
                    val isAuto = if ("autoPolish" == MivoViaPanelViewModel.getUserTemplate(model)?.polishId) 1 else 0
                    val bgmId = MivoViaPanelViewModel.getUserTemplate(model)?.bgmId
                    model.generateFromSearch(tags, isAuto, bgmId, card_dis_cdn_materials.element, card_material1.element)
                    return
                }
            } else {
                val tags = text?.toString()
                val isAuto = if ("autoPolish" == MivoViaPanelViewModel.getUserTemplate(model)?.polishId) 1 else 0
                val bgmId = MivoViaPanelViewModel.getUserTemplate(model)?.bgmId
                model.generateFromSearch(tags, isAuto, bgmId, card_dis_cdn_materials.element, card_material1.element)
                return
            }
        }
        if (value is MivoViaAction.CoverEvent) {
            // Hands the event's lists to the view model for initialization.
            MivoViaPanelViewModel.onListsInitialized(model, value.lists)
            return
        }
    }

    companion object {

        /**
         * Casts to ResumeEvent without checking, so any other action type throws
         * ClassCastException; the only caller shown passes the ResumeEvent being handled.
         */
        fun handleDeferredEvent(model: MivoViaPanelViewModel, event: MivoViaAction) {
            MivoViaPanelViewModel.onTemplateClicked(model, (event as MivoViaAction.ResumeEvent).template)
        }
    }
}
