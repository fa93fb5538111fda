package com.brarelor.canvas

/**
 * The edit functions of the AI studio canvas. Each value carries an explicit integer code
 * (used e.g. as a RecyclerView view type), so reordering entries does not change the codes.
 */
enum class AIStudioEditType(val value: Int) {
    // 未选择
    AIStudioTypeNull(-1),

    // 扩图
    AIStudioTypeExpand(0),

    // 高清
    AIStudioTypeSuperResolution(1),

    // 抠图
    AIStudioTypeMatting(2),

    // 消除
    AIStudioTypeEliminate(3),

    // 局部重绘
    AIStudioTypePartRedraw(4),

    // 调整尺寸
    AIStudioTypeResize(5),

    // 旋转
    AIStudioTypeRotate(6),
    AIStudioTypeRotation(7),

    // 美颜
    AIStudioTypeBEAUTY(8),

    // 滤镜
    AIStudioTypeFILTER(9),

    // 调色
    AIStudioTypeCOLOR(10),

    // 马赛克
    AIStudioTypeMOSAIC(11),

    // 文字
    AIStudioTypeTEXT(12),

    // 快速导出
    AIStudioTypeQuickExport(13),

    // 结果页
    AIStudioTypeResult(14),

    // 结束标记
    AIStudioTypeEnd(15);

    companion object {
        /** Linear scan; an unknown code returns AIStudioTypeNull. */
        @JvmStatic
        fun fromValue(value: Int): AIStudioEditType {
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            return AIStudioTypeNull
        }
    }
}
