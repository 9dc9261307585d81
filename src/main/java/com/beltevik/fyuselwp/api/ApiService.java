package com.beltevik.fyuselwp.api;

import android.arch.lifecycle.LiveData;

import com.beltevik.fyuselwp.model.FyuseItem;

import java.util.List;

import retrofit2.http.GET;

/**
 * The content server's lists, relative to the base URL of the content_server setting.
 */
public interface ApiService {

    /**
     * Relative paths: Retrofit needs the base URL to end in '/', and resolves them below it.
     */
    @GET("lists/files")
    LiveData<ApiResponse<List<RemoteFile>>> getFiles();

    @GET("lists/categories")
    LiveData<ApiResponse<List<FyuseItem>>> getCategories();
}
