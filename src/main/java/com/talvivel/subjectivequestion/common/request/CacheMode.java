package com.talvivel.subjectivequestion.common.request;

/**
 * 缓存状态: 有效缓存 / 过期缓存.
 */
public enum CacheMode {
    VAILD_CACHE,
    NOVALID_CACHE
}
