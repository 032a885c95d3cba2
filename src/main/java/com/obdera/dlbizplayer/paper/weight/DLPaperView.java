/*
 * Renders lecture notes in a WebView whose page script is driven through javascript: URLs and
 * answers through the JsBridge registered as js. setContent stores the text and signals the page,
 * which can read it escaped via getContent. updatePosition maps a playback time to a section div
 * and sends it only when it changes. Taps in the page return through syncPlayer as a millisecond
 * seek for the PageClickListener. After each page load, font size and day/night mode are reapplied
 * from PaperSettings.
 */
package com.obdera.dlbizplayer.paper.weight;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.obdera.framework.core.encode.EscapeUtil;
import com.obdera.base.common.util.StringUtil;
import com.obdera.dlbizplayer.PaperSettings;
import com.obdera.dlbizplayer.paper.PaperManager;
import com.obdera.dlbizplayer.paper.PaperUtils;
import com.obdera.dlbizplayer.paper.entity.PaperItem;
import com.obdera.dlbizplayer.paper.contract.PaperViewCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

public class DLPaperView extends WebView implements PaperViewCallback {
    /**
     * Shared settings, assigned at the end of initWebView. They are read on each page load and
     * written whenever font size or mode changes.
     */
    private PaperSettings styleSettings;

    /**
     * Image folder returned to the page by getPath. It stays null until setImagePath gets a
     * non-empty path, and reset leaves it unchanged.
     */
    private String imageBasePath;

    /**
     * Last div id sent to setDIV, used to skip repeat sends while playback stays inside one
     * section.
     */
    private String lastDivHtml;

    private String content;

    private List<PaperItem> paperItems;
    private PageClickListener clickPaperListener;

    /**
     * One-shot flag: the next updatePosition that finds a div resends it even if unchanged, then
     * clears the flag.
     */
    private boolean forceRefresh = false;

    public DLPaperView(Context context) {
        super(context);
        initWebView();
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setClickPaperListener(PageClickListener clickPaperListener) {
        this.clickPaperListener = clickPaperListener;
    }

    /**
     * Settings, both clients and the bridge are installed before the blank asset page loads.
     * styleSettings is assigned after loadUrl, which is why onPageFinished checks it for null.
     */
    protected void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        setVerticalScrollbarOverlay(true);
        settings.setSupportZoom(true);

        setWebChromeClient(new PaperChromeClient());
        setWebViewClient(new PaperWebViewClient());

        addJavascriptInterface(new JsBridge(), "js");

        loadUrl("file:///android_asset/dl_player_blank.html");

        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        styleSettings = PaperSettings.getInstance();
    }


    @Override
    public void setContent(String content) {
        this.content = content;
        // The text is not put into the URL; the page only gets a signal.
        loadUrl("javascript:setContent()");
    }

    @Override
    public void setPaperItems(List<PaperItem> paperItems) {
        this.paperItems = paperItems;
    }

    @Override
    public void updatePosition(long currentPosition) {
        if (paperItems == null) {
            return;
        }
        // PaperUtils converts the milliseconds to seconds and finds the div of the section
        // covering that second. An empty result means no match, and nothing is sent.
        String divText = PaperUtils.findDivId(paperItems, PaperUtils.toSeconds(currentPosition));
        if (!StringUtil.isNotEmpty(divText)) {
            return;
        }
        // Example: positions 61000 and 62000 in the same section give the same div, so only the
        // first sends setDIV unless forceRefresh was set.
        if (forceRefresh || !divText.equals(lastDivHtml)) {
            forceRefresh = false;
            lastDivHtml = divText;
            loadUrl("javascript:setDIV('" + lastDivHtml + "')");
        }
    }

    @Override
    public void showPageMsg(String pageMsg) {
        // Empty messages are ignored, so the page keeps its previous message.
        if (!StringUtil.isEmpty(pageMsg)) {
            setPageMsg(pageMsg);
        }
    }

    @Override
    public void reset() {
        // With paperItems null, updatePosition and syncPlayer do nothing until new items arrive.
        // imageBasePath and forceRefresh are kept.
        this.paperItems = null;
        this.content = "";
        this.lastDivHtml = "";
        this.clickPaperListener = null;
    }

