/*
 * Pairs two lists given to the constructor and returns them unchanged through the getters. The
 * no-argument constructor leaves both fields null.
 */
package app.datalist;

import androidx.annotation.NonNull;

import java.util.List;

public class PairedListHolder {
    private List<Object> first;
    private List<Object> second;

    public PairedListHolder() {
    }

    @NonNull
    public List<Object> getFirst() {
        return this.first;
    }

    @NonNull
    public List<Object> getSecond() {
        return this.second;
    }

    public PairedListHolder(@NonNull List<Object> first, @NonNull List<Object> second) {
        this.first = first;
        this.second = second;
    }
}
