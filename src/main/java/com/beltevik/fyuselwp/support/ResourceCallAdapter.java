package com.beltevik.fyuselwp.support;

import android.arch.lifecycle.LiveData;

import com.beltevik.fyuselwp.api.ApiResponse;

import c.l;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A call adapter that transforms API responses into live data holding our generic {@link ApiResponse} type.
 */
public final class ResourceCallAdapter<R> implements c.c_2 {
    private final Type responseType;

    public ResourceCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    /**
     * Reports the body type the factory extracted from the ApiResponse parameter.
     */
    @Override
    public final Type a() {
        return responseType;
    }

    @Override
    public final Object a(final c.b_2 call) {
        return new ResourceLiveData(call);
    }

    /**
     * Enqueues the call the first time it becomes active and posts the outcome as an {@link ApiResponse}.
     */
    private static final class ResourceLiveData extends LiveData {
        private c.b_2 call;
        /**
         * compareAndSet lets only the first activation enqueue the call, so the live data becoming
         * active again never sends a second request.
         */
        private AtomicBoolean started = new AtomicBoolean(false);

        ResourceLiveData(c.b_2 call) {
            this.call = call;
        }

        @Override
        protected final void b() {
            super.b();
            if (started.compareAndSet(false, true)) {
                final ResourceLiveData liveData = this;
                call.a(new c.d_2() {
                    @Override
                    public final void a(l response) {
                        // Success and failure are both wrapped as ApiResponse, so observers handle
                        // a single type.
                        liveData.a(new ApiResponse<>(response));
                    }

                    @Override
                    public final void a(Throwable throwable) {
                        liveData.a(new ApiResponse<>(throwable));
                    }
                });
            }
        }
    }
}
