/*
 * Generic request base whose only state is a public callback field.
 */
package topic;

import topic.model.RequestCallback;

public abstract class BaseRequest<Params, Result> {
    public RequestCallback callback;

}
