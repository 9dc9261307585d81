/*
 * Base of a cache-then-network load published through result. The constructor marks result as
 * loading and waits for the first database value; shouldFetch then chooses between observing the
 * database as success, or observing it as loading while a network call is handled by
 * ApiResponseObserver. On a 2xx reply onFetchSuccess saves the body on the disk executor and
 * re-reads the database as success; other replies re-observe the database as error. Every update
 * goes through setResultIfChanged.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.beltevik.fyuselwp.AppExecutors;
import com.beltevik.fyuselwp.api.ApiResponse;
import com.beltevik.fyuselwp.model.Resource;

import java.util.Objects;

public abstract class NetworkBoundResource<ResultType, RequestType> {

	final AppExecutors appExecutors;
	public final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

	NetworkBoundResource(AppExecutors appExecutors) {
		this.appExecutors = appExecutors;
		result.setValue(Resource.loading(null));
		final LiveData<ResultType> dbSource = this.loadFromDatabase();
		result.addSource(dbSource, dbSourceValue -> {
			// Only the first value decides; dbSource is removed so it can be re-added with another
			// observer.
			this.result.removeSource(dbSource);
			if (this.shouldFetch(dbSourceValue)) {
				final LiveData<ApiResponse<RequestType>> apiResponse = this.createCall();
				this.result.addSource(dbSource, new LoadingObserver(this));
				this.result.addSource(apiResponse, new ApiResponseObserver(this, apiResponse, dbSource));
			} else {
				this.result.addSource(dbSource, new DatabaseObserver(this));
			}
		});
	}

	protected abstract void saveCallResult(RequestType item);

	protected abstract boolean shouldFetch(ResultType data);

	protected abstract LiveData<ResultType> loadFromDatabase();

	protected abstract LiveData<ApiResponse<RequestType>> createCall();

	final void onFetchSuccess(ApiResponse<RequestType> response) {
		saveCallResult(response.body);
		// addSource and setValue belong on the main thread, hence the hop from the disk executor
		// after saving.
		appExecutors.mainThread.execute(() ->
				// Reload from the database and publish it as success
				result.addSource(loadFromDatabase(), new SuccessObserver(this)));
	}

	final void setResultIfChanged(Resource<ResultType> newValue) {
		if (!Objects.equals(this.result.getValue(), newValue)) {
			this.result.setValue(newValue);
		}
	}

}
