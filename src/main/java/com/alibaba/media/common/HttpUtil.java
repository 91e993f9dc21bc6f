package com.alibaba.media.common;

import com.alibaba.media.MediaException;
import com.alibaba.media.Result;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import libs.httpclient.org.apache.http.HttpStatus;
import libs.httpclient.org.apache.http.NameValuePair;
import libs.httpclient.org.apache.http.client.methods.CloseableHttpResponse;
import libs.httpclient.org.apache.http.client.methods.HttpRequestBase;
import libs.httpclient.org.apache.http.impl.client.CloseableHttpClient;
import libs.httpclient.org.apache.http.impl.client.HttpClients;
import libs.httpclient.org.apache.http.message.BasicNameValuePair;
import libs.httpclient.org.apache.http.util.EntityUtils;

/**
 * The manage and upload clients' calls, on one HttpClient shared by all of them.
 */
public class HttpUtil {

    private static final Gson GSON = new Gson();
    private static final CloseableHttpClient HTTP_CLIENT = HttpClients.createDefault();

    /**
     * Pairs of name and value; a null value leaves its name out.
     */
    public static List<NameValuePair> pairs(String... params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < params.length; i += 2) {
            if (null != params[i + 1]) {
                pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
            }
        }
        return pairs;
    }

    /**
     * Sends the request. A 200 answer is read as the data JSON; any other as the service's error.
     * Network failures throw MediaException.
     */
    public static <T> Result<T> execute(HttpRequestBase request, Type type) {
        try {
            CloseableHttpResponse response = HTTP_CLIENT.execute(request);
            try {
                int status = response.getStatusLine().getStatusCode();
                String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (status == HttpStatus.SC_OK) {
                    return Result.create(status, GSON.<T>fromJson(body, type));
                }
                Result<?> error = GSON.fromJson(body, Result.class);
                return Result.create(status, error.getRequestId(), error.getCode(), error.getMessage());
            } finally {
                response.close();
            }
        } catch (IOException e) {
            throw new MediaException(e.getMessage(), e);
        }
    }
}
