package app.net.body;

import app.callback.DefaultCallback;

/**
 * Callback that is given a request together with a response.
 */
public interface BodyCallback {

    void onResult(Request request, Response response);

    /**
     * A single DefaultCallback instance, shared by every user of BodyCallback.NONE.
     */
    DefaultCallback NONE = new DefaultCallback();
}
