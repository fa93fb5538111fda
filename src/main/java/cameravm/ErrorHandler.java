package cameravm;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;

import java.lang.ref.WeakReference;

import member.MemberListener;

/**
 * The camera window's view of the user's membership: getMemberInfo starts with the member info
 * MemberManager holds and follows every change it reports, so the window's VIP entries can update.
 */
public class ErrorHandler {

    private final MutableLiveData<ScanMemberInfo> memberInfo = new MutableLiveData<>();

    public ErrorHandler() {
        memberInfo.setValue(MemberManager.getInstance().getMemberInfo());
        MemberManager.getInstance().addListener(new WeakMemberListener(this));
    }

    public MutableLiveData<ScanMemberInfo> getMemberInfo() {
        return memberInfo;
    }

    /** Holds the view model weakly, and drops itself once the window's model is gone. */
    private static final class WeakMemberListener implements MemberListener {
        private final WeakReference<ErrorHandler> ref;

        WeakMemberListener(ErrorHandler owner) {
            this.ref = new WeakReference<>(owner);
        }

        @Override
        public void onScanMemberChanged(ScanMemberInfo info) {
            ErrorHandler owner = ref.get();
            if (owner == null) {
                MemberManager.getInstance().removeListener(this);
                return;
            }
            owner.memberInfo.postValue(info);
        }
    }
}
