/*
 * Marks a Request as cancelled when its sendRequest() stream errors, completes or is disposed, so
 * the writer and the repeat timer skip it.
 */
package app.dte.link;

import io.reactivex.functions.Action;

public final class RequestFlagSetter implements Action {
    public final int mode;
    public final Request request;

    @Override // io.reactivex.functions.Action
    public final void run() {
        // Every mode sets the same flag; mode 0 serves the terminal callbacks and mode 1 the
        // doFinally action.
        switch (mode) {
            case 0:
                request.cancelled = true;
                break;
            default:
                request.cancelled = true;
                break;
        }
    }

    public RequestFlagSetter(Request request, int mode) {
        this.mode = mode;
        this.request = request;
    }
}
