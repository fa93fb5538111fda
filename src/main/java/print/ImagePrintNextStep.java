/*
 * Runnable that continues an image sequence. It calls ImagePrintTask.printImageUriRecursively for
 * the callback's owning task, with the same list and finish callback and the index advanced by
 * one, so after index 2 succeeds it prints index 3.
 */
package print;

import java.util.List;

public final class ImagePrintNextStep implements Runnable {
    public final ImagePrintCallback owner;
    public final List imageUris;
    public final int index;
    public final ImagePrintTask.ImageFinishCallback finishCallback;

    public ImagePrintNextStep(ImagePrintCallback imagePrintCallback, List list, int i, ImagePrintTask.ImageFinishCallback imageFinishCallback) {
        owner = imagePrintCallback;
        imageUris = list;
        index = i;
        finishCallback = imageFinishCallback;
    }

    @Override
    public final void run() {
        ImagePrintTask.printImageUriRecursively(owner.owner, imageUris, index + 1, finishCallback);
    }
}
