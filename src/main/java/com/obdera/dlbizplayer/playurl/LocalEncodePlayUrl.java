/*
 * Produces a playable videofile.mp4 for offline playback by decrypting videofile.dat from the
 * item's download directory over it. getPlayUrl chains three steps: the base local lookup of the
 * mp4; a step that fails with 1004 when isUnencodedFile accepts the mp4 and otherwise runs
 * FileUtil.resetFile on it; and a step that runs AES.decryptFile with the item's Android ID as
 * key. Errors carry distinct codes, 1001 and 1004 to 1008, so callers can tell which check failed.
 * release runs resetFile on the mp4 again.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.framework.base.crypto.AES;
import com.obdera.framework.common.util.FileUtil;
import com.obdera.base.common.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 本地AES加密文件获取器
 */

public class LocalEncodePlayUrl extends BaseLocalPlayUrl {

    LocalEncodePlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    /**
     * 获取文件播放地址
     */
    @Override
    protected Observable<String> getPlayUrl() {
        return getRawPlayUrl().flatMap(buildFileReset()).flatMap(buildDecryptor());
    }

    /**
     * 构建文件检查器
     *
     * @return 检查路
     */
    private Function<String, Observable<String>> buildFileReset() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String url) throws Exception {
                // The mp4 must fail the unencoded test, meaning at least 20 zero bytes among its
                // first 100, before it is reset.
                if (isUnencodedFile(url)) {
                    return Observable.error(
                            new PlayUrlException(1004,
                                    "LocalEncodePlayUrl resetLocalEncodeFile " +
                                            "：target file is not local encode file"));
                }
                // If resetFile returns false, the chain stops with 1005 before decryption is
                // attempted.
                if (FileUtil.resetFile(url)) {
                    return Observable.just(url);
                }
                return Observable.error(new PlayUrlException(1005, "resetFile error"));
            }
        };
    }

    /**
     * 构建解密器
     * 顺序为
     * - 校验文件密钥
     * - 校验源加密文件
     * - 校验目标MP4文件
     * - 解密，如成功则返回URL，否则异常。
     *
     * @return 文件路径
     */
    private Function<String, Observable<String>> buildDecryptor() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(final String mp4File) throws Exception {
                if (TextUtils.isEmpty(mp4File)) {
                    return Observable.error(
                            new PlayUrlException(1001, "LocalEncodePlayUrl " +
                                    "decryptMp4File : filePath isEmpty"));
                }
                // The Android ID is the decryption key, so an empty one fails early with 1001.
                if (TextUtils.isEmpty(mPlayerItem.getAndroidId())) {
                    return Observable.error(new PlayUrlException(1001,
                            "LocalEncodePlayUrl decryptMp4File : androidId error"));
                }

                // Both files are addressed from the download path directly. The emitted mp4File is
                // only checked for emptiness and passed through.
                File file = new File(mPlayerItem.getDownloadPath(), "videofile.dat");
                File decFile = new File(mPlayerItem.getDownloadPath(), "videofile.mp4");
                if (!file.exists()) {
                    return Observable.error(new PlayUrlException(1006,
                            "LocalEncodePlayUrl decryptMp4File : encryptFile not exist"));
                }
                if (!decFile.exists()) {
                    return Observable.error(new PlayUrlException(1007,
                            "LocalEncodePlayUrl decryptMp4File : mp4File not exist"));
                }
                // "rwd" mode makes each write of file content reach storage synchronously. The
                // file is opened here, outside the try, and closed in finally whatever the
                // outcome.
                RandomAccessFile ranDecFile = new RandomAccessFile(decFile, "rwd");
                try {

                    // A false return and a thrown exception both end as code 1008; only success
                    // emits the path.
                    if (AES.decryptFile(file, ranDecFile, mPlayerItem.getAndroidId())) {
                        return Observable.just(mp4File);
                    }
                    return Observable.error(new PlayUrlException(1008, "AES.decryptFile fault"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.error(new PlayUrlException(1008,
                            "AES.decryptFile execption :" + e.toString()));
                } finally {
                    ranDecFile.close();
                }
            }
        };
    }

    @Override
    public void release() {
        try {
            // Failures here are logged rather than thrown, and the resetFile result only goes to
            // the log.
            if (mPlayerItem != null && mPlayerItem.getDownloadPath() != null) {
                String scanFilePath = mPlayerItem.getDownloadPath() + File.separator
                        + "videofile.mp4";
                LogUtil.debug("LocalEncodePlayUrl", "release: resetFile " +
                        FileUtil.resetFile(scanFilePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("LocalEncodePlayUrl", "release: " + e.toString());
        }
    }
}
