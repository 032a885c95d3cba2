/*
 * Feeds a chat list view with one row per message, choosing one of four row layouts from each
 * message's code: 1 audio, 2 video, 3 image with optional text before and after, anything else
 * plain text. getView inflates a layout only when no recycled row is passed, caches its child
 * views in a ChatViewHolder stored as the row's tag, then binds time, nickname, client icon and
 * the type-specific parts. Audio, video and image rows share updateUploadProgress, which sizes a
 * progress strip from the upload percent, and updateSendStatus, which toggles the failure button.
 * Image thumbnails load asynchronously through the shared ImageLoader.
 */
package com.obdera.webcast.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdera.webcast.ResourceIds.DefaultIcons;
import com.obdera.webcast.ResourceIds.IdResources;
import com.obdera.webcast.ResourceIds.LayoutIds;
import com.obdera.webcast.vo.BaseInfo;
import com.obdera.webcast.vo.ProgressData;
import com.obdera.webcast.vo.SessionInfo;
import com.obdera.webcast.vo.TextInfo;

import java.util.List;

/**
 * 聊天对话框对应的适配器.
 */
public class ChatAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The caller's list itself is kept, not a copy, so rows always reflect its current contents.
	 */
	private List<BaseInfo> items;
	private DisplayImageOptions imageOptions;

	public ChatAdapter(List<BaseInfo> list, LayoutInflater mInflater) {
		this.items = list;
		this.inflater = mInflater;
		// Blank URLs show the empty icon and failed loads the error icon; images are scaled to the
		// view exactly, decoded as RGB_565 at two bytes per pixel, and faded in over 300 ms.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(DefaultIcons.ic_empty)
				.showImageOnFail(DefaultIcons.ic_error).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * ListView keeps a recycle pool per type and needs every value from getItemViewType to lie in
	 * 0 to 3, so message codes outside that range are not allowed.
	 */
	@Override
	public int getViewTypeCount() {
		// 四种类型(文本、音频、视频、图片)
		return 4;
	}

	/**
	 * The message code is used as the view type unchanged, so a recycled view always comes from a
	 * row with the same code.
	 */
	public int getItemViewType(int pos) {
		return items.get(pos).getCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int viewType = this.getItemViewType(position);
		BaseInfo message = items.get(position);
		ChatViewHolder viewHolder = null;
		// A new row is built only when the list passes no recycled view; otherwise the holder
		// saved in the tag supplies the cached child views.
		if (convertView == null) {
			viewHolder = new ChatViewHolder();
			if (viewType == 1) {
				// 语音消息
				convertView = inflater.inflate(
						LayoutIds.chatting_item_msg_audio, null);
				viewHolder.audioBackButton = (Button) convertView
						.findViewById(IdResources.btn_audio_back);
				viewHolder.audioLenView = (TextView) convertView
						.findViewById(IdResources.txt_audio_timeLen);
				viewHolder.uploadProgress = (ImageView) convertView
						.findViewById(IdResources.iv_upload_pro);
				viewHolder.uploadFailButton = (Button) convertView
						.findViewById(IdResources.uploadFailLogo);
			} else if (viewType == 2) {
				// 视频消息
				convertView = inflater.inflate(
						LayoutIds.chatting_item_msg_video, null);
				viewHolder.videoBackButton = (Button) convertView
						.findViewById(IdResources.btn_video_back);
				viewHolder.videoLenView = (TextView) convertView
						.findViewById(IdResources.txt_video_timeLen);
				viewHolder.uploadProgress = (ImageView) convertView
						.findViewById(IdResources.iv_upload_pro);
				viewHolder.uploadFailButton = (Button) convertView
						.findViewById(IdResources.uploadFailLogo);
			} else if (viewType == 3) {
				// 图片消息
				convertView = inflater.inflate(
						LayoutIds.chatting_item_msg_img_right, null);
				viewHolder.imageBackButton = (ImageButton) convertView
						.findViewById(IdResources.btn_img_back);
				viewHolder.uploadProgress = (ImageView) convertView
						.findViewById(IdResources.iv_upload_pro);
				viewHolder.uploadFailButton = (Button) convertView
						.findViewById(IdResources.uploadFailLogo);
				viewHolder.preStrView = (TextView) convertView
						.findViewById(IdResources.id_preStr);
				viewHolder.backStrView = (TextView) convertView
						.findViewById(IdResources.id_backStr);
			} else {
				// 文本消息
				convertView = inflater.inflate(
						LayoutIds.chatting_item_msg_text_left, null);
				viewHolder.contentView = (TextView) convertView
						.findViewById(IdResources.tv_chatcontent);
			}
			// Time, name and head views are looked up for every type, so each of the four layouts
			// must contain them.
			viewHolder.sendTimeView = (TextView) convertView
					.findViewById(IdResources.tv_sendtime);
			viewHolder.nameView = (TextView) convertView
					.findViewById(IdResources.tv_username);
			viewHolder.viewType = viewType;
			// -1 never equals a real position, so a fresh image row always starts its first
			// thumbnail load.
			viewHolder.lastPosition = -1;
			viewHolder.headView = (ImageView) convertView
					.findViewById(IdResources.iv_userhead);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatViewHolder) convertView.getTag();
		}

		// -----------------------更新数据------------------------//
		viewHolder.sendTimeView.setText(message.getTime());

		// Time and nickname are set on every bind, so a recycled row never keeps the previous
		// message's values.
		viewHolder.nameView.setText(message.getNickname());
		// getClient must not be null. "1" shows the phone icon; anything else shows the computer
		// icon.
		if (message.getClient().equals("1")) {
			viewHolder.headView
					.setBackgroundResource(DefaultIcons.phone);
		} else {
			viewHolder.headView
					.setBackgroundResource(DefaultIcons.computer);
		}
		// Tests the holder's stored type rather than viewType; both are equal because recycling
		// never crosses types.
		if (viewHolder.viewType == 1) {
			// Audio rows expect ProgressData; an item with code 1 of any other class fails this
			// cast.
			ProgressData msg = (ProgressData) message;
			viewHolder.audioBackButton.setTag(position);
			// The length label shows whole seconds followed by a double-quote mark, e.g. 12
			// seconds shows as 12 and the mark.
			viewHolder.audioLenView.setText(msg.getSeconds() + "\"");
			LinearLayout.LayoutParams currentLayoutParams = (LinearLayout.LayoutParams) viewHolder.audioBackButton
					.getLayoutParams();
			// The bubble width comes straight from getBubbleWidth, in pixels.
			currentLayoutParams.width =  msg.getBubbleWidth();
			viewHolder.audioBackButton.setLayoutParams(currentLayoutParams);
			// 更新上传进度的宽度
			updateUploadProgress(viewHolder.uploadProgress, msg);
			// 更新发送是否成功的样式
			viewHolder.uploadFailButton.setTag(message);
			updateSendStatus(viewHolder.audioLenView,
					viewHolder.uploadFailButton, msg);
			viewHolder.lastPosition = position;
		} else if (viewType == 2) {
			// Video rows mirror the audio branch with their own bubble and length views.
			ProgressData msg = (ProgressData) message;
			viewHolder.videoBackButton.setTag(position);
			viewHolder.videoLenView.setText(msg.getSeconds() + "\"");
			LinearLayout.LayoutParams currentLayoutParams = (LinearLayout.LayoutParams) viewHolder.videoBackButton
					.getLayoutParams();
			// Width in pixels taken from the message, as for audio.
			currentLayoutParams.width = msg.getBubbleWidth();
			viewHolder.videoBackButton.setLayoutParams(currentLayoutParams);
			// 更新上传进度的宽度
			updateUploadProgress(viewHolder.uploadProgress, msg);
			// 更新发送是否成功的样式
			viewHolder.uploadFailButton.setTag(msg);
			updateSendStatus(viewHolder.videoLenView,
					viewHolder.uploadFailButton, msg);
			viewHolder.lastPosition = position;
		} else if (viewType == 3) {
			// Image rows expect SessionInfo, which supplies the thumbnail URL, image size, caption
			// texts and upload state.
			SessionInfo msg = (SessionInfo) message;
			viewHolder.imageBackButton.setTag(position);
			 
			// The loading spinner is found on each bind instead of being cached, and is final so
			// the load listener can show and hide it.
			final ProgressBar progressBar = (ProgressBar) convertView.findViewById(IdResources.imgloading);

			// Adds 2 pixels to each side of the image size, e.g. width 100 and height 80 give 102
			// x 82.
			FrameLayout.LayoutParams imgViewParams=new FrameLayout.LayoutParams((int)msg.getWidth() + 2,(int) msg.getHeight() + 2);
			viewHolder.imageBackButton.setLayoutParams(imgViewParams);

			String imageUrl = msg.getThumbUrl();
			// Captions are hidden when null or empty so a recycled row never keeps a previous
			// message's text.
			if(msg.getTextBefore()!=null && msg.getTextBefore().length()>0){
				viewHolder.preStrView.setVisibility(View.VISIBLE);
				viewHolder.preStrView.setText(msg.getTextBefore());
			}else{
				viewHolder.preStrView.setVisibility(View.GONE);
			}
			
			if(msg.getTextAfter()!=null && msg.getTextAfter().length()>0){
				viewHolder.backStrView.setVisibility(View.VISIBLE);
				viewHolder.backStrView.setText(msg.getTextAfter());
			}else{
				viewHolder.backStrView.setVisibility(View.GONE);
			}
			
			// The image upload strip is scaled against the image width rather than a bubble width.
			updateUploadProgress(viewHolder.uploadProgress, msg);
			// 更新发送是否成功的样式
			viewHolder.uploadFailButton.setTag(msg);
			updateSendStatus(null, viewHolder.uploadFailButton, msg);
			
			if(viewHolder.lastPosition != position){// 位置未变时不重复加载图片
				// The position is recorded before the load starts, so a later bind of this holder
				// at the same position skips reloading; the listener shows the spinner on start
				// and hides it on failure or completion.
				viewHolder.lastPosition = position;
				ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageBackButton,imageOptions,new SimpleImageLoadingListener() {
							
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}
							
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						// Each failure type maps to a short text written to the debug log.
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
						break;
						}
						progressBar.setVisibility(View.GONE);
						Log.d("loadChatImg", message);
					}
							
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap set) {
						((ImageView) view).setImageBitmap(set);
						progressBar.setVisibility(View.GONE);
					}
				});
			 				
			 }
		 }else {
			// Any other code is treated as text, so the item must be a TextInfo.
			TextInfo msg = (TextInfo) message; 
			viewHolder.contentView.setText(msg.getText());
		}
		
		return convertView;
	}
	
	/**
	 * The label may be null, as image rows pass null. Upload state -1 means the upload failed: the
	 * label is hidden and the fail button shown.
	 */
	private void updateSendStatus(TextView lengthView, Button failLogo,
			BaseInfo msg) {
		if (msg.getUploadState() == -1) { // 上传失败
			if (lengthView != null) {
				lengthView.setVisibility(View.GONE);
			}
			failLogo.setVisibility(View.VISIBLE);
		} else {
			if (lengthView != null) {
				lengthView.setVisibility(View.VISIBLE);
			}
			failLogo.setVisibility(View.GONE);
		}
	}

	/**
	 * 上传显示进度的状态
	 */
	private void updateUploadProgress(ImageView uploadProgressView,
			BaseInfo msg) {
		// The cast requires the progress strip to sit inside a LinearLayout; only its width is
		// changed.
		LinearLayout.LayoutParams currentLayoutParams = (LinearLayout.LayoutParams) uploadProgressView
				.getLayoutParams();
		
		int progressViewUploadWidth;
		// Audio and video use integer math on the bubble width minus 20, e.g. upload percent 50 and
		// bubble width 220 give 100. Images use the width, e.g. upload percent 50 and width 300
		// give 150.
		if (msg.getCode() == 1 || msg.getCode() == 2) {
			progressViewUploadWidth =
					(msg.getUploadPercent() * (((ProgressData) msg).getBubbleWidth() - 20)) / 100;
		}else{
			progressViewUploadWidth = (int) (msg.getUploadPercent() * (((SessionInfo)msg).getWidth()/100.0F));
		}
		// Both values are printed to standard output on every audio, video or image bind.
		System.out.println("********上传计算进度的进度：///////：" + msg.getUploadPercent());
		System.out.println("********上传计算进度的宽度///////////：" + progressViewUploadWidth);
		currentLayoutParams.width = progressViewUploadWidth;
		
		uploadProgressView.setLayoutParams(currentLayoutParams);
	}

	/**
	 * Holds the child views looked up once per inflated row; fields for other message types stay
	 * null and are never read, because a row is reused only for its own type.
	 */
	public class ChatViewHolder {
		public TextView sendTimeView;
		public TextView nameView;
		public TextView contentView;
		public Button videoBackButton;
		public Button audioBackButton;
		public ImageButton imageBackButton;
		public TextView audioLenView;
		public TextView videoLenView;
		public TextView preStrView;
		public TextView backStrView;
		/**
		 * Type the row was inflated for; the type checks in getView rely on it matching the
		 * current position's type.
		 */
		public int viewType;
		public Button uploadFailButton;
		/**
		 * Last position whose thumbnail load was started, used to skip reloading image rows.
		 */
		public int lastPosition;
		public ImageView uploadProgress;
		public ImageView headView;
	}
}
