/*
 * Keeps a movable panel above an activity's content by adding an inflated view directly to the
 * root of the decor view. show attaches the panel once, places it a third of the way down, and
 * installs a touch listener that moves it with the finger and clamps it to the screen. addView,
 * getChildCount and removeAllViews act on the panel's inner layout. Before show they do nothing or
 * report zero. dismiss detaches the panel and clears the showing flag. onOrientationChanged moves
 * the panel back to the left edge for the new orientation.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bokecc.sdk.mobile.live.util.DevicesUtil;
import com.talvivel.subjectivequestion.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draggable small window attached to the activity's decor view. Callers fill it through addView.
 */
public class FloatingWindow implements View.OnClickListener {
	
	private Activity activity;
	/**
	 * show sets this and dismiss clears it, so a second show call cannot attach another panel.
	 */
	private AtomicBoolean showing = new AtomicBoolean(false);
	private View floatingView;
	private RelativeLayout floatingLayout;
	private ImageView closeButton;
	/**
	 * These hold the raw screen coordinates of the last touch point. Each move event measures its
	 * step from them and then resets them, so the drag is applied in small increments.
	 */
	private float downX;
	private float downY;
	
	public FloatingWindow(Activity activity){
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
	
	public boolean isShowing(){
		return showing.get();
	}
	
	public void addView(View view){
		if(floatingLayout != null){
			floatingLayout.addView(view);
		}
	}
	
	public int getChildCount(){
		int count = 0;
		if(floatingLayout != null){
			count = floatingLayout.getChildCount();
		}
		return count;
	}
	
	public void removeAllViews(){
		if(floatingLayout != null){
			floatingLayout.removeAllViews();
		}
	}
	
	public void show(View view){
		if (isShowing())
			return;
		showing.set(true);
		floatingView = LayoutInflater.from(activity).inflate(R.layout.live_popup_window_floating, null);
		// These sizes are raw pixels passed straight to LayoutParams, without density scaling.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(300, 224);
		floatingView.setTranslationX(0);
		// The panel starts at the left edge, one third of the way down. On a 1920 px tall screen
		// that is 640 px.
		floatingView.setTranslationY(DevicesUtil.getDeviceScreenHeight(activity) / 3);
		ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
		rootView.addView(floatingView, params);
		floatingLayout = floatingView.findViewById(R.id.live_floating_layout);

		// drag the floating view, keeping it inside the screen
		floatingView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					floatingView.performClick();
					break;
				case MotionEvent.ACTION_MOVE:
					// Casting to int drops the fraction of each step. Example: the view is at x
					// 100 and the finger moves from raw 500 to 530, so x becomes 130. On a 1080 px
					// wide screen with a 300 px wide view, x is clamped to at most 780.
					int moveX = (int) (event.getRawX() - downX);
					int moveY = (int) (event.getRawY() - downY);
					float x = floatingView.getX() + moveX;
					float y = floatingView.getY() + moveY;
					if (x < 0) {
						x = 0;
					}
					if(x > DevicesUtil.getDeviceScreenWidth(activity) - floatingView.getWidth()) {
						x = DevicesUtil.getDeviceScreenWidth(activity) - floatingView.getWidth();
					}
					if(y < 0) {
						y = 0;
					}
					if(y > DevicesUtil.getDeviceScreenHeight(activity) - floatingView.getHeight()) {
						y = DevicesUtil.getDeviceScreenHeight(activity) - floatingView.getHeight();
					}
					floatingView.setTranslationX(x);
					floatingView.setTranslationY(y);
					downX = event.getRawX();
					downY = event.getRawY();
					break;
				}
				// Returning true consumes the gesture, including ACTION_DOWN, so the following
				// move events keep arriving here.
				return true;
			}
		});

		closeButton = new ImageView(activity);
		closeButton.setImageResource(R.mipmap.live_screen_close);
		closeButton.setOnClickListener(this);
		closeButton.setVisibility(View.GONE);
	}
	
	public void dismiss(){
		// This does nothing before show has run or after an earlier dismiss.
		if (floatingLayout != null && isShowing()) {
			ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
			rootView.removeView(floatingView);
			showing.set(false);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	/**
	 * In landscape the device width value serves as the vertical extent; in portrait the height
	 * value does. Example: in portrait, a 1920 px height and a 224 px tall view give y 640. That
	 * is under the 1696 limit, so it is kept.
	 */
	public void onOrientationChanged(Configuration newConfig){
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(floatingView != null){
				floatingView.setTranslationX(0);
				float y = DevicesUtil.getDeviceScreenWidth(activity) / 3;
				if(y < 0) {
					y = 0;
				}
				if(y > DevicesUtil.getDeviceScreenWidth(activity) - floatingView.getHeight()) {
					y = DevicesUtil.getDeviceScreenWidth(activity) - floatingView.getHeight();
				}
				floatingView.setTranslationY(y);
			}
		} else {
			if(floatingView != null){
				floatingView.setTranslationX(0);
				float y = DevicesUtil.getDeviceScreenHeight(activity) / 3;
				if(y < 0) {
					y = 0;
				}
				if(y > DevicesUtil.getDeviceScreenHeight(activity) - floatingView.getHeight()) {
					y = DevicesUtil.getDeviceScreenHeight(activity) - floatingView.getHeight();
				}
				floatingView.setTranslationY(y);
			}
		}
	}
}
