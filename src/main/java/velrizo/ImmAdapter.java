/*
 * Holds an optional total capacity, mixSize, where -1 means unset, and splits it into normal and
 * imm capacities in CapacityStateManager for a concurrency key. setMixSize stores a non-negative
 * size and calls applyCapacity, which reads live sizes from ConcurrencyConfig and picks either a
 * mix split or an all-imm limit. resetCapacity clears the size and resets both capacities. Each
 * change is logged to StatLogger and SignalLogger.
 */
package velrizo;

import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.ConcurrencyConfig;
import com.alrivik.feature.bandwidth.velrizo.concurrency.strategies.CapacityStateManager;
import logging.StatLogger;
import monitor.SignalLogger;

public class ImmAdapter {
    private static final String TAG = "velrizo.IMMAdapter";
    // 混合池大小
    private int mixSize = -1;

    /**
     * 启用混合池大小调整
     * @return true if limit is enabled.
     */
    public boolean hasMixSize() {
        return mixSize != -1;
    }

    public int getMixSize() {
        return mixSize;
    }

    /**
     * 调整容量
     */
    public void applyCapacity(String concurrencyKey, String requestFrom) {
        QuarkDownloader.getInstance();
        // realImmSize and realMixSize decide the target split; immSize and normalSize are the
        // current values, compared with the target to skip updates that change nothing.
        int realImmSize = ConcurrencyConfig.getInstance().getRealImmSize();
        QuarkDownloader.getInstance();
        int realMixSize = ConcurrencyConfig.getInstance().getRealMixSize();
        QuarkDownloader.getInstance();
        int immSize = ConcurrencyConfig.getInstance().getImmSize();
        QuarkDownloader.getInstance();
        int normalSize = ConcurrencyConfig.getInstance().getNormalSize();
        // Mix branch: mixSize exceeds realImmSize, and either there is no mix capacity or imm plus
        // mix still falls short. For example, mixSize 6, realImm 2 and realMix 1 give imm 3 and
        // normal 3; with realMix 0 the result is imm 2 and normal 4, under the
        // "imm_adapter_allocated_zero" stage.
        if(mixSize > realImmSize && (realMixSize == 0 || realMixSize + realImmSize < mixSize)) {
            String sizeStageStr = "imm_size_adapter_allocated_mix";
            if(realMixSize == 0) {
                sizeStageStr = "imm_adapter_allocated_zero";
            }

            // 新imm容量 = 当前imm容量 + 混合池容量
            int newImmSize = realImmSize + realMixSize;
            // 普通池容量 = 限制容量 - imm容量
            int newNormalSize = Math.max(0, mixSize - newImmSize);
            if(immSize == newImmSize && normalSize == newNormalSize) {
                return;
            }
            StatLogger.log(TAG + " onUpdateChanged equalizer normalSize:" + newNormalSize + " immSize:" + newImmSize);
            // Normal capacity is set before imm capacity; the stage suffix on requestFrom records
            // which branch chose the split.
            CapacityStateManager.getInstance().setNormalCapacity(concurrencyKey, requestFrom + "_" + sizeStageStr,
                    newNormalSize, null);
            CapacityStateManager.getInstance().setImmCapacity(concurrencyKey, requestFrom + "_" + sizeStageStr,
                    newImmSize, null);
            SignalLogger.getInstance().log("nc:" + newNormalSize + " ic:" + newImmSize);
            return;
        }
        // Limit branch: all of mixSize goes to imm and normal becomes 0. For example, mixSize 3
        // with realImm 4 gives imm 3 and normal 0.
        if(immSize == mixSize && normalSize == 0) {
            // 相等不需要调整
            return;
        }

        StatLogger.log(TAG + " onUpdateChanged limit normalSize:0 immSize:" + mixSize);
        CapacityStateManager.getInstance().setNormalCapacity(concurrencyKey, requestFrom + "_imm_size_adapter_allocated_limit",
                0, null);
        CapacityStateManager.getInstance().setImmCapacity(concurrencyKey, requestFrom + "_imm_size_adapter_allocated_limit",
                mixSize, null);
        SignalLogger.getInstance().log("nc:" + 0 + " ic:" + mixSize);

    }

    public boolean resetCapacity(String concurrencyKey, String requestFrom) {
        // With no size set, this returns false without touching the manager, so repeated resets do
        // nothing.
        if(mixSize == -1) {
            return false;
        }
        // mixSize is cleared before the manager resets run. The logged string is fixed text, not
        // read back from the manager.
        mixSize = -1;
        CapacityStateManager.getInstance().resetNormalCapacity(concurrencyKey, requestFrom, null);
        CapacityStateManager.getInstance().resetImmCapacity(concurrencyKey, requestFrom, null);
        SignalLogger.getInstance().log("nc:4" + " ic:3");
        return true;
    }

    public boolean setMixSize(String concurrencyKey, int mixSize) {
        // A negative size is refused and leaves the stored size unchanged; 0 is accepted.
        if(mixSize < 0) {
            return false;
        }
        this.mixSize = mixSize;
        // The field must be assigned first, because applyCapacity reads mixSize from it; the
        // change is applied at once under requestFrom "updateMixSize".
        applyCapacity(concurrencyKey, "updateMixSize");
        return true;
    }

}
