package com.fenrovex.carlease.api.vo;

import com.lidroid.xutils.http.RequestParams;

/**
 * 上传参数: queryJsonStr, one fileNames value per file and the files themselves.
 * RequestParams keeps repeated names in order, so the repeated fileNames values all go out.
 */
public class ExRequestParams extends RequestParams {

    public ExRequestParams(String charset) {
        super(charset);
    }
}
