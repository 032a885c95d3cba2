// Stand-in for PictureSelector (com.wildma.pictureselector, not served by any registry): lets the user
// pick a picture from the system's picker, crops it if asked, and returns its file path.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureSelectActivity extends Activity {

    static final String EXTRA_CROP_ENABLED = "crop_enabled";
    static final String EXTRA_CROP_WIDTH = "crop_width";
    static final String EXTRA_CROP_HEIGHT = "crop_height";
    static final String EXTRA_RATIO_WIDTH = "ratio_width";
    static final String EXTRA_RATIO_HEIGHT = "ratio_height";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        // Opens the system content picker directly, whereas the library first offers a choice
        // between the camera and the gallery.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        File file = null;
        if (resultCode == RESULT_OK && uri != null) {
            try {
                file = new File(FileUtils.cacheImageDir(this), "picture_" + System.currentTimeMillis() + ".jpg");
                Intent request = getIntent();
                if (request.getBooleanExtra(EXTRA_CROP_ENABLED, false)) {
                    crop(uri, file, request.getIntExtra(EXTRA_CROP_WIDTH, 0), request.getIntExtra(EXTRA_CROP_HEIGHT, 0),
                            request.getIntExtra(EXTRA_RATIO_WIDTH, 1), request.getIntExtra(EXTRA_RATIO_HEIGHT, 1));
                } else {
                    copy(uri, file);
                }
            } catch (IOException e) {
                file = null;
            }
        }
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_RESULT, new PictureBean(file.getAbsolutePath())));
        }
        finish();
    }

    private void copy(Uri uri, File file) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private void crop(Uri uri, File file, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + uri);
        }
        // decode no larger than needed for the target size
        int sample = 1;
        while (options.outWidth / (sample * 2) >= cropWidth && options.outHeight / (sample * 2) >= cropHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in, null, options);
        }
        if (source == null) {
            throw new IOException("not a picture: " + uri);
        }
        // the largest ratioWidth:ratioHeight rectangle around the centre
        int width = source.getWidth();
        int height = source.getHeight();
        // The rectangle is always cut at the centre in code, whereas the library lets the user
        // choose the region on a crop screen.
        if ((long) width * ratioHeight > (long) height * ratioWidth) {
            width = (int) ((long) height * ratioWidth / ratioHeight);
        } else {
            height = (int) ((long) width * ratioHeight / ratioWidth);
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Bitmap scaled = cropWidth > 0 && cropHeight > 0 ? Bitmap.createScaledBitmap(cut, cropWidth, cropHeight, true) : cut;
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
