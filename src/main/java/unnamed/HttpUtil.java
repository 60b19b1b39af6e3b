package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.motan.client.activity3256.R;
import com.motan.client.config.MotanApplication;

/**
 * Requests to the forum server; call all but request from a background thread. Each answer is
 * the server's envelope {"code", "msg", "data"}: code 0 is success, 1 an error with its text in
 * msg, 2 a login needed.
 */
public class HttpUtil {
	public static final int CODE_OK = 0;
	public static final int CODE_LOGIN = 2;

	public interface ProgressListener {
		void onProgress(int percent);
	}

	/** Reads the data of a successful answer, msg.obj, into what the handler takes; may set msg.what. */
	public interface Reader {
		void read(Message msg) throws Exception;
	}

	/**
	 * Posts the request (from a background thread) and makes the handler's message of the answer:
	 * 4 with the data as the reader leaves it, 16 login needed and 7 an error, each with the
	 * server's text, 2 no answer, and 7 with the app's failure text for data the reader can't read.
	 */
	public static Message answer(Handler handler, String name, Map<String, String> params, Reader reader) {
		Message msg = handler.obtainMessage(2);
		try {
			JSONObject answer = post(name, params);
			int code = answer.optInt("code", -1);
			msg.what = code == CODE_OK ? 4 : code == CODE_LOGIN ? 16 : 7;
			msg.obj = code == CODE_OK ? answer.opt("data") : answer.optString("msg");
			if (code == CODE_OK && reader != null) {
				reader.read(msg);
			}
		} catch (IOException e) {
			msg.what = 2;
		} catch (Exception e) {
			msg.what = 7;
			msg.obj = MotanApplication.getInstance().getString(R.string.load_error_tv);
		}
		return msg;
	}

	/** Sends the handler the message of answer, from a background thread of its own. */
	public static void request(final Handler handler, final String name, final Map<String, String> params,
			final Reader reader) {
		new Thread() {
			@Override
			public void run() {
				answer(handler, name, params, reader).sendToTarget();
			}
		}.start();
	}

	/** Posts the form to the named request, with the stored login token where there is one. */
	public static JSONObject post(String name, Map<String, String> params) throws IOException {
		HttpURLConnection conn = open(ServerConfig.getUrl(name));
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(encode(params).getBytes("UTF-8"));
		out.close();
		return envelope(conn);
	}

	/** Sends the file as the request body; the form goes in the query. */
	public static JSONObject upload(String name, Map<String, String> params, File file,
			ProgressListener listener) throws IOException {
		HttpURLConnection conn = open(ServerConfig.getUrl(name) + "?" + encode(params));
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(file.length());
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream out = conn.getOutputStream();
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[8192];
		long sent = 0;
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			sent += n;
			if (listener != null) {
				listener.onProgress((int) (sent * 100 / Math.max(1, file.length())));
			}
		}
		in.close();
		out.close();
		return envelope(conn);
	}

	/** The image at that address; an address without a scheme is on the forum server. */
	public static Bitmap getBitmap(String url) throws IOException {
		HttpURLConnection conn = open(url.startsWith("http") ? url : ServerConfig.getServerUrl() + url);
		byte[] data = read(conn.getInputStream());
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new IOException("not an image: " + url);
		}
		return bitmap;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String encode(Map<String, String> params) throws IOException {
		Map<String, String> all = new HashMap<String, String>();
		String token = PrefsUtil.getToken(MotanApplication.getInstance());
		if (!"".equals(token)) {
			all.put("token", token);
		}
		if (params != null) {
			all.putAll(params);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static JSONObject envelope(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != 200) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		try {
			return new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
