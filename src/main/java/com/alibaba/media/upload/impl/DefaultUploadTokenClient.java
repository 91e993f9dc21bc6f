package com.alibaba.media.upload.impl;

import com.alibaba.media.MediaConfiguration;
import com.alibaba.media.common.AuthUtil;
import com.alibaba.media.common.EncodeUtil;
import com.alibaba.media.upload.UploadPolicy;
import com.alibaba.media.upload.UploadTokenClient;
import com.google.gson.Gson;

/**
 * Makes the token locally: "UPLOAD_AK_TOP " followed by the URL-safe Base64 of
 * "accessKeyId:encodedPolicy:sign", where encodedPolicy is the URL-safe Base64 of the policy JSON
 * and sign the hex HMAC-SHA1 of encodedPolicy keyed by the secret.
 */
public class DefaultUploadTokenClient implements UploadTokenClient {

    private static final String UPLOAD_AUTH_TYPE = "UPLOAD_AK_TOP";
    private static final Gson GSON = new Gson();
    private MediaConfiguration configuration;

    public DefaultUploadTokenClient(MediaConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public String getUploadToken(UploadPolicy policy) {
        String encodedPolicy = EncodeUtil.encodeWithURLSafeBase64(GSON.toJson(policy));
        String sign = AuthUtil.sign(encodedPolicy, configuration.getAccessKeySecret());
        return UPLOAD_AUTH_TYPE + " " + EncodeUtil.encodeWithURLSafeBase64(configuration.getAccessKeyId() + ":" + encodedPolicy + ":" + sign);
    }
}
