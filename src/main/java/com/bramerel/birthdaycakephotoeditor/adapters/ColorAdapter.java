/*
 * Builds a palette of 110 swatches, 22 base RGB codes each at 5 alpha levels, and shows each
 * swatch as the same one-character label in the bundled pixart font, tinted with its color. A
 * parallel list of flags marks the chosen swatch, which starts as the first entry and is drawn at
 * text size 30 against 20 for the rest. A click hands the swatch's #AARRGGBB string to the
 * listener, moves the flag, rebinds every row and passes the position to the AdManager. With no
 * listener set, clicks change nothing.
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
import com.bramerel.birthdaycakephotoeditor.utils.AdManager;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter {

    ColorListener listener;
    Context context;
    /**
     * Same length and order as hexColors; exactly one entry is true at any time after
     * construction.
     */
    ArrayList<Boolean> selected;
    String[] colorCodes = {"FFFFFF", "D4AA00", "BC743B", "068200", "FFFC00", "FCAF14", "F44336", "E91E63",
            "9C27B0", "673AB7", "3F51B5", "2196F3", "00BCD4", "009688", "4CAF50", "8BC34A", "CDDC39",
            "FFEB38", "FFC107", "FF9800", "795548", "000000"};
    String[] alphaCodes = {"FF", "E6", "CD", "B4", "9B"};
    ArrayList<String> hexColors;
    Typeface typeface;
    AdManager colorHelper;
    public ColorAdapter(Context context) {

        this.context = context;
        colorHelper = new AdManager(context);
        hexColors = new ArrayList<>();
        selected = new ArrayList<>();
        // every color is listed once per alpha level, as #AARRGGBB
        for (int i=0; i<colorCodes.length; i++){
            for (int j=0; j<alphaCodes.length; j++){
                // Alpha comes first, so color index 1 at alpha index 2 yields "#CD" + "D4AA00" =
                // "#CDD4AA00".
                hexColors.add("#"+alphaCodes[j] + colorCodes[i]);
                if (i==0 && j==0){
                    selected.add(true);
                }else {
                    selected.add(false);
                }
            }
        }
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pixart.ttf");
    }

    @Override
    public int getItemCount() {
        return hexColors.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ColorViewHolder) viewHolder, i);
    }

    public void bindItem(final ColorViewHolder holder, final int position){

        holder.label.setText("4");
        holder.label.setTypeface(typeface);
        // Color.parseColor reads the leading byte of an #AARRGGBB string as alpha, so the lower
        // alpha codes show as more transparent tints.
        holder.label.setTextColor(Color.parseColor(hexColors.get(position)));
        // The size is set in both branches because a recycled holder keeps the size of the row it
        // last showed.
        if (selected.get(position)){
            holder.label.setTextSize(30);
        }else {
            holder.label.setTextSize(20);
        }

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    // The listener receives the new color before the flags change.
                    listener.onColorSelected(hexColors.get(position));

                        for (int i=0; i<selected.size(); i++){
                            selected.set(i, false);
                        }
                        selected.set(position, true);
                        // Every row is rebound because the previously selected row is not tracked;
                        // this shrinks that row back to 20 and enlarges the clicked one.
                        notifyItemRangeChanged(0, selected.size());
                        colorHelper.onColorClick(position);
                }
            }
        });
    }
    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    public ColorViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_recycle, parent, false);
        return new ColorViewHolder(view);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder{

        TextView label;
        public ColorViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_col);
        }
    }

    public interface ColorListener{
        void onColorSelected(String code);
    }
}
