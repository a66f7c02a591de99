/*
 * Shows a full-screen dialog of emoji pages: a ViewPager holds seven EmojiPageFragment pages, one
 * per AppConfig.emojiGroups entry, and a TabLayout bound to that pager gets one icon per page.
 * onCreate builds the AdManager. onCreateView then builds the pager, binds the tabs to it and only
 * after that sets the tab icons, because the tabs exist only once binding has created them. Emoji
 * taps are handled inside each page, not here, and the close text just dismisses the dialog.
 */
package com.bramerel.birthdaycakephotoeditor.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.utils.AdManager;
import com.bramerel.birthdaycakephotoeditor.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class EmojiDialog extends DialogFragment {
    TabLayout tabLayout;
    TextView closeText;
    AdManager helper;
    ViewPager viewPager;

    public EmojiDialog() {
    }

    /**
     * Builds the dialog with the message stored under the key passData in its arguments bundle.
     */
    public static EmojiDialog newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("passData", message);
        EmojiDialog fragment = new EmojiDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.add_emoji_dialog, container, false);

        // requestFeature only works before the window's content is set, and DialogFragment sets
        // the content after onCreateView returns, so this is still early enough for the no-title
        // request to take effect.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AddressDialog;

        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter has to be attached before setupWithViewPager, since the tabs are created
        // from the adapter's page count.
        setupPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        closeText = (TextView) view.findViewById(R.id.tv_close_);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs last because getTabAt returns the tabs that setupWithViewPager made; called any
        // earlier, there would be no tabs to give icons to.
        setupTabs();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        helper = new AdManager(getContext());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        // change the width and height
        android.view.ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // The window exists by onStart, so this is where it is resized to fill the screen in both
        // dimensions; the params are written back before super.onStart() shows the dialog.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        super.onStart();
    }

    /**
     * Adds seven pages in order, page i getting index i and the id array AppConfig.emojiGroups[i];
     * that index travels with each emoji tap so the tap can say which group its position belongs
     * to. The titles passed are empty strings.
     */
    private void setupPager(ViewPager viewPager) {
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new EmojiPageFragment().newInstance(0, AppConfig.emojiGroups[0]), "");
        adapter.addFragment(new EmojiPageFragment().newInstance(1, AppConfig.emojiGroups[1]), "");
        adapter.addFragment(new EmojiPageFragment().newInstance(2, AppConfig.emojiGroups[2]), "");
        adapter.addFragment(new EmojiPageFragment().newInstance(3, AppConfig.emojiGroups[3]), "");
        adapter.addFragment(new EmojiPageFragment().newInstance(4, AppConfig.emojiGroups[4]), "");
        adapter.addFragment(new EmojiPageFragment().newInstance(5, AppConfig.emojiGroups[5]), "");
        adapter.addFragment(new EmojiPageFragment().newInstance(6, AppConfig.emojiGroups[6]), "");

        viewPager.setAdapter(adapter);
    }

    /**
     * Holds pre-built page fragments in two parallel lists filled by addFragment; getItem hands
     * back the stored instance for a position, and getCount is the number added, seven here.
     */
    class EmojiPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public EmojiPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns null whatever was stored in titles, so the tabs show only the icons set in
            // setupTabs.
            return null;
        }
    }

    /**
     * Each tab's icon is one entry of its group's id array: index 0 for most groups, index 10 for
     * group 3 and index 2 for group 6. Those two groups must hold at least 11 and 3 entries, or
     * the lookup throws ArrayIndexOutOfBoundsException.
     */
    private void setupTabs() {
        tabLayout.getTabAt(0).setIcon(AppConfig.emojiGroups[0][0]);
        tabLayout.getTabAt(1).setIcon(AppConfig.emojiGroups[1][0]);
        tabLayout.getTabAt(2).setIcon(AppConfig.emojiGroups[2][0]);
        tabLayout.getTabAt(3).setIcon(AppConfig.emojiGroups[3][10]);
        tabLayout.getTabAt(4).setIcon(AppConfig.emojiGroups[4][0]);
        tabLayout.getTabAt(5).setIcon(AppConfig.emojiGroups[5][0]);
        tabLayout.getTabAt(6).setIcon(AppConfig.emojiGroups[6][2]);
    }

}
