/*
 * Base for page helpers that drive an Activity. attachContext must run first, since it stores the
 * context, casts it to Activity and fetches the theme hub that subclasses register with.
 * Subclasses then fill the protected title-bar and loading widgets and use the shared toasts,
 * progress dialog, loading, error and empty panel, and navigation helpers. Forward navigation
 * plays the left-slide transition and going back plays the right-slide one. The class is its own
 * click listener, and its onClick treats the left title button as back, so subclasses override
 * onClick and call super.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity3256.R;

/**
 * 页面视图的基类，封装通用的对话框、提示、加载界面与页面切换动画
 */
public class BaseActivityView implements View.OnClickListener, ThemeAware {

	// /////////////////////////////////////////////////////////关于页面上的一些，通用属性

	public enum PageState {
		FREE, BUSY, DESTROY
	}

	/** 页面Context */
	protected Context mContext;
	/** 页面Activity */
	protected Activity mActivity;

	/**
	 * Holds only the most recent dialog: showProgress and showLoadingDialog each replace this
	 * reference, so dismissProgress closes only the last one shown.
	 */
	protected ProgressDialog progressDialog = null;

	// 标题栏
	protected TextView view_title_text; // 标题栏TextView
	protected ImageView btn_left;// 左边图标imageview
	protected ImageView rightImage;
	protected View common_title_bar;

	protected EditText editText;
	protected PopupWindow popupWindow;

	/**
	 * loadLayout, loadProgress and loadText must be set by the subclass before showLoading,
	 * showLoadError, showNoData or hideLoading run, since only emptyLayout is checked for null.
	 */
	protected LinearLayout loadLayout;// 请求数据动画布局
	protected ProgressBar loadProgress;
	protected TextView loadText;
	protected LinearLayout emptyLayout;

	protected TextView infoText;

	/**
	 * Set by attachContext; subclasses register with its mediator to receive applyTheme calls.
	 */
	protected ObserverHub themeManager = null;

	/**
	 * 初始化页面的Context、Activity及主题管理
	 * 
	 * @param context
	 */
	public void attachContext(Context context) {
		this.mContext = context;
		// The cast means the context passed in must be an Activity, otherwise a ClassCastException
		// is thrown here.
		this.mActivity = (Activity) context;

		themeManager = ObserverHub.getInstance(mContext);
	}

	/**
	 * 封装的用来打开新的Activity
	 * 
	 */
	protected void launchActivity(Context context, Class<?> pClass) {
		Intent pIntent = new Intent();
		pIntent.setClass(context, pClass);
		// Starts the target and finishes the current Activity, so the caller is removed from the
		// back stack.
		startAndFinish(pIntent);
	}

	/**
	 * 封装的用来关闭当前Activity，打开新Activity
	 * 
	 */
	protected void startAndFinish(Intent pIntent) {
		mActivity.startActivity(pIntent);
		// The transition override is placed right after startActivity so that it applies to this
		// change of screen.
		playForwardAnimation();
		mActivity.finish();
	}

	/**
	 * 显示progressDialog对话框
	 * 
	 */
	protected void showProgress(String msg) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCanceledOnTouchOutside(false);// 禁止外部点击关闭屏幕
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * 应用皮肤属性，子类在此写入皮肤初始化代码
	 */
	@Override
	public void applyTheme() {
		
	}

	/**
	 * Toast显示长时间string_id：
	 * 
	 */
	protected void showLongToast(int string_id) {
		Toast.makeText(mContext, string_id, Toast.LENGTH_LONG).show();
	}

	/**
	 * Toast显示长时间message：
	 * 
	 */
	protected void showLongToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Toast显示短时间string_id：
	 * 
	 */
	protected void showShortToast(int string_id) {
		Toast.makeText(mContext, string_id, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast显示短时间message：
	 * 
	 */
	protected void showShortToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 启动登录
	 */
	protected void startLoginForResult(int requestCode) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// Unlike launchActivity, this keeps the current Activity alive so that it can receive the
		// login result under requestCode.
		mActivity.startActivityForResult(intent, requestCode);
		playForwardAnimation();
	}

	/**
	 * 显示加载对话框
	 */
	protected void showLoadingDialog() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCanceledOnTouchOutside(false);// 禁止外部点击关闭屏幕
		progressDialog.setMessage(mContext.getString(R.string.dialog_tv));
		progressDialog.show();
	}

	/**
	 * 取消进度条对话框
	 */
	protected void dismissProgress() {
		// Any exception from dismiss is printed and swallowed, so callers need no guard of their
		// own.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示“正在加载界面”
	 */
	protected void showLoading() {
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		loadLayout.setVisibility(View.VISIBLE);
		loadProgress.setVisibility(View.VISIBLE);
		loadText.setVisibility(View.VISIBLE);
		loadText.setText(R.string.load_ing);
	}

	/**
	 * 显示“加载出错界面”
	 */
	protected void showLoadError() {
		// The panel and text stay visible from showLoading and only the spinner is hidden, so the
		// error text takes its place; showNoData works the same way.
		loadProgress.setVisibility(View.GONE);
		loadText.setText(R.string.load_error_tv);
	}

	/**
	 * 显示“该频道暂无数据”
	 */
	protected void showNoData() {
		loadProgress.setVisibility(View.GONE);
		loadText.setText(R.string.no_data_and_click);
	}

	/**
	 * 隐藏加载界面
	 */
	protected void hideLoading() {
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}
		loadLayout.setVisibility(View.GONE);
		loadProgress.setVisibility(View.GONE);
		loadText.setVisibility(View.GONE);
	}

	// ////////////////////////////Activity基本操作封装
	public void goBack() {
		try {
			// The back animation is set after onBackPressed; any failure of either step is printed
			// and ignored.
			mActivity.onBackPressed();
			playBackAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void playForwardAnimation() {
		mActivity.overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_left_out);
	}

	protected void playBackAnimation() {
		mActivity.overridePendingTransition(R.anim.activity_right_in,
				R.anim.activity_right_out);
	}

	// //////////////////////////////////标题栏点击事件////////////////////
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the left title button is handled here; other ids fall through without effect.
		case R.id.btn_left:
			goBack();
			break;
		}
	}
}
