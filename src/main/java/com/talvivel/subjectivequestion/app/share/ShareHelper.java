/*
 * Shows a two-row chooser and, on a tap, sends the ShareMessage to WeChat as a web page. share
 * only builds the dialog. sendToWeChat reads the app id from properties, stops with a toast if
 * WeChat is not installed, registers the id and sends one request whose scene comes from the
 * tapped row.
 */
package com.talvivel.subjectivequestion.app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obdera.base.common.util.PropertiesUtil;
import com.talvivel.subjectivequestion.app.model.entity.ShareMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享: 选择微信好友或朋友圈后, 以网页形式分享到微信
 */
public class ShareHelper {

    private static final String[] SCENES = {"微信好友", "微信朋友圈"};

    public static void share(Activity activity, ShareMessage message, String type) {
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(SCENES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 maps to the chat session scene, and row 1, the only other row,
                        // maps to the timeline.
                        sendToWeChat(activity, message, type, which == 0
                                ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                    }
                })
                .show();
    }

    private static void sendToWeChat(Activity activity, ShareMessage message, String type, int scene) {
        String appId = PropertiesUtil.getInstance().getProperties().getProperty("wxappid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Registration happens only after the install check, so nothing is registered when the
        // toast shows.
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = message.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = message.getTitle();
        msg.description = message.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is type plus the current millis, so type "news" at 1000 gives
        // "news1000", and a null type gives a "null" prefix.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
