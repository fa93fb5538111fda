package scanstep;

import com.alrivik.feature.study.main.effect.scanstep.StepContainer;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.license.model.LicenseScanStepDefaultHandler;

/**
 * The steps of one card scan: which page (step) is being taken, out of how many (the card's pages,
 * or a maximum set by the caller). Without a container the steps run with no guide view, as when
 * pictures from a folder are scanned.
 */
public class ScanActionListener {
    protected final StepContainer container;
    protected LicenseCard.StepConfig config;
    protected LicenseScanStepDefaultHandler handler;
    private int stepIndex;
    private int maxCount = -1;

    public ScanActionListener(StepContainer container, LicenseCard.StepConfig config) {
        this.container = container;
        this.config = config;
    }

    public void setHandler(LicenseScanStepDefaultHandler handler) {
        this.handler = handler;
        if (config == null && handler != null) {
            config = LicenseCard.getStepConfig(handler.getCard());
        }
    }

    public StepContainer getContainer() {
        return container;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** How many steps the scan takes. */
    public int getStepCount() {
        if (maxCount > 0) {
            return maxCount;
        }
        return config != null ? Math.max(1, config.getCount()) : 1;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public void resetStepIndex() {
        stepIndex = 0;
    }

    /** Moves to the next step; false when the last step was taken. */
    public boolean nextStep() {
        stepIndex++;
        return stepIndex < getStepCount();
    }

    public void release() {
        handler = null;
        if (container != null) {
            container.showStepView(null);
        }
    }
}
