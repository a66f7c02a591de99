/*
 * Pages through image files by path, one full-screen zoomable TouchImageView per page. For each
 * page it inflates the layout and decodes the file in two passes, size first and then pixels at a
 * power-of-two sample size. It adds the page view to the ViewPager and returns the inflated view
 * itself as the page key. isViewFromObject compares against that key and destroyItem removes it.
 */
package com.bramerel.birthdaycakephotoeditor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.utils.TouchImageView;

import java.util.ArrayList;

public class FullscreenPagerAdapter extends PagerAdapter {

	private Activity activity;
	private ArrayList<String> paths;
	private LayoutInflater inflater;

	public FullscreenPagerAdapter(Activity activity, ArrayList<String> paths) {
		this.activity = activity;
		this.paths = paths;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the inflated root view as the key; the cast
		// requires that root to be a LinearLayout.
		return view == ((LinearLayout) object);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

		TouchImageView imageView = (TouchImageView) v.findViewById(R.id.tiv_albumImage);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// ARGB_8888 takes 4 bytes per pixel, so a large photo is decoded at the largest halving that
		// still spans the screen's width or height: a 4000x3000 photo on a 1080x1920 screen at
		// 2000x1500.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight. If the file
		// cannot be decoded they are -1, the loop below never runs, and the second decode yields a
		// null bitmap.
		BitmapFactory.decodeFile(paths.get(position), options);
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		options.inSampleSize = 1;
		// A 1000x800 photo stops at once, since 500 is below 1080 and 400 is below 1920, and it is
		// decoded at full size.
		while (options.outWidth / (options.inSampleSize * 2) >= screen.widthPixels
				|| options.outHeight / (options.inSampleSize * 2) >= screen.heightPixels) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position), options);
		imageView.setImageBitmap(bitmap);

		((ViewPager) container).addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}
}
