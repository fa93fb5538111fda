/*
 * Turns a raw resolution list into the list shown in the menu, and picks which trial right applies
 * to a resolution. buildDisplayList copies the input and pulls the Dolby Vision entries out. It
 * may insert an AI entry cloned from the first remaining item, then puts the Dolby entries back at
 * the front. Last, it drops null or unsupported entries and fills in display text from
 * ResolutionManager. resolveTrialRight first runs withZhizhenTrialRight, so an AI entry can borrow
 * a trial right from the list, and then falls back to the right stored in the trial state.
 */
package trial

import android.text.TextUtils

import app.audio.trial.ResolutionTrialState
import app.audio.trial.TrialStatus

import app.video.effect.VideoEffectController

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.model.isZhizhenTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.util.HdrRenderHelper

import com.alrivik.feature.video.player.resolution.ResolutionManager

import util.CollectionUtil

/**
 * 清晰度列表构建：字典过滤 + HDR/AI 标记 + 顺序置前，以及试用权益的解析。
 */
object ResolutionListBuilder {

    /**
     * 解析当前清晰度应使用的权益：清晰度自身为试用权益时直接使用，
     * 否则在试用待开始且名称匹配时使用 trial state 记录的试用权益。
     */
    fun resolveTrialRight(
        resolution: Resolution?,
        resolutionList: List<Resolution>?,
        trial: ResolutionTrialState,
        retainPendingTrialRight: Boolean
    ): String {
        // The AI entry may be swapped for a clone that carries a zhizhen trial right, so every
        // check below sees that right instead of the entry's own.
        val trialResolution = withZhizhenTrialRight(resolution, resolutionList)
        val right = trialResolution?.right
        if (isTrialRight(right)) {
            return right ?: ""
        }
        // While the trial is pending and the caller does not ask to keep it, the stored trial
        // right is ignored; in every other status the name match below still applies.
        if (trial.status is TrialStatus.Pending && !retainPendingTrialRight) {
            return right ?: ""
        }
        // Example: trial.resolutionName "X", an entry also named "X" and a trial right in
        // trial.trialRight return that stored right, even though the entry's own right is not a
        // trial right.
        if (trial.resolutionName.isNotEmpty() &&
            trialResolution?.name == trial.resolutionName &&
            isTrialRight(trial.trialRight)
        ) {
            return trial.trialRight
        }
        return right ?: ""
    }

