/*
 * Watches the live-room input box. After each edit it enables and shows the send view only when
 * the trimmed text is non-empty. When the text is longer than the presenter's current limit, it
 * sends action 1128 and cuts the text back to that limit.
 */
package live.room;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevel.interact.framework.action.EvveVelParams;

import util.StringUtils2;

class InputLengthWatcher implements TextWatcher {

    final LiveRoomPresenter presenter;
    final TextView view;
    final EditText editText;

    InputLengthWatcher(LiveRoomPresenter _presenter, TextView _view, EditText _editText) {
        presenter = _presenter;
        view = _view;
        editText = _editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean btnEnabled = StringUtils2.isNotEmpty(
                StringUtils2.trim(s.toString()));
        view.setEnabled(btnEnabled);
        // INVISIBLE rather than GONE, so the send view keeps its place in the layout while hidden.
        view.setVisibility(btnEnabled ? View.VISIBLE : View.INVISIBLE);
        // Example: with a limit of 50, a 52-character text sends 1128 once and is cut to its first
        // 50 characters.
        if (s.length() > LiveRoomPresenter.getMaxInputLength(presenter)) {
            if (LiveRoomPresenter.getRoomController(presenter) != null) {
                // 1128: input exceeds the maximum length
                EvveVelParams.handleParam(LiveRoomPresenter.getRoomController(presenter), 1128);
            }
            CharSequence text = s.subSequence(0, LiveRoomPresenter.getMaxInputLength(presenter));
            // setText runs this watcher again with the shortened text. That text is within the
            // limit, so the second pass only updates the send view and stops.
            editText.setText(text);
            // Puts the cursor at the end of the shortened text rather than at the start where
            // setText leaves it.
            editText.setSelection(text.length());
        }
    }
}
