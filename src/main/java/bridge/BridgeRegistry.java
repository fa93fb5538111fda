/*
 * Keeps one static map from bridge interface class to implementation, filled once from a
 * BridgeBuilder. Callers set the seven bridges and the ready flag on a builder and pass it to
 * init. After that they look bridges up with get or getWebPageBridge. The builder's static
 * accessors let init read its private fields without public getters. Before init has run, or for a
 * class init never stores, lookups return null.
 */
package bridge;

import logging.Logger2;

import java.util.HashMap;

public class BridgeRegistry {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Copied from the builder by init and reported by isInitialized. It stays false if the builder
     * never had setReady(true).
     */
    private static boolean ready = false;
    /**
     * Guards init: once it is set, later init calls return at once, even when given a different
     * builder.
     */
    private static boolean initialized = false;
    private static final HashMap<Class<? extends Bridge>, Bridge> bridges = new HashMap<>();

    public static WebPageBridge getWebPageBridge() {

        return (WebPageBridge) bridges.get(WebPageBridge.class);
    }


    /**
     * The cast is unchecked. It holds because init is the only code that fills the map, and it
     * stores each implementation under its own interface key.
     */
    public static <T extends Bridge> T get(Class<T> clazz) {
        return (T) bridges.get(clazz);
    }

    public static void init(BridgeBuilder builder) {
        if (initialized) {
            return;
        }
        // Each of the seven bridges is checked for null before any of them is put in the map.
        Logger2.assertTrue(BridgeBuilder.getWebPageBridge(builder) != null);
        Logger2.assertTrue(BridgeBuilder.getAssetBridge(builder) != null);
        Logger2.assertTrue(BridgeBuilder.getCalraTro(builder) != null);
        Logger2.assertTrue(BridgeBuilder.getScanMemberBridge(builder) != null);
        Logger2.assertTrue(BridgeBuilder.getAccountBridge(builder) != null);
        Logger2.assertTrue(BridgeBuilder.getImageLoader(builder) != null);
        Logger2.assertTrue(BridgeBuilder.getRecoverBridge(builder) != null);
        bridges.put(WebPageBridge.class, BridgeBuilder.getWebPageBridge(builder));
        bridges.put(AssetBridge.class, BridgeBuilder.getAssetBridge(builder));
        bridges.put(CalraTro.class, BridgeBuilder.getCalraTro(builder));
        bridges.put(AccountBridge.class, BridgeBuilder.getAccountBridge(builder));
        bridges.put(ScanMemberBridge.class, BridgeBuilder.getScanMemberBridge(builder));
        bridges.put(ImageLoader.class, BridgeBuilder.getImageLoader(builder));
        bridges.put(RecoverBridge.class, BridgeBuilder.getRecoverBridge(builder));
        ready = BridgeBuilder.isReady(builder);
        initialized = true;
    }

    /**
     * Returns the builder's ready flag, not the initialized guard. Example: if the builder never
     * had setReady(true), this returns false even after init has stored all seven bridges.
     */
    public static boolean isInitialized() {
        return ready;
    }

    /**
     * Collects the bridges for init. init reads it once and copies its values, and the registry
     * keeps no reference to the builder.
     */
    public static class BridgeBuilder {
        private WebPageBridge webPageBridge;
        private AssetBridge assetBridge;
        private CalraTro calraTro;
        private AccountBridge accountBridge;
        private ScanMemberBridge scanMemberBridge;
        private ImageLoader imageLoader;
        private RecoverBridge recoverBridge;
        private boolean ready = false;

        static WebPageBridge getWebPageBridge(BridgeBuilder instance) {
            return instance.webPageBridge;
        }

        static AssetBridge getAssetBridge(BridgeBuilder instance) {
            return instance.assetBridge;
        }

        static CalraTro getCalraTro(BridgeBuilder instance) {
            return instance.calraTro;
        }

        static AccountBridge getAccountBridge(BridgeBuilder instance) {
            return instance.accountBridge;
        }

        static ScanMemberBridge getScanMemberBridge(BridgeBuilder instance) {
            return instance.scanMemberBridge;
        }

        static ImageLoader getImageLoader(BridgeBuilder instance) {
            return instance.imageLoader;
        }

        static boolean isReady(BridgeBuilder instance) {
            return instance.ready;
        }

        static RecoverBridge getRecoverBridge(BridgeBuilder instance) {
            return instance.recoverBridge;
        }

        public void setAccountBridge(AccountBridge accountBridge) {
            this.accountBridge = accountBridge;
        }

        public void setWebPageBridge(WebPageBridge webPageBridge) {
            this.webPageBridge = webPageBridge;
        }

        public void setAssetBridge(AssetBridge assetBridge) {
            this.assetBridge = assetBridge;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        public void setCalraTro(CalraTro calraTro) {
            this.calraTro = calraTro;
        }

        public void setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        public void setScanMemberBridge(ScanMemberBridge scanMemberBridge) {
            this.scanMemberBridge = scanMemberBridge;
        }

        public void setRecoverBridge(RecoverBridge recoverBridge) {
            this.recoverBridge = recoverBridge;
        }
    }
}
