/*
 * Runs a full-screen, landscape live-classroom screen that hosts document, chat, live-video,
 * question, result and preview fragments and drives them from websocket broadcasts. onCreate
 * builds the views, requests the stream-line config over HTTP and asks the websocket service to
 * connect. When the config arrives, updatePageState reads AppConfig.classMode, restState and
 * teacherOnline to decide whether to post loadStream. loadStream fetches an encrypted stream path
 * and mounts a VideoFragment. ReceiveBroadcase is registered in onResume and unregistered in
 * onPause; it routes each websocket command to a handler that updates the shared AppConfig statics
 * and rebuilds fragments. Player creation and release are serialized on VideoFragment.lock, and
 * fatal network or socket errors end the activity with result code 4 or 5.
 */
package com.obdera.webcast.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdera.framework.core.encode.HashUtil;
import com.obdera.framework.settings.FrameworkSettings;
import com.obdera.framework.core.util.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.obdera.framework.common.util.ToastUtil;
import com.obdera.framework.common.util.NetUtil;
import com.obdera.webcast.ResourceIds;
import com.obdera.webcast.SessionState;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.c.UrlConfig;
import com.obdera.webcast.d.QuestionTypes;
import com.obdera.webcast.fragments.ChatFragment;
import com.obdera.webcast.fragments.DocFragment;
import com.obdera.webcast.fragments.ImageFragment;
import com.obdera.webcast.fragments.NetChangeFragment;
import com.obdera.webcast.fragments.RadioFragment;
import com.obdera.webcast.fragments.ResultFragment;
import com.obdera.webcast.fragments.SubjectFragment;
import com.obdera.webcast.fragments.VideoFragment;
import com.obdera.webcast.fragments.VideoPreviewFragment;
import com.obdera.webcast.player.VideoPlayer;
import com.obdera.webcast.e.MessageSender;
import com.obdera.webcast.support.FmsConfigParser;
import com.obdera.webcast.support.IdGenerator;
import com.obdera.webcast.util.DesUtils;
import com.obdera.webcast.util.JsonUtils;
import com.obdera.webcast.util.StreamUtils;
import com.obdera.webcast.views.BarrageView;
import com.obdera.webcast.vo.BaseInfo;
import com.obdera.webcast.vo.DocPage;
import com.obdera.webcast.vo.ProgressData;
import com.obdera.webcast.vo.QuestionInfo2;
import com.obdera.webcast.websocket.WebSocketIntents;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.cdeledu.websocketclient.websocket.enums.UserRole;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能描述：课件、聊天、视频主界面控制类
 */
public class MainScene extends FragmentActivity implements View.OnTouchListener,VideoPlayer.PlayerListener {
	
	/**
	 * Class-mode values compared against AppConfig.classMode. Mode 3 selects the small draggable
	 * video window with page numbers; any other mode uses the full player container.
	 */
	private static int MODE_ONE = 1;
	private static int MODE_TWO = 2;
	private static int MODE_THREE = 3;
	private static String NET_TYPE_WIFI = "wifi";
	/**
	 * Starts true, so the first fetchLiveUrl call collapses the chat. videoClick only positions
	 * the preview window while this is true.
	 */
	private Boolean chatExpanded = true;//默认是展开
	private Boolean defaultFalse = false;
	/**
	 * Mirrors whichever of showMenuBar or hideMenuBar ran last; toggleMenu reads it to decide
	 * which one to call next.
	 */
	private Boolean menuVisible = false;//菜单栏默认隐藏
	private RelativeLayout chatContainer;//文字信息容器
	private RelativeLayout videoContainer;//视频信息容器
	private RelativeLayout docContainer;//课件背景容器
	private RelativeLayout netDateView;//流量提示控件容器
	private TextView netNoticeTextContainer;//网络变化提示
	private TextView netSettingText;//网络设置
	private TextView allNetText;//始终允许流量上网
	private TextView thisTimeNetText;//本次允许流量上网
	private ChatFragment chatFragment;//文字信息页面
	private DocFragment docFragment;//课件信息页面
	private VideoFragment videoFragment;//直播视频页面
	private FragmentTransaction fragmentTransaction;//Fragment事务
	private RelativeLayout playerContainer;//直播流容器
	private RelativeLayout videoPlayContainer;//视频播放容器
	private RelativeLayout menuContainer;//菜单栏容器
	private RelativeLayout radioContainer;//单选框容器
	private RelativeLayout subjectContainer;//抢答框容器
	private RelativeLayout resultContainer;//统计结果容器
	private RelativeLayout imageContainer;//图片显示框容器
	private RelativeLayout infoLayout;//添加公告外层布局的
	private RadioFragment radioFragment;//单选题
	private SubjectFragment subjectFragment;//抢答题
	private ResultFragment resultFragment;//统计結果
	private ImageFragment imageFragment;//图片显示框
	private VideoPreviewFragment videoPreviewFragment;//视频显示框
	private TextView pageNumText;//课件页码显示
	private ImageView chatIcon;//聊天信息栏的伸缩icon
	/**
	 * Reset to false by every question message. The first pushResultToFragment afterwards builds
	 * the ResultFragment, and later calls append answers to it.
	 */
	private Boolean resultShown = false;//结果框是否存在
	/**
	 * Held by loadStream while it reads restState and classMode, so that the mode check and the
	 * resulting fetch happen as one step.
	 */
	private Object stateLock = new Object();//为了实现同步功能而创建的对象
	private AnimationDrawable audioAnimation;//语音播放动画
	private Button sendButton;//发送消息按钮
	private TextView titleText;//信息提示
	private ReceiveBroadcase receiveBroadcast;
	private IntentFilter broadcastFilter;
	private IntentFilter socketErrorFilter;
	private IntentFilter httpErrorFilter;
	private IntentFilter playErrorFilter;
	private VideoPlayer audioPlayer;
	private ScaleAnimation scaleAnimation;//内容缩放动画
	private int contentHeight;//内容区域的高度
	private int contentWidth;//内容区域的宽度
	private int leftOffset;//课件区域的左侧偏移
	private int screenWidth;//屏幕的宽度
	private Handler handler;//网络提示
	private Handler streamHandler;
	private Runnable loadStream;
	/**
	 * Set true by submitAnswer and false by each question message. While false, incoming answers
	 * are buffered in questionList; once true, each answer is pushed to the result view.
	 */
	private Boolean answering;//这次提问是否在作答中
	/**
	 * The last question parsed by fetchQuestion. pushResultToFragment reads its type, and it goes
	 * into the ResultFragment arguments.
	 */
	private QuestionInfo2 teacherQuestion;
	/**
	 * Answers received before this student submits. They are handed to ResultFragment as its
	 * starting list when the result view is first shown.
	 */
	private ArrayList<QuestionInfo2> questionList = new ArrayList<QuestionInfo2>();
	private QuestionInfo2 currentQuestion;
	private int chatOffset;//内容缩放的偏移量
	/**
	 * onResume sets startTime and onPause sets endTime. The gap, in whole seconds, is added to
	 * AppConfig.totalTime.
	 */
	private long startTime;//上线时间
	private long endTime;//下线时间
	/**
	 * Message 10001 hides the network notice text. Both data-allowance choices post it with a 3000
	 * ms delay, so the confirmation shows for three seconds.
	 */
	private Handler netNoticeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10001:
					netNoticeTextContainer.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Set by the "this time" choice, so later non-wifi connectivity changes during this activity
	 * do not bring the prompt back.
	 */
	private boolean netNoticeDismissed = false;
	/**
	 * Offset between the finger and the video window's left margin, recorded on ACTION_DOWN so
	 * that dragging keeps the grab point under the finger.
	 */
	private int xDelta;//触摸点与视频窗口左边距的差值
	private int yDelta;
	/**
	 * Computed in initViews as (screenWidth - leftOffset) / contentWidth. leftOffset keeps its
	 * default 0 and contentWidth equals screenWidth, so for a 1920 px screen this is (1920 - 0) /
	 * 1920 = 1.0.
	 */
	private float scaleRatio;//放大比例
	/**
	 * URL of the currently mounted player. The two play methods skip recreation when the new URL
	 * equals it, and clearing it to "" forces the next play call to build a fresh fragment.
	 */
	private String currentUrl = "";
	private String lastVideoUrl = "";
	private BarrageView barrageView;
	private RelativeLayout rootLayout;
	/**
	 * Replaced on each successful config load and also pushed into SessionState for other screens.
	 */
	private  List<DocPage> lineGroups;  // loadFmsConfig中载入的fms配置
	private NetChangeFragment netChangeFragment;
	
