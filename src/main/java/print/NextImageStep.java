/*
 * Runnable that moves ImageUriPrinter to the next image by calling printImageAt on the listener's
 * uriPrinter with the index plus one.
 */
package print;

public final class NextImageStep implements Runnable {
    public final ImagePrintTask.ImageUriPrinter.ImagePrintListener owner;
    public final int index;

    public NextImageStep(ImagePrintTask.ImageUriPrinter.ImagePrintListener listener, int i) {
        owner = listener;
        index = i;
    }

    @Override
    public final void run() {
        ImagePrintTask.ImageUriPrinter.printImageAt(owner.uriPrinter, index + 1);
    }
}