    /** 构建已排序、带展示文案的清晰度列表，供底部菜单复用 */
    fun buildDisplayList(
        resolutionList: List<Resolution>?,
        hdrTypeSupport: Boolean
    ): List<Resolution> {
        if (CollectionUtil.isEmpty(resolutionList)) {
            return ArrayList()
        }
        // The list is copied so that removals and inserts never touch the caller's list; the
        // emptiness check above makes the !! hold here.
        val displayResolutions: MutableList<Resolution> = ArrayList(resolutionList!!)
        var dolbyHighResolution: Resolution? = null
        var dolbyLowResolution: Resolution? = null

        // Dolby Vision entries are taken out so they can be put back at the head in a fixed order;
        // a Dolby Vision entry with any other name is removed and never re-added.
        val dolbyIterator = displayResolutions.iterator()
        while (dolbyIterator.hasNext()) {
            val current = dolbyIterator.next()
            if (current == null || !current.isDolbyVision) {
                continue
            }
            if (TextUtils.equals(current.name, "dolby_vision")) {
                dolbyHighResolution = current
            } else if (TextUtils.equals(current.name, "dolby_low")) {
                dolbyLowResolution = current
            }
            dolbyIterator.remove()
        }

        val shouldShowAiResolution = VideoEffectController.getShared().isAiConditionMet()
        val hasAiResolutionFromApi = displayResolutions.any {
            it != null && TextUtils.equals(it.name, "ai")
        }
        // The AI entry is added only when the condition holds and no entry is already named "ai".
        // It clones the first remaining entry, keeps that entry's name in originName and goes to
        // index 0. If nothing remains after the Dolby removal, no AI entry is added.
        if (shouldShowAiResolution && !hasAiResolutionFromApi) {
            val firstResolution = displayResolutions.firstOrNull()
            if (firstResolution != null) {
                val aiResolution = firstResolution.clone()
                aiResolution.originName = aiResolution.name
                aiResolution.name = "ai"
                aiResolution.right = "svip"
                aiResolution.supportAI = true
                displayResolutions.add(0, aiResolution)
            }
        }
        // Inserting low before high leaves the order dolby_vision, dolby_low, ai, rest; e.g. [A,
        // dolby_vision] with AI on becomes [dolby_vision, ai, A].
        dolbyLowResolution?.let { displayResolutions.add(0, it) }
        dolbyHighResolution?.let { displayResolutions.add(0, it) }

        // This pass both filters and changes entries in place; the copy above is shallow, so
        // entries that are shared with the caller's list get their display fields rewritten too.
        val iterator = displayResolutions.iterator()
        while (iterator.hasNext()) {
            val resolution = iterator.next()
            if (resolution == null) {
                iterator.remove()
                continue
            }
            val resolutionName = resolution.name
            if (!ResolutionManager.getInstance().isSupported(resolutionName)) {
                iterator.remove()
                continue
            }

            // The HDR suffix and label need device support, an HDR name and an entry that is not
            // Dolby Vision.
            val hdrResolution = hdrTypeSupport
                && HdrRenderHelper.isHdrResolution(resolutionName)
                && !resolution.isDolbyVision
            // Dolby Vision compat entries keep the title, subtitle and entry title they already
            // carry; every other entry takes its text from ResolutionManager.
            resolution.displayTitle = if (resolution.isDolbyVisionCompat) {
                resolution.displayTitle
            } else {
                ResolutionManager.getInstance().title(true, resolutionName)
            }
            resolution.displaySubtitle = if (resolution.isDolbyVisionCompat) {
                resolution.displaySubtitle
            } else {
                var displaySubtitle = ResolutionManager.getInstance().subtitle(resolutionName)
                if (hdrResolution) {
                    displaySubtitle = HdrRenderHelper.appendHdrSuffix(displaySubtitle)
                }
                displaySubtitle
            }
            // The description and vipStyle are overwritten for every entry, compat entries
            // included.
            resolution.displayDesc = ResolutionManager.getInstance().desc(true, resolutionName)
            resolution.entryTitle = if (resolution.isDolbyVisionCompat) {
                resolution.entryTitle
            } else {
                val entryTitle = ResolutionManager.getInstance().entryTitle(true, resolutionName)
                if (hdrResolution) {
                    HdrRenderHelper.buildHdrLabel(resolutionName, entryTitle)
                } else {
                    entryTitle
                }
            }
            resolution.vipStyle = ResolutionManager.getInstance().vipStyle(true, resolutionName)
        }
        return displayResolutions
    }

    /**
     * Returns the first entry whose name equals resolutionName and skips nulls; under
     * TextUtils.equals, a null name matches only an entry whose name is also null.
     */
    fun findResolution(resolutionList: List<Resolution>, resolutionName: String?): Resolution? {
        for (resolution in resolutionList) {
            if (resolution == null || !TextUtils.equals(resolution.name, resolutionName)) {
                continue
            }
            return resolution
        }
        return null
    }

    /**
     * AI 清晰度本身不是试用权益时，若列表中存在智臻试用权益项，
     * 返回带该权益的副本；否则原样返回。
     */
    fun withZhizhenTrialRight(resolution: Resolution?, resolutionList: List<Resolution>?): Resolution? {
        // Only AI entries without a trial right are rewritten. The first list entry with a zhizhen
        // trial right supplies the right, and it goes on a clone, so the input object is left
        // unchanged.
        if (resolution != null && resolution.isAI && !isTrialRight(resolution.right) && resolutionList != null) {
            val zhizhenResolution = resolutionList.firstOrNull { isZhizhenTrialRight(it.right) }
                ?: return resolution
            val aiResolution = resolution.clone()
            aiResolution.right = zhizhenResolution.right
            return aiResolution
        }
        return resolution
    }
}
