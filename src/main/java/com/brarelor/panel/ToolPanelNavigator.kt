/*
 * Declares how tool panels are opened and closed: navigate takes a RouteParams bundle holding the
 * main controller, editor context, panel config, an optional anchor chain, optional extra data and
 * an optional history host, while navigateBack returns to the previous panel. Anchors and data
 * params define equals and hashCode over their fields, so instances built from equal values
 * compare and hash the same.
 */
package com.brarelor.panel

import com.brarelor.BrareLorMainViewControllerV2
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import dl.PanelConfig
import app.history.DraftHost

/** 工具面板导航接口 */
interface ToolPanelNavigator {
    fun navigate(routeParams: RouteParams)

    /**
     * 返回到上一个面板
     *
     * @param animated 默认为 true
     * @param clearHistory 默认为 false
     */
    fun navigateBack(animated: Boolean = true, clearHistory: Boolean = false)

    /**
     * Marker with no members; RouteParams accepts any implementation.
     */
    interface ExtraParam

    class DataExtraParam<T>(val data: T, val opDesRecorder: OpDesRecorder?) : ExtraParam {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DataExtraParam<*>) return false

            // Recorders are compared with their own equals, so equal data paired with different
            // recorders gives unequal params.
            if (data != other.data) return false
            if (opDesRecorder != other.opDesRecorder) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines field hashes with multiplier 31 to match equals, and each null field
            // contributes 0.
            var result = data?.hashCode() ?: 0
            result = 31 * result + (opDesRecorder?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "DefaultExtraParam(data=$data, opDesRecorder=$opDesRecorder)"
        }
    }

    /**
     * 面板锚点，由面板ID和可选的父级锚点组成
     *
     * @property panelId 面板ID
     * @property parent 父级锚点，可选参数，如果没有父级则为null
     */
    class PanelAnchor(
        val panelId: String,
        val parent: PanelAnchor? = null,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PanelAnchor) return false

            if (panelId != other.panelId) return false
            // Recursive: equality walks the whole parent chain, so two anchors with the same id
            // under different parents differ.
            if (parent != other.parent) return false

            return true
        }

        override fun hashCode(): Int {
            var result = panelId.hashCode()
            // Also recursive over the parent chain, which keeps the hash consistent with equals.
            result = 31 * result + (parent?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Anchor(panelId=$panelId, anchor=$parent)"
        }
    }

    /**
     * 表示导航参数的数据模型
     *
     * @property brareLorMainViewController 主视图
     * @property editorContext 编辑器上下文
     * @property panelConfig 面板配置
     * @property anchor 表示此导航操作的锚点，[PanelAnchor]
     * 包含面板ID和父级锚点信息。
     * @property extraParam 额外参数
     * @property mainHistory 历史记录容器
     */
    data class RouteParams(
        val brareLorMainViewController: BrareLorMainViewControllerV2,
        val editorContext: EditorContext,
        val panelConfig: PanelConfig,
        val anchor: PanelAnchor?,
        val extraParam: ExtraParam?,
        val mainHistory: DraftHost?,
    )
}
