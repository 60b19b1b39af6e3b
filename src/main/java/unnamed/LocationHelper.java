/*
 * Wraps a Baidu LocationClient whose listener is fixed at construction; start and stop pass
 * through, and start also asks for fine location on Android 6 and later when the context is an
 * activity without it. showLocation hands a geo: URI to whichever app handles ACTION_VIEW.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位：把位置和街道地址交给监听者；showLocation 在地图上打开一个坐标
 */
public class LocationHelper {
    private final Context context;
    private final LocationClient client;

    public LocationHelper(Context context, BDLocationListener listener) {
        this.context = context;
        client = new LocationClient(context);
        client.registerLocationListener(listener);
    }

    public void start() {
        // Without the permission the client reports null; the user is asked for the next time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
        }
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public static void showLocation(Activity activity, String lat, String lng) {
        // Example: lat 31.2 and lng 121.5 give geo:31.2,121.5?q=31.2,121.5, where the q part marks
        // the point.
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng);
        // Throws ActivityNotFoundException when no installed app handles geo URIs.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
