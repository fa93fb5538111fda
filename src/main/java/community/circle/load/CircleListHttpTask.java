/*
 * Binds a circle-list ResultCallback to MainThreadCallback for request execution and adds no
 * behaviour beyond passing the callback to its superclass.
 */
package community.circle.load;

import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;

import app.network.ResultCallback;
import app.circle4.MainThreadCallback;

class CircleListHttpTask extends MainThreadCallback<CircleListResponse> {
    public CircleListHttpTask(ResultCallback<CircleListResponse> callback) {
        super(callback);
    }
}
