package ossupload;

import java.util.Comparator;

import model.UploadPart;

/** Orders uploaded parts by part number, as the completion of a multipart upload lists them. */
public class PartComparator implements Comparator<UploadPart> {

    @Override
    public int compare(UploadPart a, UploadPart b) {
        return Integer.compare(a.getPartNumber(), b.getPartNumber());
    }
}
