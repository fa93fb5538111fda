package stepflow;

import com.alrivik.feature.study.main.effect.scanstep.StepContainer;

import scanstep.ScanActionListener;

/**
 * The steps of a card scan taken with the camera, shown in a step container. A multi-page card
 * (LicenseCard.isMultiPage) takes its pages one shot each.
 */
public class StepController extends ScanActionListener {
    private final boolean multiPage;

    public StepController(StepContainer container, boolean multiPage) {
        super(container, null);
        this.multiPage = multiPage;
    }

    public boolean isMultiPage() {
        return multiPage;
    }
}
