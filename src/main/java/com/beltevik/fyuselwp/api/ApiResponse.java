package com.beltevik.fyuselwp.api;

import java.io.IOException;

import retrofit2.Response;

/**
 * The outcome of one call to the content server: the status code with the body on success, or
 * the error message.
 */
public class ApiResponse<T> {
    public final int code;
    public final T body;
    public final String errorMessage;

    /**
     * getMessage may be null, so errorMessage can be null here too.
     */
    public ApiResponse(Throwable error) {
        // A call that never got an answer counts as a server error.
        code = 500;
        body = null;
        errorMessage = error.getMessage();
    }

    public ApiResponse(Response<T> response) {
        code = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            errorMessage = null;
        } else {
            String message = null;
            if (response.errorBody() != null) {
                try {
                    // The error body is read once here; a second read would find it consumed.
                    message = response.errorBody().string();
                } catch (IOException ignored) {
                    // falls back to the status message below
                }
            }
            // A blank or unreadable body falls back to the HTTP reason phrase.
            if (message == null || message.trim().length() == 0) {
                message = response.message();
            }
            body = null;
            errorMessage = message;
        }
    }
}
