/*
 * Makes no view changes, so the panel keeps whatever an earlier state set.
 */
package velvalio.ui;

import com.alrivik.feature.velvalio.VelvaLioView;

public class IdleState extends VelvaLioState {
    public IdleState(VelvaLioView enhanceView) {
        super(enhanceView);
    }

    @Override
    public void applyState(int param) {
        // NOP 空闲状态
    }
}
