package welsavio;

// 空结构体
public final class EmptyHolder {

}
