/*
 * Caches more-apps entries in one SQLite table keyed by app_id and stores each icon as a PNG blob.
 * saveApp turns an AppInfo into a row, and getApps rebuilds AppInfo objects in insertion order,
 * decoding icons back into bitmaps. getAppCount and hasApp count rows without loading them. Every
 * method goes through the helper's database, which SQLiteOpenHelper opens on first use, running
 * onCreate if the file is new.
 */
package com.zalsatro.more.app.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalsatro.more.app.sdk.model.AppInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The Class AppsDatabase caches the downloaded applications with their icons.
 */
public final class AppsDatabase extends SQLiteOpenHelper {

	private static final String TABLE = "apps";

	public AppsDatabase(final Context context) {
		super(context, "moreapps.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// getApps reads columns by index 0 to 5 in this order, so adding or reordering columns
		// means changing both places together.
		db.execSQL("CREATE TABLE " + TABLE + " (app_id TEXT PRIMARY KEY, package TEXT, name TEXT,"
				+ " description TEXT, icon_link TEXT, icon BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long getAppCount() {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}

	public ArrayList<AppInfo> getApps() {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		// Ordering by rowid returns rows in the order saveApp inserted them.
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				AppInfo appInfo = new AppInfo();
				appInfo.setAppId(cursor.getString(0));
				appInfo.setAppPkgName(cursor.getString(1));
				appInfo.setAppName(cursor.getString(2));
				appInfo.setAppDescription(cursor.getString(3));
				appInfo.setAppIconLink(cursor.getString(4));
				// The blob is null for an app saved without an icon, and decodeByteArray returns
				// null for bytes it cannot decode, so the icon may stay unset.
				byte[] icon = cursor.getBlob(5);
				if (icon != null) {
					appInfo.setIcon(BitmapFactory.decodeByteArray(icon, 0, icon.length));
				}
				apps.add(appInfo);
			}
		} finally {
			cursor.close();
		}
		return apps;
	}

	public boolean hasApp(final String appId) {
		// The id goes in as a bind argument, so it needs no quoting or escaping.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "app_id = ?",
				new String[] { appId }) > 0;
	}

	public void saveApp(final AppInfo appInfo) {
		ContentValues values = new ContentValues();
		values.put("app_id", appInfo.getAppId());
		values.put("package", appInfo.getAppPkgName());
		values.put("name", appInfo.getAppName());
		values.put("description", appInfo.getAppDescription());
		values.put("icon_link", appInfo.getAppIconLink());
		if (appInfo.getIcon() != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect.
			appInfo.getIcon().compress(Bitmap.CompressFormat.PNG, 100, out);
			values.put("icon", out.toByteArray());
		}
		// SQLiteDatabase.insert returns -1 instead of throwing when app_id already exists, and the
		// earlier row stays as it was.
		getWritableDatabase().insert(TABLE, null, values);
	}
}
