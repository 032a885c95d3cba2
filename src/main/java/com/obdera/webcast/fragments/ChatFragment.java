/*
 * Runs the chat panel of a live session. It shows a message list, a text input row and
 * press-and-hold record buttons, and it takes images returned by a picker dialog. Typed text goes
 * straight out as a broadcast intent. Recorded audio and picked images are first shown locally
 * through storeMessage, then queued and uploaded one at a time over HTTP; on success the server
 * path is wrapped in a "[@...@]" payload and broadcast the same way. Incoming websocket traffic
 * arrives through a receiver registered in onResume and removed in onPause, and is parsed back
 * into list entries. currentMessage and pendingQueue are guarded by queueLock, while recordStatus
 * and recordState carry recording state between the touch handlers, the countdown runnable and
 * stopRecording.
 */
package com.obdera.webcast.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obdera.webcast.ResourceIds;
import com.obdera.webcast.adapter.ChatAdapter;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.c.UrlConfig;
import com.obdera.framework.core.encode.HashUtil;
import com.obdera.webcast.support.IdGenerator;
import com.obdera.webcast.vo.BaseInfo;
import com.obdera.webcast.vo.ProgressData;
import com.obdera.webcast.vo.SessionInfo;
import com.obdera.webcast.vo.TextInfo;
import com.obdera.webcast.websocket.WebSocketIntents;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields are assigned only in assignViews, so public methods called before onCreateView
 * must tolerate nulls, as disableDocButton and enableDocButton do by checking docButton.
 */
public class ChatFragment extends Fragment {

	/**
	 * 0 means text mode and 1 means record-panel mode; the click handlers below switch it, and
	 * updateInputButtons re-shows the image button only in mode 0.
	 */
	private int inputMode = 0;
	/**
	 * message list view
	 */
	private ListView listView;
	/**
	 * an element hold every message
	 */
	private List<BaseInfo> messages = Collections.synchronizedList(new ArrayList<BaseInfo>());

	/**
	 * message adapter
	 */
	private ChatAdapter chatAdapter;

	/**
	 * 已显示过的消息
	 */
	private List<BaseInfo> shownMessages = new ArrayList<BaseInfo>();
	/**
	 * LayoutInflater object use to create view
	 */
	private LayoutInflater layoutInflater;
	/**
	 * voice record
	 */
	private MediaRecorder mediaRecorder;

	/**
	 * Surface configured in assignViews; it is hidden whenever a recording begins and on audio or
	 * video clicks.
	 */
	private SurfaceView videoView;
	// 录制视频的时候
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Directory for temporary recordings; startRecording creates one file per recording here.
	 */
	private File cacheDir;
	/**
	 * Set by audioClick and stopped by stopAnimation, which hideVideoView calls.
	 */
	private AnimationDrawable audioAnimation;
	/**
	 * Set by videoClick; while true, a tap on videoView hides it.
	 */
	private boolean videoClicked = false;
	// 录制的音频文件
	private File recordFile;
	// 记录按压y坐标跟现在y坐标之间的差值
	private float touchStartY;
	// 两个音频，视频按钮
	private Button recordAvButton;
	private Button recordAudioButton;
	// 表示聊天模式录制音频和视频的控件
	private LinearLayout recordPanel;
	// 是否取消本次录制
	private boolean recordCancelled = false;
	// 用于刷新音量图标的Handler
	private Handler amplitudeHandler = new Handler();
	// elapsedSeconds记录时间，recordStatus标记录制的状态
	private int elapsedSeconds = 0;
	/**
	 * -1 means idle and 1 means MediaRecorder has started; the touch handlers begin a recording
	 * only from -1, and stopRecording finishes one only when it is not -1.
	 */
	private int recordStatus = -1;
	// 待上传的消息队列
	private List<BaseInfo> pendingQueue;
	/**
	 * Set by stopRecording to the pending type of the finished recording.
	 */
	private String pendingType;
	/**
	 * Holds the last image payload that onSuccess broadcast.
	 */
	private String pendingMessage;
	// 正在上传的消息
	private BaseInfo currentMessage = null;
	/**
	 * Guards currentMessage and pendingQueue, which both the UI thread and the upload callbacks
	 * touch.
	 */
	private Object queueLock = new Object();
	// 根据传入的图片最大加宽高来计算图片的进行缩放
	private float maxImageWidth = 100;
	/**
	 * Bounds used by sendImage to scale the display size sent with an image.
	 */
	private float maxImageHeight = 80;

	private Button wordInputButton;
	private Button sendButton;

	private EditText messageInput;

	private Button netLineButton;
	private Button selectImageButton;
	private Bitmap selectedBitmap;

	// 文档控件
	private Button docButton;
	private Button teacherVideoButton;
	private TextView tipText;
	
	private ImageView volumeImage;
	private View recordPopup;
	private TextView videoCountdownText;
	private TextView audioCountdownText;
	private TextView audioPromptText;
	private TextView videoPromptText;
	/**
	 * Created lazily and reused, so the same instance that onResume registers is the one onPause
	 * unregisters.
	 */
	private ChatReceiveBroadcase receiver;
	private IntentFilter intentFilter;

	/**
	 * -1 means idle, 1 means audio (set by startCountdown) and 2 is treated as video; it picks
	 * which countdown label is used and whether stopRecording resets the audio button.
	 */
	private int recordState;

	/**
	 * Tags that open each "[@...@]" payload and that parseMessage compares with the first field:
	 * images use "0", video "1" and audio "2".
	 */
	private String imageMsgType = "0";
	private String videoMsgType = "1";
	private String audioMsgType = "2";
	private String videoPendingType = "1";
	private String audioPendingType = "2";

	private Button shutUpButton;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.layoutInflater = inflater;
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		rootView = layoutInflater.inflate(ResourceIds.Layouts.chat_layout, container, false);

