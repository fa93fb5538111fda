/*
 * Maps an item's pixel height to a CorrectItemViewSizeMode, using two thresholds converted once
 * from dp to pixels when the class loads. Callers use the shared resolver instance, and a
 * registered ISurgeon that supports dispatch key "1" replaces the built-in mapping entirely.
 */
package app.correct.itemsize;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectItemViewSizeMode;

import org.jetbrains.annotations.NotNull;

import util.ViewUtils;

/**
 * 作用： 记录item高度阈值、相关配置
 */
public final class ItemSizeThresholds {

    private static final int upperIndex = ViewUtils.dpToPx(60);

    private static final int middleIndex = ViewUtils.dpToPx(34);



    @NotNull public static final ItemSizeThresholds.SizeModeResolver resolver = new SizeModeResolver();

    public static final int getUpperIndex() {
        return upperIndex;
    }

    public static final int getMiddleIndex() {
        return middleIndex;
    }


    public static final class SizeModeResolver {
        private static transient ISurgeon $surgeonFlag;

        @NotNull
        public final CorrectItemViewSizeMode resolve(int size) {
            ISurgeon surgeon = $surgeonFlag;
            // 交给已注册的surgeon实现处理
            if (InstrumentAPI.support(surgeon, "1")) {
                return (CorrectItemViewSizeMode) surgeon.surgeon$dispatch("1", new Object[]{this, size});
            }

            CorrectItemViewSizeMode result;
            // Bands: below middleIndex is SMALL, exactly middleIndex is MIDDLE, above it but below
            // upperIndex is NORMAL, and upperIndex or more is MAX. With middleIndex 68 and
            // upperIndex 120, size 68 gives MIDDLE, 100 gives NORMAL and 120 gives MAX.
            if (size < ItemSizeThresholds.middleIndex) {
                result = CorrectItemViewSizeMode.SMALL;
            } else if (size == ItemSizeThresholds.middleIndex) {
                result = CorrectItemViewSizeMode.MIDDLE;
            } else {
                int normalLower = ItemSizeThresholds.middleIndex + 1;
                result = size < ItemSizeThresholds.upperIndex && normalLower <= size ? CorrectItemViewSizeMode.NORMAL : CorrectItemViewSizeMode.MAX;
            }

            return result;
        }

        public SizeModeResolver() {

        }
    }
}
