/*
 * A SignEditBase that holds a list of SignPage objects, and getPointCount sums the sizes of each
 * page's stroke list. As in CropRect, each method defers to the ISurgeon hook when it supports
 * that method's id.
 */
package app.signedit.handlers;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

public class StrokeGroup extends SignEditBase {

    private static transient ISurgeon $surgeonFlag;
    private List<SignPage> strokes;

    /**
     * A null page list counts as 0, and a page whose strokes are null adds 0. Example: pages with
     * 3 and 5 strokes give 8.
     */
    public int getPointCount() {
        int count = 0;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        } else if (strokes == null) {
            return 0;
        } else {
            for (SignPage pageStroke : strokes) {
                int size = pageStroke.getStrokes() != null ? pageStroke.getStrokes().size() : 0;
                count += size;
            }
            return count;
        }
    }

    public List<SignPage> getStrokes() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return strokes;
    }

    public void setStrokes(List<SignPage> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, list});
            return;
        }
        // The list reference is stored as given.
        this.strokes = list;
    }

}
