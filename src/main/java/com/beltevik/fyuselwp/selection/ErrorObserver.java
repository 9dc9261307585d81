/*
 * Used after a non-2xx network response: each database value is republished as an ERROR Resource
 * that pairs the stored data with the failed response's error message, skipping equal values.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.Observer;

import com.beltevik.fyuselwp.api.ApiResponse;
import com.beltevik.fyuselwp.model.Resource;
import com.beltevik.fyuselwp.model.Status;

final class ErrorObserver<ResultType> implements Observer<ResultType> {

	private final NetworkBoundResource resource;
	private final ApiResponse response;

	ErrorObserver(NetworkBoundResource resource, ApiResponse response) {
		this.resource = resource;
		this.response = response;
	}

	@Override
	public final void onChanged(ResultType newData) {
		resource.setResultIfChanged(
				new Resource<>(Status.ERROR, newData, this.response.errorMessage));
	}

}
