/*
 * Sign data page with a name and a list of SignStroke. setStrokes stores deep copies, while the
 * copy constructor takes over only the name on top of what SignData copies.
 */
package app.signedit.handlers;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.edit.config.SignStroke;
import signdata.SignData;

import java.util.ArrayList;
import java.util.List;

public class SignPage extends SignData {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Starts as an empty list, but setStrokes(null) makes it null, so callers of getStrokes must
     * handle both.
     */
    private List<SignStroke> strokes = new ArrayList();

    private String name;

    public SignPage() {
    }

    public String getName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.name;
    }

    public List<SignStroke> getStrokes() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (List) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Returns the live list, not a copy.
        return this.strokes;
    }

    public void setStrokes(List<SignStroke> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, list});
        } else if (list != null) {
            // Each stroke is copied with the SignStroke copy constructor, so later edits to the
            // caller's strokes do not reach this page.
            ArrayList arrayList = new ArrayList();
            for (SignStroke signStroke : list) {
                arrayList.add(new SignStroke(signStroke));
            }
            this.strokes = arrayList;
        } else {
            this.strokes = null;
        }
    }

    public void setName(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, str});
            return;
        }
        this.name = str;
    }

    /**
     * Strokes are not copied here, so the new page keeps its fresh empty list. With a null source
     * only the name step is skipped.
     */
    public SignPage(SignPage signPage) {
        super(signPage);
        if (signPage != null) {
            this.name = signPage.name;
        }
    }
}
