/*
 * Serialises study records into JSON strings with org.json. Both builders write each RecordCware's
 * ids and range through putCware. When a record has tips, they also write them into a timebase
 * array through putTipses. buildVideoJson nests every record in one videoStr array, while
 * buildGuidJson gives each record its own entry with a fresh random guid.
 */
package com.talvivel.subjectivequestion.live.player;

import android.text.TextUtils;

import com.obdera.base.common.log.LogUtil;
import com.talvivel.subjectivequestion.live.model.entity.RecordCware;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordJsonUtil {
    public static  String TAG = "PlayerRecordUtil";
    public static int VERSION = 2;
    public static  String STATUS_ON = "1";
    public static  String STATUS_OFF = "0";

    public static  String MODE_ON = "1";
    public static  String MODE_OFF = "0";
    public static String buildVideoJson(List<RecordCware> cwareList) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();

        // A record whose fields fail to serialise is logged and left out, because array.put is
        // reached only after all its puts succeed, and the other records continue. The result
        // looks like {"videoStr":[{"videoID":…,"timebase":[…]}]}.
        for(RecordCware recordCware : cwareList) {
            JSONObject cwareObj = new JSONObject();
            try {
                putCware(recordCware, cwareObj);
                // Tips不为空再添加timebase
                if(recordCware.getRecordTipses() != null) {
                    JSONArray timeBaseArray = new JSONArray();
                    putTipses(recordCware.getRecordTipses(), timeBaseArray);
                    cwareObj.put("timebase", timeBaseArray);
                }
                array.put(cwareObj);
            } catch (JSONException e) {
                LogUtil.log(TAG,""+e);
                e.printStackTrace();
            }
        }
        try {
            object.put("videoStr", array);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.log(TAG,""+e);
            return "";
        }
    }
    /**
     * A null tip ends the loop, so it and every later tip are left out while earlier ones stay.
     * Any JSONException goes to the caller.
     */
    private static  void putTipses(List<com.talvivel.subjectivequestion.live.model.entity.RecordTips> recordTipses, JSONArray timeBaseArray) throws JSONException {
        for(int i=0;i<recordTipses.size();i++) {
            com.talvivel.subjectivequestion.live.model.entity.RecordTips tips = recordTipses.get(i);
            if(tips == null) {
                return;
            }
            JSONObject tipsObj = new JSONObject();
            tipsObj.put("p1", tips.getP1());
            tipsObj.put("p2", tips.getP2());
            tipsObj.put("sp", tips.getSp());
            if(!TextUtils.isEmpty(tips.getTimeEnd())){
                // A ten-digit time gets three zeros appended, so 1234567890 becomes 1234567890000.
                // Other lengths pass through unchanged, and an empty or null value leaves the key
                // out.
                if(tips.getTimeEnd().length()==10){
                    tipsObj.put("timeEnd", tips.getTimeEnd()+"000");
                }else{
                    tipsObj.put("timeEnd", tips.getTimeEnd());
                }
            }
            if(!TextUtils.isEmpty(tips.getTimeStart())){
                if(tips.getTimeStart().length()==10){
                    tipsObj.put("timeStart", tips.getTimeStart()+"000");
                }else{
                    tipsObj.put("timeStart", tips.getTimeStart());
                }
            }
            timeBaseArray.put(tipsObj);
        }
    }

    private static  void putCware(final RecordCware recordCware, JSONObject cwareObj) throws JSONException {
        cwareObj.put("videoID", recordCware.getVideoID());
        cwareObj.put("cwareID", recordCware.getCwareID());
        cwareObj.put("deviceID", recordCware.getDeviceID());
        cwareObj.put("rangeStart", recordCware.getRangeStart());
        cwareObj.put("rangeEnd", recordCware.getRangeEnd());
    }

    public static  String buildGuidJson(List<RecordCware> cwareList) {
        try {
            JSONObject totalObj = new JSONObject();
            JSONArray totalArray = new JSONArray();

            // Each record gets its own wrapper and a new UUID, so the same list yields different
            // guids on every call. One entry looks like
            // {"studyVideoJson":{"videoStr":[record]},"guid":"…"}.
            for(RecordCware recordCware : cwareList) {
                JSONArray videoStrArray = new JSONArray();  // video对象List
                JSONObject video = new JSONObject();        // video对象，内部有videoStr数组
                JSONObject guidObj = new JSONObject();
                JSONObject videoObj = new JSONObject();

                putCware(recordCware, video);
                // Tips不为空再添加timebase
                if(recordCware.getRecordTipses() != null) {
                    JSONArray timeBaseArray = new JSONArray();
                    putTipses(recordCware.getRecordTipses(), timeBaseArray);
                    video.put("timebase", timeBaseArray);
                }
                videoStrArray.put(video);
                videoObj.put("videoStr", videoStrArray);
                guidObj.put("studyVideoJson", videoObj);        // videoObj即为studyVideoJson
                guidObj.put("guid", UUID.randomUUID().toString());
                totalArray.put(guidObj);
            }

            totalObj.put("guidList", totalArray);
            return totalObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.log(TAG,""+e);
        }
        return "";
    }
}
