/*
 * Puts a downloaded avatar into the person-center view once the remote loader delivers it.
 */
package unnamed;

import android.graphics.Bitmap;

// 头像下载完成后的回调
class AvatarLoadCallback implements RemoteImageLoader.Callback {
    final PersonCenterView fragment;

    AvatarLoadCallback(PersonCenterView view) {
        fragment = view;
    }

    @Override
    public void onImageLoaded(String id, Bitmap bitmap) {
        // A failed download (null bitmap) leaves the current icon in place.
        if (null != bitmap) {
            fragment.setUserIcon(bitmap);
        }
    }
}
