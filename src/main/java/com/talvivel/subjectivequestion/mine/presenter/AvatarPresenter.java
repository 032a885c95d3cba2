/*
 * Drives an avatar change in steps that the view must call in order. pickAvatar opens an image
 * picker that crops to a square. fetchUploadUrl gets upload parameters from the repository and
 * passes a picParamBean to the view through onUploadUrlReceived. uploadAvatarToServer posts the
 * image with those parameters through FileUploader, parses the returned URL and calls
 * updateAvatarUrl, which saves it under the "iconUrl" field. Each RxJava subscription is
 * registered with addDisposable, and every outcome reaches the view cast to AvatarUploadView.
 */
package com.talvivel.subjectivequestion.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.mine.model.UserRepository;
import com.talvivel.subjectivequestion.mine.model.request.UserRequestFactory;
import com.talvivel.subjectivequestion.mine.support.FileUploader;
import com.talvivel.subjectivequestion.mine.view.AvatarUploadView;
import com.talvivel.subjectivequestion.mine.view.ResultCallback;
import com.talvivel.subjectivequestion.mine.model.entity.UpdateUserInfo;
import com.talvivel.subjectivequestion.mine.model.entity.UploadFileServerUrlData;
import com.wildma.pictureselector.PictureSelector;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AvatarPresenter extends BasePresenter {


    @Override
    public Model createModel() {
        return getMineModel();
    }

    public UserRepository getMineModel() {
        return UserRepository.getInstance();
    }


    /**
     * The calling activity must check for request code 21 to receive the picked image. The
     * remaining arguments enable cropping, set a 200x200 output and set a 1:1 aspect ratio.
     */
    public void pickAvatar(Activity activity) {
        // 21 为选择图片的请求码
        PictureSelector.create(activity, 21)
                .selectPicture(
                        true,
                        200,
                        200,
                        1,
                        1);
    }


    // 获取服务器返回的上传的地址
    public void fetchUploadUrl() {
        ((UserRepository) model).execute(UserRequestFactory.uploadParamsRequest())
                .subscribe(uploadUrlObserver());
    }

    /**
     * Loading is shown when the subscription starts and content is restored on error or
     * completion. onNext only hands the response to handleResult.
     */
    private Observer<UploadFileServerUrlData> uploadUrlObserver() {
        return new Observer<UploadFileServerUrlData>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((AvatarUploadView) view).showLoading();
            }

            @Override
            public void onNext(UploadFileServerUrlData uploadFileServerUrlData) {
                handleResult(uploadFileServerUrlData);
            }

            @Override
            public void onError(Throwable e) {
                ((AvatarUploadView) view).showContent();
                // The local codes tell failures apart: -1 is a null response, -2 is a missing
                // picParam and -3 is a null throwable.
                if (null == e) {
                    ((AvatarUploadView) view).showError("获取上传头像地址失败,错误码 code = -3");
                    return;
                }
                ((AvatarUploadView) view).showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                ((AvatarUploadView) view).showContent();
            }

            public void handleResult(UploadFileServerUrlData uploadFileServerUrlData) {
                if (null == uploadFileServerUrlData) {
                    ((AvatarUploadView) view).showError("获取上传头像地址失败,错误码 code = -1");
                    return;
                }

                // Success is the string code "1". Any other code, including null, shows the
                // server's msg instead.
                if (!TextUtils.equals(uploadFileServerUrlData.getCode(), "1")) {
                    ((AvatarUploadView) view).showError(uploadFileServerUrlData.getMsg());
                    return;
                }

                // A response with code "1" can still lack picParam. That case is reported as -2
                // and is not passed on to the view.
                UploadFileServerUrlData.picParamBean picParam = uploadFileServerUrlData.getPicParam();
                if (null == picParam) {
                    ((AvatarUploadView) view).showError("获取上传头像地址失败,错误码 code = -2");
                    return;
                }

                ((AvatarUploadView) view).onUploadUrlReceived(picParam);
            }
        };
    }

    /**
     * picParam must be non-null, because its four fields are read into the form parameters. A null
     * picParam throws NullPointerException here.
     */
    public void uploadAvatarToServer(String imagePath, UploadFileServerUrlData.picParamBean picParam) {
        Map<String, String> params = new HashMap<>();
        params.put("time", picParam.getTime());
        params.put("origin", picParam.getOrigin());
        params.put("securecode", picParam.getSecurecode());
        params.put("fileServerUrl", picParam.getFileServerUrl());


        // parseImageUrl runs inside onResult and can throw RuntimeException. Nothing here catches
        // it, so it propagates to whatever invokes the callback.
        FileUploader.uploadFile(imagePath, params, new ResultCallback<String>() {
            @Override
            public void onError() {
                ((AvatarUploadView) view).showError("上传头像到服务器失败");
            }

            @Override
            public void onResult(String data) {
                String imagePathUrl = parseImageUrl(data);
                // 上传成功后用返回的地址更新头像
                updateAvatarUrl(imagePathUrl, "iconUrl");
            }
        });
    }

    /**
     * 更新头像URL
     *
     * @param imageUrl   头像地址
     * @param updateType 要更新的字段
     */
    public void updateAvatarUrl(String imageUrl, String updateType) {
        // An empty URL is reported before connectivity is checked, so it wins even when offline.
        if (TextUtils.isEmpty(imageUrl)) {
            ((AvatarUploadView) view).showError("头像地址url为空");
            return;
        }
        if (!NetUtil.isConnected(context)) {
            ((AvatarUploadView) view).showError("请连接网络");
            return;
        }

        ((UserRepository) model).execute(UserRequestFactory.updateUserInfoRequest("", imageUrl, updateType))
                .subscribe(avatarUpdateObserver(imageUrl));
    }

    /**
     * imageUrl is captured so that onAvatarUpdated receives exactly the URL that was submitted.
     * Unlike the upload-URL observer, this one shows no loading state, and its onComplete does
     * nothing.
     */
    private Observer<UpdateUserInfo> avatarUpdateObserver(String imageUrl) {
        return new Observer<UpdateUserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(UpdateUserInfo updateUserInfo) {
                handleResult(updateUserInfo);
            }

            @Override
            public void onError(Throwable e) {
                if (null == e) {
                    ((AvatarUploadView) view).showError("头像修改失败,错误码 code = -2");
                    return;
                }
                ((AvatarUploadView) view).showError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(UpdateUserInfo updateUserInfo) {
                if (null == updateUserInfo) {
                    ((AvatarUploadView) view).showError("头像修改失败,错误码 code = -1");
                    return;
                }

                // The numeric code 1 means success. On success the server's msg is shown through
                // showError, and then onAvatarUpdated is called.
                if (updateUserInfo.getCode() != 1) {
                    ((AvatarUploadView) view).showError(updateUserInfo.getMsg());
                    return;
                }

                ((AvatarUploadView) view).showError(updateUserInfo.getMsg());
                ((AvatarUploadView) view).onAvatarUpdated(imageUrl);
            }
        };
    }

    /**
     * Expects a JSON array whose first object has a "url" string; for example, [{"url":"a.jpg"}]
     * returns "a.jpg". An empty array or a missing key raises JSONException, which is printed and
     * rethrown as RuntimeException. An empty url value throws the same RuntimeException directly.
     */
    public String parseImageUrl(String dataJson) {
        try {
            JSONArray jsonArray = new JSONArray(dataJson);
            String url = jsonArray.getJSONObject(0).getString("url");
            if (null == url || TextUtils.isEmpty(url)) {
                throw new RuntimeException("图片服务器返回数据异常");
            }

            return url;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("图片服务器返回数据异常");
        }

    }
}
