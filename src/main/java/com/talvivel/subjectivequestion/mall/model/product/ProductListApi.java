/*
 * Builds the request for one page of mall products under a given tag.
 */
package com.talvivel.subjectivequestion.mall.model.product;

import com.talvivel.subjectivequestion.common.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城商品列表请求, 方法码 0 (MallProductListModel 解析为 GetProductListData), 请求模式 3 (仅网络).
 */
public class ProductListApi {

    /**
     * 标签 tagId 的商品, 分页值按原样发送
     */
    public static RequestParams fetchProductList(String tagId, String pageIndex, String pageSize) {
        // All three values are stored as given. HashMap accepts null, so a missing tagId becomes a
        // null entry rather than an error.
        Map<String, Object> params = new HashMap<>();
        params.put("tagId", tagId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return new RequestParams(0, "", "+/mall/getProductList", params, 3);
    }
}
