// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// A type the app names only.
package com.bokecc.sdk.mobile.live.pojo;

public class PracticeSubmitResultInfo {
}