    @Override
    public void setImagePath(String imagePath) {
        if (StringUtil.isEmpty(imagePath)) {
            return;
        }
        // Example: "/data/notes/1" becomes "/data/notes/1/img/".
        this.imageBasePath = imagePath + "/img/";
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    public void setTextColor(String colorHexCode) {
        loadUrl("javascript:setTextColor('" + colorHexCode + "')");
    }

    public void setBackgroundColor(String colorHexCode) {
        loadUrl("javascript:setBackgroundColor('" + colorHexCode + "')");
    }

    /**
     * 日夜间模式切换
     *
     * @param isDay true 为日间模式
     */
    public void setStyleType(boolean isDay) {
        // The mode is pushed to the page first and then saved, so onPageFinished restores it after
        // the next load.
        if (isDay) {
            setDayStyle();
        } else {
            setNightStyle();
        }

        if (styleSettings != null) {
            styleSettings.setPaperDayNight(isDay);
        }
    }

    private void setDayStyle() {
        loadUrl("javascript:setStyleDay()");
    }

    public void setPageMsg(String pageMsg) {
        loadUrl("javascript:setPageMsg('" + pageMsg + "')");
    }

    private void setNightStyle() {
        loadUrl("javascript:setStyleNight()");
    }

    public void setFontSize(int fontSize) {
        WebSettings webSettings = this.getSettings();
        if (null == webSettings)
            return;
        // Only 60, 80, 100, 120 and 140 map to a matching text zoom. Any other value zooms to 100
        // but is still saved as given; for example, 90 shows at 100% and is reapplied as 90 on the
        // next load.
        switch (fontSize) {
            case 60:
                webSettings.setTextZoom(60);
                break;
            case 80:
                webSettings.setTextZoom(80);
                break;
            case 100:
                webSettings.setTextZoom(100);
                break;
            case 120:
                webSettings.setTextZoom(120);
                break;
            case 140:
                webSettings.setTextZoom(140);
                break;
            default:
                webSettings.setTextZoom(100);
                break;
        }
        if (styleSettings != null) {
            styleSettings.setPaperFontSize(fontSize);
        }
    }

    final class PaperChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Each alert is confirmed at once without a dialog, and true marks it handled.
            result.confirm();
            return true;
        }
    }

    class PaperWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every load, including the blank start page, so the saved font size and
            // mode always reach the new page.
            super.onPageFinished(view, url);
            if (styleSettings != null) {
                setFontSize(styleSettings.getPaperFontSize());
                setStyleType(styleSettings.getPaperDayNight());
            }
        }
    }

    class JsBridge {
        @JavascriptInterface
        public String unescape(String str) {
            // If unescaping throws, the page gets a fixed "notes failed to load" message instead
            // of the text.
            try {
                return EscapeUtil.unescape(str);
            } catch (Exception ex) {
                ex.printStackTrace();
                return "讲义加载失败";
            }
        }

        @JavascriptInterface
        public String getContent() {
            return StringUtil.isEmpty(content) ?
                    "" : EscapeUtil.escape(content);
        }

        @JavascriptInterface
        public void syncPlayer(String currentPosition) {
            // A tap needs both a listener and sections. The page's position string is matched to
            // its section's start second, and that second is converted to milliseconds for
            // onPageClick.
            if (clickPaperListener == null || paperItems == null) {
                return;
            }
            int startSecond = PaperUtils.findStartSecond(paperItems, currentPosition);
            clickPaperListener.onPageClick(PaperUtils.toMillis(startSecond));
        }

        @JavascriptInterface
        public String getPath() {
            return imageBasePath;
        }

        @JavascriptInterface
        public void openImg(String imgUrl) {
            // Image taps go to the listener held by the PaperManager singleton, not to one set on
            // this view; nothing happens if none is registered.
            PaperManager instance = PaperManager.getInstance();
            if (instance.imageClickListener != null) {
                instance.imageClickListener.onImageClick(DLPaperView.this, imgUrl);
            }
        }
    }
}
