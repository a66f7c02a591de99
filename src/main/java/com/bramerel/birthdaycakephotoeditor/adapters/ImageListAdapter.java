/*
 * Shows images named by path strings, loaded through Glide into each row, and reports the tapped
 * position to the listener. Taps made before setListener is called are ignored.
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

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter {

    ImageListListener listener;
    /**
     * Kept by reference, so the count follows the caller's list; after changing it, the caller
     * must notify the adapter before the RecyclerView rebinds.
     */
    ArrayList<String> paths;
    Context context;

    public ImageListAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ImageListViewHolder) viewHolder, i);
    }

    public void bindItem(ImageListViewHolder holder, final int position){

        // The path is handed to Glide as a string, and each load replaces any request still
        // pending on the same recycled ImageView.
        Glide.with(context).load(paths.get(position)).into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    // position is the value captured at bind time, so it indexes paths as they
                    // were then.
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setListener(ImageListListener listener) {
        this.listener = listener;
    }

    public ImageListViewHolder createHolder(ViewGroup parent, int viewType){
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.all_images_items, parent, false);
        return new ImageListViewHolder(view);
    }

    public class ImageListViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        public ImageListViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_allImg);
        }
    }

    public interface ImageListListener{
        void onItemClick(int position);
    }
}
