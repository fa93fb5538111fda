/*
 * Supplies the request path for each asset, page and document operation. Every method first asks
 * InstrumentAPI.support whether the ISurgeon in $surgeonFlag handles that method's own string id,
 * "1" through "24". If it does, the call goes to surgeon$dispatch with this as the only argument,
 * and that result is returned. Otherwise most methods choose between two fixed paths by isYescan.
 * getRecyclePath, getBackupPath, getMetaPath and getUploadPath return one path for every product.
 */
package com.bririlin.scank.feature.asset.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.platform.AppProduct;

import app.bridge4.AppConfigProxy;

import org.jetbrains.annotations.NotNull;

/** Resolves the asset/resource HTTP endpoint paths for the current app product. */
public final class AiFullscreenDetectedResult {
    /**
     * Each method reads this once into a local, so the support check and the dispatch use the same
     * reference even if the field changes in between.
     */
    private static transient ISurgeon $surgeonFlag;

    // 静态单例。
    @NotNull
    public static final AiFullscreenDetectedResult INSTANCE = new AiFullscreenDetectedResult();

    @NotNull
    public final String queryPages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The dispatch result is cast to String, so a hook returning another type throws
            // ClassCastException.
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Example: with product YESCAN and no hook for "1", this returns
        // "/api/assets/x/page/query/v3"; with any other product it returns the second literal.
        return isYescan() ? "/api/assets/x/page/query/v3" : "/api/qmWAqnZ0zgh7HAh/5cpB61qDsPb8fVv";
    }

    @NotNull
    public final String createDir() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Each method has its own id, so a hook can replace one path without affecting the others.
        return isYescan() ? "/api/assets/x/create/dir/v2" : "/api/qmWAqnZ0zgh7HAh/Ae50vwZHeUrwPKT";
    }

    @NotNull
    public final String modifyPic() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/modify/pic" : "/api/qmWAqnZ0zgh7HAh/e2oaJIMLsriPP6D";
    }

    @NotNull
    public final String detailPic() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/detail/pic" : "/api/qmWAqnZ0zgh7HAh/YlhjDh84bpFXDGj";
    }

    @NotNull
    public final String detail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/detail" : "/api/qmWAqnZ0zgh7HAh/URfeZX6rZ3MkCSvn";
    }

    @NotNull
    public final String addFile() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/add/file" : "/api/qmWAqnZ0zgh7HAh/dPi4485JtGvQ5OJ";
    }

    @NotNull
    public final String supplyPic() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/supply/pic" : "/api/qmWAqnZ0zgh7HAh/VhwTbdWDd1WpFr6";
    }

    @NotNull
    public final String deleteFile() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/delete/file" : "/api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5";
    }

    @NotNull
    public final String modifyFile() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/modify/file" : "/api/qmWAqnZ0zgh7HAh/RgXIcafLFUNUKL4";
    }

    @NotNull
    public final String moveFile() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (String) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/move/file" : "/api/qmWAqnZ0zgh7HAh/tzaM7zEY53taI47";
    }

    @NotNull
    public final String getRecyclePath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        // There is no isYescan check here; the same path is returned for YESCAN and for every
        // other product.
        return "/api/qmWAqnZ0zgh7HAh/ihG80yEIMko5gjz";
    }

    @NotNull
    public final String copyFile() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (String) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/copy/file" : "/api/qmWAqnZ0zgh7HAh/UXUg2wKnOnSKcvn";
    }

    @NotNull
    public final String mergeFile() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (String) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/merge/file" : "/api/qmWAqnZ0zgh7HAh/f8BVG7gGDVDHjbE";
    }

    @NotNull
    public final String taskInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (String) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return isYescan() ? "api/assets/x/task/info" : "/api/qmWAqnZ0zgh7HAh/jr3jeUggki8b7aC";
    }

    @NotNull
    public final String modifyTags() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (String) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/modify/tags" : "/api/qmWAqnZ0zgh7HAh/LHosIOvlv7UvIaL";
    }

    @NotNull
    public final String deletePage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (String) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/page/del" : "/api/qmWAqnZ0zgh7HAh/ES1cTMKvtUniU72";
    }

    @NotNull
    public final String markUsage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (String) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/mark/usage" : "/api/qmWAqnZ0zgh7HAh/aikdPyLibTr81mp";
    }

    @NotNull
    public final String getBackupPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (String) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        // Product independent, like getRecyclePath.
        return "/api/qmWAqnZ0zgh7HAh/Y8wDKS97TC11DD5";
    }

    @NotNull
    public final String getMetaPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (String) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        // Also product independent.
        return "/api/qmWAqnZ0zgh7HAh/K4gegGOSmHnHGvQ";
    }

    @NotNull
    public final String addDocFile() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (String) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        // The document operations here and in deleteDoc use a /api/doc/x/ prefix for YESCAN
        // instead of /api/assets/x/.
        return isYescan() ? "/api/doc/x/add/file" : "/api/K0lNv1MUqGbGLGX/P4juv8hDcXOgNLx";
    }

    @NotNull
    public final String deleteDoc() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (String) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return isYescan() ? "/api/doc/x/del/file" : "/api/K0lNv1MUqGbGLGX/wgOsnxfXm537ipK";
    }

    @NotNull
    public final String unbind() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (String) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        // For YESCAN this uses the asset prefix, but for other products it shares the prefix of
        // addDocFile and deleteDoc.
        return isYescan() ? "/api/assets/x/unbind" : "/api/K0lNv1MUqGbGLGX/h7oj88e7utBiPeq";
    }

    @NotNull
    public final String getUploadPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (String) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        // Product independent, and the only path under this prefix.
        return "/api/5bv83qLYokFOcHIK/Z6wCYgqOqenWNzjr";
    }

    /** Whether the running app product is YESCAN. */
    public final boolean isYescan() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            // A hook for "24" changes the product choice of every method that branches, because
            // they all call isYescan rather than reading the product themselves. The returned
            // Object is unboxed to boolean, so a null result throws NullPointerException.
            return (Boolean) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        // True only when AppConfigProxy reports exactly AppProduct.YESCAN; any other product,
        // including null, gives false.
        return AppConfigProxy.INSTANCE.getProduct() == AppProduct.YESCAN;
    }
}
