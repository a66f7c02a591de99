/*
 * Previews fonts by showing the sample text "ABC" in white, set in a typeface loaded from each
 * given asset path. A tap reports the row's position to the listener. Taps made before a listener
 * is set are ignored.
 */
package com.bramerel.birthdaycakephotoeditor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.birthdaycakephotoeditor.R;

public class FontAdapter extends RecyclerView.Adapter {

    FontListener listener;
    Context context;
    /**
     * Paths are relative to the app's assets folder, as Typeface.createFromAsset expects.
     */
    String[] fontPaths;
    public FontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((FontViewHolder) viewHolder, i);
    }

    public void bindItem(FontViewHolder holder, final int position){
        // A new Typeface is read from assets on every bind, including for recycled rows; a path
        // that names no font asset throws here when that row is bound.
        holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
        holder.label.setText("ABC");
        // The color is parsed from a fixed #RRGGBB string, giving opaque white.
        holder.label.setTextColor(Color.parseColor("#FFFFFF"));

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onItemClick(position);
                }
            }
        });

    }
    public void setListener(FontListener listener) {
        this.listener = listener;
    }

    public FontViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.select_fonts_to_add_text, parent, false);
        return new FontViewHolder(view);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder{

        /**
         * Public, so code outside the adapter that holds a FontViewHolder can read or restyle the
         * label.
         */
        public TextView label;
        public FontViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.txtFont);
        }
    }

    public interface FontListener{
        void onItemClick(int position);
    }
}
