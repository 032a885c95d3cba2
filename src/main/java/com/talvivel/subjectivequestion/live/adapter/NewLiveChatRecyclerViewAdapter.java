/*
 * Chat list adapter that shows each message's avatar, sender name and text, with the text passed
 * through EmojiUtil.parseEmotion. Messages are replaced wholesale with setMessages or appended one
 * at a time with addMessage, which keeps at most 300 entries by dropping the oldest. A tap reports
 * the row position to the ChatItemClickListener.
 */
package com.talvivel.subjectivequestion.live.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.live.callback.ChatItemClickListener;
import com.talvivel.subjectivequestion.live.player.EmojiUtil;

import java.util.ArrayList;

/**
 * 描述：聊天adapter
 */
public class NewLiveChatRecyclerViewAdapter extends RecyclerView.Adapter<NewLiveChatRecyclerViewAdapter.ViewHolder> {

    /**
     * Starts empty. After setMessages it is the caller's own list, so addMessage writes into that
     * list.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<>();

    private ChatItemClickListener listener;

    /**
     * Context from the constructor, used for emoji parsing.
     */
    private Context context;

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        bindItemHolder(holder, i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public NewLiveChatRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.live_chat_recycler_item_layout, null);
        return new ViewHolder(view);
    }

    public void bindItemHolder(final ViewHolder holder, final int position) {
        // Avatar URL loaded with a placeholder resource.
        GlideUtil.loadImageWithPlaceholder(holder.headImage, messages.get(position).getAvatar(), R.mipmap.zhibo_avatar);
        holder.nameView.setText(messages.get(position).getUserName());
        // The message text is wrapped in a SpannableString so that parseEmotion receives spannable
        // text.
        SpannableString spannableString = new SpannableString(messages.get(position).getMessage());
        holder.contentView.setText(EmojiUtil.parseEmotion(context,spannableString));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound; the listener has to be set
                // before taps arrive.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list set to null through setMessages yields zero items.
        return messages == null ? 0 : messages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView headImage;

        private final TextView nameView;

        private final TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.new_live_chat_head_iv);
            nameView = itemView.findViewById(R.id.new_live_chat_name_tv);
            contentView = itemView.findViewById(R.id.new_live_chat_content_tv);
        }

    }

    public void setMessages(ArrayList<ChatMessage> messageList) {
        messages = messageList;
        // Full refresh, since the whole list may differ after a replacement.
        notifyDataSetChanged();
    }

    public void addMessage(ChatMessage msg) {
        messages.add( msg);
        // Cap of 300. When the 301st message arrives, index 0 is removed and notified, then the
        // insert is notified at the new last index 299, so the notifications match the list after
        // both changes.
        if (messages.size() > 300) {
            messages.remove(0);
            this.notifyItemRemoved(0);
        }
        if (messages.size() > 0)
            this.notifyItemInserted(messages.size() - 1);
    }

    public void setOnItemClickListener(ChatItemClickListener listener) {
        this.listener = listener;
    }


}
