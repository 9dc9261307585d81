/*
 * Handles the network response of a NetworkBoundResource: detaches the network and database
 * sources, then either saves a 2xx body on the disk executor or re-observes the database as an
 * error.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import com.beltevik.fyuselwp.api.ApiResponse;

final class ApiResponseObserver<RequestType> implements Observer<ApiResponse<RequestType>> {

	private final NetworkBoundResource resource;
	private final LiveData remoteSource;
	private final LiveData dbSource;

	ApiResponseObserver(NetworkBoundResource resource, LiveData remoteSource, LiveData dbSource) {
		this.resource = resource;
		this.remoteSource = remoteSource;
		this.dbSource = dbSource;
	}

	@Override
	public final void onChanged(ApiResponse<RequestType> response) {
		resource.result.removeSource(remoteSource);
		// Removing dbSource is needed before it is added again below with a different observer.
		resource.result.removeSource(dbSource);
		// 2xx status codes count as success
		if (response.code >= 200 && response.code < 300) {
			resource.appExecutors.diskIO.execute(() -> resource.onFetchSuccess(response));
		} else {
			resource.result.addSource(dbSource, new ErrorObserver(resource, response));
		}
	}

}
