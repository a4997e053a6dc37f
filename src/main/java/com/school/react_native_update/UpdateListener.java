package com.school.react_native_update;

public interface UpdateListener {
	/**
	 * 状态变化时调用
	 * @param statusCode 状态值
	 */
	public void onStatusChanged(int statusCode);
	/**
	 * 下载进度变化时调用
	 */
	public void onPercentChanged(int percent);
}
