/*
 * Posts one byte payload of viewer track data and maps the outcome to SessionListener callbacks:
 * success, rejection, failure, retry, or onAccepted with the server's success count. run does the
 * whole exchange on the thread that calls it, and it implements Runnable so that can be a worker
 * thread. Each error path ends in a listener call through notifyListener, and exceptions become
 * retries. With no listener set, the outcome is dropped.
 */
package com.beltevik.sdk.viewer.analytics;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.beltevik.sdk.common.SdkConfig;
import com.beltevik.sdk.common.network.NetworkClient;
import com.beltevik.sdk.common.network.Response;
import com.beltevik.sdk.common.internal.identity.UrlBuilder;

/**
 * Viewer track uploader class uploaded fyuse track data to viewertrack
 *
 * @see SessionListener
 */
public class ViewerTrackUploader implements Runnable {

    @SuppressWarnings("unused")
    static private final String kTag = ViewerTrackUploader.class.getSimpleName();

    private SessionListener listener;
    private byte[] payload;
    private String url;

    /**
     * Private; the package constructor below also sets the listener, which may be null, in which
     * case results are discarded.
     */
    private ViewerTrackUploader( byte[] parray) {
        this.payload = parray;
    }

    ViewerTrackUploader( byte[] parray, SessionListener listener ){
        this(parray);
        this.listener = listener;
    }

    // resultCode: 0 success, 1 failure, 2 retry
    private void notifyListener(int resultCode, String err){
        // Code 1 splits on err: a message means onRejected, null means onFailure. Codes other
        // than 0, 1 and 2 are ignored.
        if(listener != null){
            switch (resultCode){
                case 0:
                    listener.onSuccess();
                    break;
                case 1:
                    if(err != null)
                        listener.onRejected();
                    else
                        listener.onFailure();
                    break;
                case 2:
                    listener.onRetry();
                    break;
            }
        }
    }

    @Override
    public void run() {
        // The outer catch turns any unexpected exception into a retry.
        try {
            // Null or empty payload is reported as failure with no message, so the listener gets
            // onFailure rather than onRejected.
            if (payload == null) {
                notifyListener(1, null);
                return;
            }

            if (payload.length <= 0) {
                notifyListener(1, null);
                return;
            }

            // A set url is used as is; otherwise the default endpoint is built and gets the access
            // token appended as a query parameter.
            String reqUrl;
            if(url != null){
                reqUrl = url;
            }else {
                reqUrl = UrlBuilder.build("https://api.service.example/1.1/logs/viewertrack?%s");
                reqUrl += "&access_token=" + SdkConfig.getInstance().getAccessToken();
            }

            // try-with-resources closes the response on every path, including the early returns.
            try (Response response = NetworkClient.getInstance().stack.postBytes(reqUrl, payload)) {
                if(Thread.currentThread().isInterrupted() || response == null){
                    notifyListener(0, null);
                    return;
                }
                // Status 200 parses the body. 4xx becomes a rejection with the code in the
                // message, and 5xx a retry. Any other code, such as 204 or 302, is a rejection.
                int code = response.getStatusCode();
                if (code == 200) {
                    String content = response.getBody();
                    try {
                        JSONObject json = new JSONObject(content);
                        // On an error with a result, ShouldRetry true gives onRetry. Otherwise the
                        // call is onRejected with ErrMsg or, lacking that, the result's JSON text.
                        // For example, error 1 with result {ErrMsg: x} ends in onRejected.
                        if (json.has("error") && json.getInt("error") > 0) {
                            if (json.has("result")) {
                                JSONObject error = json.getJSONObject("result");

                                String errMsg = error.has("ErrMsg") ? error.getString("ErrMsg") : error.toString();
                                boolean shouldRetry = false;
                                if (error.has("ShouldRetry")) {
                                    shouldRetry = error.getBoolean("ShouldRetry");
                                }
                                if (shouldRetry) {
                                    notifyListener(2, null);
                                } else {
                                    notifyListener(1, errMsg);
                                }
                            } else {
                                // Without a result object the raw body serves as the error
                                // message, so this is still a rejection.
                                notifyListener(1, content);
                            }

                        } else if (json.has("success") && json.getInt("success") > 0 ) {
                            if(json.has("result")){
                                JSONObject result = json.getJSONObject("result");
                                int totalCount = 0;
                                if(result.has("count"))
                                    totalCount = result.getInt("count");

                                int errCount = 0;
                                if(result.has("errCount"))
                                    errCount = result.getInt("errCount");

                                int successCount = 0;
                                if(result.has("successCount"))
                                    successCount = result.getInt("successCount");

                                // On a successful result only onAccepted is called with
                                // successCount, and notifyListener is skipped; count and errCount
                                // are read but not passed on.
                                if(listener != null)
                                    listener.onAccepted(successCount);
                            } else {
                                notifyListener(0, null);
                            }
                        } else {
                            // A 200 body that reports neither error nor success counts as success.
                            notifyListener(0, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notifyListener(1, null);
                    }

                } else if(code >= 400 && code < 500) {
                    // Client side error. This error is not recoverable by retrying.
                    notifyListener(1, "Client error: " + code);

                } else if(code >= 500 && code < 600){
                    // Server side error. It might be recoverable retrying.
                    notifyListener(2, null);

                } else {
                    // Unrecoverable error
                    notifyListener(1, "Other error: " + code);
                }

            } catch (IOException e) {
                // An IOException from posting or from closing the response is treated as transient
                // and retried.
                notifyListener(2, null);
            }
        } catch (Exception e){
            notifyListener(2, null);
        }
    }
}
