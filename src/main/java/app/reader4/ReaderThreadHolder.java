/*
 * Owns one executor, obtained from ExecutorFactory.createSingle with a fixed thread name when the
 * holder is constructed.
 */
package app.reader4;

import java.util.concurrent.ExecutorService;

import com.norveza.platform.framework.util.ExecutorFactory;

public class ReaderThreadHolder {

    /**
     * 页面组件执行器
     */
    private ExecutorService executor;

    public ReaderThreadHolder() {
        executor = ExecutorFactory.createSingle("Reader Content Decorator Thread");
    }

}
