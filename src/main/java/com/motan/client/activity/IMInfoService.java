package com.motan.client.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.HashMap;

import unnamed.HttpUtil;
import unnamed.IMClient;

/**
 * Keeps IMClient's unread count: on each start it asks the server for the user's unread
 * messages and stores the count.
 */
public class IMInfoService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject answer = HttpUtil.post("notice", new HashMap<String, String>());
					if (answer.optInt("code", -1) == HttpUtil.CODE_OK) {
						IMClient.setUnreadCount(answer.getJSONObject("data").optInt("pm"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
