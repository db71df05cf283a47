/*
 * Turns Retrofit call results into ApiEvent objects and delivers each one twice: first to an
 * optional listener, then on the default EventBus. On failure the event records the call and the
 * throwable. On a response it records the call and the response and, for 4xx errors, the decoded
 * error body. The event is filled before either delivery, so both receivers see its final state.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class RetrofitCallback<T > implements Callback<T>{
    public ApiEvent<T> event;
    public ApiEventListener listener;

    public RetrofitCallback(ApiEvent<T> event, ApiEventListener listener) {
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        ApiEvent.notifyCall(event, call);
        event.setThrowable(t);
        Logger2.debug(String.format("%s, %s, Throwable = %s", event.getClass().getSimpleName(),
                event.describe(), t.getMessage()));
        // The listener is called synchronously before the EventBus post, so it always sees the
        // event first.
        if (listener != null)
            listener.onComplete(event);

        EventBus.getDefault().post(event);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        ApiEvent.notifyCall(event, call);
        ApiEvent.notifyResponse(event, response);
        Logger2.debug(String.format("%s, %s, responseCode = %s (%s)", event.getClass().getSimpleName(),
                event.describe(),
                response.code(),
                response.message()));
        // Retrofit sets errorBody only for unsuccessful responses; for 5xx codes the body is left
        // unread and errorBody stays null.
        if (response.errorBody() != null) {

            if (response.code() >= 400 && response.code() < 500) {
                String errorBodyStr = null;
                try {
                    // The body stream can be read only once, so this consumes it; an IOException
                    // leaves errorBodyStr null and skips decoding.
                    errorBodyStr = response.errorBody().string();
                } catch (IOException e) {
                    Logger2.warn("IOException = " + e.toString());
                }
                if (errorBodyStr != null) {
                    try {
                        Gson gson = new Gson();
                        ErrorBody errorBody = gson.fromJson(errorBodyStr, ErrorBody.class);
                        event.setErrorBody(errorBody);
                    } catch (Exception e) {
                        Logger2.warn("Cannot decode json, Exception = " + e.toString() +
                                ", errorBodyStr = " + errorBodyStr);
                    }
                }
            }
        }

        if (listener != null)
            listener.onComplete(event);

        EventBus.getDefault().post(event);
    }

    /**
     * Base class for per-request result events; every result field starts null and is filled by
     * RetrofitCallback before delivery.
     */
    public static abstract class ApiEvent<T> {
        public String name;
        public Call<T> call;
        public Response<T> response;
        public ErrorBody errorBody;
        public Throwable throwable;

        public ApiEvent(String name) {
            this.name = name;
            call = null;
            response = null;
            errorBody = null;
            throwable = null;
        }

        public static void notifyCall(ApiEvent event, Call innerCall) {
            event.setCall(innerCall);
        }

        public ErrorBody getErrorBody() {
            return errorBody;
        }

        public Response<T> getResponse() {
            return response;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        /**
         * Only an unknown host counts as a network error; timeouts and other exceptions return
         * false.
         */
        public boolean isNetworkError(){
            if (throwable instanceof UnknownHostException)
                return true;
            return false;
        }

        public static void notifyResponse(ApiEvent event, Response response) {
            event.setResponse(response);
        }

        public final void setCall(Call<T> call) {
            this.call = call;
        }

        public final void setResponse(Response<T> response) {
            this.response = response;
        }

        public void setErrorBody(ErrorBody errorBody) {
            this.errorBody = errorBody;
        }

        public void setThrowable(Throwable t) {
            this.throwable = t;
        }

        /**
         * Prefixes the debug log lines written by RetrofitCallback; subclasses can extend the
         * text.
         */
        public String describe() {
            return "Event = " + name + ", ";
        }
    }

    public interface ApiEventListener {
        void onComplete(ApiEvent event);
    }
}
