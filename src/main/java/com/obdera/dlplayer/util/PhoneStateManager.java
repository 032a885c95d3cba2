/*
 * Listens for call-state changes through the telephony service and forwards each new state to one
 * registered callback. A shared instance is built from the application context. Its PhoneListener
 * holds a weak reference to the manager and routes each change through dispatchCallState to the
 * callback last passed to registerCallback. unregister stops listening, discards the service,
 * listener and callback, and clears the shared instance. After that this object receives no more
 * states, but getInstance builds a new one.
 */
package com.obdera.dlplayer.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obdera.base.common.log.LogUtil;

import java.lang.ref.WeakReference;

public class PhoneStateManager {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile PhoneStateManager instance;
    private PhoneStateCallback callback;
    private TelephonyManager telephonyManager;
    private PhoneListener phoneListener;

    private PhoneStateManager(Context context) {
        if (context == null) {
            LogUtil.error("PhoneStateManager", "PhoneStateManager context is null, return !");
            return;
        }
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.phoneListener = new PhoneListener(this);
    }

    public static PhoneStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneStateManager.class) {
                if (instance == null) {
                    // The first caller's context is used; later arguments are ignored until
                    // unregister clears the instance.
                    instance = new PhoneStateManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void registerCallback(PhoneStateCallback callback) {
        LogUtil.debug("PhoneStateManager", "registerPhoneState");
        // The callback is stored even when the service is missing, in which case no state ever
        // arrives.
        this.callback = callback;
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);//监听来电和去电的状态
        }
    }

    public void unregister() {
        if (telephonyManager != null) {
            LogUtil.debug("PhoneStateManager", "unRegisterPhoneState");
            // LISTEN_NONE stops events for this listener. It must run before phoneListener is set
            // to null, because the service matches by the same listener object.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
        if (phoneListener != null) {
            phoneListener.clearReference();
            phoneListener = null;
        }
        callback = null;
        instance = null;
    }

    private static class PhoneListener extends PhoneStateListener {

        /**
         * The reference is weak so the listener, held by the system while registered, does not
         * keep the manager alive.
         */
        private WeakReference<PhoneStateManager> outerRef;

        public PhoneListener(PhoneStateManager outer) {
            this.outerRef = new WeakReference<>(outer);
        }

        private void clearReference() {
            if (outerRef != null) {
                outerRef.clear();
                outerRef = null;
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            LogUtil.debug("PhoneStateManager", "onPhoneState state: " + state + "，incomingNumber： " + incomingNumber);
            // After clearReference, a state change is only logged.
            if (outerRef != null && outerRef.get() != null) {
                PhoneStateManager outer = outerRef.get();
                if (outer != null) {
                    outer.dispatchCallState(state);
                }
            }
        }
    }

    public interface PhoneStateCallback {
        void onPhoneStateChanged(int state);
    }

    /**
     * 分发通话状态变化
     */
    private void dispatchCallState(int state) {
        if (callback != null) {
            callback.onPhoneStateChanged(state);
        }
    }

}
