/*
 * Each of the three accessors first checks its own dispatch key ("5", "2", "4") and, if supported,
 * casts the patch's result to String or Boolean. Otherwise getName returns null, and isVisible and
 * isEnabled return false. The constructor passes null to PageItem.
 */
package homepage;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import page.PageItem;

public class HomepageWindowState extends PageItem {
    private static transient ISurgeon $surgeonFlag;

    protected HomepageWindowState() {
        super(null);
    }

    public String getName() {
        ISurgeon surgeon = $surgeonFlag;
        // hot-patch dispatch when a patch is installed
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return null;
    }

    public boolean isVisible() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            // Unboxing throws NullPointerException if the patch returns null instead of a Boolean.
            return ((Boolean) surgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public boolean isEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return ((Boolean) surgeon.surgeon$dispatch("4", new Object[]{this})).booleanValue();
        }
        return false;
    }
}
