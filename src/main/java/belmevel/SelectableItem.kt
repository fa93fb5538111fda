package belmevel

/**
 * 可选列表中的一项：数据本身与是否被选中（同一时刻只有一项被选中）。
 */
class SelectableItem<T>(
    val data: T,
    var isSelected: Boolean
)
