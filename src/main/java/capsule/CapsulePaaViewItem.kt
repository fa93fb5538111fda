/*
 * Holds the PAA item lists for each capsule section plus per-scene records, and answers lookups
 * that map a scene value to its record and its display text.
 */
package capsule

import com.bririlin.qc.isolate.service.paa.PaaItem2
import qc.paa.PaaResult

data class CapsulePaaViewItem(
    val greetingItems: List<PaaItem2>,
    val photosItems: List<PaaItem2>,
    val documentsItems: List<PaaItem2>,
    val askClouddriveItems: List<PaaItem2>,
    val scenesData: List<PaaResult>,
    val photosRotationEnabled: Boolean
) {
    /**
     * 根据 sceneValue 查找对应的场景数据
     * @return 找到的场景数据，未找到则返回 null
     */
    fun findSceneByValue(sceneValue: String): PaaResult? {
        // If several records share the same scene value, the first one in list order wins.
        return scenesData.find { it.scene == sceneValue }
    }
    
    /**
     * 根据 sceneValue 获取对应的文案
     * @return 文案字符串，未找到或文案为空时返回 null
     */
    fun getSceneText(sceneValue: String): String? {
        // Whitespace-only content counts as missing, so callers never get a blank string.
        return findSceneByValue(sceneValue)?.hiContent?.content?.takeIf { it.isNotBlank() }
    }
}
