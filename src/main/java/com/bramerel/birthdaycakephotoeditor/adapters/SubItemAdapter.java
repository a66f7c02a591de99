/*
 * Shows images from drawable resource ids, each over a background that marks whether it is the
 * selected item; the first item is selected at start. Tapping an image reports its position to the
 * listener, then clears every flag and sets the tapped one. It then rebinds all rows, so the old
 * highlight switches to selector_blank and the new one to selector. Taps made before a listener is
 * set neither report nor move the selection.
 */
package com.bramerel.birthdaycakephotoeditor.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bramerel.birthdaycakephotoeditor.R;

import java.util.ArrayList;

public class SubItemAdapter extends RecyclerView.Adapter {

    String tag;
    SubItemListener listener;
    Context context;
    int[] imageIds;
    SharedPreferences preferences;
    /**
     * One flag per image id, in the same order; exactly one is true unless imageIds is empty.
     */
    ArrayList<Boolean> selected;

    public SubItemAdapter(Context context, int[] imageIds, String tag) {
        this.context = context;
        this.imageIds = imageIds;
        this.tag = tag;
        preferences = context.getSharedPreferences("Birthday_frame", Context.MODE_PRIVATE);
        selected = new ArrayList<>();
        for (int i=0; i<imageIds.length; i++){
            if (i==0){
                selected.add(true);
            }else {
                selected.add(false);
            }
        }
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
        bindItem((SubItemViewHolder) viewHolder, i);
    }

    public void bindItem(SubItemViewHolder holder, final int position){
        // Both branches set the background because a recycled holder keeps whatever the last bound
        // row had.
        if (selected.get(position)){
            holder.background.setBackgroundResource(R.drawable.selector);
        }else {
            holder.background.setBackgroundResource(R.drawable.selector_blank);
        }
        Glide.with(context).load(imageIds[position]).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    // The listener is called first and the selection then moves, even when the
                    // tapped item was already selected.
                    listener.onItemClick(position);
                    for (int i=0; i<imageIds.length; i++){
                        selected.set(i, false);
                    }
                    selected.set(position, true);
                    // Every row is rebound because the previously selected index is not stored
                    // anywhere else.
                    notifyItemRangeChanged(0, imageIds.length);
                }
            }
        });
    }

    public void setListener(SubItemListener listener) {
        this.listener = listener;
    }

    public SubItemViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.rec_common_sub_item, parent, false);
        return new SubItemViewHolder(view);
    }

    public class SubItemViewHolder extends RecyclerView.ViewHolder{

        ImageView image, background;
        public SubItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imc_com_item);
            background = itemView.findViewById(R.id.imc_com);
        }
    }

    public interface SubItemListener{
        void onItemClick(int position);
    }
}
