package docorigin;

/**
 * Where pages appended to an open result page come from: the index they are inserted after
 * (-1 for none) and the number of pages the result page already holds.
 */
public class OriginInfo {
    public int index = -1;
    public int count;
}
