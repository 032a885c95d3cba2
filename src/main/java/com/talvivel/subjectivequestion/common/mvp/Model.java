package com.talvivel.subjectivequestion.common.mvp;

/**
 * MVP-Model标记接口
 */
public interface Model {
}
