package audiocolor;

/** Told the colour picked to match the current audio book's cover. */
public interface AudioMatchColorListener {

    void onColorMatched(int color);
}
