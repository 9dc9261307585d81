/*
 * Turns a Retrofit Call into a LiveData that starts the request when it first gains an active
 * observer and then holds the result wrapped in ApiResponse. The factory supplies responseType,
 * the body type Retrofit uses to pick a converter. adapt only wraps the call and sends nothing by
 * itself.
 */
package com.beltevik.fyuselwp.support;

import android.arch.lifecycle.LiveData;

import com.beltevik.fyuselwp.api.ApiResponse;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A call adapter that transforms API responses into live data holding our generic {@link ApiResponse} type.
 */
public final class ResourceCallAdapter<R> implements CallAdapter {
    private final Type responseType;

    public ResourceCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public final Type responseType() {
        return responseType;
    }

    @Override
    public final Object adapt(final Call call) {
        return new ResourceLiveData(call);
    }

    /**
     * Enqueues the call the first time it becomes active and posts the outcome as an {@link ApiResponse}.
     */
    private static final class ResourceLiveData extends LiveData {
        private Call call;
        /**
         * compareAndSet lets only the first activation enqueue, since a Call can run once; later
         * activations see the value already posted.
         */
        private AtomicBoolean started = new AtomicBoolean(false);

        ResourceLiveData(Call call) {
            this.call = call;
        }

        @Override
        protected final void onActive() {
            super.onActive();
            if (started.compareAndSet(false, true)) {
                final ResourceLiveData liveData = this;
                call.enqueue(new Callback() {
                    @Override
                    public final void onResponse(Call call, Response response) {
                        // postValue may be called from any thread. A response with an error status
                        // also lands here, while onFailure receives network or conversion errors.
                        liveData.postValue(new ApiResponse<>(response));
                    }

                    @Override
                    public final void onFailure(Call call, Throwable throwable) {
                        liveData.postValue(new ApiResponse<>(throwable));
                    }
                });
            }
        }
    }
}
