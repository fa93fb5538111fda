package diamond;

import contract.DiamondAreaView;

/** The home page's main diamond area, the view a {@link DiamondPresenterImpl} is bound to. */
public interface DiamondMainView extends DiamondAreaView {
}
