package certtrace;

import com.alrivik.feature.study.main.certificate.model.CertificateHolder;

/**
 * Names of the certificate edit types (CertificateHolder.getEditType) as the task trace records
 * them.
 */
public final class EditTypes {

    private EditTypes() {
    }

    public static String nameOf(int editType) {
        switch (editType) {
            case CertificateHolder.EDIT_TYPE_CAMERA:
                return "camera";
            case CertificateHolder.EDIT_TYPE_ALBUM:
                return "album";
            case CertificateHolder.EDIT_TYPE_REEDIT:
                return "reedit";
            default:
                return String.valueOf(editType);
        }
    }
}
