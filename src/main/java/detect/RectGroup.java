package detect;

import java.util.ArrayList;
import java.util.List;

/** The quadrilaterals found for one detect result of a scanned page, in the detector's order. */
public class RectGroup {

    public final List<QuadRect> quads = new ArrayList<>();

    public RectGroup() {
    }

    public RectGroup(List<QuadRect> quads) {
        if (quads != null) {
            this.quads.addAll(quads);
        }
    }
}
