/*
 * Base Volley request carrying form parameters, optional files and headers, and delivering results
 * to a NetResponseListener. When the files map is non-empty, the constructor builds a
 * MultipartEntity, and getBody and getBodyContentType switch to multipart; otherwise Volley's
 * standard form encoding is used.
 */
package com.android.net.volley;

import com.android.net.NetResponseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public abstract class BaseRequest<T> extends Request<T> {
    protected Map<String, String> mMap, mHeaders;
    protected Map<String, File> mFiles;
    protected NetResponseListener<T> mListener;
    protected MultipartEntity entity;

    public BaseRequest(String url, Map<String, String> map, Map<String, String> header, Map<String, File> files, NetResponseListener<T> listener, int method) {
        // Any method other than POST is sent as GET; the listener also serves as Volley's error
        // listener.
        super(method == Request.Method.POST ? Request.Method.POST : Method.GET, url, listener);
        mListener = listener;
        mMap = map;
        mFiles = files;
        mHeaders = header;
        if (mFiles != null && mFiles.size() > 0) {
            entity = new MultipartEntity();
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mFiles != null && mFiles.size() > 0) {
            // reset lets getBody be called more than once without repeating parts; mMap must be
            // non-null whenever files are present.
            entity.reset();
            Iterator<Map.Entry<String, String>> iteratorMap = mMap.entrySet().iterator();
            while (iteratorMap.hasNext()) {
                Map.Entry<String, String> entry = iteratorMap.next();
                entity.addPart(entry.getKey(), entry.getValue());
            }
            // index marks the last file: with two files the first is added with false and the
            // second with true, so the entity knows which part ends the body.
            int index = 1;
            int filesSize = mFiles.size();
            Iterator<Map.Entry<String, File>> iteratorFile = mFiles.entrySet().iterator();
            while (iteratorFile.hasNext()) {
                Entry<String, File> entry = iteratorFile.next();
                entity.addPart(entry.getKey(), entry.getValue(), index == filesSize);
                index++;
            }
            return entity.getContent();
        } else if (mMap != null && mMap.size() > 0) {
            return super.getBody();
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        if (mFiles != null && mFiles.size() > 0) {
            return "multipart/form-data; boundary=" + entity.getBoundary();
        } else {
            return super.getBodyContentType();
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers given by the caller replace Volley's defaults entirely instead of being merged
        // with them.
        return mHeaders == null ? super.getHeaders() : mHeaders;
    }

    public void setmHeaders(Map<String, String> mHeaders) {
        this.mHeaders = mHeaders;
    }

    public void setmMap(Map<String, String> mMap) {
        this.mMap = mMap;
    }
}
