/*
 * Loads one paper at a time. It picks a request by type, runs it on the io scheduler and parses
 * the response with that request. On the main thread it passes the resulting map to each view
 * callback and then to the data listener. One Disposable field holds the running load, so starting
 * a new load or calling release cancels the previous one.
 */
package com.obdera.dlbizplayer.paper;

import com.obdera.dlbizplayer.paper.contract.ApiRequest;
import com.obdera.dlbizplayer.paper.contract.ImageClickListener;
import com.obdera.dlbizplayer.paper.contract.PaperDataListener;
import com.obdera.dlbizplayer.paper.contract.PaperViewCallback;
import com.obdera.dlbizplayer.paper.entity.PaperItem;
import com.obdera.dlbizplayer.paper.entity.PaperRequestInfo;
import com.obdera.dlbizplayer.paper.request.KcjyRequest;
import com.obdera.dlbizplayer.paper.request.WangxiaoRequest;
import com.obdera.dlnet.NetClient;

import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 讲义加载：按类型选请求（2 为课程讲义接口），取回后交给各讲义视图
 */
public class PaperManager {

    private static final PaperManager INSTANCE = new PaperManager();

    public ImageClickListener imageClickListener;

    private Disposable disposable;

    public static PaperManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public PaperManager loadPaper(PaperRequestInfo info, final List<PaperViewCallback> callbacks,
                                  final PaperDataListener listener) {
        // Cancels any load still running, so an older response cannot reach the callbacks after a
        // newer request.
        release();
        // Type 2 selects KcjyRequest; any other type, including 0, falls to WangxiaoRequest.
        final ApiRequest request = info.getType() == 2 ? new KcjyRequest() : new WangxiaoRequest();
        disposable = NetClient.getInstance().baseUrl(request.getBaseUrl()).path(request.getPath())
                .params(request.buildParams(info)).build().request()
                .map(request::parseResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> {
                    // The unchecked cast assumes the parsed map holds a List<PaperItem> under
                    // KEY_ITEMS.
                    List<PaperItem> items = (List<PaperItem>) map.get(PaperUtils.KEY_ITEMS);
                    if (callbacks != null) {
                        for (PaperViewCallback callback : callbacks) {
                            // Each callback receives the image path, then the items, then the
                            // content, in that order, before the listener is told.
                            callback.setImagePath((String) map.get(PaperUtils.KEY_IMAGE_PATH));
                            callback.setPaperItems(items);
                            callback.setContent((String) map.get(PaperUtils.KEY_CONTENT));
                        }
                    }
                    if (listener != null) {
                        listener.onPaperItems(items);
                    }
                }, e -> {
                    if (listener != null) {
                        // A non-PaperException error is wrapped with code 1 and its message text;
                        // a null message becomes the string "null".
                        listener.onPaperError(e instanceof PaperException ? (PaperException) e
                                : new PaperException(1, String.valueOf(e.getMessage())));
                    }
                });
        // Returns this for chaining; the subscription has already started the request.
        return this;
    }

    public void release() {
        // release can be called repeatedly; the field is set to null either way.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }
}
