/*
 * Concrete request whose result is the response body decoded as a String, passed unchanged to the
 * listener through BaseRequest.
 */
package com.android.net.volley;

import com.android.net.NetResponseListener;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class DefaultRequest extends BaseRequest<String> {

    public DefaultRequest(String url, Map<String, String> map, Map<String, String> header, Map<String, File> files, NetResponseListener<String> listener, int method) {
        super(url, map, header, files, listener, method);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String jsonString;
        Response<String> result;
        try {
            // The charset comes from the response headers and the cache entry from its cache
            // headers; an unsupported charset name becomes a ParseError sent to the error listener
            // instead of a result.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
