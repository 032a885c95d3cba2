/*
 * Holds one lazily created BaseApi instance, reached through getInstance; the private constructor
 * blocks any other instance.
 */
package com.talvivel.subjectivequestion.download.model;

import com.talvivel.subjectivequestion.common.request.BaseApi;

/**
 * 下载数据请求
 */

class DownloadModel extends BaseApi {
  private DownloadModel(){}

  public static DownloadModel getInstance() {
    return DownloadModel.InstanceHolder.m_instance;
  }

  private static class InstanceHolder {
    private final static DownloadModel m_instance = new DownloadModel();
  }
}
