package com.work.api.open.model;

import com.http.network.model.RequestWork;

/**
 * 请求参数：子类的字段作为表单字段发送
 */
public class BaseReq extends RequestWork {
}
