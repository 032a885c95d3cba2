/*
 * Shows one image full screen, loaded with Universal Image Loader from the imagePath argument, and
 * closes on a tap. onCreateView sets up the loader and display options, finds the error, image and
 * loading views, then starts the load. A failed load hides the image and shows the error view, and
 * a completed load hides the error view and sets the bitmap. Taps on the image, the root view or
 * the error view each call MainScene.releaseImageFragment.
 */
package com.obdera.webcast.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdera.webcast.ResourceIds;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.imageZoom.GestureImageView;

/**
 * 图片fragment
 */

public class ImageFragment extends Fragment {
    private View rootView;
    private DisplayImageOptions displayOptions;
    private RelativeLayout errorView;
    private ImageView loadingView;
    private GestureImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup vg, Bundle state) {
        View root = inflater.inflate(
                ResourceIds.LayoutIds.fullscreen_image,
                vg, false);
        rootView = root;
        // Must run before loadImage, which passes the displayOptions built here.
        initImageLoader();
        errorView =  rootView.findViewById(ResourceIds.IdResources.errorWarn);
        imageView = (GestureImageView) rootView.findViewById(ResourceIds.IdResources.image);
        loadingView = (ImageView) rootView.findViewById(ResourceIds.IdResources.loading_image);
        String imagePath = "";
        final Bundle args = getArguments();
        if (null != args) {
            imagePath = args.getString("imagePath");
        }
        // Three listener instances with the same effect, so a tap anywhere on the screen closes
        // the image.
        imageView.setOnClickListener(new ImageClickListener());
        rootView.setOnClickListener(new ImageClickListener());
        errorView.setOnClickListener(new ImageClickListener());
        loadImage(imagePath);
        return root;
    }

    /**
     * Casts the host activity to MainScene, so this fragment must live in that activity.
     */
    public class ImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ((MainScene) getActivity()).releaseImageFragment();

        }

    }

    private void loadImage(final String path) {

        final SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {

            @Override
            public void onLoadingFailed(String imageUri,
                                          View view, FailReason failReason) {
                System.out.println("failReason.getType():" + failReason.getType());
                switch (failReason.getType()) {
                    case IO_ERROR:
                        break;
                    case DECODING_ERROR:
                        break;
                    case NETWORK_DENIED:
                        break;
                    case OUT_OF_MEMORY:
                        break;
                    case UNKNOWN:
                        break;
                }
                // Every failure type reaches this point, so the image view is hidden and the error
                // view shown whatever the reason.
                imageView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);


                return;

            }

            @Override
            public void onLoadingComplete(String imageUri,
                                             View view, Bitmap loadedImage) {

                 // The view passed in is the imageView given to displayImage.
                 errorView.setVisibility(View.GONE);
                ((ImageView) view).setImageBitmap(loadedImage);


            }

        };
        ImageLoader.getInstance().displayImage(path, imageView,
                displayOptions, listener);
    }

    /**
     * Initialises the shared loader with the application context and builds display options that
     * show the launcher icon on failure and decode in RGB_565, two bytes per pixel with no alpha.
     */
    private void initImageLoader() {

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                getActivity().getApplicationContext()).build();
        ImageLoader.getInstance().init(configuration);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(ResourceIds.DefaultIcons.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


}
