package codec;

import app.novel.net.NetRequest;

/** Makes the request object a service call is sent with. */
public interface RequestFactory {

    NetRequest createRequest();
}
