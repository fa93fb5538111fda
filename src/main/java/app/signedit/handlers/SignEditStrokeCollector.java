/*
 * Collects SignStroke objects into a list that is created on the first addStroke; null strokes are
 * dropped.
 */
package app.signedit.handlers;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.edit.config.SignStroke;

import java.util.ArrayList;
import java.util.List;

public class SignEditStrokeCollector extends SignEditBase {
    private static transient ISurgeon $surgeonFlag;
    private List<SignStroke> strokes;

    public void addStroke(SignStroke signStroke) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, signStroke});
            return;
        }
        // Even a null stroke creates the list, so after addStroke(null) getStrokes returns an
        // empty list rather than null.
        if (this.strokes == null) {
            this.strokes = new ArrayList();
        }
        if (signStroke != null) {
            this.strokes.add(signStroke);
        }
    }

    public List<SignStroke> getStrokes() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Null until addStroke is first called; after that it returns the live list itself, so
        // changes a caller makes to it show up here.
        return this.strokes;
    }
}
