/*
 * Shows one group of emoji as a ten-column grid and reports taps by local broadcast. newInstance
 * puts the group index and the id array in the arguments, and onCreate reads them back.
 * onCreateView hands the array to an EmojiAdapter, whose click listener sends an IMOGIES intent
 * carrying the tapped position and the group index.
 */
package com.bramerel.birthdaycakephotoeditor.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.adapters.EmojiAdapter;

public class EmojiPageFragment extends Fragment {
    int mainIndex;
    RecyclerView recyclerView;
    EmojiAdapter adapter;
    int emojiIds[];

    public EmojiPageFragment() {

    }

    /**
     * The values go in the arguments rather than constructor parameters so they come back when the
     * framework recreates the fragment through the empty constructor.
     */
    public static EmojiPageFragment newInstance(int mainInex, int imojiIds[]) {
        EmojiPageFragment fragment = new EmojiPageFragment();
        Bundle args = new Bundle();
        args.putInt("main", mainInex);
        args.putIntArray("imoji", imojiIds);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mainIndex stays 0 and emojiIds stays null, and that null array is
        // then passed on to the adapter.
        if (getArguments() != null) {
            mainIndex = getArguments().getInt("main");
            emojiIds = getArguments().getIntArray("imoji");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_emoji_sub, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_emoji);
        // Ten emoji per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 10));


        adapter = new EmojiAdapter(getContext(), emojiIds);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new EmojiAdapter.EmojiListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter only knows the position within this page, so mainIndex is added to
                // name the group: tapping the fourth emoji on page 2 sends pos 3 and main 2.
                // LocalBroadcastManager delivers the intent only inside this app's process.
                Intent broadcastIntent = new Intent("IMOGIES");
                broadcastIntent.putExtra("pos", position);
                broadcastIntent.putExtra("main", mainIndex);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
