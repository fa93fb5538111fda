package app.folding;

/**
 * 构造 FoldStateManager 单例时使用的占位参数类型
 */
final class ConstructorMarker {
}
