/*
 * Carries a loaded page bitmap and its target ImageView within one process. It implements
 * Parcelable in type only: writeToParcel throws, so any attempt to put it into a Parcel fails at
 * once.
 */
package com.obdera.webcast.vo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * 把加载好的页面图片交给 Handler; 只在进程内传递, 不写入 Parcel.
 */
public class BitmapData implements Parcelable {
	public Bitmap bitmap;
	public ImageView imageView;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		throw new UnsupportedOperationException("BitmapData stays in the process");
	}
}
