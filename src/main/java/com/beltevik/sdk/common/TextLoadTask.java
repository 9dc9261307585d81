/*
 * Fetches the text at a URL on a background thread through the shared network client and reports
 * the outcome to listener on the main thread. doInBackground records the body or the error message
 * along with a state code; onPostExecute then dispatches on that state.
 */
package com.beltevik.sdk.common;

import android.os.AsyncTask;

import com.beltevik.sdk.common.network.NetworkClient;
import com.beltevik.sdk.common.network.Response;

/**
 * This class has the responsbility of fetching a text file from interbet
 * and handle the timing out of the load process.
 */
final class TextLoadTask
        extends AsyncTask<String, Void, Integer>
{
    private String result;
    private long startTime = 0;
    LoadCallback listener;

    private interface LoadState
    {
        int PENDING = 1;
        int SUCCEEDED = 2;
        int FAILED = 3;
        int TIMED_OUT = 4;
        int INTERRUPTED = 5;
    }

    private int state = LoadState.PENDING;

    @Override
    protected final Integer doInBackground(final String... params)
    {
        startTime = System.currentTimeMillis();
        final String url = params[0];

        // try-with-resources closes the response even when reading the body throws; any failure
        // stores the exception message in result and marks the load failed.
        try (final Response response = NetworkClient.getInstance().stack.get(url, null))
        {
            result = response.getBody();
            state = LoadState.SUCCEEDED;
        }
        catch (Exception e)
        {
            result = e.getMessage();
            state = LoadState.FAILED;
        }

        while (System.currentTimeMillis() < startTime + 15000L
                && state == LoadState.PENDING)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException exception)
            {
                state = LoadState.INTERRUPTED;
            }
        }
        // Returns the state shifted down by one, so SUCCEEDED (2) gives 1 and FAILED (3) gives 2.
        return state - 1;
    }

    @Override
    protected final void onPostExecute(final Integer integer)
    {
        if (listener != null)
        {
            // Dispatch uses the state field, not the returned value; PENDING and INTERRUPTED reach
            // default and call nothing.
            switch (this.state)
            {
                case LoadState.SUCCEEDED:
                    listener.onSuccess(result);
                    break;
                case LoadState.FAILED:
                    listener.onFailure();
                    break;
                case LoadState.TIMED_OUT:
                    listener.onTimeout();
                    break;
                default:
                    break;
            }
        }
    }
}
