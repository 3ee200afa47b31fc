/*
 * Sends HTTP calls through a single Volley queue. Callers may stage parameters with setParamters
 * or setParams before send; otherwise send takes its params argument. send then builds or reuses a
 * DefaultRequest through getDefaultRequest and enqueues it. Afterwards it clears the staged
 * parameters and files so they do not carry into the next call.
 */
package com.android.net.volley;

import android.content.Context;

import com.android.exception.Up72Exception;
import com.android.net.IHttpClient;
import com.android.net.NetResponseListener;
import com.android.utils.FileUtil;
import com.android.utils.StringUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VolleyClient implements IHttpClient {

    private BaseRequest<?> request;
    private RequestQueue requestQueue;
    private Map<String, String> params;
    private Map<String, File> files;

    public VolleyClient(Context context) {
        //设置缓存请求响应的 文件路径
        File dir = FileUtil.getFileCacheDir(context, "volley");
        File cacheFile = new File(dir, "response");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheFile), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    private BaseRequest<?> getDefaultRequest(String url,
                                             NetResponseListener<?> listener, Map<String, String> headers, int method) {
        if (StringUtil.isEmpty(url)) {
            throw new Up72Exception("url can not be null");
        }
        if (this.request == null) {
            this.request = new DefaultRequest(url, this.params, headers, files, (NetResponseListener<String>) listener, method);
        }
        // The previous request object is reused only when url, listener object, method and files
        // map all match, and then only headers and parameters are refreshed; otherwise a new
        // request gets a 30 second timeout and no retries.
        if (!url.equals(request.getUrl()) || request.mListener != listener || request.getMethod() != method
                || request.mFiles != files) {
            this.request = new DefaultRequest(url, this.params, headers, files, (NetResponseListener<String>) listener, method);
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        } else {
            request.setmHeaders(headers);
            request.setmMap(this.params);
        }
        return this.request;
    }

    @Override
    public void setParamters(Map<String, ? extends Object> params) {
        // Values are sorted by type: File entries go to files, a BaseRequest replaces the current
        // request, other non-null values are stored as strings, and nulls are dropped. For
        // {"id":5,"photo":file} this gives params {"id":"5"} and files {"photo":file}.
        if (params != null && params.size() > 0) {
            if (this.params == null) {
                this.params = new HashMap<String, String>();
            }
            for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof File) {
                    if (files == null) {
                        files = new HashMap<String, File>();
                    }
                    files.put(entry.getKey(), (File) entry.getValue());
                } else if (entry.getValue() instanceof BaseRequest) {  //用户自定义的request可以传进来
                    request = (BaseRequest<?>) entry.getValue();
                } else if (entry.getValue() != null) {  //解决NullPointException
                    this.params.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
    }

    @Override
    public void send(String url, RequestMethod method,
                     Map<String, ? extends Object> params,
                     Map<String, String> headers, NetResponseListener<?> listener) {
        // An empty url sends nothing. The params argument is applied only when nothing was staged
        // beforehand, so values from an earlier setParamters or setParams call take precedence
        // over it.
        if (!StringUtil.isEmpty(url)) {
            if (this.params == null) {
                setParamters(params);
            }
            this.request = getDefaultRequest(url, listener, headers, method.getMethod());
            requestQueue.add(this.request);
            this.params = null;
            this.files = null;
        }
    }

    public void setRequest(BaseRequest<?> request) {
        this.request = request;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
