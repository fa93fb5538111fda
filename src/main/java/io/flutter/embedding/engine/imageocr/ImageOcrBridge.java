package io.flutter.embedding.engine.imageocr;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * Bridge through which native code runs text recognition using a registered {@link Recognizer}.
 *
 * <p>Performs no recognition logic itself: it only encodes whatever lines the registered
 * recognizer returned into the primitive-array format handed back to the caller.
 */
@Keep
public final class ImageOcrBridge {
  /**
   * Static-only holder; never instantiated.
   */
  private ImageOcrBridge() {}

  /**
   * Volatile so a recognizer set on one thread is seen by native calls on another.
   */
  private static volatile Recognizer sRecognizer;

  /**
   * Text recognition backend, registered via {@link #setRecognizer}. {@link #recognize} delegates
   * to it whenever one is set, and returns {@code null} if none is set or if it throws.
   */
  public interface Recognizer {
    /**
     * Recognizes text in a raw pixel buffer.
     *
     * @param pixels raw pixel bytes
     * @param width buffer width in pixels
     * @param height buffer height in pixels
     * @param rotationDegrees rotation of the buffer in degrees
     * @return one entry per recognized text line, or {@code null} if there is none
     */
    @Nullable
    TextLine[] recognize(byte[] pixels, int width, int height, int rotationDegrees);
  }

  /** One recognized text line with its bounding box. */
  @Keep
  public static final class TextLine {
    /** The recognized text itself. */
    public String text;

    /**
     * Line box edges, copied into coords unchanged.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    /** Confidence for this line; encoded in thousandths by {@link #recognize}. */
    public float score = 1.0f;

    /**
     * Optional per-character boxes, four ints for each UTF-16 {@code char} of {@link #text}. Only
     * used when the array's length is exactly {@code 4 * text.length()}.
     */
    @Nullable public int[] charBoxes;
  }

  /** Whether a {@link Recognizer} is registered. */
  @Keep
  public static boolean isAvailable() {
    return sRecognizer != null;
  }

  /**
   * Runs recognition on a raw pixel buffer and encodes the result as {@code {int[] coords,
   * String[] texts}}. Returns {@code null} if no {@link Recognizer} is registered, it throws, or it
   * returns no line with non-empty text.
   */
  @Keep
  @Nullable
  public static Object[] recognize(byte[] pixels, int width, int height, int rotationDegrees) {
    // Read the field once so a concurrent setRecognizer(null) cannot null it between the check and
    // the call.
    Recognizer recognizer = sRecognizer;
    if (recognizer == null) {
      return null;
    }

    TextLine[] lines;
    try {
      // Any Throwable from the recognizer, including errors, is turned into a null result instead
      // of reaching the native caller.
      lines = recognizer.recognize(pixels, width, height, rotationDegrees);
    } catch (Throwable t) {
      return null;
    }

    if (lines == null || lines.length == 0) {
      return null;
    }

    // Only lines with non-empty text are encoded.
    int textLineCount = 0;
    for (TextLine line : lines) {
      if (line != null && line.text != null && !line.text.isEmpty()) {
        textLineCount++;
      }
    }
    if (textLineCount == 0) {
      return null;
    }

    // One slot for the line count, then per line: left, top, right, bottom, score in thousandths,
    // char box count, followed by the char boxes themselves.
    int coordsLength = 1;
    // The skip test must match the counting loop above and the fill loop below, or coords and
    // texts get the wrong size.
    for (TextLine line : lines) {
      if (line == null || line.text == null || line.text.isEmpty()) {
        continue;
      }
      coordsLength += 6 + validCharBoxLength(line);
    }

    int[] coords = new int[coordsLength];
    String[] texts = new String[textLineCount];

    coords[0] = textLineCount;
    int coordsIndex = 1;
    int textIndex = 0;
    for (TextLine line : lines) {
      if (line == null || line.text == null || line.text.isEmpty()) {
        continue;
      }
      int charBoxLength = validCharBoxLength(line);
      coords[coordsIndex++] = line.left;
      coords[coordsIndex++] = line.top;
      coords[coordsIndex++] = line.right;
      coords[coordsIndex++] = line.bottom;
      // Example: score 0.8765 gives round(876.5) = 877; the default 1.0 gives 1000.
      coords[coordsIndex++] = Math.round(line.score * 1000.0f);
      // charBoxLength is 0 or a multiple of four, so this is the character count; "hi" with 8 ints
      // gives 2.
      coords[coordsIndex++] = charBoxLength / 4;
      if (charBoxLength > 0) {
        System.arraycopy(line.charBoxes, 0, coords, coordsIndex, charBoxLength);
        coordsIndex += charBoxLength;
      }
      texts[textIndex++] = line.text;
    }

    return new Object[] {coords, texts};
  }

  /** Registers the recognizer implementation, or clears it with {@code null}. */
  public static void setRecognizer(@Nullable Recognizer recognizer) {
    sRecognizer = recognizer;
  }

  // Number of char box ints this line contributes to `coords`; 0 unless there are exactly four
  // per character of the line's text.
  private static int validCharBoxLength(TextLine line) {
    if (line.charBoxes == null) {
      return 0;
    }
    // Example: text "abc" needs exactly 12 ints; an array of 8 or 16 contributes 0. Length counts
    // UTF-16 chars, so a surrogate pair needs 8 ints.
    return line.charBoxes.length == line.text.length() * 4 ? line.charBoxes.length : 0;
  }
}
