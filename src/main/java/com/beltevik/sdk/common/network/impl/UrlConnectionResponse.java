/*
 * Wraps an HttpURLConnection as a Response, reading status, headers and body from it on demand.
 * withConnection must be called before any other method. close releases the stream handed out by
 * getStream and then disconnects.
 */
package com.beltevik.sdk.common.network.impl;

import android.text.TextUtils;

import com.beltevik.sdk.common.network.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * This default implementation relies on the UrlConnection implementation from
 * the HTTP protocol support in the Java framework.
 *
 */
public final class UrlConnectionResponse
    implements Response<HttpURLConnection, HttpURLConnection>
{
    private HttpURLConnection connection;
    private InputStream stream;
    private String body;

    @Override
    public final int getStatusCode() throws IOException
    {
        return connection.getResponseCode();
    }

    public final UrlConnectionResponse withConnection(HttpURLConnection conn)
    {
        this.connection = conn;
        return this;
    }

    @Override
    public final String getHeader(String key)
    {
        return connection.getHeaderField(key);
    }

    @Override
    public final String getBody() throws IOException
    {
        // A cached body is reused, but an empty one is not, so an empty response is read again on
        // each call.
        if (!TextUtils.isEmpty(body))
            return body;

        final StringBuilder sb = new StringBuilder();
        try (InputStream is = new BufferedInputStream(connection.getInputStream()))
        {
            final BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null)
            {
                // Lines are joined without their line breaks, so a body of "a\nb" comes back as
                // "ab".
                sb.append(line);
            }
        }
        body = sb.toString();
        return body;
    }

    @Override
    public final InputStream getStream() throws IOException
    {
        if (this.stream != null)
            return stream;
        // Kept so close can shut it; getBody reads through its own stream, which it closes itself.
        this.stream = connection.getInputStream();
        return stream;
    }

    @Override
    public final void close()
    {
        if (this.stream != null)
        {
            // A failure closing the stream is ignored so disconnect still runs.
            try
            {
                this.stream.close();
            }
            catch (IOException exception)
            {
                // Igonre
            }
        }
        this.connection.disconnect();
    }


}
