package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A confirmation dialog: a title, a message and two buttons. The positive button tells the listener;
 * either button closes the dialog. It is shown either at once on its context ({@link #show()}) or as a
 * fragment of a fragment manager ({@link #show(FragmentManager, String)}).
 */
public class ConfirmDialog {

    /** Told when the user confirms. */
    public interface OnConfirmListener {
        void onConfirm();
    }

    private final Context context;
    private OnConfirmListener clickListener;
    private CharSequence titleText;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /** A dialog with only a title, shown through a fragment manager. */
    public ConfirmDialog(CharSequence title, CharSequence positiveText, CharSequence negativeText,
                         OnConfirmListener listener) {
        this.context = null;
        this.titleText = title;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.clickListener = listener;
    }

    public void setClickListener(OnConfirmListener listener) {
        this.clickListener = listener;
    }

    public void setTitleText(CharSequence title) {
        this.titleText = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setPositiveText(CharSequence text) {
        this.positiveText = text;
    }

    public void setNegativeText(CharSequence text) {
        this.negativeText = text;
    }

    /** Shows the dialog on the context it was made with. */
    public void show() {
        if (context == null) {
            return;
        }
        buildDialog(context).show();
    }

    /** Shows the dialog as a fragment under the tag. */
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        DialogHost host = new DialogHost();
        host.owner = this;
        host.show(manager, tag);
    }

    Dialog buildDialog(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(titleText)
                .setPositiveButton(positiveText != null ? positiveText : ctx.getText(android.R.string.ok),
                        (d, which) -> {
                            if (clickListener != null) {
                                clickListener.onConfirm();
                            }
                        })
                .setNegativeButton(negativeText != null ? negativeText : ctx.getText(android.R.string.cancel),
                        (d, which) -> d.dismiss());
        if (message != null) {
            builder.setMessage(message);
        }
        return builder.create();
    }

    /** The fragment that shows a ConfirmDialog; one that the system recreates without it closes itself. */
    public static class DialogHost extends DialogFragment {
        ConfirmDialog owner;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            if (owner == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            return owner.buildDialog(requireContext());
        }
    }
}
