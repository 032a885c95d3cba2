/*
 * Lets the viewer type a barrage message, pick emoji from a seven-column grid and send the trimmed
 * text as a public chat message through DWLive. initView inflates the layout and routes clicks on
 * the box, the emoji button, the toggle and the send label to one shared onClick switch. It also
 * installs the emoji, text and touch listeners. Every place that opens or closes the emoji grid
 * also updates emojiPanelShown. The PlaybackActions callback may be null, so every notification is
 * guarded.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.widget.DLGridLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.live.adapter.NewLiveChatEmojiRecyclerViewAdapter;
import com.talvivel.subjectivequestion.live.callback.PlaybackActions;
import com.talvivel.subjectivequestion.live.callback.EmojiClickListener;
import com.talvivel.subjectivequestion.live.player.EmojiUtil;

/**
 * Barrage input bar with an emoji panel and a barrage on/off toggle, handling its own clicks.
 * State changes are reported through PlaybackActions. Opening the panel or touching the box calls
 * onInputStarted. Closing the panel or clearInput calls onInputEnded. The toggle calls
 * onShowDanmaku or onHideDanmaku.
 */
public class SendBarrageEmojiView extends LinearLayout implements View.OnClickListener {
    /**
     * initView stores this context, and the click handler, icon loading and setSendMsg all read
     * it.
     */
    private Context context;
    private EditText inputEditText;
    private ImageView emojiButton;
    private ImageView barrageToggleView;
    private RecyclerView emojiRecyclerView;
    private TextView sendTextView;
    private NewLiveChatEmojiRecyclerViewAdapter emojiAdapter;
    /**
     * This is true while the emoji grid is visible. The emoji button's click toggles on it.
     */
    private boolean emojiPanelShown;
    /**
     * Kept paired with the toggle icon. The kaiqi icon goes with false and onShowDanmaku, the
     * guanbi icon with true and onHideDanmaku. Both updateBarrageState and the toggle click keep
     * this pairing.
     */
    private boolean barrageHidden;
    private InputMethodManager inputMethodManager;
    private PlaybackActions callback;


    public SendBarrageEmojiView(Context context) {
        super(context);
        initView(context);
    }


