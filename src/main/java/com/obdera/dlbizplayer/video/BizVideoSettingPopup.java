/*
 * Extends the speed popup with rows for paper font size, note background and teacher visibility.
 * initViews reads the saved font size and day/night choice from PaperSettings to mark the starting
 * buttons. A font or background click asks settingListener, which is the player view, and updates
 * the buttons and closes only when it returns true; teacher clicks update and close whenever a
 * listener is set. The player view shows or hides the three rows per item through the setters at
 * the end.
 */
package com.obdera.dlbizplayer.video;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdera.dlbizplayer.PaperSettings;
import com.obdera.dlbizplayer.R;
import com.obdera.dlbizplayer.paper.contract.PaperViewCallback;
import com.obdera.dlplayer.base.video.SpeedPopup;

import java.util.List;

public class BizVideoSettingPopup extends SpeedPopup {

    private Button smallFontButton;
    private Button normalFontButton;
    private Button bigFontButton;
    private Button dayButton;
    private Button nightButton;
    private Button teacherShowButton;
    private Button teacherHideButton;
    private LinearLayout teacherLayout;
    private LinearLayout fontLayout;
    private LinearLayout noteBgLayout;
    /**
     * Null until setSettingListener; without it, clicks on the added rows do nothing.
     */
    private PlayerControlListener settingListener;
    /**
     * Fetched from the manager on the first click while still null.
     */
    private List<PaperViewCallback> paperListeners;

    public BizVideoSettingPopup(Context context) {
        super(context);
    }

    public void setSettingListener(PlayerControlListener settingListener) {
        this.settingListener = settingListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.biz_dlplayer_video_setting_layout;
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        smallFontButton = (Button) contentView.findViewById(R.id.dlplayer_video_font_small);
        normalFontButton = (Button) contentView.findViewById(R.id.dlplayer_video_font_normal);
        bigFontButton = (Button) contentView.findViewById(R.id.dlplayer_video_font_big);
        dayButton = (Button) contentView.findViewById(R.id.dlplayer_video_note_bg_day);
        nightButton = (Button) contentView.findViewById(R.id.dlplayer_video_note_bg_night);
        teacherShowButton = (Button) contentView.findViewById(R.id.dlplayer_video_teacher_show);
        teacherHideButton = (Button) contentView.findViewById(R.id.dlplayer_video_teacher_hide);
        teacherLayout = (LinearLayout) contentView.findViewById(R.id.dlplayer_video_teacher_setting_layout);
        fontLayout = (LinearLayout) contentView.findViewById(R.id.dlplayer_video_font_ll);
        noteBgLayout = (LinearLayout) contentView.findViewById(R.id.dlplayer_video_note_bg_ll);
        // All seven added buttons route to onClick below.
        setClickViews(new View[]{dayButton, nightButton, normalFontButton,
                smallFontButton, bigFontButton, teacherShowButton, teacherHideButton});

        // Saved sizes other than 60, 100 or 140 select the normal button.
        updateFontSelection(PaperSettings.getInstance().getPaperFontSize());
        // A false day/night value selects the night button; true selects day.
        if (!PaperSettings.getInstance().getPaperDayNight()) {
            selectButton(nightButton);
            unselectButtons(new Button[]{dayButton});
        } else {
            selectButton(dayButton);
            unselectButtons(new Button[]{nightButton});
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first so the speed controls keep working.
        super.onClick(v);
        if (paperListeners == null) {
            paperListeners = BizVideoPlayerManager.getInstance().getPaperListeners();
        }

        int i = v.getId();
        if (i == R.id.dlplayer_video_font_small) {
            // Small is 60: the player view applies it to each paper view and returns true, so the
            // small button is marked and the popup closes.
            if (settingListener != null && settingListener.onFontSizeSelected(60)) {
                updateFontSelection(60);
                dismiss();
            }

        } else if (i == R.id.dlplayer_video_font_normal) {
            if (settingListener != null && settingListener.onFontSizeSelected(100)) {
                updateFontSelection(100);
                dismiss();
            }

        } else if (i == R.id.dlplayer_video_font_big) {
            if (settingListener != null && settingListener.onFontSizeSelected(140)) {
                updateFontSelection(140);
                dismiss();
            }

        } else if (i == R.id.dlplayer_video_note_bg_day) {
            if (settingListener != null && settingListener.onNoteBackgroundSelected(true)) {
                selectButton(dayButton);
                unselectButtons(new Button[]{nightButton});
                dismiss();
            }

        } else if (i == R.id.dlplayer_video_note_bg_night) {
            if (settingListener != null && settingListener.onNoteBackgroundSelected(false)) {
                selectButton(nightButton);
                unselectButtons(new Button[]{dayButton});
                dismiss();
            }

        } else if (i == R.id.dlplayer_video_teacher_show) {
            if (settingListener != null) {
                // The teacher buttons switch even when onTeacherVisibilityChanged declines with a toast.
                settingListener.onTeacherVisibilityChanged(true);
                selectButton(teacherShowButton);
                unselectButtons(new Button[]{teacherHideButton});
                dismiss();
            }

        } else if (i == R.id.dlplayer_video_teacher_hide) {
            if (settingListener != null) {
                settingListener.onTeacherVisibilityChanged(false);
                selectButton(teacherHideButton);
                unselectButtons(new Button[]{teacherShowButton});
                dismiss();
            }

        }
    }


    /**
     * For example, a saved size of 80 matches no case and selects the normal button.
     */
    private void updateFontSelection(int paperFontSize) {
        switch (paperFontSize) {
            case 60:
                selectButton(smallFontButton);
                unselectButtons(new Button[]{normalFontButton, bigFontButton});
                break;
            case 100:
                selectButton(normalFontButton);
                unselectButtons(new Button[]{smallFontButton, bigFontButton});
                break;
            case 140:
                selectButton(bigFontButton);
                unselectButtons(new Button[]{smallFontButton, normalFontButton});
                break;
            default:
                selectButton(normalFontButton);
                unselectButtons(new Button[]{smallFontButton, bigFontButton});
                break;
        }
    }


    /**
     * Button state follows the manager's teacherVisible field, so it matches the most recent
     * retryPlay.
     */
    private void showTeacherSetting() {
        teacherLayout.setVisibility(View.VISIBLE);
        if (BizVideoPlayerManager.getInstance().teacherVisible) {
            selectButton(teacherShowButton);
            unselectButtons(new Button[]{teacherHideButton});
        } else {
            selectButton(teacherHideButton);
            unselectButtons(new Button[]{teacherShowButton});
        }
    }

    /**
     * The player view passes true for video items, which shows the row and syncs its buttons, and
     * false for audio items.
     */
    public void setTeacherVisible(boolean isCourseware) {
        if (isCourseware) {
            showTeacherSetting();
        } else {
            teacherLayout.setVisibility(View.GONE);
        }
    }

    public void setFontLayoutVisible(boolean isCourseware) {
        if (isCourseware) {
            fontLayout.setVisibility(View.VISIBLE);
        } else {
            fontLayout.setVisibility(View.GONE);
        }
    }

    public void setNoteBgVisible(boolean isCourseware) {
        if (isCourseware) {
            noteBgLayout.setVisibility(View.VISIBLE);
        } else {
            noteBgLayout.setVisibility(View.GONE);
        }
    }
}
