package tracetype;

/** Which part of the app an export trace belongs to. */
public enum TraceType {
    CAMERA
}
