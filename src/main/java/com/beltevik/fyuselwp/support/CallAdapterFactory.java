package com.beltevik.fyuselwp.support;

import android.arch.lifecycle.LiveData;

import c.o;

import com.beltevik.fyuselwp.api.ApiResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A call adapter factory that transforms API responses into live data objects and creates API
 * responses with generic types.
 */
public final class CallAdapterFactory extends c.c_2.a_2 {
    @Override
    public final c.c_2<?, ?> a(Type returnType) {
        // Returning null declines any return type whose raw type is not LiveData.
        if (o.a(returnType) != LiveData.class) {
            return null;
        }
        // This cast assumes LiveData is parameterized, so a raw LiveData return type fails with
        // ClassCastException.
        Type observableType = o.a(0, (ParameterizedType) returnType);
        Class rawType = o.a(observableType);
        if (rawType != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }
        // For example, LiveData<ApiResponse<User>> yields User.
        Type bodyType = o.a(0, (ParameterizedType) observableType);
        return new ResourceCallAdapter<>(bodyType);
    }
}
