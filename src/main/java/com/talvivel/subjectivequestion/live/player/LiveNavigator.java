/*
 * Static helpers that open the three live playback screens, packing their arguments into Intent
 * extras under fixed string keys. Each helper returns without doing anything when the context is
 * null, so callers need not check it first. The receiving activities have to read exactly these
 * keys, including the upper-case ID in userID, roomID and recordID, which differs from the casing
 * of the parameter names.
 */
package com.talvivel.subjectivequestion.live.player;

import android.content.Context;
import android.content.Intent;

import com.talvivel.subjectivequestion.live.activity.LiveLoadingActivity;
import com.talvivel.subjectivequestion.live.activity.LiveReplayActivity;
import com.talvivel.subjectivequestion.live.activity.LivingPlayerActivity;

/**
 * 描    述：直播导航（跳转）
 */
public class LiveNavigator {

    public static void startPlayerActivity(Context context, String isShowDoc, String startTime) {
        if (context == null) {
            return;
        }
        // isShowDoc and startTime are passed as String extras, not as booleans or numbers.
        Intent intent = new Intent(context, LivingPlayerActivity.class);
        intent.putExtra("isShowDoc", isShowDoc);
        intent.putExtra("startTime", startTime);
        context.startActivity(intent);
    }

    public static void startLoadingActivity(Context context, String userId, String roomId,String zbName, String liveId, String recordId,String viewerCustomUA, String startTime, String viewerToken, String isLiving) {
        if (context == null) {
            return;
        }
        // All nine values go in as String extras. A null argument is still put under its key, so
        // the reader receives null for it.
        Intent intent = new Intent(context, LiveLoadingActivity.class);
        intent.putExtra("userID", userId);
        intent.putExtra("roomID", roomId);
        intent.putExtra("zbName", zbName);
        intent.putExtra("liveId", liveId);
        intent.putExtra("recordID", recordId);
        intent.putExtra("viewerCustomUA", viewerCustomUA);
        intent.putExtra("viewerToken", viewerToken);
        intent.putExtra("startTime", startTime);
        intent.putExtra("isLiving", isLiving);
        context.startActivity(intent);
    }

    public static void startReplayActivity(Context context, String isShowDoc) {
        if (context == null) {
            return;
        }
        // Only isShowDoc is handed to the replay screen. Any other replay data must reach it by
        // some other route.
        Intent intent = new Intent(context, LiveReplayActivity.class);
        intent.putExtra("isShowDoc", isShowDoc);
        context.startActivity(intent);
    }
}
