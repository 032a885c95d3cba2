/*
 * Shows live comments that scroll from right to left across the top of the view. setData queues
 * incoming items in a synchronized list, and a Handler on the constructing thread's looper ticks
 * once a second. Each tick takes the oldest pending item, builds a single-line TextView with the
 * nickname and either the text or an icon, adds it, and animates it across. A new item is launched
 * only after the previous one has moved far enough to leave minGap pixels behind it. The speed is
 * fixed by the first animation, and later durations are derived from it so every item moves at the
 * same pace.
 */
package com.obdera.webcast.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.webcast.ResourceIds;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.vo.BaseInfo;
import com.obdera.webcast.vo.ProgressData;
import com.obdera.webcast.vo.TextInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarrageView extends RelativeLayout {

	private Context context;
	private BarrageHandler handler = new BarrageHandler();
	// 画笔的大小
	private int textSize = 30;
	// view的高度
	private int measuredHeight = 0;
	// 每行的高度
	private int lineHeight = 0;
	// 最大行数
	private int maxLines = 0;
	// 抽样文本
	private String[] sampleTexts = { "这是我见过的最", "这是我见过的最" };

	private float speed;
	// 相邻弹幕之间的最小间距
	private int minGap = 200;

	/**
	 * Never changed here, so items are always taken from the head of the list in arrival order.
	 */
	private int nextIndex = 0;
	private int defaultDuration = 15000;

	private long animStartTime;

	private int itemTextSize = 20;

	private int maxQueueSize = 30;
	private BarrageItem currentItem;

	private boolean speedComputed;

	private List<BaseInfo> pendingDanmaku = Collections.synchronizedList(new ArrayList<BaseInfo>());

	private int containerWidth;

	/**
	 * 是否有定时器在执行
	 */
	private boolean scheduled = false;
	/**
	 * 是否可见
	 */
	private boolean visible=true;
	
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d =getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(),
					d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * True once the queue has drained and ticking has stopped; setData then restarts the timer.
	 */
	private Boolean idle = false;
	/**
	 * 第一次执行onHandler
	 */
	private boolean firstRun = true;
	/**
	 * 已经暂停
	 */
	private boolean paused=false;
	
	public BarrageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public BarrageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageView(Context context) {
		this(context, null);
	}

	/**
	 * 生产弹幕<br>
	 * 把弹幕加入到待发射的集合中
	 */
	public void setData(BaseInfo danmaku) {
		// New items are dropped once more than maxQueueSize are waiting, so at most 31 are held.
		if (pendingDanmaku.size() > maxQueueSize) {
			return;
		}
		synchronized (pendingDanmaku) {
			pendingDanmaku.add(danmaku);
		}
		// The first tick is delayed one second; later ticks reschedule themselves until the queue
		// empties.
		if (!scheduled || idle) {
			handler.sendEmptyMessageDelayed(0, 1000);
			scheduled = true;
			idle = false;
		}
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
		paused=false;
	}

	/**
	 * 布局最大行数<br>
	 * 获取每行的高度
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Recomputed on every focus change because the view's height is only known after layout.
		measuredHeight = this.getMeasuredHeight();
		lineHeight = this.getLineHeight();
		maxLines = measuredHeight / lineHeight;
	}

	private void prepareNextItem() {
		// Going idle also removes any queued tick, so the handler loop stops until setData
		// schedules a new one.
		if (pendingDanmaku.size() <= 0) {
			idle = true;
			handler.removeMessages(0);
			return;
		}
		BarrageItem item = new BarrageItem();
		BaseInfo info = pendingDanmaku.get(nextIndex);
		int code=info.getCode();
		String userName=info.getNickname()+":";
		item.textView = new TextView(context);
		String text = "";
		Spanned span;
		item.textView.setText(userName);
		// 1: 音频, 2: 视频, 3: 图片, 其他: 文本
		if (code == 1) {
			// Codes 1 and 2 must arrive as ProgressData and any unlisted code as TextInfo, or the
			// casts throw.
			ProgressData progressData = (ProgressData) info;
			// The image source is a drawable resource id, which imageGetter turns back into a
			// Drawable with Integer.parseInt.
			String htmlStr="<img src='" + ResourceIds.DefaultIcons.default_audio + "'/>";
			span = Html.fromHtml(htmlStr,imageGetter, null);
			text = userName + span;
			item.textView.append(" ");
			item.textView.append(span);
			item.textView.append(" " + progressData.getSeconds() + "〞");
		} else if (code == 2) {
			ProgressData progressData = (ProgressData) info;
			String htmlStr="<img src='" + ResourceIds.DefaultIcons.default_video + "'/>";
			span = Html.fromHtml(htmlStr,imageGetter, null);
			text = userName + span;
			item.textView.append(" ");
			item.textView.append(span);
			item.textView.append(" " + progressData.getSeconds() + "〞");
		} else if (code == 3) {
			String htmlStr="<img src='" + ResourceIds.DefaultIcons.default_img + "'/>";
			span = Html.fromHtml(htmlStr,imageGetter, null);
			text = userName + span;
			item.textView.append(" ");
			item.textView.append(span);
		} else {
			TextInfo textInfo=(TextInfo)info;
			// Tabs and line breaks become spaces so the text fits the single-line view.
			text=textInfo.getText().replaceAll("[\\t\\n\\r]"," ");
			item.textView.append(text);
			 text = userName+text;
		}
		synchronized (pendingDanmaku) {
			// The item is removed only after its view is built, under the list's lock.
			pendingDanmaku.remove(nextIndex);
		}
		item.textView.setTextSize(itemTextSize);
		item.textView.setTextColor(Color.WHITE);
		item.textView.setSingleLine(true);
		item.textView.setEllipsize(TextUtils.TruncateAt.END);
		// Width comes from the view's paint, which already carries itemTextSize, and is capped at
		// the screen width.
		item.width = (int) measureTextWidth(item, text, itemTextSize);
		if(item.width>AppConfig.screenWidth)
			item.width=AppConfig.screenWidth;
		int totalDis = this.getRight() - this.getLeft()
				- this.getPaddingLeft();
		// Duration is distance over speed; e.g. a 1080 px container, a 200 px item and 0.085 px/ms
		// give (1080 + 200) / 0.085, about 15058 ms. Until the first animation sets a speed, the
		// default 15000 ms is used.
		if (speed > 0) {
			item.duration = (int) ((totalDis + item.width) / speed);
		} else {
			item.duration = defaultDuration;
		}
		// 尚未获取总行数时重新计算
		if (maxLines == 0) {
			measuredHeight = this.getMeasuredHeight();
			lineHeight = this.getLineHeight();
			maxLines = measuredHeight / lineHeight;
		}
		// Every item uses the same top margin, so all comments share one row.
		item.topMargin = 20;
		currentItem = item;
		displayItem(item);
	}

	/**
	 * 显示这个弹幕
	 */
	private void displayItem(final BarrageItem item) {
		// While hidden, the first item is still shown and sets paused; later items are skipped
		// until setVisible clears the flag.
		if (!visible) {
			if(paused)
				return;
			else
				paused=true;
		}
		containerWidth = this.getRight() - this.getLeft()
				- this.getPaddingLeft();
		LayoutParams rllp = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp.topMargin = item.topMargin;
		this.addView(item.textView, rllp);
		TranslateAnimation tran = createScrollAnimation(item, containerWidth);
		tran.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The handler reads this start time to estimate how far the current item has
				// travelled.
				animStartTime = System.currentTimeMillis();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// fillAfter holds the last frame, so the view must be removed here or it would
				// stay off-screen in the layout.
				item.textView.clearAnimation();
				BarrageView.this.removeView(item.textView);
			}
		});
		item.textView.startAnimation(tran);
	}

	/**
	 * 创建一个从containerWidth到-item.width的动画
	 */
	private TranslateAnimation createScrollAnimation(final BarrageItem item,
			int containerWidth) {
		// Starts just beyond the right edge and ends once the item's full width has left the left
		// edge.
		TranslateAnimation animation = new TranslateAnimation(containerWidth,
				-item.width, 0, 0);
		animation.setDuration(item.duration);
		// Only the first item sets the speed; e.g. (1080 + 200) px over 15000 ms gives about 0.085
		// px/ms for all later items.
		if (!speedComputed) {
			speed = (float) (containerWidth + item.width) / item.duration;
			speedComputed = true;
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setFillAfter(true);
		return animation;
	}

	public float measureTextWidth(BarrageItem item, String text, float fontSize) {
		Rect bounds = new Rect();
		TextPaint paint = item.textView.getPaint();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}

	/**
	 * Takes the tight glyph height of the sample text at textSize, not the font's full line
	 * spacing.
	 */
	private int getLineHeight() {
		BarrageItem item = new BarrageItem();
		String text = sampleTexts[0];
		item.textView = new TextView(context);
		item.textView.setText(text);
		item.textView.setTextSize(textSize);
		Rect result = new Rect();
		item.textView.getPaint().getTextBounds(text, 0, text.length(), result);
		return result.height();
	}

	class BarrageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The first tick launches at once; later ticks launch only when the gap is large
			// enough. After an idle spell animStartTime is old, so the check passes at once.
			if (firstRun) {
				prepareNextItem();
				firstRun = false;
			} else {
				long curr = System.currentTimeMillis();
				long duration = curr - animStartTime;
				// Elapsed time is cut to whole seconds before scaling; e.g. 2700 ms gives 2 *
				// 0.085 * 1000 = 170 px. With a 200 px item that is short of the 200 px gap, and
				// launch happens only at 5 s (425 - 200 = 225).
				float startX = duration / 1000 * speed * 1000;
				if (startX - currentItem.width >= minGap) {
					prepareNextItem();
				}
			}

			// 如果没有空闲就发送消息
			if (!idle)
				this.sendEmptyMessageDelayed(0, 1000);
		}

	}
}
