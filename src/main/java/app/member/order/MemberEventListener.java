package app.member.order;

import androidx.annotation.NonNull;

import com.norveza.platform.member.model.MemberEvent;

/** Hears the events of the member opening flow (order, pay, status query), on the UI thread. */
public interface MemberEventListener {

    void onEvent(@NonNull MemberEvent event);
}
