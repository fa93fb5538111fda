package app.member.order;

import com.norveza.platform.member.model.bean.MemberOpenResult;

/**
 * Told on the main thread how an opening of membership through {@link MemberOpenController} ended.
 */
public interface MemberOpenCallback {
    void onResult(MemberOpenResult result);
}
