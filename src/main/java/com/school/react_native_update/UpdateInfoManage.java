/*
 * Turns the server's JSON text into an UpdateInfo. It returns null when the text is not a JSON
 * object or any of the five keys is missing or has the wrong type.
 */
package com.school.react_native_update;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoManage {
	private UpdateInfoManage() {
	}
	/**
	 * 服务器解析来的版本更新信息
	 */
	public static UpdateInfo parserUpdateInfo(String response){
		UpdateInfo updateInfo=null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			updateInfo=new UpdateInfo();
			updateInfo.setAndroidinstallurl(jsonObject.getString("androidinstallurl"));
			updateInfo.setAndroidmustupdate(jsonObject.getBoolean("androidmustupdate"));
			updateInfo.setAndroiddesc(jsonObject.getString("androiddesc"));
			updateInfo.setAndroidver(jsonObject.getInt("androidver"));
			updateInfo.setAndroidlastmustupdatever(jsonObject.getInt("androidlastmustupdatever"));
		} catch (JSONException e) {
			// A partly filled object is discarded, so callers get either a complete UpdateInfo or
			// null.
			updateInfo=null;
		}
		return updateInfo;
	}
}
