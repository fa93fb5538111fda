package pdfnocompress;

/**
 * What the "PDF cannot be compressed" window (MSG_OPEN_PDF_NOT_ZIP) opens with. The window shows a
 * fixed notice and carries no details of the file.
 */
public class PdfFileNoCompressData {
}
