/*
 * Holds the current list of sign pages and the selected page index, which starts at 0.
 */
package app.signedit.handlers;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

public class SignPageListHolder extends SignEditBase {
    private static transient ISurgeon $surgeonFlag;
    private List<SignPage> pages;
    private int pageIndex = 0;

    public int getPageIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Integer) surgeon.surgeon$dispatch("1", new Object[]{this})).intValue();
        }
        return this.pageIndex;
    }

    public List<SignPage> getPages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.pages;
    }

    public void setPages(int i, List<SignPage> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, new Integer(i), list});
            return;
        }
        this.pages = list;
        // The list is always stored, even when it is null, but the index changes only when it lies
        // inside the new list. Example: setPages(5, three pages) keeps the previous index, which
        // may then be past the end of the new list, while setPages(2, three pages) selects index
        // 2.
        if (list != null && i >= 0 && i < list.size()) {
            this.pageIndex = i;
        }
    }
}
