/*
 * Returns relative API paths for asset and document operations. For most operations it picks one
 * of two fixed paths by whether the configured product is YESCAN. Nothing is cached: each
 * product-dependent getter calls isYescan, which reads the product from AppConfigProxy on every
 * call. Four getters return one path for every product. Every method, isYescan included, first
 * reads $surgeonFlag. When InstrumentAPI.support accepts that method's own key, the method returns
 * the cast result of surgeon$dispatch in place of its default body.
 */
package com.bririlin.scank.feature.asset.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.platform.AppProduct;

import org.jetbrains.annotations.NotNull;

import app.bridge4.AppConfigProxy;

public final class AssetApiUrls {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final AssetApiUrls instance = new AssetApiUrls();

    /**
     * True only when the configured product is exactly AppProduct.YESCAN. Any other value, null
     * included, makes the product-dependent getters return their second path.
     */
    public final boolean isYescan() {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook accepts this key, its Boolean replaces the product check for every getter
        // that calls isYescan and is not itself dispatched. The result is unboxed, so it must not
        // be null.
        if (InstrumentAPI.support(surgeon, "24")) {
            return (Boolean) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        return AppConfigProxy.INSTANCE.getProduct() == AppProduct.YESCAN;
    }

    @NotNull
    public final String getPageQueryUrl() {
        ISurgeon surgeon = $surgeonFlag;
        // Each getter uses this pattern: a dispatch accepted for its key wins over both literal
        // paths.
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Example: with product YESCAN this returns /api/assets/x/page/query/v3, and with any
        // other product it returns the second literal.
        return isYescan() ? "/api/assets/x/page/query/v3" : "/api/qmWAqnZ0zgh7HAh/5cpB61qDsPb8fVv";
    }

    @NotNull
    public final String getAddFileUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // isYescan is called afresh here, so if the product setting changes between calls, the
        // path returned changes too.
        return isYescan() ? "/api/assets/x/add/file" : "/api/qmWAqnZ0zgh7HAh/dPi4485JtGvQ5OJ";
    }

    @NotNull
    public final String getAddDocFileUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (String) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        // A document path rather than an asset path: its YESCAN branch sits under /api/doc/x, as
        // getDeleteDocFileUrl's does.
        return isYescan() ? "/api/doc/x/add/file" : "/api/K0lNv1MUqGbGLGX/P4juv8hDcXOgNLx";
    }

    @NotNull
    public final String getSimilarCheckUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (String) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        // One path for every product. isYescan is not called, so overriding it leaves this result
        // unchanged.
        return "/api/5bv83qLYokFOcHIK/Z6wCYgqOqenWNzjr";
    }

    @NotNull
    public final String getCopyFileUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (String) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        // The copy route takes the usual two-way product choice.
        return isYescan() ? "/api/assets/x/copy/file" : "/api/qmWAqnZ0zgh7HAh/UXUg2wKnOnSKcvn";
    }

    @NotNull
    public final String getDeleteFileUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // Deletes files, while getDeletePageUrl supplies a separate route for deleting pages.
        return isYescan() ? "/api/assets/x/delete/file" : "/api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5";
    }

    @NotNull
    public final String getDeletePageUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (String) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/page/del" : "/api/qmWAqnZ0zgh7HAh/ES1cTMKvtUniU72";
    }

    @NotNull
    public final String getCreateDirUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // The YESCAN branch is the v2 create-dir route.
        return isYescan() ? "/api/assets/x/create/dir/v2" : "/api/qmWAqnZ0zgh7HAh/Ae50vwZHeUrwPKT";
    }

    @NotNull
    public final String getMarkUsageUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (String) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/mark/usage" : "/api/qmWAqnZ0zgh7HAh/aikdPyLibTr81mp";
    }

    @NotNull
    public final String getMergeFileUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (String) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        // The merge route is chosen by product like the other asset getters.
        return isYescan() ? "/api/assets/x/merge/file" : "/api/qmWAqnZ0zgh7HAh/f8BVG7gGDVDHjbE";
    }

    @NotNull
    public final String getModifyFileUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // Modifies file info; pictures and tags have their own routes in getModifyPicUrl and
        // getModifyTagsUrl.
        return isYescan() ? "/api/assets/x/modify/file" : "/api/qmWAqnZ0zgh7HAh/RgXIcafLFUNUKL4";
    }

    @NotNull
    public final String getModifyPicUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/modify/pic" : "/api/qmWAqnZ0zgh7HAh/e2oaJIMLsriPP6D";
    }

    @NotNull
    public final String getModifyTagsUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (String) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        // Tag changes use a route separate from file and picture changes.
        return isYescan() ? "/api/assets/x/modify/tags" : "/api/qmWAqnZ0zgh7HAh/LHosIOvlv7UvIaL";
    }

    @NotNull
    public final String getMoveFileUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (String) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        // The move route is chosen by product in the same way.
        return isYescan() ? "/api/assets/x/move/file" : "/api/qmWAqnZ0zgh7HAh/tzaM7zEY53taI47";
    }

    @NotNull
    public final String getAssetCountUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        // Fixed path, like getSimilarCheckUrl, getSourceCountUrl and getBindPdfUrl, so the product
        // setting has no effect here.
        return "/api/qmWAqnZ0zgh7HAh/ihG80yEIMko5gjz";
    }

    @NotNull
    public final String getDetailPicUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // For YESCAN, the picture detail path is the getDetailUrl path with /pic appended.
        return isYescan() ? "/api/assets/x/detail/pic" : "/api/qmWAqnZ0zgh7HAh/YlhjDh84bpFXDGj";
    }

    @NotNull
    public final String getDetailUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return isYescan() ? "/api/assets/x/detail" : "/api/qmWAqnZ0zgh7HAh/URfeZX6rZ3MkCSvn";
    }

    @NotNull
    public final String getSourceCountUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (String) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        // Fixed path for every product.
        return "/api/qmWAqnZ0zgh7HAh/Y8wDKS97TC11DD5";
    }

    @NotNull
    public final String getDeleteDocFileUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (String) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        // Deletes document files, as distinct from getDeleteFileUrl's asset file route for either
        // product.
        return isYescan() ? "/api/doc/x/del/file" : "/api/K0lNv1MUqGbGLGX/wgOsnxfXm537ipK";
    }

    @NotNull
    public final String getBindPdfUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (String) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        // Fixed path for every product, and isYescan is not consulted.
        return "/api/qmWAqnZ0zgh7HAh/K4gegGOSmHnHGvQ";
    }

    @NotNull
    public final String getSupplyPicUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // The supply-picture route is chosen by product.
        return isYescan() ? "/api/assets/x/supply/pic" : "/api/qmWAqnZ0zgh7HAh/VhwTbdWDd1WpFr6";
    }

    @NotNull
    public final String getTaskInfoUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (String) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        // Chosen by product like the other asset getters.
        return isYescan() ? "api/assets/x/task/info" : "/api/qmWAqnZ0zgh7HAh/jr3jeUggki8b7aC";
    }

    @NotNull
    public final String getUnbindUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (String) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        // The YESCAN unbind route stays under /api/assets/x, unlike the YESCAN document routes
        // under /api/doc/x.
        return isYescan() ? "/api/assets/x/unbind" : "/api/K0lNv1MUqGbGLGX/h7oj88e7utBiPeq";
    }
}
