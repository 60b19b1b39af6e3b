/*
 * Shows the logged-in user's name and avatar. The name comes from the stored user info, or a
 * default nickname when the token is empty. The avatar starts as the bundled default icon and is
 * replaced by the image at the stored avatar URL. That image arrives either at once from
 * RemoteImageLoader or later through onImageLoaded.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import unnamed.BitmapUtils;
import unnamed.PrefsUtil;
import unnamed.RemoteImageLoader;
import unnamed.ImageLoaderConstants;

/**
 * 个人资料: the logged-in user's name and round avatar.
 */
public class PersonalInfoActivity extends Activity implements RemoteImageLoader.Callback {
    ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info);
        ((TextView) findViewById(R.id.person_title)).setText(R.string.person_info_title);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatar = findViewById(R.id.person_info_avatar);
        boolean loggedIn = !"".equals(PrefsUtil.getToken(this));
        ((TextView) findViewById(R.id.person_info_name)).setText(loggedIn
                ? PrefsUtil.getUserInfo(this).getUsername() : getString(R.string.person_nickname));
        // The default icon is drawn first, so the avatar shows something while the remote image
        // loads or when there is none.
        onImageLoaded(null, BitmapFactory.decodeResource(getResources(), R.drawable.default_user_icon));
        String url = PrefsUtil.getString(this, "userinfo_avtUrl");
        if (loggedIn && !"".equals(url)) {
            // A non-null return is shown at once. A null return leaves the default in place, and
            // the activity is passed as the callback for a later delivery.
            Bitmap bitmap = RemoteImageLoader.getInstance().loadBitmap(url, url,
                    ImageLoaderConstants.ImageDisplayType.TYPE_0, null, 0, 0, 0, false, this);
            if (null != bitmap) {
                onImageLoaded(url, bitmap);
            }
        }
    }

    @Override
    public void onImageLoaded(String id, Bitmap bitmap) {
        if (null != bitmap) {
            // Every bitmap, default or remote, goes through makeAvatar with 180 before it is
            // displayed.
            avatar.setImageBitmap(BitmapUtils.makeAvatar(this, bitmap, 180));
        }
    }
}
