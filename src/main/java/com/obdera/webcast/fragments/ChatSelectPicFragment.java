/*
 * Shows a dialog, anchored bottom-right, that offers to take a photo, pick one from the gallery,
 * or cancel. Taking a photo creates an empty file under external storage and starts the camera
 * with request code 1, telling it to write to that file's Uri. Picking a photo starts the gallery
 * with request code 2. When a successful result comes back, the data and extras are copied into a
 * new Intent, which is passed to the target fragment, and then the dialog closes. The capture Uri
 * is saved and restored with the instance state, so it survives if the fragment is recreated while
 * the camera is open.
 */
package com.obdera.webcast.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.obdera.webcast.ResourceIds;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ChatSelectPicFragment extends DialogFragment implements View.OnTouchListener, View.OnClickListener {
	private View rootView;
	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button cancelButton;
	private LinearLayout popLayout;
	/**
	 * Holds the camera output Uri from the moment the camera starts until onActivityResult, where
	 * it is used when the camera returns no data.
	 */
	private Uri photoUri = null;
	private String picPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the Uri saved in onSaveInstanceState under the same "photoUri" key.
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested here, before the dialog's content is shown.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		// A transparent window background means only the inflated layout is visible.
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		rootView = inflater.inflate(ResourceIds.LayoutIds.pic_select_dialog, container,false);
        takePhotoButton = (Button) rootView.findViewById(ResourceIds.IdResources.btn_take_photo);
        pickPhotoButton = (Button) rootView.findViewById(ResourceIds.IdResources.btn_pick_photo);
        cancelButton = (Button) rootView.findViewById(ResourceIds.IdResources.btn_cancel);
        popLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdResources.pop_layout);

		this.setupListeners();
		return rootView;
	}
	
	private void setupListeners() {
		// A tap inside the popup body shows a hint instead of closing the dialog.
		popLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity().getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			}
		});
		cancelButton.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceIds.IdResources.btn_take_photo) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				System.out.println("有sdcard！");
				try {
					String sdcardState = Environment.getExternalStorageState();  
					if (sdcardState.equals(Environment.MEDIA_MOUNTED))
					{
						// The "eduapp" folder goes directly under external storage, and mkdir
						// creates only that last folder level.
						String sdcardPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/eduapp" ;
						File folder = new File(sdcardPath);
						if (!folder.exists()) 
						{
							folder.mkdir();
						}
						Date dat = new Date();
						// The file is named after the current time in milliseconds, giving names
						// such as <millis>.jpg.
						String photoName = String.valueOf(dat.getTime()) + ".jpg";
						photoName = photoName.trim();
						File photo = new File(sdcardPath, photoName);
						if (!photo.exists()) 
						{
							try {
								// If the empty file cannot be created, the method returns without
								// starting the camera.
								photo.createNewFile();
	                        } catch (IOException e) {  
	                        	e.printStackTrace();
	                            return;
	                        } 
						}
						
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
						    /*7.0以上要通过FileProvider将File转化为Uri*/
                            photoUri = FileProvider.getUriForFile(this.getActivity(), this.getActivity().getPackageName() + ".fileprovider", photo);
                        }else {
                            /*7.0以下则直接使用Uri的fromFile方法将File转化为Uri*/
                            photoUri = Uri.fromFile( photo);
                        }
						picPath = photoUri.getPath();
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						// Request code 1 marks a camera result in onActivityResult.
						this.startActivityForResult(intent, 1);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this.getActivity(), "无法启动相机", Toast.LENGTH_LONG).show();
				}

			}else {
				Toast.makeText(this.getActivity(), "内存卡不存在", Toast.LENGTH_LONG).show(); 
			}
		}else if(v.getId() == ResourceIds.IdResources.btn_pick_photo) {
			try {
				// Request code 2 marks a gallery result. ActivityNotFoundException is thrown when
				// no app can handle the pick.
				startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),2);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this.getActivity(), "无法打开相册", Toast.LENGTH_LONG).show();
			}
			
		}else if(v.getId() == ResourceIds.IdResources.btn_cancel) {
			dismiss();
		}
	}
	
	/**
	 * Only runs when the host activity handles configuration changes itself. In landscape, the
	 * orientation field of the received configuration is rewritten to portrait before super sees
	 * it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("onConfigurationChanged");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
			System.out.println("横屏");
			newConfig.orientation=Configuration.ORIENTATION_PORTRAIT;
			newConfig.setTo(newConfig);
        }  
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){  
        	System.out.println("竖屏");
        }
        super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result forwards nothing and leaves the dialog open.
		if (resultCode != Activity.RESULT_OK) {  
            return;  
        }
		Intent intent = new Intent();
		if (data != null) {
			if (null != data.getExtras()) {
				intent.putExtras(data.getExtras());
			}
			if (null != data.getData()) {
				intent.setData(data.getData());
			}
		}
		if (requestCode == 1 && intent.getData() == null) {
			// the camera may return no data when EXTRA_OUTPUT is set, so pass on the capture Uri
			intent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);
			intent.setData(this.photoUri);
		}
		// With no target fragment the result is dropped, but the dialog is still dismissed.
		if (this.getTargetFragment() != null) {
			this.getTargetFragment().onActivityResult(requestCode, resultCode, intent);
		}
		this.dismiss();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the capture Uri, which may be null if the camera was never started.
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch event is not consumed and is handled normally.
		return false;
	}
}
