/*
 * Lets Retrofit service methods return LiveData<ApiResponse<T>> by handing them a
 * ResourceCallAdapter built for T. Other return types get null, which makes Retrofit try its next
 * factory. LiveData of anything but a parameterized ApiResponse fails with
 * IllegalArgumentException. For LiveData<ApiResponse<User>>, observableType is ApiResponse<User>
 * and bodyType is User.
 */
package com.beltevik.fyuselwp.support;

import android.arch.lifecycle.LiveData;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import com.beltevik.fyuselwp.api.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A call adapter factory that transforms API responses into live data objects and creates API
 * responses with generic types.
 */
public final class CallAdapterFactory extends CallAdapter.Factory {
    @Override
    public final CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        Class rawType = getRawType(observableType);
        if (rawType != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new ResourceCallAdapter<>(bodyType);
    }
}