	/**
	 * onCreate:(设置界面，初始化基类) 备注：初始化数据，开启聊天服务，绑定界面元素等
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and flags below must be set before setContentView, because requesting
		// a feature after content is set throws.
		super.onCreate(savedInstanceState);
		// 全屏并且横屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout must be inflated before initViews, because every findViewById in it depends
		// on this content.
		setContentView(ResourceIds.LayoutIds.main_scene);
		// Starting at 0 means the first loadStream run fetches a real stream rather than playing
		// the rest placeholder.
		AppConfig.restState=0;
		// 初始化界面元素
		initViews();
		// 绑定界面的点击事件
		bindClickListeners();
		// 初始化课件容器
		initDocFragment();
		// 聊天图片列表在打开预览前就要用 ImageLoader, 网络图片按 host.map 取
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
				.imageDownloader(new BaseImageDownloader(getApplicationContext()) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Every network image URI is passed through mapHost before the default
						// downloader opens it; the extra argument passes through unchanged.
						return super.getStreamFromNetwork(com.obdera.framework.app.config.UrlConfig.mapHost(imageUri), extra);
					}
				}).build());
		// Only message 1 has an effect: it shows a long toast suggesting wifi, and only if the
		// handling thread is not interrupted.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
						case 1:
							Toast.makeText(getApplicationContext(), "建议在wifi下看课！", Toast.LENGTH_LONG).show();
							break;
						default:
							break;
					}
				}
				super.handleMessage(msg);
			}
		};
		streamHandler = new Handler();
		// Posted on streamHandler by updatePageState, resetDocAndChat and the retry paths. It runs
		// on the main thread, so each fetch it starts blocks until the HTTP answer arrives.
		loadStream = new Runnable() {
			@Override
			public void run() {
				// Drops any other queued copies first, so several posts made close together still
				// lead to a single fetch.
				streamHandler.removeCallbacks(loadStream);
				// onDestroy nulls pageNumText, so a copy that fires after teardown returns here
				// without touching views.
				if ( pageNumText == null ) {
					return;
				}
				synchronized ( stateLock ) {
					// restState 0 means class is in session. Any other value plays the literal url
					// "rest", which never equals a real rtmp URL, so a paused player showing it
					// replaces the stream.
					if ( AppConfig.restState == 0 ) {
						if ( AppConfig.classMode == MODE_THREE ) {
							fetchVideoRoomUrl();
							pageNumText.setVisibility( View.VISIBLE );
						} else {
							fetchLiveUrl();
							pageNumText.setVisibility( View.GONE );
						}
					}
					else {
						playVideoStream("rest",false);
					}
				}
			}
		};
		// Asynchronous. Its success callback calls updatePageState, which is what first schedules
		// loadStream, so no stream loads until this config arrives.
		loadFmsConfig();
		hideMenuBar();
		// Asks the websocket service to connect. Incoming messages arrive later as
		// com.app.websocketReceive broadcasts once onResume has registered the receiver.
		sendBroadcast(WebSocketIntents.createConnectIntent());

		// Registered here and unregistered in onDestroy, unlike the websocket receiver, which
		// follows onResume and onPause. The connectivity broadcast is sticky, so checkNetwork also
		// runs once right after registration.
		if (networkReceiver == null) {
			networkReceiver = new NetworkStateReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	/**
	 * Hides the chat panel and drops the menu bar to the bottom edge with a zero margin.
	 */
	private void hideMenuBar() {
		chatContainer.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuContainer
				.getLayoutParams();
		lp.bottomMargin = 0;
		menuContainer.setLayoutParams(lp);
		menuVisible = false;
	}

	public void showMenuBar() {
		chatContainer.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuContainer
				.getLayoutParams();
		// Lifts the menu bar above the chat panel. At density 2.0, dpToPx(47) gives 94.5, which
		// the cast truncates to 94 px.
		lp.bottomMargin = (int) dpToPx(47);
		menuContainer.setLayoutParams(lp);
		menuVisible = true;
	}

