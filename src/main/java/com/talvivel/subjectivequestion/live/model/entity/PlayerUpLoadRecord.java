package com.talvivel.subjectivequestion.live.model.entity;

/**
 * 批量上传播放记录的结果, code 为 "1" 时成功
 */
public class PlayerUpLoadRecord {
    private String code;

    public String getCode() {
        return code;
    }
}
