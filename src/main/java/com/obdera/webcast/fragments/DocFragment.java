/*
 * Shows a classroom document as a ViewPager of page images, with the teacher's live drawings laid
 * over them from websocket broadcasts. onCreateView reads the screen size, document URL and start
 * page from AppConfig, then shows the document, a status text or a course info panel. A receiver
 * registered in onResume and unregistered in onPause dispatches draw, drawtext, cleardraw and flip
 * commands. Strokes and texts are scaled from the 960x720 design size and stored per zero-based
 * page index in maps kept per document key, and live items are painted only on the current page's
 * DrawPan. A flip either moves within the document or switches documents by rebuilding the pager
 * through loadPages.
 */
package com.obdera.webcast.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.webcast.SessionState;
import com.obdera.webcast.ResourceIds;
import com.obdera.webcast.activity.DrawPan;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.d.DrawPath;
import com.obdera.webcast.d.FlipMsg;
import com.obdera.webcast.d.TextMessage;
import com.obdera.webcast.vo.BitmapData;
import com.obdera.webcast.vo.ChartData;
import com.obdera.webcast.vo.ScoreData;
import com.obdera.webcast.vo.StudentInfo;
import com.cdeledu.websocketclient.util.BeanUtil;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.cdeledu.websocketclient.websocket.enums.UserRole;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 文档fragment
 */

public class DocFragment extends Fragment {
    private View rootView;

    private ViewPager viewPager;
    /**
     * Text of the page number from the last document-switching flip message; it is parsed back
     * into currentPage.
     */
    String pageNumText;

    /**
     * One-based page the student is viewing; pager items and store keys are zero-based, so the
     * matching index is currentPage - 1.
     */
    int currentPage;
    int pageCount;//总页数
    /**
     * Set in onCreateView to screen size divided by design size; for example a 1920-pixel-wide
     * screen gives 1920 / 960 = 2.0, so a teacher x of 100 lands at 200.
     */
    private float scaleX = 0;
    private float scaleY = 0;

    TextView stateText;
    private RelativeLayout courseInfoContainer;
    private TextView courseDescText;

    /**
     * Base URL of the page images, fetched as docUrl/N.jpg; an empty value shows the waiting text
     * and a null value makes showDocOrWaiting change nothing.
     */
    String docUrl = "";
    String[] pageImageUrls;


    /**
     * DrawPans collected by pager position while restoringPans is false; restorePans takes the
     * current page's pan out and clears the map.
     */
    private HashMap<Integer, DrawPan> pans = new HashMap<Integer, DrawPan>();

    ArrayList<String> pageTitles = new ArrayList<String>();
    private View currentItemView;
    /**
     * Last page view the adapter inflated, overwritten on every instantiateItem call.
     */
    private View currentPageView;
    /**
     * The one pan that receives live strokes and texts; it is null until restorePans or
     * onPageSelected sets it.
     */
    private DrawPan currentDrawPan;

    /**
     * Per-document draw stores keyed by AppConfig.docKey, each mapping a zero-based page index
     * to its strokes or texts. loadPages reuses an existing entry, so going back to a key keeps
     * its drawings.
     */
    private HashMap<Integer, HashMap<Integer, ArrayList<ChartData>>> drawInfoCache = new HashMap<>();
    private HashMap<Integer, HashMap<Integer, ArrayList<ScoreData>>> drawTextInfoCache = new HashMap<>();
    /**
     * Views onto the store of the current key. They are empty stores until loadPages runs and
     * replaces them with the stores of the current key.
     */
    private HashMap<Integer, ArrayList<ChartData>> drawInfos = new HashMap<Integer, ArrayList<ChartData>>();
    private HashMap<Integer, ArrayList<ScoreData>> drawTextInfos = new HashMap<Integer, ArrayList<ScoreData>>();
    private int screenWidth = 0;
    private int screenHeight = 0;
    private float zoom = 0;// 缩放系数

    /**
     * Once true, newly instantiated pages stop registering their pans; loadPages sets it back to
     * false for a fresh adapter.
     */
    private boolean restoringPans = false;
    private boolean pendingDraw = false; //有绘制命令未 执行

