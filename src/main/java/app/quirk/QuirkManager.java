package app.quirk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of device quirks.
 * The list of quirks can be queried by type.
 */
@RequiresApi(21)
public class QuirkManager {

    @NonNull
    private final List<Quirk> quirks;

    /**
     * Creates a QuirkManager from a list of quirks.
     *
     * @param quirks the list of quirks
     */
    public QuirkManager(@NonNull List<Quirk> quirks) {
        // Copied, so later changes to the caller's list do not affect lookups.
        this.quirks = new ArrayList<>(quirks);
    }

    /**
     * Finds a specific type of quirk.
     *
     * @param quirkClass specifies the class type of quirk to find
     * @param <T>        the type of quirk
     * @return An instance of the subclass which implements the quirk or null.
     */
    @Nullable
    public <T extends Quirk> T findQuirk(@NonNull Class<T> quirkClass) {
        for (Quirk quirk : quirks) {
            // Exact class match: a subclass of quirkClass is not found. The first matching entry
            // wins.
            if (quirk.getClass() == quirkClass) {
                //noinspection unchecked
                return (T) quirk;
            }
        }
        return null;
    }
}
