package app.reader4;

import java.util.concurrent.ExecutorService;

import l8.ExecutorFactory;

/**
 * Each holder creates its own executor from ExecutorFactory on construction.
 */
public class ReaderThreadHolder {

    /**
     * 页面组件执行器
     */
    private ExecutorService executor;

    public ReaderThreadHolder() {
        executor = ExecutorFactory.create("Reader Content Decorator Thread");
    }

}
