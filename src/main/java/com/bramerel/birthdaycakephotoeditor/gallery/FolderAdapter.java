/*
 * Binds FolderItem rows into a RecyclerView and keeps at most one of them selected. RecyclerView
 * calls onCreateViewHolder, which inflates rec_folder_item through createHolder, and then
 * onBindViewHolder, which hands the holder to bindItem. The selected flag lives in the FolderItem
 * objects of the list given to the constructor, so the caller and this adapter share it. A tap
 * clears every flag and sets the tapped one. It then rebinds all rows so the backgrounds follow,
 * and calls the listener if one is set.
 */
package com.bramerel.birthdaycakephotoeditor.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.birthdaycakephotoeditor.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Lists folders with their cover and name. A tap selects that folder alone and reports its bucket
 * id.
 */
public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * Null until setListener is called, and until then taps only change the selection.
     */
    FolderClickListener listener;
    Context context;
    /**
     * The caller's list object itself, since the constructor keeps the reference. Its size drives
     * getItemCount and its order gives the row positions.
     */
    ArrayList<FolderItem> folders;

    public FolderAdapter(Context context, ArrayList<FolderItem> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder always builds its holders through
        // createHolder, which returns a FolderViewHolder.
        bindItem((FolderViewHolder) viewHolder, i);
    }

    public void bindItem(FolderViewHolder holder, final int position) {
        final FolderItem folder = folders.get(position);
        // Every bind sets the background from the flag, so a recycled row never keeps the
        // highlight of the folder it showed before.
        holder.container.setBackgroundResource(folder.isSelected() ? R.drawable.selector : R.drawable.selector_blank);
        holder.name.setText(folder.getBucketName());
        // Glide loads the cover path asynchronously into this row's ImageView.
        Glide.with(context).load(folder.getCoverPath()).into(holder.cover);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag first is what keeps the selection to a single folder.
                for (int i = 0; i < folders.size(); i++) {
                    folders.get(i).setSelected(false);
                }
                folder.setSelected(true);
                // The previously selected position is not tracked, so the whole range is rebound;
                // with 5 folders, all 5 rows redraw.
                notifyItemRangeChanged(0, folders.size());
                if (listener != null) {
                    // The listener receives the bucket id, not the row position.
                    listener.onFolderClick(folder.getBucketId());
                }
            }
        });
    }

    public void setListener(FolderClickListener listener) {
        this.listener = listener;
    }

    public FolderViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rec_folder_item, parent, false);
        return new FolderViewHolder(view);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView cover;
        TextView name;

        public FolderViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_folder);
            cover = (ImageView) itemView.findViewById(R.id.iv_folderCover);
            name = (TextView) itemView.findViewById(R.id.tv_folderName);
        }
    }

    public interface FolderClickListener {
        void onFolderClick(String bucketId);
    }
}
