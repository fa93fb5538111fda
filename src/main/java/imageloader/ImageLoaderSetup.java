/*
 * Configures and starts the shared Universal Image Loader instance once. On first use, init builds
 * a configuration with five worker threads and a memory cache sized from the device memory figure.
 * It also sets a 35 MB disk cache, the composite decoder, the custom HTTP downloader and two
 * separate FIFO executors. The configuration is then cached in a static field. createExecutor
 * picks either a named low-priority pool or a monitored pool whose threads come from
 * NamedThreadFactory.
 */
package imageloader;

import app.scheduler.NamedThreadPoolExecutor;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.uc.util.base.thread.Priority;
import com.alrivik.util.DeleteButtonVisibilityListener;

import appcontext.AppContextHolder;

import util.ScreenUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoaderSetup {
    /**
     * Holds the built configuration rather than a loader, so later init calls reuse it.
     */
    private static com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoader;


    /**
     * 创建图片加载任务所用的线程池。
     */
    private static Executor createExecutor(QueueProcessingType queueProcessingType) {
        Executor newExecutor;
        // When the container flag is set, the named pool with an unbounded queue and low priority
        // is used, and the queue type plays no part.
        if (DeleteButtonVisibilityListener.container) {
            newExecutor = new NamedThreadPoolExecutor("image-loader", 5, 5, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), Priority.LOW);
        } else {
            BlockingQueue<Runnable> taskQueue = queueProcessingType == QueueProcessingType.LIFO ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
            newExecutor = new MonitoredThreadPool(5, 5, 0L, TimeUnit.MILLISECONDS, taskQueue, new NamedThreadFactory(3));
        }
        return newExecutor;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so each factory gets its own number in its thread names, such
         * as "1-thread-1" and "2-thread-1".
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        NamedThreadFactory(int priority) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "" + POOL_NUMBER.getAndIncrement() +
                    "-thread-";
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0L);
            // New threads inherit daemon status from the creating thread, so this resets it.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(priority);
            return t;
        }
    }

    public static void init() {
        // Returns early if the loader is already initialized, so repeat calls do nothing.
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) return;
        // This local shadows the static field, which is why the configuration is reached through
        // the class name.
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // 配置尚未创建时构建配置
        if (ImageLoaderSetup.imageLoader == null) {
            // The product is truncated to int before the multiply by 1024: a figure of 4050 gives
            // 40.5, then 40, then 40960.
            int cacheSize = (int) (ScreenUtil.getMemorySize() * 0.01f) * 1024;
            com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                    AppContextHolder.getContext());
            config.threadPoolSize(5);
            config.threadPriority(3);
            config.tasksProcessingOrder(QueueProcessingType.FIFO);
            config.memoryCacheSize(cacheSize);
            config.diskCacheSize(35 * 1024 * 1024);
            config.imageDecoder(new CompositeBitmapFetcher());
            config.imageDownloader(new HttpDownloader(AppContextHolder.getContext()));
            config.taskExecutor(createExecutor(QueueProcessingType.FIFO));
            // Cached-image tasks get their own pool rather than sharing the main task pool.
            config.taskExecutorForCachedImages(createExecutor(QueueProcessingType.FIFO));
            ImageLoaderSetup.imageLoader = config.build();
        }
        // 进行ImageLoader的初始化
        imageLoader.init(ImageLoaderSetup.imageLoader);
    }
}