	public class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkNetwork();
		}
	}

	/**
	 * The two checks are independent. With no connection at all, wifi is also absent, so both the
	 * toast and the data prompt can appear.
	 */
	private void checkNetwork() {
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			ToastUtil.showMessage(this, "当前网络不可用，请检查网络连接情况！");
		}

		if (!NetUtil.isWiFiConnected(getApplicationContext())) {
			setupNetNotice();
		}
	}

	private void setupNetNotice() {

		// When the user has chosen to always allow mobile data, the prompt is never shown.
		boolean needNet = FrameworkSettings.getInstance().isAllNetAllowed();

		// Shows the prompt only if it is hidden, not always-allowed and not dismissed for this
		// session, so repeated connectivity events do not stack it.
		if(netDateView.getVisibility()==View.GONE&&!needNet&&!netNoticeDismissed){
			netDateView.setVisibility(View.VISIBLE);
		}

		// Listeners are re-bound on each call. Each setOnClickListener replaces the previous one,
		// so repeated calls leave one handler per button.
		thisTimeNetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netNoticeDismissed = true;
				netDateView.setVisibility(View.GONE);
				netNoticeTextContainer.setVisibility(View.VISIBLE);
				netNoticeHandler.sendEmptyMessageDelayed(10001, 3000);//3秒后隐藏控件
			}
		});
		allNetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved in FrameworkSettings, so future sessions skip the prompt through the
				// isAllNetAllowed check above.
				FrameworkSettings.getInstance().setAllNetAllowed(true);
				netDateView.setVisibility(View.GONE);
				netNoticeTextContainer.setVisibility(View.VISIBLE);
				netNoticeHandler.sendEmptyMessageDelayed(10001, 3000);//3秒后隐藏控件

			}
		});
		netSettingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent wifiSettingsIntent;
				// API levels above GINGERBREAD_MR1 use the public wireless-settings action; older
				// devices get an explicit Settings component with a VIEW action.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					wifiSettingsIntent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					wifiSettingsIntent = new Intent();
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					wifiSettingsIntent.setComponent(comp);
					wifiSettingsIntent.setAction("android.intent.action.VIEW");
				}
				startActivity(wifiSettingsIntent);
				netDateView.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * onBackPressed:(退出教室) 备注：
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	/**
	 * Only runs after the exit dialog is confirmed. An open image preview is closed instead, and
	 * the activity stays.
	 */
	private void exitClassroom() {
		//如果图片预览打开，则关闭预览，否则退出
		if ( imageFragment == null ) {
			// chat and doc fragments were added with addToBackStack, so FragmentActivity's back
			// handling pops a back-stack entry here rather than finishing; finishWithResult below
			// ends the activity.
			super.onBackPressed();
		}
		else {
			releaseImageFragment();
			return;
		}
		// Holds the same lock as the play and release methods, so the player cannot be recreated
		// while it is being torn down.
		synchronized ( VideoFragment.lock ) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove( docFragment );
			fragmentTransaction.remove( chatFragment );
			if ( videoFragment != null ) {
				videoFragment.release();
				fragmentTransaction.remove( videoFragment );
			}
			fragmentTransaction.commit();
		}
		finishWithResult( -1 );
	}

	/**
	 * showExitDialog:(显示退出界面) 备注： void
	 */
	private void showExitDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this,
				AlertDialog.THEME_TRADITIONAL);
		alert.setMessage("确认退出教室？");
		// Not cancelable, so the back key and outside taps do not dismiss it; only the two buttons
		// close it.
		alert.setCancelable(false);
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				exitClassroom();
			}
		});
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	private NetworkStateReceiver networkReceiver;

	// 注册广播接收者
	private void registerBroadcastReceivers() {
 		// One receiver instance is registered under four filters. The filters are created once and
 		// reused on every onResume, and onPause unregisters the receiver, which removes all four.
 		if ( receiveBroadcast == null ) {
			receiveBroadcast = new ReceiveBroadcase();
		}
 		if ( broadcastFilter == null ) {
			broadcastFilter = new IntentFilter("com.app.websocketReceive");
		}
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which includes the
		// error, flip and gag broadcasts this class sends itself.
		registerReceiver(receiveBroadcast, broadcastFilter, Context.RECEIVER_NOT_EXPORTED);
 		if ( socketErrorFilter == null ) {
			socketErrorFilter = new IntentFilter("socket_connect_outTimes");
		}
		registerReceiver(receiveBroadcast, socketErrorFilter, Context.RECEIVER_NOT_EXPORTED);
 		if ( httpErrorFilter == null ) {
			httpErrorFilter = new IntentFilter("http_net_exception");
		}
		registerReceiver(receiveBroadcast, httpErrorFilter, Context.RECEIVER_NOT_EXPORTED);
 		if ( playErrorFilter == null ){
			playErrorFilter = new IntentFilter( "play_exception" );
		}
		registerReceiver(receiveBroadcast, playErrorFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * 绑定各界面的点击事件 备注：
	 */
	private void bindClickListeners() {

		// 点击根布局后文字聊天信息栏收缩
		rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on empty space flips the bottom bar and also restores the barrage overlay
				// in place of the full chat list.
				toggleMenu();
				showChatMenu();
			}
		});
		//发表的消息点击显示信息收缩框事件
		barrageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu();
			}
		});

		videoContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public void refreshDoc() {
		if ( docFragment != null ) {
			docFragment.setCurrentPage();
		}
	}

	/**
	 * Swaps the barrage overlay for the full chat list and hides the menu bar; showChatMenu does
	 * the reverse.
	 */
	private void showMenu() {
		menuContainer.setVisibility(View.GONE);
		barrageView.setVisible( false );
		chatContainer.setVisibility(View.VISIBLE);
		// 显示后定位到最后一条
		chatFragment.showMessageList();
	}

	public void showChatMenu() {
		menuContainer.setVisibility(View.VISIBLE);
		barrageView.setVisible( true );
		// 隐藏后消息列表滚动到底部
		chatFragment.hideMessageList();
	}
	/**
	 * 显示底部信息收缩与放大
	 */
	public void toggleMenu() {
		if (!menuVisible) {
			showMenuBar();
		} else {
			hideMenuBar();
		}
	}


	/**
	 * 设置接收的tv弹幕数据
	 */
	public void setBarrageData(BaseInfo info) {
		barrageView.setData(info);
	}
	/**
	 * 设置chatView的动画开始和结束动作
	 */
	private void setupAnimationListener() {
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * 初始化界面元素
	 */
	private void initViews() {
		// 文字信息栏
		chatFragment = new ChatFragment();
		// The chat fragment is added to the back stack, so its removal can be reversed by the
		// activity's back handling.
		chatContainer = (RelativeLayout)findViewById(ResourceIds.IdResources.id_chat_container);
		// 课件容器
		docContainer = (RelativeLayout)findViewById(ResourceIds.IdResources.id_doc_container);
		// 视频容器
		videoContainer = (RelativeLayout)findViewById(ResourceIds.IdResources.id_video_container1);
		playerContainer = (RelativeLayout)findViewById(ResourceIds.IdResources.id_player_container);
		radioContainer = (RelativeLayout) findViewById(ResourceIds.IdResources.id_radio_container);
		subjectContainer = (RelativeLayout) findViewById(ResourceIds.IdResources.id_subject_container);
		resultContainer = (RelativeLayout) findViewById(ResourceIds.IdResources.id_result_container);
		imageContainer = (RelativeLayout) findViewById( ResourceIds.IdResources.id_image_container );
		videoPlayContainer = (RelativeLayout) findViewById( ResourceIds.IdResources.id_videoPlay_container );
		rootLayout = (RelativeLayout) findViewById(ResourceIds.IdResources.ll_root);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(ResourceIds.IdResources.id_chat_container, chatFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		// 屏幕的宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Saved both locally and in AppConfig statics. onTouch reads AppConfig.screenHeight for
		// the drag limits.
		screenWidth = dm.widthPixels;
		int h = dm.heightPixels;
		AppConfig.screenHeight = dm.heightPixels;
		AppConfig.screenWidth = dm.widthPixels;
		// Leaves 30 dp for the bottom bar. For a 1080 px height at density 2.0: 1080 - 60.5 =
		// 1019.5, truncated to 1019.
		contentHeight = (int) (h - dpToPx(30));
		// 设置课件容器宽度
		RelativeLayout.LayoutParams lp_doc = (RelativeLayout.LayoutParams) docContainer.getLayoutParams();
		lp_doc.width = screenWidth;
		pageNumText = (TextView) findViewById(ResourceIds.IdResources.id_page_num);
		pageNumText.getPaint().setFakeBoldText(true);
		menuContainer = (RelativeLayout) findViewById(ResourceIds.IdResources.id_menu_container);
		barrageView = (BarrageView)findViewById(ResourceIds.IdResources.chatInfoTxt);
		chatIcon = (ImageView) findViewById(ResourceIds.IdResources.id_chat_icon);
		// 初始化参数
		contentWidth = AppConfig.screenWidth;
		scaleRatio = ((float) (screenWidth - leftOffset) * 1.0f) / (float) contentWidth;// 设置宽度的比例大小

		RelativeLayout.LayoutParams lp_video = new RelativeLayout.LayoutParams((int) dpToPx(200),
				(int) dpToPx(150));
		// Places the 200x150 dp floating video window against the right edge. For 1920 px at
		// density 2.0: 1920 - 400 = 1520.
		lp_video.leftMargin = screenWidth - (int) dpToPx(200);
		videoContainer.setLayoutParams(lp_video);
		// This activity's onTouch makes the floating video window draggable.
		videoContainer.setOnTouchListener(this);

		//网络切换ui
		netDateView = (RelativeLayout) findViewById(ResourceIds.IdResources.net_date_view);
		netSettingText = (TextView) findViewById(ResourceIds.IdResources.wb_net_setting);
		allNetText = (TextView) findViewById(ResourceIds.IdResources.wb_all);
		thisTimeNetText = (TextView) findViewById(ResourceIds.IdResources.wb_thistime);
		netNoticeTextContainer = (TextView) findViewById(ResourceIds.IdResources.net_notice);
	}


	/**
	 * updatePageState:(根据PageState更新各控件的显示状态) 备注：
	 */
	private void updatePageState() {
		int mode = AppConfig.classMode;
		if ( mode == MODE_THREE ) {
			if ( AppConfig.teacherOnline ) {
				if (chatFragment != null) {
					chatFragment.enableDocButton(true);
				}
				streamHandler.postDelayed( loadStream, 10 );
			}
			else {
				videoContainer.setVisibility(View.GONE);
				// 释放视频连接
				releaseVideoPlayer();
				if (chatFragment != null) {
					chatFragment.enableDocButton(false);
				}
			}
		} else {
			if ( AppConfig.teacherOnline ) {
				streamHandler.postDelayed( loadStream, 100 );
			}
			else {
				releaseVideoPlayer();
			}
			videoContainer.setVisibility(View.GONE);
			hideChatAndPage();
			pageNumText.setVisibility(View.GONE);
			// In the full-player modes the player covers the root layout, so it takes over the
			// root's tap behaviour: toggling the bar and restoring the barrage.
			playerContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleMenu();
					showChatMenu();
				}
			});
		}
	}


	private void hideChatAndPage() {
		if ( pageNumText != null ) {
			pageNumText.setVisibility(View.GONE);
		}
		// 隐藏课件调节按钮
		if ( chatFragment != null ) {
			chatFragment.disableDocButton();
		}
	}

	/**
	 * initDocFragment:(初始化课件容器) 备注： void
	 */
	private void initDocFragment() {
		// Removes any existing instance first, so only one DocFragment is ever attached to the doc
		// container.
		removeDocFragment();
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		docFragment = new DocFragment();
		fragmentTransaction.add(ResourceIds.IdResources.id_doc_container, docFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private void removeDocFragment() {
		if ( docFragment != null ) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove( docFragment );
			fragmentTransaction.commit();
			docFragment = null;
		}
	}

	private void finishWithResult(int result) {
		// -1：正常退出 4：网络请求异常 5：socket连接超时
		setResult(result);
		finish();
	}

	/**
	 * 退出app时要退出websocket服务
	 */
	private void stopWebsocketService() {
		// The package is set explicitly because implicit service intents are rejected on newer
		// Android versions.
		Intent i = new Intent();
		i.setAction("com.app.websocketServer");
		i.setPackage(getPackageName());
		stopService(i);
	}

	@Override
	protected void onStart() {
		super.onStart();

		System.out.println("总界面的onStart方法");
	}

	/**
	 * Unregisters the websocket receiver that onResume registered, so commands that arrive while
	 * paused are not handled.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if ( videoFragment != null ) {
			videoFragment.pause();
		}
		unregisterReceiver(receiveBroadcast);

		// 下线时间
		endTime = new Date().getTime();
		// 将每次连接时间加起来
		AppConfig.totalTime = (AppConfig.totalTime + (endTime - startTime) / 1000);
		SharedPreferences preferences = getSharedPreferences(
				AppConfig.sharedPreferencesName, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("totalTime", String.valueOf(AppConfig.totalTime));

		System.out.println("总界面的onPause方法____总时间：" + AppConfig.totalTime);

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String date = sDateFormat.format(endTime);
		// Stores the device info and the pause time to the minute, joined by "#", for example
		// "<device>#2024-01-01 10:02" in shape.
		editor.putString("runSP", DeviceUtil.getDeviceInfo(this) + "#" + date);
		editor.commit();

		com.d.a.c_2.b("MainScreen");
	}

	@Override
	protected void onResume() {
		super.onResume();


		System.out.println("总界面的onResume方法");
		if ( videoFragment != null ) {
			videoFragment.reload();
		}
		// Paired with unregisterReceiver in onPause; registering here each time the activity
		// resumes keeps the two balanced.
		registerBroadcastReceivers();
		startTime = new Date().getTime();
		com.d.a.c_2.a("MainScreen");
	}

	@Override
	protected void onDestroy() {

		// 退出app时要退出websocket服务
		stopWebsocketService();
		// Puts the shared counter past the retry limit of 15, so a later failed fetch broadcasts
		// an error instead of posting loadStream again.
		retryCount = 20;
		if ( streamHandler != null ) {
			// Cancels any queued loadStream before the views it touches are nulled below.
			streamHandler.removeCallbacksAndMessages( null );
		}

		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}

		System.out.println("总界面的onDestroy方法");
		if ( videoFragment != null ) {
			videoFragment.release();
		}

		// 释放内存占用
		rootLayout = null;
		chatFragment = null;
		docFragment = null;
		videoFragment = null;
		radioFragment = null;
		subjectFragment = null;
		resultFragment = null;
		imageFragment = null;
		videoPreviewFragment = null;

		netChangeFragment = null;
		fragmentTransaction = null;

		chatContainer = null;
		docContainer = null;
		videoContainer = null;
		playerContainer = null;
		radioContainer = null;
		subjectContainer = null;
		resultContainer = null;
		imageContainer = null;
		videoPlayContainer = null;
		receiveBroadcast = null;
		scaleAnimation = null;
		audioAnimation = null;
		audioPlayer = null;
		pageNumText = null;
		infoLayout = null;
		sendButton = null;
		titleText = null;
		teacherQuestion = null;
		questionList = null;
		currentQuestion = null;
		chatIcon = null;
		lineGroups = null;
		receiveBroadcast = null;
		networkReceiver = null;
		broadcastFilter = null;
		socketErrorFilter = null;
		httpErrorFilter = null;
		handler = null;
		playErrorFilter = null;
		barrageView = null;
		menuContainer = null;
		// Swaps in an empty layout before super.onDestroy, detaching the classroom view tree from
		// the window.
		setContentView(ResourceIds.LayoutIds.view_null);
		super.onDestroy();
	}

	public void backBtnClick(View view) {
		onBackPressed();
	}
	public void audioClick(View view) {
		// Runs only when chatFragment.getRecordState() returns -1. It closes any video preview,
		// replaces the previous audio player, starts the button's left drawable animation and
		// plays the clicked message's file.
		if ( chatFragment.getRecordState() == -1 ) {
			releaseVideoPreview();
			chatFragment.audioClick(view);
			String path = chatFragment.getMessagePath(view);
			releaseAudioPlayer();
			audioPlayer = new VideoPlayer( this );
			Button btn = (Button) view;
			Drawable[] drawables = btn.getCompoundDrawables();
			// The left compound drawable is assumed to be an AnimationDrawable. onPlaybackEnded
			// stops it and resets it to frame 0.
			audioAnimation = (AnimationDrawable) drawables[0];
			if (audioAnimation != null) {
				audioAnimation.start();
			}
			audioPlayer.play( path ,2);
		}
	}

	/**************************
	 * 上传失败后可以重传一次
	 *************************/
	public void uploadFailClick_video(View view) {
		// The view's tag carries the message to resend: a BaseInfo here and a ProgressData in the
		// audio variant. The retry button is hidden before the message is re-added to the chat.
		if ( chatFragment != null ) {
			Button btn = (Button) view;
			btn.setVisibility(View.GONE);
			BaseInfo baseInfo = (BaseInfo) view.getTag();
			chatFragment.addMessage( baseInfo );
		}
	}
	/**************************
	 * 上传失败后可以重传一次
	 *************************/
	public void uploadFailClick_audio(View view) {
		if ( chatFragment != null ) {
			Button btn = (Button) view;
			btn.setVisibility(View.GONE);
			ProgressData data = (ProgressData) view.getTag();
			chatFragment.addMessage( data );
		}
	}

	private void releaseAudioPlayer() {
		if ( audioPlayer != null ) {
			audioPlayer.release();
			audioPlayer = null;
		}
	}

	/*
	 * 视频背景点击事件
	 */
	public void videoClick(View view) {
		// The first click mounts a VideoPreviewFragment; later clicks reuse it and only restart
		// the preview with the new path.
		if ( chatFragment.getRecordState() == -1 ) {
			chatFragment.videoClick(view);
			String path = chatFragment.getMessagePath(view);
			System.out.println("视频背景点击事件");
			stopAudioAnimation();
			if ( videoPreviewFragment == null ) {
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				Bundle videoBundle = new Bundle();
				videoBundle.putString("videoPath", path);
				videoPreviewFragment = new VideoPreviewFragment();
				videoPreviewFragment.setArguments(videoBundle);
				videoPlayContainer.setVisibility(View.VISIBLE);
				int marginLeft = 0;
				if (chatExpanded) {
					// Centres the preview in the content area. With a 1920 px screen, leftOffset
					// 0, a 640 px video and contentHeight 1019, the side margins are 640 and the
					// vertical margin is 189, giving top 249 and bottom 159 after the +60 and -30
					// shifts.
					int marginWidth = (screenWidth - leftOffset - AppConfig.videoWidth) / 2;
					int marginHeight = (contentHeight - AppConfig.videoHeight) / 2;
					// When the video is as wide as or wider than the area, it is pinned to the
					// left edge with a right margin of screenWidth - videoWidth.
					if (marginWidth <= 0) {
						marginLeft = 0;
						marginWidth = screenWidth - AppConfig.videoWidth;
					} else {
						marginLeft = marginWidth;
						marginWidth = leftOffset + marginWidth;
					}
					ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
							videoPlayContainer.getLayoutParams());
					// 注意 这里参数的顺序 左 上 右 下
					margin.setMargins(marginLeft, marginHeight + 60,
							marginWidth, marginHeight - 30);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							margin);
					layoutParams.height = AppConfig.videoHeight;
					layoutParams.width = AppConfig.videoWidth;
					videoPlayContainer.setLayoutParams( layoutParams );
				}
				fragmentTransaction.add(ResourceIds.IdResources.id_videoPlay_container,
						videoPreviewFragment);
				fragmentTransaction.commit();
			} else {
				videoPreviewFragment.startPreview( path );
			}
		}
	}

	public void releaseVideoPreview() {
		if ( videoPreviewFragment != null ) {
			// The player is stopped before the fragment is removed, so playback does not outlive
			// its view.
			videoPreviewFragment.stopPlayer();
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(videoPreviewFragment);
			fragmentTransaction.commit();
			videoPreviewFragment = null;
		}
	}
	/**
	 * Each click attaches a new ImageFragment. exitClassroom checks this field, so the back flow
	 * closes the preview first.
	 */
	public void imgClick1(View view) {
		String path = chatFragment.getMessagePath(view);

		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Bundle imgBundle = new Bundle();
		imgBundle.putString("imagePath", path);
		imageFragment = new ImageFragment();
		imageFragment.setArguments(imgBundle);
		imageContainer.setVisibility(View.VISIBLE);
		fragmentTransaction.add(ResourceIds.IdResources.id_image_container, imageFragment);
		fragmentTransaction.commit();
	}
	public void releaseImageFragment() {
		if ( imageFragment != null ) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(imageFragment);
			fragmentTransaction.commit();
			imageFragment = null;
		}
	}
	/**
	 * clickChatIcon:(点击聊天图标缩放课件区域) 备注：
	 */
	public void clickChatIcon(View view) {
		// Expanding scales the doc container from 1.0 to scaleRatio over 800 ms, pivoting on its
		// left edge and vertical centre. fillAfter keeps the final scale after the animation ends.
		if ( !chatExpanded ) {
			chatIcon.setImageResource(ResourceIds.DefaultIcons.showchatlogo);
			chatExpanded = true;
			scaleAnimation = new ScaleAnimation(1.0f, scaleRatio, 1.0f,
					scaleRatio, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(800);
			setupAnimationListener();
			chatOffset = screenWidth - contentWidth;
			if ( docFragment != null ) {
				onScaleChanged( true );
			}
			scaleAnimation.setFillAfter(true);
			docContainer.setAnimation( scaleAnimation );
			scaleAnimation.start();
		} else {
			collapseChat();
		}
	}

	/**
	 * The reverse of expanding: it scales from scaleRatio back to 1.0 over 300 ms with the same
	 * pivot. fetchLiveUrl calls it before the full player is mounted.
	 */
	private void collapseChat() {
		chatExpanded = false;
		scaleAnimation = new ScaleAnimation(scaleRatio, 1.0f, scaleRatio,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);
		chatOffset = screenWidth - contentWidth;
		if ( docFragment != null ) {
			onScaleChanged( chatExpanded );
		}
		scaleAnimation.setFillAfter(true);
		if ( docContainer != null ) {
			docContainer.setAnimation(scaleAnimation);
		}
		scaleAnimation.start();
	}

	public void showNetChange(){
		// The null check keeps at most one NetChangeFragment attached; hideNetChange clears the
		// field so it can be shown again.
		if ( netChangeFragment == null ) {
			netChangeFragment = new NetChangeFragment();
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add( ResourceIds.IdResources.id_netChange_container, netChangeFragment);
			fragmentTransaction.commit();
		}
	}
	public void hideNetChange(){
		if ( netChangeFragment != null ) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(netChangeFragment);
			netChangeFragment = null;
			fragmentTransaction.commit();
		}
	}
	/**
	 * 根据当前状态刷新直播画面
	 */
	public void refreshLayout() {
		updatePageState();
	}

	private String fetchStreamUrl(Integer mode) throws Exception {
		// Requests an rtmp path for the given mode on the current CDN line. For example, mode 2
		// yields "...?type=rtmp&mode=2&cdnType=<n>&userType=20&byteRate=hd".
		final String url = AppConfig.pollUrlPath + "?type=rtmp&mode="
				+ mode.toString() + "&cdnType="
				+ AppConfig.currentLine.getCdnType().toString()
				+ "&userType=20&byteRate=hd";
		// 页面检查在主线程上运行, 主线程不能发网络请求: 请求在工作线程上发, 这里等它的结果
		FutureTask<String> request = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				HttpURLConnection urlConn = (HttpURLConnection) new URL(com.obdera.framework.app.config.UrlConfig.mapHost(url))
						.openConnection();
				// Sends the session cookie from AppConfig so that the poll endpoint sees the
				// logged-in user.
				urlConn.setRequestProperty("Cookie", AppConfig.cookie);
				urlConn.setAllowUserInteraction(false);
				urlConn.setInstanceFollowRedirects(true);
				urlConn.setRequestMethod("GET");
				urlConn.connect();
				int responseCode = urlConn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					return StreamUtils.readStream(urlConn.getInputStream());
				} else {
					// Non-200 responses return null, which the callers count as a failed attempt.
					return null;
				}
			}
		});
		new Thread(request).start();
		// Blocks the calling thread until the worker finishes. Exceptions thrown in call() come
		// back wrapped in ExecutionException, which the callers' catch blocks treat as failures.
		return request.get();
	}

	/**
	 * Shared by both stream fetchers and reset by any non-null response. Failures 1 to 14 each
	 * retry after 1000 ms; the 15th broadcasts http_net_exception, which finishes the activity
	 * with result 4.
	 */
	private Integer retryCount = 0;

	private void fetchLiveUrl() {
		// 聊天栏展开时先收起
		if (chatExpanded) {
			collapseChat();
		}
		try {
			String result = fetchStreamUrl(2);
			if (result != null) {
				retryCount = 0;
				// The body carries trailing data after the JSON. Cutting at the first "}=" keeps
				// the closing brace, so "{...}=tail" becomes "{...}". A body without the marker
				// returns without retrying or counting a failure.
				int toIndex = result.indexOf("}=");
				if (toIndex == -1) {
					return;
				}
				result = result.substring(0, toIndex + 1);
				JSONObject resultJsonObject = new JSONObject(result);
				String desc = resultJsonObject.getString("desc");
				// The decrypted value becomes the stream path, appended after /videochat/ on the
				// current line's host.
				desc = DesUtils.decrypt(desc, "YOUR_DES_KEY");
				String rtmpUrl = "rtmp://" + AppConfig.currentLine.getHost()
						+ "/videochat/" + desc;
				playLiveStream(rtmpUrl, true);
			} else {
				retryCount++;
				if (retryCount < 15) {
					streamHandler.postDelayed( loadStream, 1000 );
				} else {
					sendBroadcast(new Intent("http_net_exception"));
				}
			}
		} catch (Exception e) {
			// JSON, decryption and network errors share the retry and give-up path used for a null
			// response.
			e.printStackTrace();
			retryCount++;
			if (retryCount < 15) {
				streamHandler.postDelayed( loadStream, 1000 );
			} else {
				sendBroadcast(new Intent("http_net_exception"));
			}
		}
	}
	private void playLiveStream( String url , boolean autoPlay ) {
		// Under the shared player lock, a repeated URL is a no-op, and a new URL replaces the old
		// player in the full-size player container.
		synchronized ( VideoFragment.lock ) {
			// 地址变化时重新创建播放器
			if ( !url.equals(currentUrl) ) {
				releaseVideoPlayer();
				//设置播放器容器的初始状态
				playerContainer.setVisibility( View.VISIBLE );
				currentUrl = url;
				videoFragment = VideoFragment.newInstance(url, false,
						!autoPlay );
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(ResourceIds.IdResources.id_player_container, videoFragment);
				fragmentTransaction.commit();
			}
		}
	}
	/**
	 * Same request, trim and decrypt steps as fetchLiveUrl, but it asks for mode 3, trims
	 * whitespace from the decrypted path and mounts into the floating window without collapsing
	 * the chat.
	 */
	private void fetchVideoRoomUrl() {
		try {
			String result = fetchStreamUrl(3);
			if (result != null) {
				retryCount = 0;
				int toIndex = result.indexOf("}=");
				if (toIndex == -1) {
					return;
				}
				result = result.substring(0, toIndex + 1);
				JSONObject resultJsonObject = new JSONObject(result);
				String desc = resultJsonObject.getString("desc");
				desc = DesUtils.decrypt(desc, "YOUR_DES_KEY");
				desc = desc.trim();
				String rtmpUrl = "rtmp://" + AppConfig.currentLine.getHost()
						+ "/videochat/" + desc;
				playVideoStream(rtmpUrl, true);
			} else {
				retryCount++;
				if (retryCount < 15) {
					streamHandler.postDelayed( loadStream, 1000 );
				} else {
					sendBroadcast(new Intent("http_net_exception"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			retryCount++;
			if (retryCount < 15) {
				streamHandler.postDelayed( loadStream, 1000 );
			} else {
				sendBroadcast(new Intent("http_net_exception"));
			}
		}
	}

	private void playVideoStream(String url, boolean autoPlay) {
		synchronized ( VideoFragment.lock ) {
			if (!url.equals(currentUrl) ) {
				// Shows the floating window and hides the full player container, so only one of
				// the two surfaces is visible in this mode.
				videoContainer.setVisibility(View.VISIBLE);
				releaseVideoPlayer();
				playerContainer.setVisibility(View.GONE);
				currentUrl = url;
				videoFragment = VideoFragment.newInstance(url, true,
						!autoPlay);
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction
						.add(ResourceIds.IdResources.id_video_container1, videoFragment);
				fragmentTransaction.commit();
			}
		}
		// Runs even when the URL is unchanged, so every call re-enables the doc button.
		if (chatFragment != null) {
			chatFragment.enableDocButton(true);
		}
	}

	private void releaseVideoPlayer() {
		synchronized ( VideoFragment.lock ) {
			if ( videoFragment != null ) {
				videoFragment.release();
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(videoFragment);
				fragmentTransaction.commit();
				// Clearing the URL after removal lets the next play call with the same address
				// build a new player.
				currentUrl = "";
			}
		}
	}

	/**
	 * onScaleChanged: 备注： void
	 */
	private void onScaleChanged(Boolean isChatExpanded) {
		if (isChatExpanded && chatOffset == 0) {
		}
	}
	private void stopAudioAnimation() {
		if (audioAnimation != null) {
			audioAnimation.stop();
			// Returning to frame 0 after stopping leaves the audio icon in its idle image.
			audioAnimation.selectDrawable(0);
		}
	}

	@Override
	public void onPlaybackEnded() {
		stopAudioAnimation();
	}

	public void onVideoStopped() {
	}
	/**
	 * onTeacherLeave:(老师下线消息处理) 备注： void
	 */
	public void onTeacherLeave() {
		// Null-pointer and illegal-state exceptions from the reset are printed and swallowed, so
		// the caller continues.
		try {
			resetLive();
			hideChatAndPage();
		} catch ( NullPointerException e ) {
			System.out.print( "老师下线空指针异常" + e.toString() );
		} catch ( IllegalStateException e ) {
			System.out.print( "老师下线IllegalStateException异常" + e.toString() );
		}
	}
	/**
	 * 重置缓存数据，准备下次直播
	 */
	public void resetLive() {
		// Cleared before releasing, so the next play call rebuilds the player even if no fragment
		// was mounted.
		currentUrl = "";
		releaseVideoPlayer();
		releaseVideoPreview();
		if ( playerContainer != null ) {
			playerContainer.setVisibility( View.GONE );
		}
		if ( videoContainer != null ) {
			videoContainer.setVisibility( View.GONE );
		}
	}

	private void resetDocAndChat() {
		// Posts a stream reload 100 ms later and hides the course info and chat tip that the
		// offline state showed.
		streamHandler.postDelayed( loadStream,100 );
		if ( docFragment != null ) {
			docFragment.hideCourseInfo();
		}
		if ( chatFragment != null ) {
			chatFragment.setTipVisible( false );
		}
	}
	/**
	 * showQuestionFragment:(显示提问界面) 备注： void
	 */
	private void showQuestionFragment(QuestionInfo2 studentVo) {
		// Question type 4 uses the subject view; every other type uses the radio view. A previous
		// instance of the chosen kind is removed in the same transaction as the new one is added.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putSerializable("studentVo", studentVo);
		if (studentVo.questionType != 4) {
			if (radioFragment != null) {
				fragmentTransaction.remove(radioFragment);
			}
			radioFragment = new RadioFragment();
			radioFragment.setArguments(bundle);
			radioContainer.setVisibility(View.VISIBLE);
			fragmentTransaction.add(ResourceIds.IdResources.id_radio_container, radioFragment);
			fragmentTransaction.commit();
		} else {
			if (subjectFragment != null) {
				fragmentTransaction.remove(subjectFragment);
			}
			subjectFragment = new SubjectFragment();
			subjectFragment.setArguments(bundle);
			subjectContainer.setVisibility(View.VISIBLE);
			fragmentTransaction.add(ResourceIds.IdResources.id_subject_container, subjectFragment);
			fragmentTransaction.commit();
		}
	}
	// 清除所有提问界面以及结果界面
	public void clearAllQuestions() {
		removeRadioFragment();
		removeSubjectFragment();
		removeResultFragment();
	}

	public void removeRadioFragment() {
		if ( radioFragment != null ) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove( radioFragment );
			fragmentTransaction.commit();
			radioFragment = null;
		}
	}

	public void removeSubjectFragment() {
		if ( subjectFragment != null ) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(subjectFragment);
			fragmentTransaction.commit();
			subjectFragment = null;
		}
	}
	public void removeResultFragment() {
		if ( resultFragment != null ) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(resultFragment);
			fragmentTransaction.commit();
			resultFragment = null;
		}
	}
	/**
	 * showResult:(显示抢答最终结果) 备注： void
	 */
	public void showResult(QuestionInfo2 result) {
		// The bundle holds the buffered answers and the teacher's question; the stored
		// currentQuestion is what later addAnswer calls pass in.
		currentQuestion = result;
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Bundle resultBundle = new Bundle();
		resultBundle.putSerializable("questionVoList", questionList);
		resultBundle.putSerializable("teacherQuestionVo", teacherQuestion);
		if (resultFragment != null) {
			resultFragment = null;
		}
		resultFragment = new ResultFragment();
		resultFragment.setArguments(resultBundle);
		fragmentTransaction.add(ResourceIds.IdResources.id_result_container, resultFragment);
		fragmentTransaction.commit();
	}
	public void refreshResult() {
		pushResultToFragment();
	}
	private void pushResultToFragment() {
		// Type 4 questions never get a result view.
		if ( teacherQuestion.questionType == 4 ) {
			return;
		}
		// Before the student answers, nothing is shown. After that, the first call builds the
		// result view and each later call appends currentQuestion to it.
		if ( answering ) {
			if (resultFragment != null) {
				resultContainer.setVisibility(View.VISIBLE);
			}
			if (!resultShown) {
				showResult( currentQuestion );
				resultShown = true;
			} else {
				resultFragment.addAnswer( currentQuestion );
			}
		}
	}

	public class ReceiveBroadcase extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only bundles whose webscoketType equals "websokcetReceiver" are parsed. Their
			// GroupMsg cmd picks the handler, and for most commands the content is JSON.
			if ( intent.getAction().equals("com.app.websocketReceive") ) {
				Bundle msg = intent.getBundleExtra("websocketMsg");
				if ( msg != null
						&& "websokcetReceiver".equals(msg
						.getString("webscoketType"))) {
					GroupMsg obj = (GroupMsg) msg.getSerializable("websocketContent");
					if (obj == null) {
						return;
					}
					String content = obj.getContent();
					if (content != null) {
						Log.i("websocekt", content);
					} else {
						Log.i("websocekt cmd: %s ", obj.getCmd());
					}
					try {
						// 提问打开 question
						if ( "question".equals( obj.getCmd() ) ) {
							JSONObject json = new JSONObject( content );
							String id = json.getString("id");
							Long updateTime = json.getLong("updatetime");
							handleQuestionMessage( updateTime, id );
						}
						// 抢答回复 answer
						else if ( "answer".equals( obj.getCmd() ) ) {
							JSONObject json = new JSONObject( content );
							handleAnswerMessage( obj, json );
						}
						// 模式切换 switch
						else if ( "switch".equals( obj.getCmd() ) ) {
							JSONObject json = new JSONObject( content );
							Integer mode = json.getInt("mode");
							handleSwitchMode( mode );
						}
						// 休息状态切换 rest
						else if ( "rest".equals( obj.getCmd() ) ) {
							JSONObject json = new JSONObject( content );
							Integer tag = JsonUtils.getInteger( json, "tag" );
							Integer mode = JsonUtils.getInteger( json, "mode" );
							handleRest( tag ,mode);
						}
						// 老师，设备连接进来 join
						else if ( "join".equals(obj.getCmd()) ) {
							// 在线人数改变
							AppConfig.onlineCount = obj.getCnum();
							if (videoFragment != null) {
								videoFragment.updateOnlineCount();
							}
							if (UserRole.ROLE_TEACHER.getRole().equals(
									obj.getRole())) {
								AppConfig.teacherUsername = obj.getUsername();
								AppConfig.teacherOnline = true;
								AppConfig.teacherMd5 = obj.getMd5();
								resetDocAndChat();
							}
						}
						// 公告 notice
						else if ( "notice".equals(obj.getCmd()) ) {
							JSONObject json = new JSONObject(content);
							Integer type = json.getInt("type");
							// Notices of type 2 are not shown as popups.
							if (!type.equals(2)) {
								String mContent = json.getString("content");
								showNotice(mContent);
							}
						}
						else if ( "state".equals(obj.getCmd()) ) {
							handleStateMessage( obj );
						}
						// 老师，设备连接退出 leave
						else if ( "leave".equals(obj.getCmd()) ) {
							// 在线人数改变
							AppConfig.onlineCount = obj.getCnum();
							if (videoFragment != null) {
								videoFragment.updateOnlineCount();
							}
							if (UserRole.ROLE_TEACHER.getRole().equals(
									obj.getRole())) {
								// A teacher leave whose md5 differs from the one recorded at join
								// is ignored, so the class goes offline only when the recorded
								// teacher session leaves.
								if ( !AppConfig.teacherMd5.equals( obj.getMd5()) ) {
									return;
								}
								AppConfig.teacherOnline = false;
								if ( docFragment != null ) {
									docFragment.scheduleOfflineCheck();
								}
							}
						}
					} catch (JSONException e) {
						// A malformed JSON payload or a missing field in any command is printed
						// and dropped, so the receiver keeps handling later messages.
						e.printStackTrace();
					} catch(NullPointerException e) {
						e.printStackTrace();
					}
				}
			} else if ( intent.getAction().equals("socket_connect_outTimes") ) {
				// Result codes here follow finishWithResult: 5 for socket connect timeouts and 4
				// for HTTP failures, including the stream and config give-up paths.
				finishWithResult( 5 );
			} else if ( intent.getAction().equals("http_net_exception") ) {
				finishWithResult( 4 );
			} else if ( intent.getAction().equals("play_exception") ) {
				// 播放器已放弃重试: 同一地址也重新创建播放器
				currentUrl = "";
				updatePageState();
			}
		}
	}

	private void fetchQuestion(String questionId, long updatetime) {
		long ts = new Date().getTime();
		// Appends the current time in ms as t, so each request URL differs, along with the
		// question id and updatetime from the websocket message.
		String url = "http://www.webcast.example/live/question/questionSearch.shtm" + "?t=" + String.valueOf(ts)
				+ "&_id=" + questionId + "&updateTime=" + updatetime;
		Log.i("MainScene", "获取提问接口：" + url);
		MessageSender.sendWithHandler(url, new JsonHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				super.onFailure(i, headers, s, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
						  JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				try {
					int status = jsonObject.getInt("state");
					if (status == 1) {
						JSONArray questionList = jsonObject.getJSONArray("questions");
						int count = questionList.length();
						QuestionInfo2 temp = null;
						// temp is replaced on each pass, so only the last element of the questions
						// array becomes teacherQuestion and is shown.
						for (int num = 0; num < count; num++) {
							JSONObject jso = questionList.getJSONObject(num);
							temp = new QuestionInfo2();
							temp.questionId = jso.getString("_id");
							JSONArray anwserList = jso.getJSONArray("answer");
							temp.answer = new String[anwserList.length()];
							for (int mynum = 0; mynum < anwserList.length(); mynum++) {
								temp.answer[mynum] = anwserList
										.getString(mynum);
							}
							// Each key is read with getString or getInt, so a missing key throws
							// and the catch below drops the whole response.
							temp.label = jso.getString("lable");
							temp.courseCode = jso.getString("courseCode");
							JSONArray opList = jso.getJSONArray("opt");
							temp.option = new String[opList.length()];
							for (int nm = 0; nm < opList.length(); nm++) {
								temp.option[nm] = opList.getString(nm);
							}
							temp.questionContent = jso.getString("problem");
							temp.teacherName = jso.getString("teacherId");
							temp.questionType = jso.getInt("type");

						}
						if (temp != null) {
							teacherQuestion = temp;
							showQuestionFragment(temp);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void showNotice(String notice) {
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View dialogView = layoutInflater.inflate(ResourceIds.LayoutIds.notice_dialog, null);
		// A 300 dp wide popup centred on screen. It is not focusable, so the back key still
		// reaches the activity; the button inside dismisses it.
		final PopupWindow popupWindow = new PopupWindow(dialogView, (int) dpToPx(300),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView contentTxt = (TextView) dialogView
				.findViewById(ResourceIds.IdResources.id_contentTxt);
		Button btn = (Button) dialogView.findViewById(ResourceIds.IdResources.exitBtn1);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		contentTxt.setText(notice);
		popupWindow.setAnimationStyle(android.R.style.Animation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setFocusable( false );
		popupWindow.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 播放器的移动点选事件，可滑动移动位置
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Raw screen coordinates are used, so the drag math does not depend on the view's own
		// moving position.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 手指压下屏幕
				// 记录手指与视频窗口边距的差值
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				xDelta = X - lParams.leftMargin;
				yDelta = Y - lParams.topMargin;
				break;
			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				layoutParams.leftMargin = X - xDelta;
				// 限定左右的移动范围
				if (X - xDelta >= screenWidth - (int) dpToPx(100)) {
					layoutParams.leftMargin = screenWidth - (int) dpToPx(100);
				}
				if (X - xDelta <= -(int) dpToPx(100)) {
					layoutParams.leftMargin = -(int) dpToPx(100);
				}
				layoutParams.topMargin = Y - yDelta;
				// 限定上下的移动范围
				if (Y - yDelta <= -(int) dpToPx(100)) {
					layoutParams.topMargin = -(int) dpToPx(100);
				}
				if (Y - yDelta >= AppConfig.screenHeight - (int) dpToPx(100)) {
					layoutParams.topMargin = AppConfig.screenHeight - (int) dpToPx(100);
				}
				// Turning off alignWithParent lets the margins, not alignment rules, decide the
				// position.
				layoutParams.alignWithParent=false;
				view.setLayoutParams(layoutParams);
				view.invalidate();
				break;
			default:
				break;
		}
		// Returning true consumes every touch, so a drag never turns into a click on the window.
		return true;
	}

	/**
	 * 下载远程fms路径
	 */
	private void loadFmsConfig() {
		// The key is HashUtil.digest of the current IdGenerator time followed by a fixed salt, and
		// the same time is sent as nowtime.
		Long nowTime = IdGenerator.now();
		String key = "YOUR_KEY_SALT";
		key = nowTime + key;
		key = HashUtil.digest(key);
		String autoUrl = UrlConfig.ipPolicyUrl + "?key=" + key + "&nowtime="
				+ nowTime.toString();
		MessageSender.sendWithListener(autoUrl, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				Log.i("fmsConfigLoaded-->>>", responseBody);
				// Uses the same "}=" trimming as the stream fetchers. A missing marker, a parse
				// error or a transport failure broadcasts http_net_exception and ends the activity
				// with result 4.
				int toIndex = responseBody.indexOf("}=");
				if (toIndex != -1) {
					try {
						responseBody = responseBody.substring(0, toIndex + 1);
						JSONObject jsonObject = new JSONObject(responseBody);
						int ret = jsonObject.getInt("ret");
						// A ret other than 1 leaves the lines unchanged and never calls
						// updatePageState, so no stream is requested.
						if (ret == 1) {
							lineGroups = FmsConfigParser.parse( jsonObject );
							SessionState.getInstance().setLineGroups(lineGroups);
							updatePageState();
						}
					} catch (Exception e) {
						sendBroadcast(new Intent("http_net_exception"));
					}
				} else {
					sendBroadcast(new Intent("http_net_exception"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				Log.i("fmsConfig load fail-->>", "onFailure");
				sendBroadcast(new Intent("http_net_exception"));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Log.i("fmsConfig onFinish-->>", "onFinish");
			}
		});
	}

	/**
	 * dp转像素
	 *
	 * @param value
	 * @return
	 */
	private float dpToPx(int value) {
		// The +0.5 makes the callers' int cast round to nearest. At density 1.5, 47 dp gives 70.5
		// + 0.5 = 71.0, which becomes 71 px.
		return getResources().getDisplayMetrics().density * value + 0.5f;
	}

	private void handleQuestionMessage(long updatetime, String id) {
		// A null or empty id closes all question and result views. Either branch clears the answer
		// buffer and both flags, so each new question starts fresh.
		if ( "".equals( id ) || id == null ) {
			clearAllQuestions();
			questionList.clear();
			answering = false;
			resultShown = false;
		} else {
			fetchQuestion(id, updatetime);
			questionList.clear();
			answering = false;
			resultShown = false;
		}
	}
	private void handleAnswerMessage( GroupMsg obj, JSONObject json ) {
		try {
			QuestionInfo2 answer = new QuestionInfo2();
			answer.studentName = obj.getUsername();
			answer.questionType = json.getInt("type");
			String result = json.getString("answer");
			// Non-type-4 answers are comma lists, so "1,3" becomes ["1","3"]; type 4 keeps the
			// whole text as one element.
			if (answer.questionType != 4) {
				answer.answer = result.split(",");
			} else {
				answer.answer = new String[] { result };
			}
			// Answers are buffered until this student submits; after that, each one goes straight
			// to the result view.
			if (!answering) {
				questionList.add(answer);
			} else {
				currentQuestion = answer;
				pushResultToFragment();
			}
		} catch (JSONException e) {
		}
	}
	private void handleSwitchMode( Integer mode ) {
		if ( mode == null ) {
			return;
		}
		// Only an actual change clears the questions and refreshes the layout; a repeated mode is
		// ignored.
		if ( mode.intValue() != AppConfig.classMode ) {
			AppConfig.classMode = mode;
			clearAllQuestions();
			updatePageState();
		}
	}

	private void handleRest(Integer tag, Integer mode ) {
		// The mode is applied first, then the rest flag, and the layout is refreshed again, so a
		// rest change takes effect even when the mode is the same.
		handleSwitchMode( mode );
		setRestState( tag );
		updatePageState();
	}

	private void setRestState( Integer tag) {
		// A missing tag counts as 0, which loadStream treats as class in session.
		if ( tag == null ) {
			tag = 0;
		}
		AppConfig.restState = tag;
	}

	private void handleStateMessage( GroupMsg obj ) {
		String content = obj.getContent();
		try {
			JSONObject jsonObject = new JSONObject(content);
			Integer state = JsonUtils.getInteger(jsonObject, "state");
			Integer isRest = JsonUtils.getInteger(jsonObject, "is_rest");
			Integer mode = JsonUtils.getInteger(jsonObject, "mode");
			// Unlike handleSwitchMode, these assignments apply the rest flag and mode directly,
			// without clearing questions or refreshing the layout.
			if ( isRest != null ) {
				AppConfig.restState = isRest;
			}
			if ( mode != null ) {
				AppConfig.classMode = mode;
			}
			if ( state != null ) {
				handleTeacherState( obj, jsonObject, state );
			}

			// Gag and doc fields are re-broadcast as synthetic "gag" and "flip" commands on the
			// websocket action, so other receivers handle them like server messages.
			Integer is_gag = JsonUtils.getInteger( jsonObject, "is_gag" );
			if ( is_gag != null ) {
				sendGagBroadcast( obj, is_gag );
			}
			// getJSONObject throws when "doc" is absent; the steps above have already run by then,
			// and the exception is caught below.
			JSONObject pageJson = jsonObject.getJSONObject("doc");
			if ( pageJson != null ) {
				sendFlipBroadcast( obj, pageJson.toString() );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ignored) {
		}
	}
	/**
	 * 处理主播上下线状态
	 * @param obj
	 * @param jsonObject
	 */
	private void handleTeacherState(GroupMsg obj, JSONObject jsonObject, Integer state) {
		if ( state == null ) {
			return;
		}
		// 主播上线
		if ( state == 1 ) {
			AppConfig.teacherUsername = obj.getUsername();
			AppConfig.teacherOnline = true;
			resetDocAndChat();
			try {
				AppConfig.teacherMd5 = jsonObject.getString("md5");
			} catch (Exception e) {
			}
		}
		else {
			AppConfig.teacherOnline = false;
			// Any state other than 1 marks the teacher offline and lets the doc fragment schedule
			// its offline check.
			if ( docFragment != null ) {
				docFragment.scheduleOfflineCheck();
			}
		}
	}

	public void setTipVisible(Boolean visible) {
		if ( chatFragment != null ) {
			chatFragment.setTipVisible(visible);
		}
	}
	public void updatePageNum(int page, int count) {
		// Shows "page/count页", for example "3/12页".
		pageNumText.setText(page + "/" + count + "页");
	}
	/**
	 * refreshDocument:(刷新文档) 备注：
	 *
	 * @param pageNum
	 * @param pageCount
	 * @return void
	 */

	public void refreshDocument(int pageNum, int pageCount, Boolean fromGlobal) {
		docFragment.resetContainerLayout();
	}



	/**
	 * submitAnswer:(提交作答结果) 备注：
	 * @param questionInfo void
	 */
	public void submitAnswer(QuestionInfo2 questionInfo) {
		// Set before sending, so answers from other students that arrive afterwards go to the
		// result view instead of the buffer.
		answering = true;
		String result = "";
		if (questionInfo.questionType == QuestionTypes.SINGLE_CHOICE.intValue()) {
			result = questionInfo.answer[0];
		} else {
			for (int i = 0; i < questionInfo.answer.length; i++) {
				// For non-type-4 questions, entries not starting with a digit are replaced with
				// "0". For example, ["1","C"] becomes "1,0" after the trailing comma is cut.
				if (questionInfo.questionType != 4 && !Character.isDigit(questionInfo.answer[i].charAt(0))) {
					questionInfo.answer[i] = "0";
				}
				result += questionInfo.answer[i] + ",";
			}
			result = result.substring(0, result.length() - 1);
		}
		try {
			JSONObject answerObject = new JSONObject();
			answerObject.put("type", questionInfo.questionType);
			answerObject.put("answer", result);
			// The answer goes out through the websocket service as JSON with type and answer
			// fields.
			sendBroadcast(WebSocketIntents
					.createAnswerIntent(answerObject.toString()));
		} catch (JSONException e) {
		}
	}

	private void sendFlipBroadcast( GroupMsg groupMsg, String content) {
		// Copies the sender's role, sets cmd "flip" and wraps the message with the same bundle
		// keys the websocket service uses, so it is handled like a server command.
		GroupMsg newMsg = new GroupMsg();
		newMsg.setRole(groupMsg.getRole());
		newMsg.setCmd("flip");
		newMsg.setContent(content);
		Bundle bundle = new Bundle();
		bundle.putString("webscoketType", "websokcetReceiver");
		bundle.putSerializable("websocketContent", newMsg);
		Intent intent = new Intent("com.app.websocketReceive");
		intent.putExtra("websocketMsg", bundle);
		sendBroadcast(intent);
	}


	private void sendGagBroadcast( GroupMsg groupMsg, int gag) {
		GroupMsg newMsg = new GroupMsg();
		newMsg.setRole(groupMsg.getRole());
		newMsg.setCmd("gag");
		// Builds JSON content such as {"tag":1} for the gag flag, then wraps it exactly as the
		// flip broadcast is wrapped.
		newMsg.setContent("{\"tag\":" + gag + "}");
		Bundle bundle = new Bundle();
		bundle.putString("webscoketType", "websokcetReceiver");
		bundle.putSerializable("websocketContent", newMsg);
		Intent intent = new Intent("com.app.websocketReceive");
		intent.putExtra("websocketMsg", bundle);
		sendBroadcast(intent);
	}

}
