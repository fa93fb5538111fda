/*
 * Plain holder for one parsed chunk: its type byte and its data.
 */
package app.upload5;

public class Chunk {
    public int type;
    public byte[] data;
}
