/*
 * Looks up a module's initializer, processor and big-file handler through ModuleLocator once, in
 * the constructor, and carries a verbose flag and a thread limit for whoever holds it.
 */
package app.upload2;

import uploadmodule.BigFileHandler;
import uploadmodule.Initializer;
import uploadmodule.ModuleLocator;
import uploadmodule.Processor;

public class UploadModuleLoader {
    private final Initializer initializer;
    private final Processor processor;
    private final BigFileHandler bigFileHandler;

    /**
     * These defaults of 3 threads and not verbose hold until setConfig is called.
     */
    private int maxThreads = 3;
    private boolean verbose = false;

    public UploadModuleLoader(String moduleName) {
        // Each result is cast, so a lookup of the wrong type throws ClassCastException here, while
        // a null result passes through to its getter.
        this.initializer = (Initializer) ModuleLocator.find(moduleName, "initialize");
        this.processor = (Processor) ModuleLocator.find(moduleName, "process");
        this.bigFileHandler = (BigFileHandler) ModuleLocator.find(moduleName, "bigfile");
    }

    /**
     * 设置配置信息
     */
    public void setConfig(boolean verbose, int maxThreads) {
        this.verbose = verbose;
        this.maxThreads = maxThreads;
    }

    public BigFileHandler getBigFileHandler() {
        return bigFileHandler;
    }

    public Initializer getInitializer() {
        return initializer;
    }

    public Processor getProcessor() {
        return processor;
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    public boolean isVerbose() {
        return verbose;
    }
}
