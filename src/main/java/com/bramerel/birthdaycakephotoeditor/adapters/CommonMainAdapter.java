/*
 * Shows rows of title and subtitle pairs taken from two arrays at the same index, with each title
 * set in the bundled pixart font. The item count comes from titles, so subtitles needs at least as
 * many entries or binding throws ArrayIndexOutOfBoundsException. Tapping a row's container reports
 * its position to the listener. For two positions it also resets a parallel list of flags so only
 * the tapped one is true, then rebinds every row; with no listener, taps do nothing.
 */
package com.bramerel.birthdaycakephotoeditor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.birthdaycakephotoeditor.R;

import java.util.ArrayList;

public class CommonMainAdapter extends RecyclerView.Adapter {

    String[] titles, subtitles;
    CommonMainListener listener;
    Context context;
    ArrayList<Boolean> selected;
    Typeface typeface;
    /**
     * Both arrays are stored as given, not copied, so later edits to them show up on the next
     * bind.
     */
    public CommonMainAdapter(Context context, String[] titles, String[] subtitles) {
        this.context = context;
        this.titles = titles;
        this.subtitles = subtitles;
        selected = new ArrayList<>();
        // Seeds one flag per title with only the first set; an empty titles array leaves the list
        // empty.
        for (int i=0; i<titles.length; i++){
            if (i==0){
                selected.add(true);
            }else {
                selected.add(false);
            }
        }
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pixart.ttf");
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((MainViewHolder) viewHolder, i);
    }

    public void bindItem(MainViewHolder holder, final int position){

        holder.titleView.setTypeface(typeface);
        holder.titleView.setText(titles[position]);
        holder.subtitleView.setText(subtitles[position]);

        // The whole container is the tap target, and position is the value captured when the row
        // was bound.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onItemClick(position);
                    // only the items at positions 0 and 4 move the selection
                    if (position==0 || position==4){
                        for (int i=0; i<titles.length; i++){
                            selected.set(i, false);
                        }
                        selected.set(position, true);
                        // All rows are rebound because the previously flagged row is not tracked.
                        notifyItemRangeChanged(0, titles.length);
                    }
                }
            }
        });
    }

    public void setListener(CommonMainListener listener) {
        this.listener = listener;
    }

    public MainViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.rec_common_main_item, parent, false);
        return new MainViewHolder(view);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder{

        TextView titleView, subtitleView;
        LinearLayout container;
        public MainViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.imc_com_item);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_com_item);
            container = (LinearLayout) itemView.findViewById(R.id.ll_comm_rec);
        }
    }

    public interface CommonMainListener{
        void onItemClick(int position);
    }
}
