/*
 * Adapter and click handler for a picture grid whose first cell is a fixed add entry and whose
 * other cells are local copies of picked images. attach must run first, because it sets the
 * activity and the progress handler that the other methods use. A pick leaves through
 * startActivityForResult and comes back through onActivityResult, which copies the image into the
 * cache directory. upload runs off the UI thread and reports only through UploadProgressHandler
 * messages, while the uploading flag blocks picking and removing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity3256.R;
import com.motan.client.bean.AddPicItemBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发帖/回复的图片：用系统的选择器挑图片，显示在网格里，发送时逐张上传并在每张上显示进度。
 * The first entry of getImages() is the add button, so size() > 1 means pictures were picked.
 */
public class ImageSelectorHelper extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Ties onActivityResult to the picker started in onItemClick; results with any other request
     * code are ignored.
     */
    static final int REQUEST_PICK = 0x3a1;

    public View containerView;
    private Activity activity;
    private UploadProgressHandler handler;
    private final List<AddPicItemBean> images = new ArrayList<AddPicItemBean>();
    /**
     * Volatile because upload writes it on a background thread while the click handlers and
     * getView read it on the UI thread.
     */
    private volatile boolean uploading;

    public ImageSelectorHelper() {
        // Add entry with a null path; every subList(1, size) below relies on it staying at index
        // 0.
        images.add(new AddPicItemBean(null));
    }

    public void attach(Activity activity, GridView grid) {
        this.activity = activity;
        containerView = grid;
        handler = new UploadProgressHandler(this);
        grid.setAdapter(this);
        grid.setOnItemClickListener(this);
    }

    public List<AddPicItemBean> getImages() {
        return images;
    }

    public void clear() {
        // Removes only the picked pictures and keeps the add entry; the copied files stay on disk,
        // and release deletes them.
        images.subList(1, images.size()).clear();
        notifyDataSetChanged();
    }

    /** Drops the pictures and deletes the copies taken from the picker. */
    public void release() {
        // The files are deleted before clear runs, because clear drops the beans that hold their
        // paths.
        for (AddPicItemBean bean : images.subList(1, images.size())) {
            new File(bean.getPicPath()).delete();
        }
        clear();
    }

    public void showToast(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    /** After a failed upload the pictures can be changed again; the ones uploaded keep their ids. */
    public void resetSendState() {
        uploading = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The name joins the time in milliseconds with the list size, e.g. pic_<millis>_3.jpg when
        // two pictures are already picked.
        File copy = new File(activity.getCacheDir(), "pic_" + System.currentTimeMillis() + "_" + images.size() + ".jpg");
        try {
            // Copying gives a plain file path, which is what saveState stores and what upload and
            // decodeFile read.
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            FileOutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // On a read failure no entry is added to the grid.
            Toast.makeText(activity, "无法读取这张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        images.add(new AddPicItemBean(copy.getPath()));
        notifyDataSetChanged();
    }

    /**
     * Only the picked pictures' paths are saved; the add entry comes back from the constructor.
     */
    public void saveState(Bundle bundle) {
        ArrayList<String> paths = new ArrayList<String>();
        for (AddPicItemBean bean : images.subList(1, images.size())) {
            paths.add(bean.getPicPath());
        }
        bundle.putStringArrayList("pic_paths", paths);
    }

    public void restoreState(Bundle bundle) {
        ArrayList<String> paths = bundle.getStringArrayList("pic_paths");
        if (paths != null) {
            images.subList(1, images.size()).clear();
            for (String path : paths) {
                // Copies that no longer exist in the cache directory are skipped.
                if (new File(path).exists()) {
                    images.add(new AddPicItemBean(path));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Uploads each picture not yet uploaded (background thread), its progress going to the
     * UploadProgressHandler; returns the attachment ids. A failure marks the picture, reports
     * the failure (4195329) and throws.
     */
    public List<String> upload(List<AddPicItemBean> list) throws IOException {
        uploading = true;
        List<String> ids = new ArrayList<String>();
        // Loops over a copy, so changes to the caller's list during the upload don't disturb the
        // loop.
        for (final AddPicItemBean bean : new ArrayList<AddPicItemBean>(list)) {
            // The add entry has no path and is skipped.
            if (bean.getPicPath() == null) {
                continue;
            }
            // Pictures that got an aid in an earlier attempt are not sent again, but their ids are
            // still returned, so a retry after a failure resumes at the failed picture.
            if (bean.getAid() == null) {
                bean.setProgress("0%");
                // Each message carries the bean: 16385 before sending, 16386 for each progress
                // step, 16387 when done and 16388 on failure.
                handler.obtainMessage(16385, bean).sendToTarget();
                try {
                    JSONObject answer = HttpUtil.upload("upload", new HashMap<String, String>(), new File(bean.getPicPath()),
                            new HttpUtil.ProgressListener() {
                                public void onProgress(int percent) {
                                    // The percent comes from HttpUtil.upload after each buffer;
                                    // e.g. 8192 of 40960 bytes gives 20%.
                                    bean.setProgress(percent + "%");
                                    handler.obtainMessage(16386, bean).sendToTarget();
                                }
                            });
                    // The default of 1 makes an answer without a code count as a failure.
                    if (answer.optInt("code", 1) != HttpUtil.CODE_OK) {
                        throw new IOException(answer.optString("msg"));
                    }
                    bean.setAid(answer.getJSONObject("data").getString("aid"));
                } catch (IOException | JSONException e) {
                    handler.obtainMessage(16388, bean).sendToTarget();
                    handler.sendEmptyMessage(4195329);
                    // The exception is rethrown before uploading is cleared, so the grid stays
                    // locked until resetSendState.
                    throw new IOException(e);
                }
                bean.setProgress("100%");
                handler.obtainMessage(16387, bean).sendToTarget();
            }
            // Ids follow the order of the list.
            ids.add(bean.getAid());
        }
        uploading = false;
        return ids;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the add cell at position 0 opens the picker, and only while nothing is uploading.
        if (position != 0 || uploading) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** The control button of a picture removes it, while nothing is uploading. */
    public void onClick(View v) {
        if (!uploading) {
            // getView stored the bean under the add_pic_control key, so remove(Object) drops
            // exactly that entry.
            images.remove(v.getTag(R.id.add_pic_control));
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return images.size();
    }

    public Object getItem(int position) {
        return images.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.add_pic_item, parent, false);
        }
        AddPicItemBean bean = images.get(position);
        String path = bean.getPicPath();
        ImageView image = view.findViewById(R.id.add_pic_image);
        View control = view.findViewById(R.id.add_pic_control);
        View state = view.findViewById(R.id.add_pic_state);
        // The tags are set on every call, since a recycled view may have shown another picture;
        // for the add entry the prefix is "null".
        state.setTag(path + "upload_state_layout");
        control.setTag(path + "upload_control");
        control.setTag(R.id.add_pic_control, bean);
        view.findViewById(R.id.add_pic_progress).setTag(path + "progress_view");
        if (path == null) {
            image.setImageResource(android.R.drawable.ic_menu_add);
            control.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding at a quarter of the width and height keeps about a sixteenth of the pixels
            // per cell.
            options.inSampleSize = 4;
            image.setImageBitmap(BitmapFactory.decodeFile(path, options));
            boolean done = bean.getAid() != null;
            // While uploading, or once the picture has an aid, the state overlay shows and the
            // remove control is hidden.
            state.setVisibility(uploading || done ? View.VISIBLE : View.GONE);
            control.setVisibility(uploading || done ? View.GONE : View.VISIBLE);
            control.setOnClickListener(this);
            ((TextView) view.findViewById(R.id.add_pic_progress)).setText(bean.getProgress());
        }
        return view;
    }
}
