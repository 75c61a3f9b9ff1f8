/*
 * Supplies a grid with one cell per drawable resource id in the images array. Each cell inflates
 * tab_item_view and shows that id's image in its imageview.
 */
package com.cyvavia.superdog.adaptera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvavia.superdog.R;

/**
 * 底部标签栏适配器，每个图标一个格子
 */
public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private int[] mImages;

	public GridViewAdapter(Context context, int[] images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id for this position, boxed as an Integer.
		return mImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused when one is passed in. Only a new cell is inflated, and it is
		// inflated with no parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_item_view, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
		imageView.setImageResource(mImages[position]);
		return convertView;
	}
}
