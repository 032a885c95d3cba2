/*
 * Builds a chat panel with a message list, a seven-column emoji grid and a one-line input box, and
 * sends typed text as a public chat message through the DWLive singleton. initView inflates the
 * layout, attaches both adapters and then wires the listeners. Every place that opens or closes
 * the emoji grid also updates emojiPanelShown and the emoji button's icon. The emoji button
 * toggles the grid; tapping the box, tapping a chat item or calling clearInput closes it. New
 * messages arrive through addMessages or addMessage, and each call scrolls to the last item.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.widget.DLGridLayoutManager;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.live.adapter.NewLiveChatEmojiRecyclerViewAdapter;
import com.talvivel.subjectivequestion.live.adapter.NewLiveChatRecyclerViewAdapter;
import com.talvivel.subjectivequestion.live.callback.EmojiClickListener;
import com.talvivel.subjectivequestion.live.callback.ChatItemClickListener;
import com.talvivel.subjectivequestion.live.player.EmojiUtil;

import java.util.ArrayList;

public class NewLiveChatLayout extends LinearLayout {

    private NewLiveChatRecyclerViewAdapter chatAdapter;
    private RecyclerView chatRecyclerView;

    private RecyclerView emojiRecyclerView;
    private NewLiveChatEmojiRecyclerViewAdapter emojiAdapter;
    /**
     * This is true while the emoji grid is visible. The emoji button reads it to decide whether to
     * open or close the grid.
     */
    private boolean emojiPanelShown;
    private EditText chatEditText;
    private ImageView emojiImageView;
    private TextView sendTextView;
    private RelativeLayout rootView;
    private InputMethodManager inputMethodManager;

    public NewLiveChatLayout(Context context) {
        super(context);
        initView(context);
    }

    public NewLiveChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewLiveChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        // The layout is inflated with attachToRoot set to true, so its views become children of
        // this LinearLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.live_chat_layout, this, true);
        rootView = (RelativeLayout) findViewById(R.id.chat_layout_rootView);
        chatRecyclerView = (RecyclerView) findViewById(R.id.new_live_chat_recyclerView);
        emojiRecyclerView = (RecyclerView) findViewById(R.id.chat_emoji_recyclerView);
        chatRecyclerView.setLayoutManager(new DLLinearLayoutManager(context));
        emojiRecyclerView.setLayoutManager(new DLGridLayoutManager(context, 7));
        chatAdapter = new NewLiveChatRecyclerViewAdapter(context);
        chatRecyclerView.setAdapter(chatAdapter);
        emojiAdapter = new NewLiveChatEmojiRecyclerViewAdapter();
        emojiRecyclerView.setAdapter(emojiAdapter);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        chatEditText = (EditText) findViewById(R.id.chat_et);
        emojiImageView = (ImageView) findViewById(R.id.chat_emoji_iv);
        sendTextView = (TextView) findViewById(R.id.chat_send_tv);

        // Input is capped at 32 characters. Text set later through setSendMsg passes through the
        // same filter.
        chatEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        // This must run after both adapters and all views above are assigned, because it attaches
        // listeners to each of them.
        setOnClick(context);

        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send label is selected only while the box holds at least one character.
                // Whitespace counts, so a single space still selects it.
                if (chatEditText.getText().toString().length() <= 0){
                    sendTextView.setSelected(false);
                }else{
                    sendTextView.setSelected(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void addMessages(ArrayList<ChatMessage> messages) {
        if (null != chatAdapter) {
            // The list is handed to the adapter, and then the view scrolls to position
            // getItemCount() - 1 so the newest entry is in view.
            chatAdapter.setMessages(messages);
            chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    public void addMessage(ChatMessage message) {
        if (null != chatAdapter) {
            chatAdapter.addMessage(message);
            chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    private void setOnClick(final Context context) {
        chatEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                emojiRecyclerView.setVisibility(GONE);
                emojiPanelShown = false;
                emojiImageView.setImageDrawable(getResources().getDrawable(R.mipmap.zhibo_expression));
            }
        });

        // initView assigns chatAdapter before calling setOnClick, so this check passes on that
        // path.
        if (null != chatAdapter) {
            chatAdapter.setOnItemClickListener(new ChatItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    // Tapping a message hides the keyboard and closes the emoji grid, leaving only
                    // the list.
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                    }

                    emojiRecyclerView.setVisibility(GONE);
                    emojiPanelShown = false;
                    emojiImageView.setImageDrawable(getResources().getDrawable(R.mipmap.zhibo_expression));
                }
            });
        }

        emojiAdapter.setOnEmojiClickListener(new EmojiClickListener() {

            @Override
            public void onEmojiClick(int index) {
                // the last item is the delete key
                if (index == EmojiUtil.EMOJIS.length - 1) {
                    EmojiUtil.deleteEmoji(chatEditText);
                    return;
                }
                // The grid position is the index of the emoji to insert.
                EmojiUtil.insertEmoji(context, chatEditText, index);
            }
        });

        sendTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input shows a toast instead of sending. Otherwise the trimmed
                // text goes out through DWLive. clearInput runs in both cases, so after each press
                // the box empties and the keyboard and grid close.
                if (TextUtils.isEmpty(chatEditText.getText().toString().trim()) && context != null){
                    ToastUtil.show(context,context.getString(R.string.living_send_msg_not_null));
                } else {
                    DWLive.getInstance().sendPublicChatMsg(chatEditText.getText().toString().trim());
                }
                clearInput();
            }
        });

        emojiImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opening the grid first hides the soft keyboard so the two do not appear
                // together. While the grid is open the icon shows the keyboard image; a second
                // press closes the grid and restores the expression icon.
                if (!emojiPanelShown) {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                    }
                    emojiRecyclerView.setVisibility(VISIBLE);
                    emojiPanelShown = true;
                    emojiImageView.setImageDrawable(getResources().getDrawable(R.mipmap.zhibo_keyboard));
                    return;
                }
                emojiRecyclerView.setVisibility(GONE);
                emojiPanelShown = false;
                emojiImageView.setImageDrawable(getResources().getDrawable(R.mipmap.zhibo_expression));
            }
        });
    }

    /**
     * Setting empty text also fires the TextWatcher, which deselects the send label. The null
     * check on the grid guards only the grid and icon reset; the box and keyboard are handled
     * first regardless.
     */
    public void clearInput() {
        chatEditText.setText("");
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        }

        if (null != emojiRecyclerView) {
            emojiRecyclerView.setVisibility(View.GONE);
            emojiPanelShown = false;
            emojiImageView.setImageDrawable(getResources().getDrawable(R.mipmap.zhibo_expression));
        }
    }

    /**
     * Returns the raw, untrimmed text and empties the box in the same call. It returns an empty
     * string when the box is missing.
     */
    public String getEtChatMsg() {
        if (chatEditText != null) {
            String sendmsg = chatEditText.getText().toString();
            chatEditText.setText("");
            return sendmsg;
        } else {
            return "";
        }
    }

    /**
     * Replaces whatever the box holds. The 32-character filter still applies to the parsed result.
     */
    public void setSendMsg(String s) {
        if (chatEditText != null) {
            // The text is passed through EmojiUtil.parseEmotion before being shown in the box.
            SpannableString spannableString = new SpannableString(s);
            chatEditText.setText(EmojiUtil.parseEmotion(chatEditText.getContext(), spannableString));
        }
    }

    public EditText getEtChat() {
        return chatEditText;
    }
}
