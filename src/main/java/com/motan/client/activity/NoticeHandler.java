package com.motan.client.activity;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.NoticeNumBean;

/** Hands the server's notice counts to the person centre (its dot and the "me" tab's). */
class NoticeHandler extends Handler {
	final MainActivity activity;

	NoticeHandler(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			activity.personView.updateNotice((NoticeNumBean) msg.obj);
			break;
		}
	}
}
