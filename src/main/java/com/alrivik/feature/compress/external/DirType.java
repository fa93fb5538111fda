package com.alrivik.feature.compress.external;

/**
 * Where an archive is unpacked. The order matters: the ordinal is the value the Flutter side
 * sends (0 Temp, 1 Formal, 2 Informal) and the one reported in events and history.
 */
public enum DirType {
    /** A temporary folder, for a look inside the archive; no history is kept. */
    Temp,
    /** The folder the user chose; the unpacked files are kept. */
    Formal,
    /** Next to the archive, without the user choosing a folder. */
    Informal
}
