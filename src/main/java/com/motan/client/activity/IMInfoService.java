package com.motan.client.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.motan.client.bean.NoticeNumBean;

import unnamed.IMClient;
import unnamed.NoticeLoader;

/**
 * Keeps IMClient's unread count: on each start it asks the server for the user's unread
 * messages and stores the count.
 */
public class IMInfoService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		NoticeLoader.load(new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 4) {
					IMClient.setUnreadCount(((NoticeNumBean) msg.obj).getPm());
				}
				stopSelf(startId);
				return true;
			}
		}));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