		// 记录磁盘与网络访问的违规日志
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork().penaltyLog().build());

		// assignViews must run first because initListeners attaches handlers to the views it looks
		// up.
		assignViews();
		initListeners();

		return rootView;
	}

	// 此处为了给信息添加收缩场的一些文字提示
	private boolean tipVisible = false;

	/**
	 * The flag is kept so that enableDocButton can restore the tip later; tipText must already be
	 * assigned, so this needs the view to exist.
	 */
	public void setTipVisible(boolean visible) {
		if (visible) {
			tipVisible = true;
			tipText.setVisibility(View.VISIBLE);
		} else {
			tipVisible = false;
			tipText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with registerChatReceiver in onResume, so websocket intents are handled only while
		// the fragment is resumed.
		this.getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.registerChatReceiver();
	}

	/**
	 * 初始化所有相关变量
	 */
	private void assignViews() {
		// Both state fields start at -1 (idle), so the first ACTION_DOWN can start a recording.
		recordState = -1;
		recordStatus = -1;
		// 录制音频的linearlayout控件
		recordPanel = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.recorde_panel);
		// messageInput取id== @+id/et_sendmessage
		messageInput = (EditText) rootView.findViewById(ResourceIds.ViewIds.et_sendmessage);
		// sendButton取id== @+id/btn_send
		sendButton = (Button) rootView.findViewById(ResourceIds.ViewIds.btn_send);
		// selectImageButton取id== @+id/btn_selectImg
		selectImageButton = (Button) rootView.findViewById(ResourceIds.ViewIds.btn_selectImg);
		// recordAvButton取id== @+id/btn_recorde_av
		recordAvButton = (Button) rootView.findViewById(ResourceIds.ViewIds.btn_recorde_av);
		// 文档控件
		// docButton取id== @+id/btn_commonDoc
		docButton = (Button) rootView.findViewById(ResourceIds.ViewIds.btn_commonDoc);
		// 老师传屏的按钮
		teacherVideoButton = (Button) rootView.findViewById(ResourceIds.ViewIds.btn_showTeacherVideo);
		// 默认老师传屏是隐藏的
		teacherVideoButton.setVisibility(View.GONE);
		// 文本显示的button
		wordInputButton = (Button) rootView.findViewById(ResourceIds.ViewIds.btn_wordInput);
		// recordAudioButton取id== @+id/btn_recorde_a
		recordAudioButton = (Button) rootView.findViewById(ResourceIds.ViewIds.btn_recorde_a);
		// 网络线路的控制
		netLineButton = (Button) rootView.findViewById(ResourceIds.ViewIds.btn_showNetLine);

		videoView = (SurfaceView) rootView.findViewById(ResourceIds.ViewIds.videoView);

		// Puts the surface in the media-overlay layer with a transparent format, so it can be
		// drawn over the chat list.
		videoView.setZOrderMediaOverlay(true);
		videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		// 设置屏幕高宽 和 显示位置
		surfaceHolder = videoView.getHolder();
		// Fixes the surface buffer at 320x240, whatever size the view is laid out at.
		surfaceHolder.setFixedSize(320, 240);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);

		// create record dir
		String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "cdelV"
				+ File.separator;

		// mkdir creates only the last directory level; startRecording later writes its temporary
		// files here.
		cacheDir = new File(sdCardDir);
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}

		// 此处将messages添加入了ListView的Adapter之中
		listView = (ListView) rootView.findViewById(ResourceIds.ViewIds.listview);
		// 每一个messageInfo通过初始化时候注入的inflate添加进listView
		chatAdapter = new ChatAdapter(messages, layoutInflater);
		// The adapter holds the same messages list, so adding to messages and then calling
		// notifyDataSetChanged is how new rows appear.
		listView.setAdapter(chatAdapter);

		// 上下移动录音时的框
		recordPopup = rootView.findViewById(ResourceIds.ViewIds.rcChat_popup);
		// 录音时的声音水波
		volumeImage = (ImageView) rootView.findViewById(ResourceIds.ViewIds.volume);
		// 录制视频倒计时的textView
		videoCountdownText = (TextView) rootView.findViewById(ResourceIds.ViewIds.txt_video_countdown);
		// 录制音频倒计时的textView
		audioCountdownText = (TextView) rootView.findViewById(ResourceIds.ViewIds.txt_audio_countdown);
		// 插入按钮的下的提示
		tipText = (TextView) rootView.findViewById(ResourceIds.ViewIds.tip_txt);
		// 按着说话的提示，音频
		audioPromptText = (TextView) rootView.findViewById(ResourceIds.ViewIds.txt_aRecPrompt);
		// 按着说话的提示，视频
		videoPromptText = (TextView) rootView.findViewById(ResourceIds.ViewIds.txt_vRecPrompt);
		// 为输入编辑框的值添加监听，目的是改变有文字时是否要显示发送键
		messageInput.addTextChangedListener(new MessageTextWatcher());
		// 创建list,准备存储上传的东西
		pendingQueue = new ArrayList<BaseInfo>();
		// 底部禁言按钮
		shutUpButton = (Button) rootView.findViewById(ResourceIds.ViewIds.id_shutUpBtn);
		// 判断是否有文档功能
		if (!docEnabled || !docAllowed) {
			// docAllowed starts false, so the button is hidden unless enableDocButton(true) ran
			// before the view was built; in that case docEnabled and docAllowed are both true and
			// this branch is skipped.
			disableDocButton();
		}
		// 根据禁言状态显示或隐藏禁言按钮
		updateShutUpVisibility();
	}

	/**
	 * 信息列表展示
	 */
	public void showMessageList() {
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 信息列表隐藏
	 */
	public void hideMessageList() {
		listView.setVisibility(View.GONE);
	}

	/**
	 * Wires the input row: hold-to-record touch handlers, send, image picker, the switches between
	 * text and record mode, and the document and network buttons.
	 */
	private void initListeners() {
		// btn_recorde_a
		recordAudioButton.setOnTouchListener(audioTouchListener);
		// btn_recorde_av
		recordAvButton.setOnTouchListener(videoTouchListener);
		// Empty text is ignored. The text is not added to the list here; a row appears only when
		// the same text comes back through ChatReceiveBroadcase, because parseMessage stores plain
		// text from every sender, including this user.
		sendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String msg = messageInput.getText().toString();
				if (msg.length() > 0) {
					// 此处为最终使用的发送的话语
					broadcastMessage(msg);
					messageInput.setText("");
				}

			}
		});
		// Does nothing unless videoClick has set videoClicked; hideVideoView then clears the flag
		// again.
		videoView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (videoClicked) {
					videoView.setVisibility(View.GONE);
					hideVideoView();
				}
			}
		});
		selectImageButton.setOnClickListener(new OnClickListener() {
			/**
			 * 打开图片选择
			 */
			public void onClick(View v) {
				showImagePicker();
			}
		});

		// Switches to record mode: it shows the record panel, hides the text controls, sets
		// inputMode to 1 and closes the soft keyboard.
		recordAvButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				recordPanel.setVisibility(View.VISIBLE);
				messageInput.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
				selectImageButton.setVisibility(View.GONE);
				recordAvButton.setVisibility(View.GONE);
				wordInputButton.setVisibility(View.VISIBLE);
				inputMode = 1;
				InputMethodManager mInputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
			}
		});

		// Switches back to text mode; updateInputButtons then chooses between the send and image
		// buttons based on the text still in the box.
		wordInputButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager mInputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.showSoftInput(messageInput, InputMethodManager.SHOW_FORCED);

				recordPanel.setVisibility(View.GONE);
				messageInput.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
				recordAvButton.setVisibility(View.VISIBLE);
				wordInputButton.setVisibility(View.GONE);
				inputMode = 0;
				updateInputButtons();
			}
		});

		// Both the document button and the tip call refreshDoc; the cast needs the host activity
		// to be MainScene.
		docButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((MainScene) getActivity()).refreshDoc();
			}
		});
		tipText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((MainScene) getActivity()).refreshDoc();
			}
		});
		netLineButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((MainScene) getActivity()).showNetChange();
			}
		});
	}

	/**
	 * 弹出选择图片的对话框
	 */
	private void showImagePicker() {
		// The picker dialog reports back through the target fragment; onActivityResult branches on
		// request codes 1 (camera file) and 2 (gallery).
		ChatSelectPicFragment f = new ChatSelectPicFragment();
		f.setTargetFragment(this, 272);
		f.show(getFragmentManager(), "evaluate_dialog");
	}

	/**
	 * 注册广播
	 */
	private void registerChatReceiver() {
		// The receiver and filter are built once and reused on every resume; RECEIVER_NOT_EXPORTED
		// keeps intents from other apps out.
		if (receiver == null) {
			receiver = new ChatReceiveBroadcase();
		}
		if (intentFilter == null) {
			intentFilter = new IntentFilter("com.app.websocketReceive");
		}
		this.getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * 点击相册中的照片之后响应结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Frees the previously chosen bitmap before a new one is loaded into selectedBitmap.
		recycleBitmap();

		// 图片的路径
		String imgPath = null;
		System.out.println("拍摄的数据：" + data);
		if (data != null) {
			Uri uri = data.getData();
			Boolean isSuccess = false;
			System.out.println("data.getData()：" + data.getData());
			// With a uri the image is read from a file or the media store; without one, the bitmap
			// is taken from the "data" extra in the else branch.
			if (uri != null) {
				switch (requestCode) {
				case 1:
					// 拍照
					String path = "content".equals(uri.getScheme()) ? Environment.getExternalStorageDirectory() + uri.getPath() : uri.getPath();

					// inSampleSize 1 decodes at full resolution; for a content uri the path is
					// built by prefixing the external storage directory to the uri path.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					selectedBitmap = BitmapFactory.decodeFile(path, options);
					if (selectedBitmap != null && path != null) {
						sendImage(selectedBitmap, path);
					}
					break;
				case 2:
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// 依次尝试两种方式获取图片路径
					try {
						// First attempt: the document id is split at the colon and the part after
						// it is used as the media id, for example "image:42" gives "42", which is
						// then looked up in the external images table.
						selectedBitmap = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(),
								uri);
						String wholeID = DocumentsContract.getDocumentId(uri);
						// Split at colon, use second item in the array
						String id = wholeID.split(":")[1];
						String[] column = { MediaStore.Images.Media.DATA };
						Cursor cursor2 = this.getActivity().getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, "", new String[] { id }, null);

						int columnIndex2 = cursor2.getColumnIndex(column[0]);

						cursor2.moveToFirst();

						imgPath = cursor2.getString(columnIndex2);
						System.out.println("图片的地址为：" + imgPath);
						if (imgPath != null) {
							isSuccess = true;
						}

						// Second attempt inside the same try: the image path is read from the DATA
						// column by querying the uri itself.
						if (!isSuccess) {
							selectedBitmap = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(),
									uri);
							if (selectedBitmap != null) {
								Cursor cursor1 = this.getActivity().managedQuery(uri, filePathColumn, null, null, null);
								int column_index = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor1.moveToFirst();
								imgPath = cursor1.getString(column_index);
								System.out.println("图片的地址为：" + imgPath);
								if (imgPath != null) {
									isSuccess = true;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}

					// Repeats the second attempt outside the first try, so that if anything
					// earlier threw, such as getDocumentId on a uri that is not a document, the
					// DATA lookup still runs.
					try {
						if (!isSuccess) {
							selectedBitmap = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(),
									uri);
							if (selectedBitmap != null) {
								Cursor cursor1 = this.getActivity().managedQuery(uri, filePathColumn, null, null,
										null);
								int column_index = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor1.moveToFirst();
								imgPath = cursor1.getString(column_index);
								System.out.println("图片的地址为：" + imgPath);
								if (imgPath != null) {
									isSuccess = true;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}

					// Only .png, .PNG, .jpg, .JPG and .jpeg paths are sent, and only files of at
					// most 3145728 bytes (3 × 1024 × 1024).
					if (isSuccess) {
						if (imgPath.endsWith(".png") || imgPath.endsWith(".PNG") || imgPath.endsWith(".jpg")
								|| imgPath.endsWith(".JPG") || imgPath.endsWith(".jpeg")) {

							File file = new File(imgPath);
							long length = file.length();
							final long maxLength = 3145728; // 3M
							if (length > maxLength) {
								showToast("图片超出(3MB)允许大小！！！");
								return;
							}

							sendImage(selectedBitmap, imgPath);
						} else {
							Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ChatFragment.this.getActivity(), "你的手机不支持该操作!!!", Toast.LENGTH_SHORT).show();
					}

					break;
				default:
					break;
				}

			} else {

				// This branch handles a result that carries the bitmap in its extras instead of a
				// uri; the bitmap is saved as a JPEG before it is sent, so the upload has a file
				// to read.
				System.out.println("data.getExtras():" + data.getExtras());
				Bundle extras = data.getExtras();
				if (extras != null) {
					selectedBitmap = extras.getParcelable("data"); // get bitmap
					if (selectedBitmap != null) {
						String filePath = Environment.getExternalStorageDirectory() + "/cdel";
						File dirFile = new File(filePath);
						if (!dirFile.exists()) {
							dirFile.mkdir();
						}
						// A millisecond timestamp name, for example 1700000000000.jpeg, so each
						// capture gets its own file.
						String fileName = new Date().getTime() + ".jpeg";
						if (saveBitmap(selectedBitmap, filePath, fileName)) {
							sendImage(selectedBitmap, filePath + "/" + fileName);
						}
					}
				}
			}
		}

	}

	/**
	 * 将bitmap保存到指定路径下的fileName文件中
	 * 
	 * @param bitmap
	 * @param filePath
	 *            指定路径
	 * @param fileName
	 * @return
	 */
	private Boolean saveBitmap(Bitmap bitmap, String filePath, String fileName) {
		// Deletes any existing file of that name, then writes the bitmap as JPEG at quality 80; it
		// returns true only if the write and close finish without an exception.
		Boolean flag = false;
		File file = new File(filePath, fileName);

		// 如果文件已经存在，则删除文件
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 将选中照片的bitmap回收掉
	 */
	private void recycleBitmap() {
		// Recycles only a live bitmap and nulls the field, so calling this twice is harmless.
		if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
			selectedBitmap.recycle();
			selectedBitmap = null;
		}
	}

	/**
	 * 判断sd卡是否准备好
	 * 
	 * @return true：可使用 false：不可使用
	 */
	private boolean isSdCardMounted() {
		// Recording is allowed only when external storage reports MEDIA_MOUNTED.
		String sd = Environment.getExternalStorageState();
		if (sd.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 开始录音
	 */
	private void startRecording() {
		// Order matters: the recorder needs source, format, encoder, output file and then prepare
		// before start; the amplitude and countdown timers begin only after start returns.
		if (isSdCardMounted()) {
			try {
				// Set before the recorder starts; startCountdown(1) sets it to 1 again.
				recordState = 1;
				mediaRecorder = new MediaRecorder();
				recordFile = File.createTempFile(UUID.randomUUID().toString(), "", cacheDir);
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 设置输出文件的格式
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

				// 20000 ms caps the recording at 20 seconds, the same limit the countdown
				// enforces.
				mediaRecorder.setMaxDuration(20000);
				mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
				mediaRecorder.prepare();
				mediaRecorder.start();
				startAmplitudeTimer();
				// 开始录制的时候录制的type和改变为录制状态
				startCountdown(1);

				// Set only after start succeeds; if prepare or start throws, recordStatus stays
				// -1, and ACTION_UP then skips stopRecording.
				recordStatus = 1;

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			showToast("没有找到SD卡，无法录制！");
		}
	}

	/**
	 * 开始录制，type为2时只隐藏视频不录音
	 * 
	 * @param type
	 */
	private void beginRecord(int type) {
		// Acts only from idle. Type 2 hides the video surface but starts no recording, so
		// recordStatus stays -1.
		if (recordStatus == -1) {
			// 隐藏视频
			hideVideoView();
			if (type != 2) { // 如果发类型不是视频，则开启录音
				recordAudioButton.setBackgroundResource(ResourceIds.DrawableIds.voice_rcd_btn_pressed);
				recordAudioButton.setText(ResourceIds.StringResources.recorde_stop);
				recordPopup.setVisibility(View.VISIBLE);
				// 开始录音
				startRecording();
			}
		}
	}

	/**
	 * 停止录制音频、视频的方法
	 */
	private void stopRecording() {
		// recordState 2 means video, and the audio button is left as it is.
		if (recordState != 2) {
			recordAudioButton.setBackgroundResource(ResourceIds.DrawableIds.voice_rcd_btn_nor);
			recordAudioButton.setText(ResourceIds.StringResources.recorde_a);
			recordPopup.setVisibility(View.GONE);
		}
		// Only a recording that actually started is finalized; releaseRecorder stops the hardware
		// before the file is checked or sent.
		if (recordStatus != -1) {
			// 先停掉声音的录制
			releaseRecorder();

			ProgressData mediaMessage = new ProgressData();
			// The step is the list size before this message is added.
			mediaMessage.setStep(messages.size());
			// 此处为根据录制状态，利用mediaMessage中setCode方法标记数据类型code的值
			if (recordState == 2) {
				pendingType = videoPendingType;
				mediaMessage.setCode(2);
			} else {
				pendingType = audioPendingType;
				stopAmplitudeTimer();
				mediaMessage.setCode(1);
			}
			// 取消倒计时
			cancelCountdown();
			// Returns to idle before the file checks, so the next press can start a new recording
			// even if this file is rejected.
			recordState = -1;
			recordStatus = -1;
			// 如果在录制过程中判断为取消，则删除文件
			if (recordCancelled) {
				// A cancelled recording, from a swipe up or a press that was too short, is deleted
				// and never stored or uploaded.
				try {
					recordFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				recordCancelled = false;
			} else {
				mediaMessage.setPath(recordFile.getAbsolutePath());
				mediaMessage.setSeconds(elapsedSeconds);
				mediaMessage.setNickname(AppConfig.userNickname);
				mediaMessage.setClient("1");
				elapsedSeconds = 0;

				// A file of 10 bytes or less counts as an empty recording and is deleted instead
				// of sent.
				File file = new File(recordFile.getAbsolutePath());
				long length = file.length();
				// 此处判断录制的音频文件是否过小
				if (length <= 10) {

					// 录音文件过短或者文件大小不对
					Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
					file.delete();
					return;
				}
				// 存储message,填写编号，用于一会判断是否上传完成了，上传有结果即将数据添加到界面上
				storeMessage(mediaMessage, IdGenerator.now() + "");
				// 对上传的数据入队列进行上传
				enqueueMessage(mediaMessage);
			}

		}
	}

	/**
	 * 断开录制硬件功能
	 */
	private void releaseRecorder() {
		// Sleeps one second on the calling thread (the UI thread when reached from a touch) before
		// stopping; an exception from stop, reset or release is only printed. Any camera is also
		// released.
		if (mediaRecorder != null) {
			try {
				Thread.sleep(1000);
				mediaRecorder.setOnErrorListener(null);
				mediaRecorder.setOnInfoListener(null);
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();

				mediaRecorder = null;

			} catch (Exception e) {
				System.out.println("" + e.getMessage());
			}
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 加入上传队列
	 * 
	 * @param object
	 */
	private void enqueueMessage(BaseInfo object) {
		// Adds to the tail; processQueue starts an upload only when none is in flight.
		pendingQueue.add(object);
		processQueue();
	}

	/**
	 * 上传数据队列进行处理
	 */
	private void processQueue() {
		// The head of the queue stays in pendingQueue while it uploads; completeCurrent removes
		// it. For example, with A uploading, enqueuing B only appends it, and B starts when A
		// completes.
		synchronized (queueLock) {
			if (currentMessage == null && pendingQueue.size() > 0) {
				currentMessage = pendingQueue.get(0);
				currentMessage.setUploadState(1);
				uploadCurrentMessage();
			}
		}
	}

	/**
	 * Removes the finished head, clears currentMessage and starts the next upload. Calling
	 * processQueue while holding queueLock is allowed because Java monitors are reentrant.
	 */
	private void completeCurrent() {
		synchronized (queueLock) {
			if (pendingQueue.size() > 0) {
				pendingQueue.remove(0);
				currentMessage = null;
			}
			processQueue();
		}
	}

	/**
	 * 判断类型
	 * 
	 * @param type
	 * @return
	 */
	private String typeToTag(int type) {
		// Maps the message code to its payload tag: code 1 (audio) gives audioMsgType "2" and code
		// 2 (video) gives videoMsgType "1".
		switch (type) {
		case 0:
			return "";
		case 1:
			return audioMsgType;
		case 2:
			return videoMsgType;
		}
		return "";
	}

	/**
	 * gagState 0 hides the shut-up button and any other value shows it; handleGagMsg updates the
	 * state and then calls this.
	 */
	private void updateShutUpVisibility() {
		if (AppConfig.gagState == 0) {
			shutUpButton.setVisibility(android.view.View.GONE);
		} else {
			shutUpButton.setVisibility(android.view.View.VISIBLE);
		}
	}

	/**
	 * 上传图片或者视频音频
	 */
	private void uploadCurrentMessage() {
		if (AppConfig.classId == "" || AppConfig.username == "") {
			return;
		}
		// The key hashes class id, user name and tag together and is put into the #KEY#
		// placeholder of the media URL.
		String mTag = typeToTag(currentMessage.getCode());
		String key = HashUtil.hash(AppConfig.classId + AppConfig.username + mTag + "", 16);

		RequestParams uploadParam = new RequestParams();

		try {
			String asyncUrl;

			// 1、音频     2、视频     3、图片
			if (currentMessage.getCode() == 0) {
				return;
			} else {
				// Audio and video fill the placeholders of the media URL template and upload the
				// recorded file as the "file" part.
				if (currentMessage.getCode() == 1 || currentMessage.getCode() == 2) {
					// 服务端这边最后的 mTag 是使用1还是2区分音频视频
					asyncUrl = UrlConfig.uploadMediaUrl.replace("#CSID#", AppConfig.classId)
							.replace("#USERNAME#", AppConfig.username).replace("#NICKNAME#", AppConfig.userNickname)
							.replace("", mTag).replace("#KEY#", key);
					uploadParam.put("file", new File(((ProgressData) currentMessage).getPath()));
					postFile(asyncUrl, uploadParam);
				} else {
					// Images strip '=' characters from the file name and send the scaled width and
					// height as query parameters.
					if (currentMessage.getCode() == 3) {
						File file = new File(((SessionInfo) currentMessage).getLocalPath());
						String imagename = ((SessionInfo) currentMessage).getLocalPath();
						// Clears the text box when an image upload starts.
						messageInput.setText("");
						imagename = file.getName();
						for (int ii = 0; ii < 4; ii++) {
							imagename = imagename.replaceAll("=", "");
						}

						asyncUrl = UrlConfig.uploadImageUrl + "?imagename=" + imagename + "&imageWidth="
								+ ((SessionInfo) currentMessage).getWidth() + "&imageHeight="
								+ ((SessionInfo) currentMessage).getHeight();
						uploadParam.put("file", file);
						postFile(asyncUrl, uploadParam);
					}
				}
			}
		} catch (FileNotFoundException e) {
			// 文件已不在: 这条按上传失败结束, 队列接着传下一条
			currentMessage.setUploadState(-1);
			// updateProgress writes to currentMessage, so it must run before completeCurrent
			// clears it.
			updateProgress(0);
			completeCurrent();
			showToast("");
		}
	}

	/**
	 * 开始上传
	 * 
	 * @param asyncUrl
	 * @param uploadParam
	 */
	private void postFile(String asyncUrl, RequestParams uploadParam) {
		// A new client is created for each upload; its callbacks below drive the queue forward.
		AsyncHttpClient asyncHttpRequest = new AsyncHttpClient();
		System.out.println("asyncUrl:" + asyncUrl);
		asyncHttpRequest.post(com.obdera.framework.app.config.UrlConfig.mapHost(asyncUrl), uploadParam, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					synchronized (queueLock) {
						// A completion that arrives after currentMessage has been cleared is
						// ignored.
						if (currentMessage == null) {
							return;
						}
						// 修改消息状态
						currentMessage.setUploadState(2);
						chatAdapter.notifyDataSetChanged();
						String p = new String(responseBody, "").trim();
						// Video: the server JSON's "path" becomes a payload such as
						// "[@1,a/b.mp4,7,horizontal@]" for a 7-second clip; audio in the next
						// branch uses tag "2" in the same layout.
						if (currentMessage.getCode() == 2) {
							try {
								JSONObject obj = new JSONObject(p);
								String path = obj.getString("path");
								String msg = "[@" + videoMsgType
										+ "," + path + "," + ((ProgressData) currentMessage).getSeconds()
										+ ",horizontal@]";
								broadcastMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (currentMessage.getCode() == 1) {
							try {
								JSONObject obj = new JSONObject(p);
								String path = obj.getString("path");
								String msg = "[@" + audioMsgType
										+ "," + path + "," + ((ProgressData) currentMessage).getSeconds()
										+ ",horizontal@]";
								broadcastMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (currentMessage.getCode() == 3) {
							// A literal body of "null" means the image upload failed; the message
							// is marked -1 and the queue moves on.
							if (p.equals("null")) {
								// 表示上传请求失败
								// 清除掉图片消息
								currentMessage.setUploadState(-1);
								updateProgress(0);
								showToast("图片上传失败(可能您的图片过大)！！！");
								completeCurrent();
								return;
							}
							// Image payload: tag, the server response, then the scaled width and
							// height, for example "[@0,x.jpg,160.0,80.0@]".
							pendingMessage = "[@" + imageMsgType
									+ "," + p + "," + ((SessionInfo) currentMessage).getWidth() + ","
									+ ((SessionInfo) currentMessage).getHeight() + "@]";
							broadcastMessage(pendingMessage);
						}
						// Resets the progress shown on the row, then frees the queue for the next
						// upload.
						updateProgress(0);
						completeCurrent();

						System.out.println("" + p);
					}
				} catch (UnsupportedEncodingException e) {
					System.out.println("" + e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				synchronized (queueLock) {
					// A failure that arrives after the fragment is detached, or after
					// currentMessage is cleared, is dropped; otherwise the message is marked -1
					// and the queue advances.
					if (currentMessage == null || getActivity() == null) {
						return;
					}
					currentMessage.setUploadState(-1);
					updateProgress(0);
					completeCurrent();
					Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize); // 百分比
				// Percentage from bytes sent, for example 512 of 2048 gives 25; values over 100
				// are not shown.
				int progress = (int) ((bytesWritten * 100) / (totalSize));
				if (progress <= 100) {
					updateProgress(progress);
				}
				System.out.println("" + progress);
			}
		});
	}

	/**
	 * store message for load when it back
	 * 
	 * @param obj
	 * @param time
	 */
	private void storeMessage(BaseInfo obj, String time) {
		// 将时间戳格式化为时间字符串
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// time must be a number of epoch milliseconds; parseLong runs outside the try, so a value
		// that is not numeric throws to the caller.
		Date date = new Date(Long.parseLong(time));
		String receiveTime = formatter.format(date);

		obj.setTime(receiveTime);
		try {
			// Every stored message goes into both the visible list and shownMessages, and is also
			// passed to the activity's barrage display.
			synchronized (messages) {
				messages.add(obj);
			}
			synchronized (shownMessages) {
				shownMessages.add(obj);
			}

			((MainScene) getActivity()).setBarrageData(obj);

			// ListView的变化
			chatAdapter.notifyDataSetChanged();
			// Scrolls to the newest row after each add.
			listView.smoothScrollToPosition(listView.getCount() - 1);
			/**
			 * 去除发送超过200条信息时前50条发送的信息
			 */
			if (messages.size() >= maxMessages) {

				// 此处遍历前50个发送的信息
				for (int i = 0; i < trimCount; i++) {
					// When the list reaches 200, the first 50 are collected and removed, so 200
					// rows become 150 and the oldest disappear first.
					trimBuffer.add(messages.get(i));
				}

				synchronized (messages) {
					messages.removeAll(trimBuffer);
				}
				chatAdapter.notifyDataSetChanged();
				listView.smoothScrollToPosition(listView.getCount() - 1);
			}
			System.out.println("****************************************");
			System.out.println("mListView集合中总长度：" + listView.getCount());
			System.out.println("mListView集合中已显示总长度：" + listView.getChildCount());
			System.out.println("****************************************");
		} catch (Exception e) {
			System.out.println("" + e.getMessage());
		}
	}

	// 200认定超过了多少条信息删除前面的50条
	private final int maxMessages = 200;
	// 每次删除最前面的50条数据
	private final int trimCount = 50;

	// 缓存要删除处理掉的信息
	private List<BaseInfo> trimBuffer = Collections.synchronizedList(new ArrayList<BaseInfo>());

	/**
	 * Send image message.
	 * 
	 * @param bitmap
	 *            the bitmap
	 * @param filePath
	 *            图片路径
	 */
	private void sendImage(Bitmap bitmap, String filePath) {
		// The actual bitmap stays full size; only the width and height stored on the message, used
		// for display and in the payload, are scaled.
		System.out.println("bitmap.getWidth():" + bitmap.getWidth() + "" + " bitmap.getHeight()" + bitmap.getHeight()
				+ "");
		SessionInfo obj = new SessionInfo();
		// Scaled cases always set height to 80 and derive width from the aspect ratio: 400x200
		// gives 160x80, 300x60 gives 400x80 and 50x200 gives 20x80. Images within 100x80 keep
		// their size.
		if (bitmap.getWidth() > maxImageWidth || bitmap.getHeight() > maxImageHeight) {
			if (bitmap.getWidth() > maxImageWidth && bitmap.getHeight() <= maxImageHeight) {
				obj.setHeight(maxImageHeight);
				obj.setWidth(obj.getHeight() * bitmap.getWidth() / bitmap.getHeight());
			} else if (bitmap.getHeight() > maxImageHeight && bitmap.getWidth() <= maxImageWidth) {
				obj.setHeight(maxImageHeight);
				obj.setWidth(bitmap.getWidth() * obj.getHeight() / bitmap.getHeight());
			} else {
				obj.setHeight(maxImageHeight);
				obj.setWidth(obj.getHeight() * bitmap.getWidth() / bitmap.getHeight());
			}
		} else {
			obj.setWidth(bitmap.getWidth());
			obj.setHeight(bitmap.getHeight());
		}
		obj.setCode(3);
		obj.setLocalPath(filePath);
		obj.setImageUrl("file://" + filePath);
		obj.setThumbUrl("file://" + filePath);
		obj.setNickname(AppConfig.userNickname);
		obj.setClient("1");
		// 存储消息
		storeMessage(obj, IdGenerator.now() + "");
		enqueueMessage(obj);
	}

	/**
	 * 表示在输入框中是否输入了内容，有内容则添加按钮
	 */
	private void updateInputButtons() {
		// messageInput取id== @+id/et_sendmessage
		if (messageInput.getText().toString().length() == 0) {
			// Empty text shows the image button (only in text mode) and hides send; any text does
			// the reverse.
			if (inputMode == 0) {
				// Select_image_button取id== @+id/btn_selectImg
				selectImageButton.setVisibility(View.VISIBLE);
			}
			sendButton.setVisibility(View.GONE);
		} else {
			selectImageButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reacts to every edit so the send and image buttons follow whether the box is empty.
	 */
	class MessageTextWatcher implements TextWatcher {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateInputButtons();
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	}

	// 输入栏发送内容

	private void broadcastMessage(String msg) {
		// Hands the text to the websocket layer as a group-message intent; the fragment must be
		// attached.
		getActivity().sendBroadcast(WebSocketIntents.createGroupIntent(msg));
	}

	/**
	 * update message sending progress
	 * 
	 * @param progress
	 */
	private void updateProgress(int progress) {
		// Writes to currentMessage, so callers must keep it non-null until after this call.
		currentMessage.setUploadPercent(progress);
		chatAdapter.notifyDataSetChanged();
	}

	public double getAmplitude() {
		if (mediaRecorder != null) {
			// getMaxAmplitude reports the peak since the previous call, up to 32767, so dividing
			// by 2700 gives about 0 to 12; for example, 8100 gives 3.0.
			return (mediaRecorder.getMaxAmplitude()) / 2700.0;
		} else {
			return 0;
		}
	}

	/**
	 * 音量变化条的控制
	 */
	private Runnable amplitudeTask = new Runnable() {

		// Reposts itself every 300 ms until stopAmplitudeTimer removes it.
		public void run() {
			double amplitude = getAmplitude();
			updateVolumeIcon(amplitude);
			amplitudeHandler.postDelayed(amplitudeTask, 300);
		}
	};

	/**
	 * 开启振幅计时器
	 */
	private void startAmplitudeTimer() {
		amplitudeHandler.postDelayed(amplitudeTask, 300);
	}

	/**
	 * 停止振幅计时器
	 */
	private void stopAmplitudeTimer() {
		// Removing the callback ends the polling loop, and the icon returns to the lowest level.
		amplitudeHandler.removeCallbacks(amplitudeTask);
		volumeImage.setImageResource(ResourceIds.DrawableIds.amp1);
	}

	/**
	 * 音量变化条的改变
	 * 
	 * @param amplitude
	 */
	private void updateVolumeIcon(double amplitude) {

		// Truncates to an integer and shows two levels per image: 3.0 gives amp2, and 12 or more
		// gives amp7.
		switch ((int) amplitude) {
		case 0:
		case 1:
			volumeImage.setImageResource(ResourceIds.DrawableIds.amp1);
			break;
		case 2:
		case 3:
			volumeImage.setImageResource(ResourceIds.DrawableIds.amp2);
			break;
		case 4:
		case 5:
			volumeImage.setImageResource(ResourceIds.DrawableIds.amp3);
			break;
		case 6:
		case 7:
			volumeImage.setImageResource(ResourceIds.DrawableIds.amp4);
			break;
		case 8:
		case 9:
			volumeImage.setImageResource(ResourceIds.DrawableIds.amp5);
			break;
		case 10:
		case 11:
			volumeImage.setImageResource(ResourceIds.DrawableIds.amp6);
			break;
		default:
			volumeImage.setImageResource(ResourceIds.DrawableIds.amp7);
			break;
		}
	}

	/**
	 * 创建音频和视频录制时监听的hold住事件
	 */
	private OnTouchListener audioTouchListener = new OnTouchListener() {
		// Returns true and so consumes every event, meaning this button has no click. Swiping up
		// more than 50 px arms cancel and coming back within 20 px disarms it; between those the
		// previous choice holds.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// 按着
			case MotionEvent.ACTION_DOWN:
				if (recordStatus == -1) {
					touchStartY = event.getY();
					beginRecord(1);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// 拿起 移动 初始化位置
				float nowY = event.getY();
				if (touchStartY - nowY > 50) {
					recordCancelled = true;
					audioPromptText.setText(ResourceIds.StringResources.recorde_stopP);
				}
				if (touchStartY - nowY < 20) {
					recordCancelled = false;
					audioPromptText.setText(ResourceIds.StringResources.recorde_cancelP);
				}

				break;
			case MotionEvent.ACTION_UP:
				if (recordStatus != -1) {
					// A release within the first tick of the countdown (elapsedSeconds 0 or 1) is
					// cancelled as too short.
					if (elapsedSeconds <= 1) {
						recordCancelled = true;
						showToast("时间太短录制失败");
					}
					stopRecording();
				}
				break;
			}
			return true;
		}
	};
	private OnTouchListener videoTouchListener = new OnTouchListener() {

		// Same gesture rules as the audio handler, except that ACTION_UP always calls
		// stopRecording, which does nothing while recordStatus is -1.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// 按着
			case MotionEvent.ACTION_DOWN:
				if (recordStatus == -1) {
					touchStartY = event.getY();
					beginRecord(2);
				}

				break;

			case MotionEvent.ACTION_MOVE:
				// 拿起 移动 初始化位置
				float nowY = event.getY();
				if (touchStartY - nowY > 50) {
					recordCancelled = true;
					videoPromptText.setText(ResourceIds.StringResources.recorde_stopP);
				}
				if (touchStartY - nowY < 20) {
					recordCancelled = false;
					videoPromptText.setText(ResourceIds.StringResources.recorde_cancelP);
				}

				break;
			case MotionEvent.ACTION_UP:
				if (recordStatus != -1 && elapsedSeconds <= 1) {
					recordCancelled = true;
					showToast("时间太短录制失败");
				}
				stopRecording();
				break;
			}
			// 按钮的点击（切到语音输入）照常处理
			return false;
		}
	};

	/**
	 * 收到广播进行的处理
	 */
	public class ChatReceiveBroadcase extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Proceeds only when the action, the "websocketMsg" bundle, the expected type string
			// and the GroupMsg content all check out; cmd "chat" goes to handleChatMsg.
			if (intent.getAction().equals("com.app.websocketReceive")) {
				Bundle b = intent.getBundleExtra("websocketMsg");
				if (b == null) {
					return;
				}
				String type = b.getString("webscoketType");

				if (!"websokcetReceiver".equals(type)) {
					return;
				}
				GroupMsg content = (GroupMsg) b.getSerializable("websocketContent");
				if (content == null) {
					return;
				}
				if ("chat".equals(content.getCmd())) {
					handleChatMsg(content);
				} else if ("".equals(content.getCmd())) {
					handleGagMsg(content);

				}
			}
		}
	}

	/**
	 * 显示一个短时间的提示
	 * 
	 * @param message
	 *            提示的文字
	 */
	private void showToast(String message) {
		// Needs the fragment to be attached, since the toast uses getActivity.
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	// 使用handler结合runnable实现录制倒计时
	private Handler countdownHandler = new Handler();
	/**
	 * Runs once a second: after 10 ticks the remaining count is 10 and the label first appears; at
	 * 20 ticks it stops repeating and ends the recording.
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// 每隔1秒这个函数被调用一次，最长录制20秒
			elapsedSeconds++;
			int remain = 20 - elapsedSeconds;
			updateCountdown(remain);

			if (elapsedSeconds < 20) {
				countdownHandler.postDelayed(countdownTask, 1000);
			} else {
				countdownHandler.removeCallbacks(countdownTask);
				stopRecording();
			}
		}

	};

	/**
	 * Resets the elapsed count and posts the first tick one second later; updateCountdown(20)
	 * shows nothing yet, because labels appear only at 10 or less.
	 */
	private void startCountdown(int type) {
		elapsedSeconds = 0;
		// 音频对应值是1
		recordState = type;
		updateCountdown(20);
		// 设置开启
		countdownHandler.postDelayed(countdownTask, 1000); // 1s 后开始执行
	}

	/**
	 * 停止倒计时并隐藏计时框
	 */
	private void cancelCountdown() {
		// stopRecording calls this before it resets recordState, so hideCountdown still knows
		// which label to hide.
		countdownHandler.removeCallbacks(countdownTask);
		hideCountdown();
	}

	/**
	 * 根据音频，视频的不同利用这个函数改变其(vidoe_countdown控制器)为能录制的时间
	 * 
	 * @param remain
	 */
	private void updateCountdown(int remain) {
		// Shows the remaining seconds only in the last 10, on the audio label when recordState is
		// 1 and otherwise on the video label.
		if (remain <= 10) {
			if (recordState == 1) {
				audioCountdownText.setText(remain + "");
				audioCountdownText.setVisibility(View.VISIBLE);
			} else {
				videoCountdownText.setText(remain + "");
				System.out.println("txt_video_countdown.getVisibility():" + videoCountdownText.getVisibility());
				videoCountdownText.setVisibility(View.VISIBLE);
			}

		}
	}

	private void hideCountdown() {
		// Hides the video label for state 2 and the audio label otherwise.
		if (recordState == 2) {
			videoCountdownText.setVisibility(View.GONE);
		} else {
			audioCountdownText.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击语音消息时记录其播放动画
	 */
	public void audioClick(View view) {
		// Takes the button's first compound drawable (the left one) as the playback animation, so
		// that drawable must be an AnimationDrawable.
		videoView.setVisibility(View.GONE);
		Button button = (Button) view;
		audioAnimation = (AnimationDrawable) button.getCompoundDrawables()[0];
	}

	/**
	 * 为看到视频或者出现错误时做的处理
	 * 
	 * @param view
	 */

	public void videoClick(View view) {
		// Sets the flag that lets a later tap on videoView hide it.
		System.out.println("里边的点击事件");
		videoView.setVisibility(View.GONE);
		videoClicked = true;
	}

	/**
	 * 用户没有查看文档的权限添加的处理
	 */
	private boolean docEnabled = true;
	/**
	 * docEnabled and docAllowed are read by assignViews to decide whether the doc button starts
	 * hidden.
	 */
	private boolean docAllowed = false;

	/**
	 * The flag changes even before the view exists; views are touched only after assignViews has
	 * set docButton.
	 */
	public void disableDocButton() {
		docEnabled = false;
		if (docButton == null) {
			return;
		}
		docButton.setVisibility(View.GONE);
		tipText.setVisibility(View.GONE);
		teacherVideoButton.setVisibility(View.GONE);
	}

	/**
	 * Shows the doc button, restores the tip from the last setTipVisible call and keeps the
	 * teacher-video button hidden.
	 */
	public void enableDocButton(boolean allowed) {
		docEnabled = true;
		docAllowed = allowed;// 是否允许查看文档
		if (docButton == null) {
			return;
		}
		docButton.setVisibility(View.VISIBLE);
		if (tipVisible) {
			tipText.setVisibility(View.VISIBLE);
		} else {
			tipText.setVisibility(View.GONE);
		}
		teacherVideoButton.setVisibility(View.GONE);
	}

	// 缩略图的点击放大
	public String getMessagePath(View view) {

		String imagePath = null;
		// The view's tag holds the row index in messages; image rows return their image URL and
		// every other code is read as ProgressData.
		int tag = Integer.parseInt(view.getTag().toString());// 点击的第几条消息
		// 找到点击的第几条消息
		BaseInfo message = messages.get(tag);

		if (message == null)
			return null;
		if (message.getCode() == 3) {
			imagePath = ((SessionInfo) message).getImageUrl();
		} else {
			imagePath = ((ProgressData) message).getPath();
		}
		return imagePath;
	}

	/**
	 * Stops the animation and returns it to its first frame.
	 */
	private void stopAnimation() {
		if (audioAnimation != null) {
			audioAnimation.stop();
			audioAnimation.selectDrawable(0);
		}
	}

	// 停止语音动画并将视频画面设为不可见
	private void hideVideoView() {
		// Used before recording and by clicks on the video surface; it also clears videoClicked.
		stopAnimation();
		videoView.setVisibility(View.INVISIBLE);
		videoClicked = false;
	}

	/**
	 * Exposes the recording state: -1 idle, 1 audio, 2 video.
	 */
	public int getRecordState() {
		return recordState;
	}

	// 信息载荷正则表达式
	private static final String PAYLOAD_REG = "";

	/**
	 * MessageInfo 的解析 group message format [@code,url,score,tag@]
	 * 
	 * @param message
	 * @param nickname
	 * @param receiveTime
	 * @param fromId
	 * @param to
	 */
	private void parseMessage(String message, String nickname, String receiveTime, String fromId, String to) {
		Pattern p = Pattern.compile(PAYLOAD_REG);
		Matcher m = p.matcher(message.trim());
		message = message.replaceAll("", "\n");
		boolean isSelf = false;
		// isSelf compares the sender with the logged-in user name, so media this user sent is not
		// added a second time.
		if (fromId.equals(AppConfig.username)) {
			isSelf = true;
		}
		// On a match, the two characters at each end of the matched text are dropped and the rest
		// is split on commas; text before the match and text from one character past its end are
		// kept.
		if (m.find()) {
			int start = m.start();
			int end = m.end();
			if (end > message.length())
				return;
			String msg = message.substring(start + 2, end - 2);
			String[] datas = msg.split(",");
			String textBefore = message.substring(0, start);
			String textAfter = "";
			if (message.length() >= (end + 1)) {
				textAfter = message.substring(end + 1);
			}

			String code = datas[0];
			// Image fields are read as datas[1] full image, datas[2] thumbnail, datas[3] width and
			// datas[4] height; own images are skipped because sendImage already stored them.
			if (code.equals(imageMsgType)) {
				// 图片消息
				if (!isSelf) { // 别人的图片消息显示
					SessionInfo imageMessage = new SessionInfo();
					imageMessage.setNickname(nickname);
					imageMessage.setThumbUrl(UrlConfig.chatPicBaseUrl + datas[2]);
					imageMessage.setImageUrl(UrlConfig.chatPicBaseUrl + datas[1]);
					imageMessage.setWidth(Float.parseFloat(datas[3]));
					imageMessage.setHeight(Float.parseFloat(datas[4]));
					imageMessage.setCode(3);
					imageMessage.setTextBefore(textBefore);
					imageMessage.setTextAfter(textAfter);
					// 此处时间戳添加
					imageMessage.setClient(to);
					storeMessage(imageMessage, receiveTime);
				}
			} else if (code.equals(videoMsgType)) {
				// Video from others becomes code 2 with the server base URL prefixed; own videos
				// were already stored by stopRecording.
				if (!isSelf) {
					// 别人的流媒体对象
					ProgressData videoMessage = new ProgressData();
					videoMessage.setNickname(nickname);
					videoMessage.setCode(2);
					videoMessage.setPath(UrlConfig.chatBaseUrl + datas[1]);
					videoMessage.setSeconds(Integer.parseInt(datas[2]));
					videoMessage.setClient(to);
					storeMessage(videoMessage, receiveTime);
				} else {
					System.out.println("自己发的视频消息不显示");
				}
			} else if (code.equals(audioMsgType)) {
				if (!isSelf) {
					// 别人的流媒体对象
					ProgressData audioMessage = new ProgressData();
					audioMessage.setNickname(nickname);
					audioMessage.setCode(1);
					audioMessage.setPath(UrlConfig.chatBaseUrl + datas[1]);
					// Audio seconds are parsed as a float and truncated, so "7.6" becomes 7.
					audioMessage.setSeconds((int) Float.parseFloat(datas[2]));
					audioMessage.setClient(to);
					storeMessage(audioMessage, receiveTime);
				} else {
					System.out.println("自己发的音频消息不显示");
				}
			}
		} else {
			// 纯文本消息
			TextInfo textitem = new TextInfo();
			textitem.setCode(0);
			textitem.setText(message);
			textitem.setNickname(nickname);
			textitem.setClient(to);
			storeMessage(textitem, receiveTime);
			if (isSelf) {
				messageInput.setText("");
			}

		}
	}

	/**
	 * 有人发消息
	 * 
	 * @param content
	 */
	private void handleChatMsg(GroupMsg content) {
		// The GroupMsg content is JSON whose "msg" field holds the chat text; any exception,
		// including a time that storeMessage cannot parse, drops the message silently.
		try {
			String msg = content.getContent();
			JSONObject json = new JSONObject(msg);
			msg = json.getString("msg");
			parseMessage(msg, content.getNickname(), content.getTime().toString(), content.getUsername(),
					String.valueOf(content.getClient()));
		} catch (Exception e) {
		}
	}

	/**
	 * 处理禁言状态消息
	 * 
	 * @param content
	 */
	private void handleGagMsg(GroupMsg content) {
		// The "tag" field becomes the new gagState; a value that is not numeric is dropped
		// silently and the button stays as it was.
		try {
			String msg = content.getContent();
			JSONObject json = new JSONObject(msg);
			msg = json.getString("tag");
			AppConfig.gagState = Integer.valueOf(msg);
			updateShutUpVisibility();
		} catch (Exception e) {
		}
	}

	/**
	 * Only queues the upload; unlike sendImage and stopRecording, it does not call storeMessage,
	 * so no row is added.
	 */
	public void addMessage(BaseInfo object) {
		enqueueMessage(object);
	}
}
