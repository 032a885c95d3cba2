package com.talvivel.subjectivequestion.live.model.entity;

/**
 * 保存最后播放位置的结果
 */
public class NextBeginTimeSucceed {
}
