/*
 * Gives fixed names to the R identifiers for the animation, views and layouts that the SDK classes
 * use.
 */
package com.zalsatro.more.resource.id;

public final class ResourceIds {

	/**
	 * Animation resource ids.
	 */
	public static final class AnimIds {

		public static final int enterAnim = R.anim.enter_anim;
	}

	/**
	 * View resource ids.
	 */
	public static final class ViewIds {
		/**
		 * The activity looks up closeButton and listView in listLayout, and the adapter looks up
		 * the other three in itemLayout.
		 */
		public static final int closeButton = R.id.button_close;
		public static final int descriptionView = R.id.app_description;
		public static final int listView = R.id.app_list;
		public static final int nameView = R.id.app_name;
		public static final int iconView = R.id.app_thumb_nail;
	}

	/**
	 * Layout resource ids.
	 */
	public static final class LayoutIds {
		public static final int itemLayout = R.layout.list_items;
		public static final int listLayout = R.layout.list_view;
	}

}
