package print;

/**
 * 打印任务统一接口
 */
public interface PrintTask {
    /**
     * 执行打印任务
     */
    void execute();
}