    public DocFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup vg, Bundle state) {

        View root = inflater.inflate(
                ResourceIds.LayoutIds.doc_layout,
                vg, false);
        rootView = root;
        screenWidth = AppConfig.screenWidth;
        screenHeight = AppConfig.screenHeight;
        // 老师端坐标按设计尺寸给出, 换算到本机屏幕
        scaleX = (float) screenWidth / designWidth;
        scaleY = (float) screenHeight / designHeight;

        // findViews must run before the branch below, because showDocOrWaiting and fillCourseInfo
        // use stateText, viewPager and courseInfoContainer.
        findViews();

        initHook();

        docUrl = AppConfig.docUrl;
        // A stored page of zero or less starts at page 1; for example 0 gives 1 and 5 stays 5, and
        // teacherPage starts equal so no tip is shown.
        int catchPage = AppConfig.docPage;
        currentPage = catchPage <= 0 ? 1 : catchPage;
        teacherPage = currentPage;

        // With the teacher online the document or the waiting text shows at once. Otherwise the
        // course info panel shows first, and hideCourseInfo later switches to the document.
        if (AppConfig.teacherOnline) {
            showDocOrWaiting();
        } else {
            fillCourseInfo();
            notifySceneState(AppConfig.screenWidth, screenHeight, true);
        }

        // Message 1 is the delayed offline check and is ignored while the teacher is online. The
        // handler is only created here, so scheduleOfflineCheck must not run before onCreateView.
        checkHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages other than 1 fall through to the default handling.
                if (!Thread.currentThread().isInterrupted()
                        && msg.what == 1) {
                    if (!AppConfig.teacherOnline)
                        showTeacherOffline();
                }
                super.handleMessage(msg);
            }
        };

        return root;
    }

    /**
     * 延时检测老师是否离线
     **/
    private Handler checkHandler;

    /**
     * Each call queues another message 1 for 15 seconds later; if the teacher is still not online
     * then, the offline text shows and MainScene.onTeacherLeave runs.
     */
    public void scheduleOfflineCheck() {
        checkHandler.sendEmptyMessageDelayed(1, 15 * 1000);
    }

    private void showDocOrWaiting() {
        // A non-empty URL loads the pages and shows the pager; an empty one hides the pager and
        // shows the waiting text instead.
        if (docUrl == null) {
            return;
        }
        if (!docUrl.equals("")) {
            loadPages();
            stateText.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

        } else {
            if (null != viewPager)
                viewPager.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("\u8001\u5e08\u5df2\u7ecf\u8fdb\u5165\u6559\u5ba4\uff0c\u6b63\u5728\u8fdb\u884c\u8bfe\u524d\u8bbe\u7f6e\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\uff01");
            notifySceneState(AppConfig.screenWidth, screenHeight, true);

        }
    }

    /**
     * Hides the pager, shows the offline text and tells MainScene the teacher left; the last call
     * is skipped when the fragment is detached.
     */
    private void showTeacherOffline() {
        if (null != viewPager)
            viewPager.setVisibility(View.GONE);
        stateText.setVisibility(View.VISIBLE);
        stateText.setText("\u8001\u5e08\u5df2\u7ecf\u4e0b\u7ebf");
        notifySceneState(AppConfig.screenWidth, screenHeight, true);
        if (getActivity() != null)
            ((MainScene) getActivity()).onTeacherLeave();
    }

    /**
     * Called to let the course info panel give way to the document or the waiting text.
     */
    public void hideCourseInfo() {
        if (null != courseInfoContainer)
            courseInfoContainer.setVisibility(View.GONE);


        showDocOrWaiting();
    }

    /**
     * Fills the panel from the room in SessionState; with no room the panel stays visible and its
     * fields keep their layout values.
     */
    private void fillCourseInfo() {
        courseInfoContainer.setVisibility(View.VISIBLE);
        StudentInfo roomD = SessionState.getInstance().getRoom();
        TextView classView = rootView.findViewById(ResourceIds.IdResources.courseName_txt);
        if (null == roomD) return;
        //非会计版不显示课程名称中包含"会计"的课程
        if (!"@site.example".equals(BaseVolleyApplication.domainSuffix)) {
            if (!TextUtils.isEmpty(roomD.className) && roomD.className.contains("会计"))
                roomD.className = "";
        }
        classView.setText(roomD.className);
        classView.setMovementMethod(ScrollingMovementMethod.getInstance());
        ((TextView) rootView.findViewById(ResourceIds.IdResources.teacher_txt))
                .setText("主讲:" + roomD.teacher);
        courseDescText = rootView.findViewById(ResourceIds.IdResources.courseDesc_txt);
        // The description is rendered as HTML markup, not shown as raw text.
        courseDescText.setText(Html.fromHtml(roomD.description));
        courseDescText.setMovementMethod(ScrollingMovementMethod.getInstance());
        ProgressBar headloding = rootView.findViewById(ResourceIds.IdResources.tHead_loading);
        ImageView headImg = rootView.findViewById(ResourceIds.IdResources.id_tHead_img);
        // The spinner shows while the avatar loads and hides on success, on error, or at once when
        // there is no avatar URL.
        headloding.setVisibility(View.VISIBLE);
        // Any exception while parsing or loading the avatar is dropped and the panel keeps what
        // was set before.
        try {
            if (roomD.avatarUrl != null && !roomD.avatarUrl.equals("")) {
                Uri uri = Uri.parse(roomD.avatarUrl);
                Picasso.with(getContext())
                        .load(uri)
                        .into(headImg, new Callback() {
                            @Override
                            public void onSuccess() {
                                headloding.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                headloding.setVisibility(View.GONE);
                            }
                        });
            } else {
                headloding.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void findViews() {
        viewPager = rootView.findViewById(ResourceIds.IdResources.id_viewPager);
        // The listener set here drives page number updates and pan switching for every page
        // change.
        viewPager.setOnPageChangeListener(new DocPageChangeLisenter());
        stateText = rootView.findViewById(ResourceIds.IdResources.teacher_state_txt);
        courseInfoContainer = rootView.findViewById(ResourceIds.IdResources.courseInfo_container);
        pagerContainer = rootView.findViewById(ResourceIds.IdResources.id_pager_container);

    }

    private final int firstPage = 1;

    public class DocPageChangeLisenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int index, float arg1, int arg2) {
        }

        /**
         * Maps the zero-based pager index to a one-based page, so index 2 becomes page 3, then
         * updates MainScene and moves drawing to that page's pan.
         */
        @Override
        public void onPageSelected(int index) {
            currentPage = Integer.parseInt
                    (String.valueOf((index + 1)));
            ((MainScene) getActivity()).updatePageNum(currentPage, pageCount);
			//在文档翻页时，让工具条显示出来
			((MainScene) getActivity()).showMenuBar();
            // The chat's tip is shown while the student views a page other than the teacher's.
            if (teacherPage != currentPage) {
                ((MainScene) getActivity()).setTipVisible(true);
            } else {
                ((MainScene) getActivity()).setTipVisible( false);
            }
            // Finds the page by id, which works because instantiateItem gives each page view the
            // id of its position.
            currentItemView = rootView.findViewById(index);
            // The previous pan is reset before switching, so only the shown page holds drawing
            // state.
            resetCurrentPan();
            // With no view carrying that id, the method stops after the reset and no redraw
            // happens.
            if (null == currentItemView)
                return;
            currentDrawPan = (DrawPan) currentItemView.findViewById(ResourceIds.IdResources.draw_pan);
            // Replays the stored strokes and texts of the newly selected page onto its pan.
            redrawCurrentPage();
        }

    }

    /**
     * Moves the pager to the teacher's page and aligns prevPage and currentPage with it;
     * teacherPage 4 selects item 3, and values below 1 select item 0.
     */
    public void setCurrentPage() {
        if (teacherPage >= 1) {
            viewPager.setCurrentItem(teacherPage - 1);
        } else {
            viewPager.setCurrentItem(0);
        }
        prevPage = currentPage = teacherPage;
    }

    /**
     * teacherPage is the teacher's one-based page from the latest flip; prevPage holds its value
     * just before that flip.
     */
    int prevPage, teacherPage;

    private void handleFlip() {
         // prevPage holds the teacher's page before the latest flip. If the student was on that
         // page, the pager follows the teacher and the chat's tip is hidden. Otherwise only the
         // tip is shown and the student's page is left as is.
         if (prevPage == currentPage) {
            setCurrentPage();
            ((MainScene) getActivity()).setTipVisible( false);
            return;
        }
         ((MainScene) getActivity()).setTipVisible(true);
    }

    /**
     * The receiver and filter are created once and reused on every onResume.
     */
    private DocReceiveBroadcase receiver = null;
    private IntentFilter receiverFilter = null;

    /**
     * Listens for the websocket broadcast action; each call is paired with the unregister in
     * onPause.
     */
    private void registerDocReceiver() {
        if (receiver == null) {
            receiver = new DocReceiveBroadcase();
        }
        if (receiverFilter == null) {
            receiverFilter = new IntentFilter("com.app.websocketReceive");
        }
        getActivity().registerReceiver(receiver, receiverFilter);
    }

    private RelativeLayout pagerContainer;

    /**
     * New params replace the container's old ones, so any layout rules the old params carried are
     * dropped.
     */
    public void resetContainerLayout() {
        if (null != pagerContainer) {
            RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The container fills its parent in both directions despite the WRAP_CONTENT
            // constructor.
            pagerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            pagerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            pagerContainer.setLayoutParams(pagerParams);
        }
    }

    /**
     * Teacher coordinates arrive in this design space; scaleX and scaleY divide the screen size by
     * these values.
     */
    private int designWidth = 960; //设计宽度
    private int designHeight = 720; //设计高度
    private float aspectRatio = 0.75f; //默认宽高比
    private int startX = 0;
    private int startY = 0;



    /**
     * Clears the pan first so replayed items are not doubled, then adds the stored lines and then
     * the texts of currentPage - 1.
     */
    private void redrawCurrentPage() {
        if (null == currentDrawPan)
            return;
        currentDrawPan.clear();
        if (drawInfos.containsKey(currentPage - 1)) {
            ArrayList<ChartData> drawInfoList = drawInfos.get(currentPage - 1);
            this.currentDrawPan.addLines(drawInfoList);
        }
        if (drawTextInfos.containsKey(currentPage - 1)) {
            ArrayList<ScoreData> drawTextList = drawTextInfos.get(currentPage - 1);
            this.currentDrawPan.addTexts(drawTextList);
        }
    }

    /**
     * The message page is one-based and stored at pageId - 1, so page_id 3 goes under key 2; the
     * pan paints it now only when that page is shown, and other pages get it on their next redraw.
     */
    private void addDrawText(int pageId, ScoreData d) {
        if (!drawTextInfos.containsKey(pageId - 1)) {
            final ArrayList<ScoreData> drawTextArr = new ArrayList<ScoreData>();
            drawTextArr.add(d);
            drawTextInfos.put(pageId - 1, drawTextArr);
        } else {
            final ArrayList<ScoreData> drawTextArr = drawTextInfos
                    .get(pageId - 1);
            drawTextArr.add(d);
        }
        if (pageId == currentPage) {
            if (null != currentDrawPan) {
                currentDrawPan.addText(d);
            }
        }
    }

    /**
     * Lists are emptied in place, so cleared pages keep their keys with empty lists.
     */
    private void clearDraws(int pageId) {
        if (pageId == currentPage) {
            if (null != currentDrawPan) {
                currentDrawPan.clear();
            }
        }
        if (drawInfos.containsKey(pageId - 1)) {
            ArrayList<ChartData> drawInfoList = drawInfos.get(pageId - 1);
            drawInfoList.clear();
        }
        if (drawTextInfos.containsKey(pageId - 1)) {
            ArrayList<ScoreData> drawTextList = drawTextInfos.get(pageId - 1);
            drawTextList.clear();
        }
    }

    /**
     * Points are scaled once here, so the stores hold screen coordinates and redraws use them
     * unchanged.
     */
    public void addDraw(int pageId, String type, int color, int lineWidth,
            float[] coords) {
        ChartData d = new ChartData();
        d.color = color;
        d.lineWidth = lineWidth;
        d.points = scalePoints(coords);
        d.type = type;
        if (!drawInfos.containsKey(pageId - 1)) {
            final ArrayList<ChartData> drawInfoList = new ArrayList<ChartData>();
            drawInfoList.add(d);
            drawInfos.put(pageId - 1, drawInfoList);
        } else {
            final ArrayList<ChartData> drawInfoList = drawInfos
                    .get(pageId - 1);
            drawInfoList.add(d);
        }
        if (pageId == currentPage) {
            if (null != currentDrawPan) {
                currentDrawPan.addLine(d);
            }
        }
    }

    /**
     * Even indices are x and multiplied by scaleX, odd ones are y and multiplied by scaleY; with
     * scales 2.0 and 1.5, [100, 50] becomes [200, 75] in a new array.
     */
    private float[] scalePoints(float[] coords) {
        float[] coords2 = new float[coords.length];
        // An odd-length array has its last x scaled without a matching y.
        for (int ci = 0; ci < coords.length; ci += 2) {
            coords2[ci] = coords[ci] * scaleX;
            if (ci + 1 < coords.length)
                coords2[ci + 1] = coords[ci + 1] * scaleY;

        }
        return coords2;
    }

    /**
     * Sets a downloaded bitmap on its ImageView when a message 1 arrives with a BitmapData under
     * the key bitmap; the handler uses the Looper of the thread that builds the fragment.
     */
    Handler imageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                Bundle bundle = msg.getData();
                BitmapData bitmapData = (BitmapData)bundle.getParcelable("bitmap");
                bitmapData.imageView.setImageBitmap(bitmapData.bitmap);
            }
        }
    } ;


    /**
     * Rebuilds the pager for the current document: picks the draw stores of AppConfig.docKey,
     * builds one URL per page and jumps to currentPage; pageCount must already be set.
     */
    public void loadPages() {
        restoringPans = false;
        pendingDraw = false;

        // The old pan is reset before the stores switch, so it keeps no strokes from the previous
        // document.
        resetCurrentPan();
        if (drawInfoCache.containsKey(AppConfig.docKey)) {
            drawInfos = drawInfoCache.get(AppConfig.docKey);
        } else {
            drawInfos = new HashMap<Integer, ArrayList<ChartData>>();
            drawInfoCache.put(AppConfig.docKey, drawInfos);
        }
        if (drawTextInfoCache.containsKey(AppConfig.docKey)) {
            drawTextInfos = drawTextInfoCache.get(AppConfig.docKey);
        } else {
            drawTextInfos = new HashMap<Integer, ArrayList<ScoreData>>();
            drawTextInfoCache.put(AppConfig.docKey, drawTextInfos);
        }

        // With base D and pageCount 3, the loop gives D/1.jpg, D/2.jpg, D/3.jpg and titles 1, 2,
        // 3; pageCount 0 gives an empty adapter.
        pageImageUrls = new String[pageCount];
        pageTitles.clear();

        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            final String imageUrl = docUrl + "/" + (pageIndex + 1) + ".jpg";
            pageImageUrls[pageIndex] = imageUrl;
            final String pageTitle = (pageIndex + 1) + "";
            pageTitles.add(pageTitle);
        }
        ((MainScene) getActivity()).updatePageNum(currentPage, pageCount);
        ((MainScene) getActivity()).onVideoStopped();

        // Exceptions from setting the adapter or moving the page are printed and not rethrown.
        try {
            viewPager.setAdapter(new DocAdapter(pageImageUrls));
            if (currentPage - 1 <= pageCount)
                viewPager.setCurrentItem(currentPage - 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the page image URLs; each page is an image with a spinner and a DrawPan on top.
     */
    public class DocAdapter extends PagerAdapter {

        private String[] imageUrls;
        private LayoutInflater inflater;

        DocAdapter(String[] imageUrls) {
            this.imageUrls = imageUrls;
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the fragment's pageTitles, which loadPages fills in step with the URL array.
            return pageTitles.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        /**
         * Inflates a page, tags it with its position as id, registers its pan while pans are still
         * being collected, and starts the image load.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            currentPageView = inflater.inflate(ResourceIds.LayoutIds.doc_img_pager1, container, false);
            currentPageView.setId(position);
            assert currentPageView != null;
            final ImageView imageView = (ImageView) currentPageView.findViewById(ResourceIds.IdResources.docImage);

            final ProgressBar spinner = (ProgressBar) currentPageView.findViewById(ResourceIds.IdResources.docImgloading);
            final DrawPan pan = (DrawPan) currentPageView.findViewById(ResourceIds.IdResources.draw_pan);
            pan.initCanvas(200, 200);

            // Pans are collected until restorePans finds the current page's pan; after that, new
            // pages are not registered.
            if (!restoringPans) {
                if (!pans.containsKey(position)) {
                    pans.put(position, pan);
                }

                restorePans();
            }

            String imageUrl = imageUrls[position];

            if (!TextUtils.isEmpty(imageUrl)) {
                Uri uri = Uri.parse(imageUrl);
                Picasso.with(getContext())
                        .load(uri)
                        .into(heldByPage(currentPageView, new Target() {

                            @Override
                            public void onBitmapFailed(Drawable arg0) {
                                spinner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPrepareLoad(Drawable arg0) {
                                spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {

                                spinner.setVisibility(View.GONE);
                                // The bitmap travels to imageHandler inside a Bundle as a
                                // BitmapData parcelable rather than being set here directly.
                                Message msg = new Message();
                                msg.what = 1;
                                Bundle bundle = new Bundle();
                                BitmapData data = new BitmapData();
                                data.bitmap = bitmap;
                                data.imageView = imageView;
                                bundle.putParcelable("bitmap",data);
                                msg.setData(bundle);

                                imageHandler.sendMessage(msg);
                            }
                        }));

            }


            // The page is inserted at index 0 of the container.
            container.addView(currentPageView, 0);

            return currentPageView;
        }

    }

    /** Picasso 只弱引用 Target, 由页面视图持有, 直到图片到达 */
    private static Target heldByPage(View page, Target target) {
        // Setting the tag replaces any target stored earlier on the same view.
        page.setTag(target);
        return target;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts arriving while paused are not handled; the receiver returns in onResume.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerDocReceiver();

    }
    /**
     * Forwards the state to MainScene.refreshDocument; any exception, such as a missing or
     * differently typed activity, is printed and dropped.
     */
    private void notifySceneState(int lessonId, int sessionId,
                                  Boolean vclassStarted) {

        try {
            ((MainScene) getActivity()).refreshDocument(lessonId, sessionId, vclassStarted);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the current pan, if any, before the pan or the document changes.
     */
    private void resetCurrentPan() {
        if (null != currentDrawPan) {
            currentDrawPan.reset();
        }
    }

    /** 取回当前页的画板，之后不再缓存 **/
    private void restorePans() {
        // With currentPage 2 this looks for position 1; until that page is inflated nothing
        // changes and collection continues.
        if (pans.containsKey(currentPage - 1)) {
            currentDrawPan = pans.get(currentPage - 1);
            pans.clear();
            restoringPans = true;
        }
    }

    private void initHook() {


    }
    /**
     * Accepts only the websocket action whose bundle carries the expected type marker, then
     * dispatches on the message command; unknown commands are ignored.
     */
    public class DocReceiveBroadcase extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.app.websocketReceive")) {
                Bundle args = intent.getBundleExtra("websocketMsg");
                //判断是不是自定义类型的
                if (null == args) return;
                String webscoketType = args.getString("webscoketType");
                if (!("websokcetReceiver").equals(webscoketType)) {
                    return;
                }
                GroupMsg msg = (GroupMsg) args.getSerializable("websocketContent");
                if (null == msg) return;
                //绘制
                if (("draw").equals(msg.getCmd())) {
                    handleDraw(msg);
                }  //翻页
                else if (("flip").equals(msg.getCmd())) {
                    handleFlipMsg(msg);
                }  //绘制文字
                else if (("drawtext").equals(msg.getCmd())) {
                    handleDrawText(msg);
                }  //清除绘制
                else if (("cleardraw").equals(msg.getCmd())) {
                    handleClearDraw(msg);
                }
            }
        }
        /** 处理清除画笔事件 **/
        private void handleClearDraw(GroupMsg msg) {
            String content = msg.getContent();
            // A missing or non-numeric page_id raises an exception that the empty catch drops,
            // leaving the drawings untouched.
            try {
                JSONObject jsonObject = new
                        JSONObject(content);
                String pageId = jsonObject.getString("page_id");
                if (null != pageId) {
                    int pageIdInt = Integer.parseInt(pageId);
                    clearDraws(pageIdInt);
                }
            } catch (Exception e) {
            }
        }

        /** 处理文档翻页事件 **/
        private void handleFlipMsg(GroupMsg msg) {
            String content = msg.getContent();
            if (null == content || content == "") return;
            FlipMsg msgObj = (FlipMsg) BeanUtil.transMap2Bean2(content, FlipMsg.class);
            if (null == msgObj || null == msgObj.getPage_num()) return;
            // A null URL or the current docUrl means a flip within this document; any other URL
            // switches documents, keyed by the URL's hash code, and rebuilds the pager with the
            // new page and count.
            String url = msgObj.getUrl();
            if (null == url || url.equals(docUrl)) {
                int pageno = msgObj.getPage_num();
                prevPage = teacherPage;
                teacherPage = pageno;
                handleFlip();
            } else {
                docUrl = url;
                // 每个文档的绘制缓存按文档地址区分
                AppConfig.docKey = url.hashCode();
                AppConfig.docName = msgObj.getName();
                pageNumText = msgObj.getPage_num() + "";
                currentPage = Integer.valueOf(pageNumText);
                teacherPage = currentPage;
                pageCount = msgObj.getPage_count();
                loadPages();
                ((MainScene) getActivity()).setTipVisible( false);
                viewPager.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.GONE);
            }

        }

        /** 处理文档绘制事件 **/
        private void handleDraw(GroupMsg msg) {
            // Only messages whose role matches the teacher role are drawn; other roles are
            // ignored.
            if (msg.getRole().equals(UserRole.ROLE_TEACHER.getRole())) {
                String content = msg.getContent();
                if (null == content || content == "") return;
                DrawPath path = (DrawPath) BeanUtil.transMap2Bean2(content, DrawPath.class);
                if (null == path) return;
                addDraw(path.getPage_id(), String.valueOf(path.getType()), path.getColor(), path.getLinewidth(), path.getPathPoints());
            }
        }

        /** 处理文档绘制字事件 **/
        private void handleDrawText(GroupMsg msg) {
            String content = msg.getContent();
            if (null == content || content == "") return;
                TextMessage textMessage = (TextMessage) BeanUtil.transMap2Bean2(content, TextMessage.class);
                if (null == textMessage) return;
            // Only the position is scaled; font size and width are stored as received, so loc_x
            // 480 with scaleX 2.0 becomes 960.
            ScoreData scoreData = new ScoreData();
            scoreData.fontSize = textMessage.getFontsize();
            scoreData.color = (textMessage.getColor());
            scoreData.fontWidth = (textMessage.getFontwidth());
            //按缩放系数换算文字坐标
            scoreData.x = (textMessage.getLoc_x()) * scaleX;
            scoreData.y = (textMessage.getLoc_y()) * scaleY;

            scoreData.text = textMessage.getMessage();
            addDrawText(textMessage.getPage_id(), scoreData);
        }
    }


}
