/*
 * Extracts a zip archive into a directory, creating folders for directory entries and copying each
 * file entry through one shared buffer. The constructor stores a listener, a file and a target
 * directory, while unzip works only on its own arguments. The archive is closed in a finally
 * block, and each entry's streams in their own.
 */
package com.talvivel.subjectivequestion.download.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {


    public static int STATE_IDLE=10;
    public static int STATE_RUNNING=11;
    public static int STATE_DONE=12;
    public static int STATE_ERROR=13;
    int state =STATE_IDLE;

    ZipListener listener;
    File zipFile;
    String targetDir;
    public ZipExtractor(ZipListener listener, File zipFile, String targetDir) {

        this.listener  = listener;
        this.zipFile = zipFile;
        this.targetDir = targetDir;
    }


    @SuppressWarnings("rawtypes")
    public int unzip(File sourceZip,String destDir) throws IOException {
        ZipFile zipFile = new ZipFile(sourceZip);
        try {
        Enumeration e = zipFile.entries();
        // A buffer of 1,024,000 bytes is reused for every entry.
        byte[] byt = new byte[1000 * 1024];

        while(e.hasMoreElements()) {
            ZipEntry zipEnt = (ZipEntry)e.nextElement();
            if(zipEnt.isDirectory()){
                //生成压缩包中的文件路径 (空文件夹也创建)
                String dirpath=destDir+"/"+zipEnt.getName();
                //对应转换编码 GB2312
                String dirpath2= new String(dirpath.getBytes("8859_1"),"GB2312");
                // Directory paths are re-decoded: the path's bytes are taken as ISO-8859-1 and
                // read back as GB2312 before the folders are made.
                File dir1 = new File(dirpath2);
                dir1.mkdirs();
            }else {
                // File entries are resolved against destDir and skipped when the canonical path
                // does not lie under destDir plus a separator, e.g. an entry named ../x.txt is not
                // written.
                File newFile = new File(destDir, zipEnt.getName());
                //跳过会解压到目标目录之外的条目
                if (!newFile.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                //判断新文件所在的文件夹是否已经存在，不存在则新建文件夹
                File pf = newFile.getParentFile();
                // Parent folders are created as needed because a file entry can come before, or
                // without, its directory entry.
                if(!pf.exists()){
                    pf.mkdirs();
                }
                //实例化文件输出流对象
                OutputStream os = new BufferedOutputStream(new FileOutputStream(newFile));
                //实例化文件输入流对象
                InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEnt));
                int num;
                try {
                    //当读取到的长度为-1的时候退出循环
                    while ((num = is.read(byt, 0, byt.length)) != -1) {
                        // 将读取的字节写入到输出流
                        os.write(byt, 0, num);
                    }
                }  finally {
                    // 一定要记得关闭流
                    is.close();
                    // Both streams close even if reading or writing throws; the exception still
                    // propagates.
                    os.close();
                }
            }
        }
        } finally {
            // 这里一定要调用
            zipFile.close();
        }
        // Returns 0 whenever extraction finishes; failures surface as IOException after the
        // ZipFile is closed.
        return 0;
    }


    public interface ZipListener {
    }

}
