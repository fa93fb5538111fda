package cameo

import com.bririlin.kmp_ai_studio.cameo.bean.RoleInputType

// ========== 数据结构定义 ==========
/**
 * 角色输入位置信息
 */
data class RoleInputPosition(
    val type: RoleInputType,
    var role: CameoRole?,
    val label: String,
    var pos: Int,
    val length: Int
)
