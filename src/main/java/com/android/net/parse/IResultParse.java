/*
 * Contract shared by the fastjson, Gson and annotation-driven parsers; getParseType lets a caller
 * tell which parser it holds.
 */
package com.android.net.parse;

import com.android.net.IHttpClient;

public interface IResultParse {


    public Object parse(String message, Class<?> objClass);

    public Object parse(String message, String url);

    public NetResult parseResultCode(String message);

    public IHttpClient.ParseType getParseType();

}
