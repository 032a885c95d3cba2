/*
 * Base for offline playback resolvers. It turns a PlayerItem into the path of its downloaded
 * videofile.mp4 rather than the item's own play URL. getRawPlayUrl first runs the base parameter
 * check, then looks for the file in the download directory. If the file is absent, it tries the
 * same path once more with sdcard0 and sdcard1 swapped. The path that exists is kept in filePath
 * for subclasses and emitted; otherwise the stream fails with code 1002. isUnencodedFile is the
 * shared test subclasses use to tell one file form from the other.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.base.common.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

abstract class BaseLocalPlayUrl extends BasePlayUrl {
    /**
     * Set only when the file check succeeds; subclasses read it after that step has run.
     */
    String filePath;

    BaseLocalPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    /**
     * 文件头100字节中0字节少于20个时返回true
     */
    static boolean isUnencodedFile(String filePath) {
        // Counts zero bytes among the first 100. Bytes that a short read leaves unfilled stay zero
        // and are counted too, so a 30-byte file with no zeros still counts 70 and returns false.
        // A file that cannot be read returns true.
        try {
            RandomAccessFile file = new RandomAccessFile(new File(filePath), "r");
            byte[] bs = new byte[100];
            file.read(bs, 0, bs.length);
            int i = 0;
            for (int m = 0; m < bs.length; m++)
                if (bs[m] == 0)
                    i++;
            file.close();
            return !(i >= 20);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error("BaseLocalPlayUrl", "checkNewProxyFile: " + e.toString());
            return true;
        }
    }

    @Override
    protected Observable<String> getPlayUrl() {
        // Subclasses that override getRawPlayUrl extend this flow through dynamic dispatch.
        return getRawPlayUrl();
    }

    /**
     * 获取现有下载路径下的视频文件地址
     */
    @Override
    protected Observable<String> getRawPlayUrl() {
        return super.getRawPlayUrl().flatMap(buildFileCheck());
    }

    /**
     * 构建视频文件可用校验器
     *
     * @return 是否可用
     */
    private Function<String, Observable<String>> buildFileCheck() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String playUrl) throws Exception {
                boolean exists = false;
                try {
                    String scanFilePath = mPlayerItem.getDownloadPath() + File.separator
                            + "videofile.mp4";
                    if (!TextUtils.isEmpty(mPlayerItem.getDownloadPath())) {
                        File nFile = new File(scanFilePath);
                        exists = nFile.exists() && nFile.isFile();
                        if (!exists && scanFilePath.contains("sdcard0")) {
                            scanFilePath = scanFilePath.replace("sdcard0", "sdcard1");
                            nFile = new File(scanFilePath);
                            exists = nFile.exists() && nFile.isFile();
                        } else if (!exists && scanFilePath.contains("sdcard1")) {
                            scanFilePath = scanFilePath.replace("sdcard1", "sdcard0");
                            nFile = new File(scanFilePath);
                            exists = nFile.exists() && nFile.isFile();
                        }
                    }
                    if (exists) {
                        filePath = scanFilePath;
                        return Observable.just(scanFilePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
                return Observable.error(new PlayUrlException(1002,
                        "BaseLocalPlayUrl checkDownloadFile: download file is dropped！"));
            }
        };
    }

}
