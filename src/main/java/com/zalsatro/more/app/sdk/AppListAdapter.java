package com.zalsatro.more.app.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatro.more.app.sdk.model.AppInfo;
import com.zalsatro.more.resource.id.ResourceIds;

import java.util.ArrayList;

/**
 * The Class AppListAdapter is the helper class to populate available
 * applications into ListView.
 */
final class AppListAdapter extends BaseAdapter {

	/** The inflater. */
	private LayoutInflater inflater;

	/** The apps. */
	private static ArrayList<AppInfo> apps;

	/**
	 * Instantiates a new app list adapter.
	 *
	 * @param context
	 *            the context
	 * @param appList
	 *            the app list
	 */
	public AppListAdapter(final Context context, final ArrayList<AppInfo> appList) {
		AppListAdapter.apps = appList;
		inflater = LayoutInflater.from(context);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return apps.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(final int position) {
		return apps.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(final int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder viewHolder;

		if (view == null) {
			view = inflater.inflate(ResourceIds.LayoutIds.itemLayout, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) view
					.findViewById(ResourceIds.ViewIds.nameView);
			viewHolder.descriptionView = (TextView) view
					.findViewById(ResourceIds.ViewIds.descriptionView);
			viewHolder.iconView = (ImageView) view
					.findViewById(ResourceIds.ViewIds.iconView);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.nameView.setText(apps.get(position).getAppName());
		viewHolder.descriptionView.setText(apps.get(position).getAppDescription());

		viewHolder.iconView.setImageBitmap(apps.get(position).getIcon());

		return view;
	}

	/**
	 * This class contains all parameters/views specified in the list item.
	 * This helps to speed up loading of list view because findViewById calls are
	 * cached once the view variables are instantiated.
	 */
	static final class ViewHolder {

		/** The name. */
		TextView nameView;

		/** The description. */
		TextView descriptionView;

		/** The icon view. */
		ImageView iconView;
	}

}
