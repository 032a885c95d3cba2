/*
 * Serves download data from two sources: a network request routed through the RequestDispatcher
 * hooks, and local queries on VideoDownloadDb. One lazily created instance wraps the DownloadModel
 * singleton that makes the network call. The course and video lookups skip the dispatcher and
 * return what the database helper returns.
 */
package com.talvivel.subjectivequestion.download.model;

import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.mvp.RequestDispatcher;
import com.talvivel.subjectivequestion.common.request.CacheMode;
import com.talvivel.subjectivequestion.common.request.RequestParams;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.mall.model.entity.GetProductListData;
import com.talvivel.subjectivequestion.study.model.entity.CourseInfo;
import com.talvivel.subjectivequestion.study.model.entity.Video;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: DownloadDataModel.java
 * 缓存相关数据请求
 */

public class DownloadDataModel extends RequestDispatcher {

  private DownloadModel downloadModel;

  private DownloadDataModel() {
    downloadModel = DownloadModel.getInstance();
  }

  public static DownloadDataModel getInstance() {
    return DownloadDataModel.InstanceHolder.m_instance;
  }

  @Override
  protected Observable fetchFromNetwork(RequestParams requestParams) {
    // Only method 0 goes to the network, with the reply parsed as GetProductListData; any other
    // method value gives null.
    return requestParams.getMethod().intValue() != 0 ? null
        : downloadModel.requestObject(requestParams, GetProductListData.class);
  }

  /**
   * Both cache hooks return null, so no cached observable or cache mode is supplied for any
   * request.
   */
  @Override
  protected Observable fetchFromCache(RequestParams requestParams) {
    return null;
  }

  @Override
  protected CacheMode getCacheStatus(RequestParams requestParams) {
    return null;
  }

  /**
   * Uses the current session uid. mediaType is passed to the query unchanged.
   */
  public List<CourseInfo> getCourseInfos(int mediaType) {
    return VideoDownloadDb.queryDownloadedCourses(PageExtra.getUid(), mediaType);
  }

  /**
   * Uses the same session uid as getCourseInfos, but asks for courses still downloading rather
   * than downloaded ones.
   */
  public List<CourseInfo> getCourseInfosByStatus(int mediaType) {
    return VideoDownloadDb.queryDownloadingCourses(PageExtra.getUid(), mediaType);
  }

  /**
   * Passes uid first, then cwId, then mediaType as a string.
   */
  public ArrayList<Video> getVideos(String cwId, String uid, int mediaType) {
    return VideoDownloadDb
        .queryDownloadedVideos(uid, cwId, String.valueOf(mediaType));
  }

  /**
   * Same argument order as getVideos, but selects videos not yet downloaded.
   */
  public ArrayList<Video> getVideosByStatus(String cwId, String uid, int mediaType) {
    return VideoDownloadDb
        .queryUndownloadedVideos(uid, cwId, String.valueOf(mediaType));
  }

  /**
   * The instance is built the first time getInstance touches this class, and class initialization
   * in the JVM makes that happen once.
   */
  private static class InstanceHolder {
    private static final DownloadDataModel m_instance = new DownloadDataModel();
  }
}
