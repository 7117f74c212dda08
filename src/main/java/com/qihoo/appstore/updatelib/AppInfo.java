/*
 * Describes an available app version parsed from the update server's JSON and carries it between
 * components as a Parcelable. fromJson fills the fields from fixed keys. writeToParcel and CREATOR
 * must keep the same field order for the round trip to work.
 */
package com.qihoo.appstore.updatelib;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A newer version of the app, as the update server describes it.
 */
public class AppInfo implements Parcelable {
	public String packageName;
	public String versioName;
	public int versionCode;
	public long size;
	public String updateComment;
	public String downloadUrl;
	public boolean enableUpdateByAppstore;
	public boolean isPatchUpdate;
	public long patchUpdateSize;

	/**
	 * Uses opt getters, so missing keys give empty strings, 0 or false instead of throwing; a
	 * reply without version_code yields versionCode 0, which is not newer than any positive
	 * installed version.
	 */
	static AppInfo fromJson(JSONObject json) {
		AppInfo info = new AppInfo();
		info.packageName = json.optString("package_name");
		info.versioName = json.optString("version_name");
		info.versionCode = json.optInt("version_code");
		info.size = json.optLong("size");
		info.updateComment = json.optString("update_comment");
		info.downloadUrl = json.optString("download_url");
		info.enableUpdateByAppstore = json.optBoolean("appstore_update");
		info.isPatchUpdate = json.optBoolean("patch_update");
		info.patchUpdateSize = json.optLong("patch_size");
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(packageName);
		out.writeString(versioName);
		out.writeInt(versionCode);
		out.writeLong(size);
		out.writeString(updateComment);
		out.writeString(downloadUrl);
		// Booleans travel as the ints 1 or 0; the reader treats exactly 1 as true.
		out.writeInt(enableUpdateByAppstore ? 1 : 0);
		out.writeInt(isPatchUpdate ? 1 : 0);
		out.writeLong(patchUpdateSize);
	}

	public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel in) {
			AppInfo info = new AppInfo();
			info.packageName = in.readString();
			info.versioName = in.readString();
			info.versionCode = in.readInt();
			info.size = in.readLong();
			info.updateComment = in.readString();
			info.downloadUrl = in.readString();
			info.enableUpdateByAppstore = in.readInt() == 1;
			info.isPatchUpdate = in.readInt() == 1;
			info.patchUpdateSize = in.readLong();
			return info;
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};
}
