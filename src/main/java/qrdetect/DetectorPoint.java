package qrdetect;

/**
 * One code found by the QR detector in a camera frame or an album image: the decoded content, and
 * the result string handed to web pages by the QR JS API (the decoded text as the page gets it).
 */
public class DetectorPoint {
    /** The decoded text of the code; empty when nothing could be decoded. */
    public String content;
    /** The result given to the page for this code. */
    public String result;
}
