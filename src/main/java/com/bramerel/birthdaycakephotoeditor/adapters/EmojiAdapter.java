/*
 * Shows images whose drawable resource ids are given up front, loading each through Glide into the
 * row's ImageView. A tap reports the row's position to a single listener. Taps made before
 * setListener is called are ignored.
 */
package com.bramerel.birthdaycakephotoeditor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bramerel.birthdaycakephotoeditor.R;

public class EmojiAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Resource ids, passed to Glide's load(int); the array is kept by reference, so its length
     * fixes the item count.
     */
    int[] imageIds;
    EmojiListener listener;
    public EmojiAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((EmojiViewHolder) viewHolder, i);
    }

    public void bindItem(EmojiViewHolder holder, final int position){

        // Glide ties the load to the context's lifecycle and clears any earlier request on the
        // same recycled ImageView before starting this one.
        Glide.with(context).load(imageIds[position]).into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setListener(EmojiListener listener) {
        this.listener = listener;
    }

    public EmojiViewHolder createHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout's params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.rec_common_imogi, parent, false);
        return new EmojiViewHolder(view);
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder{

        ImageView image;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imc_com_item_im);
        }
    }

    public interface EmojiListener{
        void onItemClick(int position);
    }
}
