/*
 * Shows a grid of emoji icons whose count and images come straight from the static
 * EmojiUtil.emojiIcons array. A tap reports the icon's index to the registered EmojiClickListener,
 * so the index into that array identifies the emoji.
 */
package com.talvivel.subjectivequestion.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.live.callback.EmojiClickListener;
import com.talvivel.subjectivequestion.live.player.EmojiUtil;

public class NewLiveChatEmojiRecyclerViewAdapter extends RecyclerView.Adapter<NewLiveChatEmojiRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private EmojiClickListener listener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        bindItemHolder(holder, i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }


    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Context is taken from the parent each time a holder is created.
        context = parent.getContext();
        // Inflated with a null parent, so the item root's XML layout params are not resolved
        // against the RecyclerView.
        View view = View.inflate(context, R.layout.new_live_item_emoji, null);
        return new ViewHolder(view);
    }

    public void bindItemHolder(final ViewHolder holder, final int position) {
        GlideUtil.loadResource(holder.emojiImage, EmojiUtil.emojiIcons[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; for example, a tap on the third icon
                // passes 2. A listener has to be set before taps arrive.
                listener.onEmojiClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array yields zero items.
        return EmojiUtil.emojiIcons == null ? 0 : EmojiUtil.emojiIcons.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView emojiImage;

        public ViewHolder(View itemView) {
            super(itemView);
            emojiImage = itemView.findViewById(R.id.id_item_emoji);
        }
    }

    public void setOnEmojiClickListener(EmojiClickListener listener) {
        this.listener = listener;
    }

}