    public SendBarrageEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SendBarrageEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Closes the grid and the keyboard without notifying the callback. By contrast, the emoji
     * button and clearInput both fire onInputEnded.
     */
    public void hideEmojiPanel() {
        emojiRecyclerView.setVisibility(View.GONE);
        emojiPanelShown = false;

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    /**
     * This may be set at any time. Until it is, every event is handled locally with no
     * notification.
     */
    public void setOnISendBarrageEmojiViewCallBack(PlaybackActions callback) {
        this.callback = callback;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.new_live_send_barrage_emoji_view_layout, this, true);
        inputEditText = (EditText) findViewById(R.id.new_live_send_barrage_et);
        emojiButton = (ImageView) findViewById(R.id.new_live_send_emoji_iv);
        barrageToggleView = (ImageView) findViewById(R.id.new_live_show_hide_barrage_iv);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiRecyclerView = (RecyclerView) findViewById(R.id.chat_emoji_recyclerView);
        sendTextView = findViewById(R.id.new_live_chat_send_tv);
        emojiRecyclerView.setLayoutManager(new DLGridLayoutManager(context, 7));
        emojiAdapter = new NewLiveChatEmojiRecyclerViewAdapter();
        emojiRecyclerView.setAdapter(emojiAdapter);
        // All four views share this class's onClick, which dispatches on the view id.
        inputEditText.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        barrageToggleView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        // Input is capped at 32 characters. Text set through setSendMsg passes through the same
        // filter.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        setupEmojiListener();
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send label is selected only while the box holds at least one character,
                // whitespace included.
                if (inputEditText.getText().toString().length() <= 0) {
                    sendTextView.setSelected(false);
                } else {
                    sendTextView.setSelected(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs on every touch event of a gesture, so onInputStarted can fire several times per tap.
        inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emojiRecyclerView.setVisibility(GONE);
                emojiPanelShown = false;
                if (callback != null) {
                    callback.onInputStarted();
                }
                // Returning false lets the EditText handle the touch normally, so focus, cursor
                // placement and the soft keyboard still work.
                return false;
            }
        });
    }

    /**
     * Sets the toggle to match a state coming from outside, without the toast the toggle click
     * shows. Example: updateBarrageState(false) loads the guanbi icon, sets barrageHidden to true
     * and calls onHideDanmaku, so the next toggle click shows the barrage again.
     */
    public void updateBarrageState(boolean open) {
        if (open) {
            barrageToggleView.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.zhibo_tanmu_kaiqi));
            barrageHidden = false;
            if (null != callback) {
                callback.onShowDanmaku();
            }
        } else {
            barrageToggleView.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.zhibo_tanmu_guanbi));
            barrageHidden = true;
            if (null != callback) {
                callback.onHideDanmaku();
            }
        }
    }


    private void setupEmojiListener() {
        emojiAdapter.setOnEmojiClickListener(new EmojiClickListener() {
            @Override
            public void onEmojiClick(int index) {
                // the last item is the delete key
                if (index == EmojiUtil.EMOJIS.length - 1) {
                    // If the grid ordering or the size of EmojiUtil.EMOJIS changes, this
                    // delete-key check must move with it.
                    EmojiUtil.deleteEmoji(inputEditText);
                } else {
                    EmojiUtil.insertEmoji(context, inputEditText, index);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_live_chat_send_tv:
                // When context is null this returns before clearInput, so the box keeps its text.
                if (context == null){
                    return;
                }
                // Whitespace-only input shows a toast instead of sending. Otherwise the trimmed
                // text goes out through DWLive.
                if (TextUtils.isEmpty(inputEditText.getText().toString().trim())){
                    ToastUtil.show(context,context.getString(R.string.living_send_msg_not_null));
                }else{
                    DWLive.getInstance().sendPublicChatMsg(inputEditText.getText().toString().trim());
                }
                // Runs in both branches and also fires onInputEnded.
                clearInput();
                break;
            case R.id.new_live_show_hide_barrage_iv:
                // Flips the barrage state: a hidden barrage is shown and a shown one is hidden.
                // The callback is notified first, then the icon and flag are updated and a toast
                // confirms the new state.
                if (barrageHidden) {
                    if (null != callback) {
                        callback.onShowDanmaku();
                    }
                    if (context == null){
                        return;
                    }
                    ToastUtil.show(context, context.getString(R.string.living_open_danmu));
                    barrageToggleView.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.zhibo_tanmu_kaiqi));
                    barrageHidden = false;
                } else {
                    if (callback != null) {
                        callback.onHideDanmaku();
                    }
                    if (context == null){
                        return;
                    }
                    barrageToggleView.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.zhibo_tanmu_guanbi));
                    barrageHidden = true;
                    ToastUtil.show(context, context.getString(R.string.living_close_danmu));
                }
                break;
            case R.id.new_live_send_emoji_iv:
                // Opening the grid hides the keyboard first and reports onInputStarted. Closing it
                // reports onInputEnded but leaves the keyboard as it is.
                if (!emojiPanelShown) {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                    }
                    emojiRecyclerView.setVisibility(VISIBLE);
                    emojiPanelShown = true;
                    if (null != callback) {
                        callback.onInputStarted();
                    }
                } else {
                    emojiRecyclerView.setVisibility(GONE);
                    emojiPanelShown = false;
                    if (null != callback) {
                        callback.onInputEnded();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empties the box, closes the panel, fires onInputEnded and hides the keyboard.
     */
    public void clearInput() {
        // Setting empty text also fires the TextWatcher, which deselects the send label.
        inputEditText.setText("");
        emojiRecyclerView.setVisibility(View.GONE);
        emojiPanelShown = false;
        if (null != callback) {
            callback.onInputEnded();
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    /**
     * Returns the untrimmed text and empties the box. Unlike clearInput, it fires no callback and
     * leaves the grid and keyboard as they are.
     */
    public String getSendMsg() {
        if (null != inputEditText) {
            String sendmsg = inputEditText.getText().toString();
            inputEditText.setText("");
            return sendmsg;
        } else {
            return "";
        }
    }

    /**
     * The text is run through EmojiUtil.parseEmotion with the stored context before it is placed
     * in the box. The 32-character filter still applies to the result.
     */
    public void setSendMsg(String s) {
        if (inputEditText != null) {
            SpannableString spannableString = new SpannableString(s);
            inputEditText.setText(EmojiUtil.parseEmotion(context, spannableString));
        }
    }
}
