/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the intent to IWXAPI.handleIntent,
 * which calls back onReq or onResp on this activity. A share response posts a JS_SHARE event on
 * the EventBus when sending failed. Any other response notifies content observers on callbackUri.
 * Both kinds then close the activity. On Android 8.0, if the theme is translucent or floating, the
 * activity clears its manifest orientation before super.onCreate and drops later orientation
 * requests.
 */
package com.talvivel.subjectivequestion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdera.baseui.event.JsEventMessage;
import com.obdera.base.common.log.LogUtil;
import com.obdera.base.common.util.PropertiesUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.simple.eventbus.EventBus;

/**
 * 微信分享和登录回调
 * WXEntryActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Observers registered on this URI are notified for every non-share response, whatever its
     * error code. Nothing else is sent with the notification.
     */
    public static Uri callbackUri = Uri.parse("content://subquestion.provider.example/observer/wxcallback");

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            // This has to run before super.onCreate, because the exception the comment below
            // describes is raised inside that call.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            /*android8.0的问题。原因是只要一个android:theme属性的值为@android:style/Theme.Translucent开头的主题，
             系统就会在onCreate中抛出异常*/
                unlockOrientation();
            }
            super.onCreate(savedInstanceState);
            // The app ID is read from the "wxappid" property, both to create the API and to
            // register it. The null check makes this happen once for each activity instance.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, PropertiesUtil.getInstance().getProperties().getProperty("wxappid"), false);//onCreate中创建
                //注册到微信
                wxApi.registerApp(PropertiesUtil.getInstance().getProperties().getProperty("wxappid"));
            }
            // handleIntent is what sends control to onReq or onResp. Its boolean result is only
            // logged.
            LogUtil.debug("WXEntryActivity", "handlerResult:" + wxApi.handleIntent(getIntent(), this));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private boolean  isTranslucentActivity() {
        boolean isTranslucent = false;
        try{
            // 判断(ActivityInfo.isTranslucentOrFloating(TypedArray attributes))
            int[] R_styleable_Window = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);

            TypedArray attr = obtainStyledAttributes(R_styleable_Window);
            Method isTranslucentOrFloatingMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating",TypedArray.class);
            isTranslucentOrFloatingMethod.setAccessible(true);
            isTranslucent = (Boolean) isTranslucentOrFloatingMethod.invoke(null,attr);
            // Recycles the TypedArray once the check has read it.
            attr.recycle();
            isTranslucentOrFloatingMethod.setAccessible(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  isTranslucent;

    }

    /**
     * Sets screenOrientation on the activity's private mActivityInfo to UNSPECIFIED through
     * reflection. Returns false if reflection throws, and true otherwise.
     */
    private boolean unlockOrientation() {
        // 获取父类Activity中的mActivityInfo字段，然后更改其属性值。
        try{
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try{
            // Uses the same test as onCreate. On 8.0, a translucent instance ignores the request
            // instead of passing it to the framework.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
                return;// 8.0的手机上透明Activity不设置方向
            }
            super.setRequestedOrientation(requestedOrientation);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests are handled; any other request type is ignored.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            handleShareMessage((ShowMessageFromWX.Req) req);
        }
    }

    private void handleShareMessage(ShowMessageFromWX.Req req) {
        // The media object is assumed to be a WXAppExtendObject. The activity closes only when its
        // extInfo is non-empty.
        WXAppExtendObject mediaObject = (WXAppExtendObject) req.message.mediaObject;
        if (mediaObject == null) {
            return;
        }
        if (!TextUtils.isEmpty(mediaObject.extInfo)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // For a share response, only ERR_SENT_FAILED posts the ("1", "0") message on the JS_SHARE
        // tag. The activity finishes after every share response.
        if (resp instanceof SendMessageToWX.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                EventBus.getDefault().post(new JsEventMessage("1", "0"), "JS_SHARE");
            }
            finish();
        } else {
            getContentResolver().notifyChange(callbackUri, null);
            // The cast sits inside the try, so an ERR_OK response that is not a SendAuth.Resp is
            // logged instead of crashing the activity.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                try {
                    //授权成功后获得code
                    String code = ((SendAuth.Resp) resp).code;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtil.info("WXEntryActivity--微信回调消息", "code" + resp.errCode + "result0");
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later calls to getIntent return this intent. Any exception is caught
        // here, including one raised if wxApi was never created.
        super.onNewIntent(intent);
        try {
            setIntent(intent);
            wxApi.handleIntent(intent, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
