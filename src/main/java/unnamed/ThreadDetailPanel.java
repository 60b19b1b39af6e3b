/*
 * Drives a forum thread's detail screen on views owned by the host activity: a paged post list, a
 * header bar with sort, menu and title actions, and a footer reply bar with voice, location and
 * image extras. Pages are fetched through a ThreadPageRequest; each new fetch cancels the previous
 * one and stamps a fresh requestTimestamp, and the handler fields receive the results. Clicks from
 * all these views pass through one onClick switch, which reads and updates the shared state in
 * postDetail, currentPage, floorAscending, pageState and replyTarget. bindViews, called from the
 * constructor, must run before anything else, because every other method uses the views it looks
 * up.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.ThreadDetailListView;

import java.util.ArrayList;
import java.util.List;

public class ThreadDetailPanel extends BasePage implements View.OnTouchListener, AdapterView.OnItemClickListener, ThreadPushListener {
    PostListAdapter postAdapter = null;
    /**
     * 主题帖列表
     */
    ThreadDetailListView postListView = null;
    private LayoutInflater layoutInflater = null;
    /**
     * 列表头部布局
     */
    LinearLayout listHeader = null;
    /**
     * 分页提示布局
     */
    private LinearLayout pageTipLayout = null;

    /**
     * Holds the single outstanding page fetch. loadThread, loadThreadPage and reloadCurrentPage
     * each cancel it with cancel(true) before replacing it, so only the newest request stays
     * active.
     */
    private ThreadPageRequest pageRequest = null;

    String threadId;
    /** 主题分页信息 */
    PostDetialListBean postDetail;
    /**
     * Sort order of floors. The floor button flips it, and the page-jump branch reads it to choose
     * between ascending and descending loading. clearThread sets it back to true.
     */
    boolean floorAscending = true;
    String shareTitle;

    private PopupWindow pageJumpPopup;
    private EditText pageNumInput;
    private TextView titleTextView;
    private PopupWindow textSizePopup = null;
    private PopupWindow trackPopup;
    /**
     * 字大小布局
     */
    private LinearLayout textSizeBigLayout, textSizeMidLayout, textSizeSmallLayout;

    private String sourceType;
    boolean scrollToLastPost = false;
    ProgressBar centerProgressBar;
    /**
     * Chooses what the click_to_refresh view does: 0 reloads when no data is held, 1 leaves the
     * screen, and any other value starts login with request code 315.
     */
    int refreshMode = 0;

    /**
     * Page number kept as a string because it is passed as-is to the page request and compared
     * with the string values in the page info.
     */
    String currentPage = "1";
    View rootView = null;
    /**
     * Stamp for the latest fetch, taken as System.currentTimeMillis() cast to int. Each load
     * passes it with the page, and clearThread renews it without starting a fetch.
     */
    int requestTimestamp = 0;

    /**
     * Set once a reply is handed to ReplySender. While it is set, submitReply only sends message 1
     * to replySendHandler. clearThread clears it.
     */
    boolean replyInProgress = false;
    /**
     * FREE, BUSY or DESTROY. BUSY blocks the floor-sort toggle with a "replying" toast, the back
     * button sets DESTROY, and clearThread returns it to FREE.
     */
    PageState pageState = PageState.FREE;
    /**
     * Post being replied to, passed to ReplySender.send. A touch handled in onTouch or clearThread
     * drops it back to null, which means a reply to the thread itself.
     */
    ThreadDetailBean replyTarget = null;
    EditText replyInput = null;
    private ImageView moreActionImage = null;
    TextView replyButton = null;
    private ImageView menuMoreImage = null;
    private ImageView voiceImage = null;
    private ImageView floorImage = null;

    View moreActionLayout = null;

    private TextView locationText = null;
    private GridView addImageGrid = null;

    TextView refreshHintTextView, refreshTextView;

    /**
     * 底部栏布局
     */
    private View footerBarLayout = null;
    View footerInputLayout = null;
    VoiceInputHelper voiceRecorder = null;

    String pendingLocation = null;
    private LocationHelper locationHelper = null;
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * True when location lookup is off, either because the "location" preference is not "yes" or
     * because LocationActivity returned delete=true.
     */
    private boolean locationDisabled = false;
    ImageSelectorHelper imageSelector = null;

    View replyLoadingLayout = null;
    boolean loadingEnabled = true;

    private TextWatcher replyTextWatcher = new ReplyTextWatcher(this);
    private Handler pageLoadHandler = new PageLoadHandler(this, false);
    private Handler collectHandler = new ThreadCollectHandler(this);
    Handler refreshHandler = new RefreshHandler(this);
    Handler reportHandler = new ThreadReportHandler(this);
    private ThreadDetailListView.OnPageChangeListener pageChangeListener = new PageChangeCallback(this);
    /**
     * Same handler class as pageLoadHandler but built with the flag true. Only the page-jump
     * confirm branch passes it to loadThreadPage.
     */
    Handler pageJumpHandler = new PageLoadHandler(this, true);
    private ThreadDetailListView.OnItemActionListener listItemListener = new ItemActionCallback(this);
    /**
     * Lets onTouch tell the touch that only hides the keyboard apart from the next one, which also
     * drops replyTarget.
     */
    boolean keyboardJustHidden = false;
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
    DataCallback dataCallback = new ThreadDataCallback(this);
    protected Handler replySendHandler = new ReplySendHandler(this);

    public ThreadDetailPanel(Context context, View rootView) {
        this.bindViews(context, rootView);
    }

    /**
     * Null or empty text clears the field and shows the input hint instead. The underline flag is
     * applied in both cases.
     */
    private void setLocationText(CharSequence text) {
        if (text == null || "".equals(text)) {
            locationText.setText("");
            locationText.setHint(R.string.please_input_location);
        } else {
            locationText.setText(text);
        }
        locationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    DropdownPopup.OnMenuItemSelectedListener menuCallback = new ThreadMenuListener(this);

    /**
     * 显示帖子路径面板
     * 
     * @param trackList
     */
    void showTrackPopup(List<String> trackList) {
        // Builds a fresh popup on each call, with one styled TextView per navigation entry in list
        // order. Clicking the container runs the thread_track_contain case, which dismisses this
        // popup and the text-size popup.
        View trackView = layoutInflater.inflate(R.layout.thread_track_list, null);
        LinearLayout trackLayout = trackView.findViewById(R.id.thread_track_contain);
        trackLayout.setOnClickListener(this);
        for (int i = 0; i < trackList.size(); i++) {
            TextView trackItem = createTrackItem();
            trackItem.setText(trackList.get(i));
            trackLayout.addView(trackItem);
        }
        trackPopup = new PopupWindow(trackView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        trackPopup.setBackgroundDrawable(new BitmapDrawable());
        // Anchored under the header bar at the right, offset down by the thread_track_margin_top
        // dimension.
        trackPopup.showAtLocation((View) activity.findViewById(R.id.thread_detail_headerbar_layout), Gravity.RIGHT
                | Gravity.TOP, 0, (int)context.getResources().getDimension(R.dimen.thread_track_margin_top));// 显示在顶部
        trackPopup.update();
    }

    /**
     * 设置字体大小选中背景
     */
    private void updateTextSizeSelection(String textSizePre) {
        // The preference letter selects one row: "" or "m" highlights the middle row, "l" the
        // small row and "h" the big row. The chosen row loses its click handling so it cannot be
        // picked again; the other two get the selector drawable back. Any other string changes
        // nothing.
        Resources resources = context.getResources();
        if ("".equals(textSizePre) || "m".equals(textSizePre)) {
            textSizeMidLayout.setBackgroundColor(resources.getColor(R.color.plate_popwin_select_on));
            textSizeSmallLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeBigLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeMidLayout.setClickable(false);
            textSizeSmallLayout.setClickable(true);
            textSizeBigLayout.setClickable(true);
        } else if ("l".equals(textSizePre)) {
            textSizeMidLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeSmallLayout.setBackgroundColor(resources.getColor(R.color.plate_popwin_select_on));
            textSizeBigLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeMidLayout.setClickable(true);
            textSizeSmallLayout.setClickable(false);
            textSizeBigLayout.setClickable(true);
        } else if ("h".equals(textSizePre)) {
            textSizeMidLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeSmallLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeBigLayout.setBackgroundColor(resources.getColor(R.color.plate_popwin_select_on));
            textSizeMidLayout.setClickable(true);
            textSizeSmallLayout.setClickable(true);
            textSizeBigLayout.setClickable(false);
        }
    }

    /**
     * 清空编辑框，隐藏输入法和更多操作
     */
    private void resetReplyInput() {
        // Unlike hideInputPanel, this also wipes the typed text and puts the default hint back.
        replyInput.setHint("快速回复");
        replyInput.setText("");
        KeyboardUtil.hideSoftInput(context, rootView);
        moreActionLayout.setVisibility(View.GONE);
    }

    /**
     * Hides both the keyboard and the extras panel but keeps the text, so a pending reply survives
     * opening the voice panel or a menu.
     */
    final void hideInputPanel() {
        KeyboardUtil.hideSoftInput(context, rootView);
        moreActionLayout.setVisibility(View.GONE);
    }

    final void focusReplyInput() {
        // Enables and focuses the field before showing the keyboard, so the keyboard attaches to
        // replyInput. The extras panel is hidden so the two never show together.
        replyInput.setEnabled(true);
        replyInput.setFocusable(true);
        replyInput.requestFocus();
        moreActionLayout.setVisibility(View.GONE);
        KeyboardUtil.showSoftInput(context, replyInput);
    }

    /**
     * 刷新最后一页
     */
    final void reloadLastPage() {
        scrollToLastPost = true;
        if (postDetail != null) {
            // This reloads the last page: for example, with totalPage "7", currentPage becomes
            // "7". scrollToLastPost is set even when there is no data and nothing is reloaded.
            currentPage = postDetail.getPageinfo().getTotalPage();
            reloadCurrentPage();
            this.postAdapter = null;
            System.gc();
        }
    }

    /**
     * 分享帖子内容
     */
    final void shareThread() {
        // Needs postDetail with at least one post, because the share URL comes from the first
        // entry of getForummsginfo.
        Intent intent = new Intent(context,WXEntryActivity.class);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareUrl", postDetail.getForummsginfo().get(0).getUrls());
        activity.startActivity(intent);
    }

    final void showPageJumpPopup() {
        // Inflates a fresh full-screen, focusable popup on each call, and pageNumInput is rebound
        // to its field. The page_ok, page_cancle and pop_page cases act on this instance.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_page_jump, null);
        LinearLayout content = view.findViewById(R.id.pop_page);
        pageNumInput = content.findViewById(R.id.page_num);
        TextView showPageNum = content.findViewById(R.id.show_page_num);
        TextView cancel = content.findViewById(R.id.page_cancle);
        TextView ok = content.findViewById(R.id.page_ok);
        if (postDetail.getPageinfo() != null) {
            String prePage = postDetail.getPageinfo().getNowPage();
            // Both values go through Integer.parseInt, so with now page "3" and total "7" the
            // label reads "3/7页". Without page info the popup still opens, with only a page_error
            // toast shown.
            int totalPage = Integer.parseInt(postDetail.getPageinfo().getTotalPage());
            showPageNum.setText(Integer.parseInt(prePage) + "/" + totalPage + "页");
        } else {
            showShortToast(R.string.page_error);
        }

        pageJumpPopup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        pageJumpPopup.setBackgroundDrawable(new BitmapDrawable());
        pageJumpPopup.showAtLocation((View) activity.findViewById(R.id.thread_detail_headerbar_layout), Gravity.LEFT
                | Gravity.TOP, 0, 0);
        pageJumpPopup.setAnimationStyle(R.style.PoppupAlphaAnimation); // 设置动画
        pageJumpPopup.update();

        // Tapping the popup's background runs the pop_page case, which dismisses it and restores
        // the list's page bar just as cancel does.
        content.setOnClickListener(this);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    /**
     * 更新分页提示栏
     */
    final void updatePageTip() {
        // The page tip header row shows on every page except page 1. Nothing changes while no data
        // is held.
        if (postDetail != null) {
            if ("1".equals(postDetail.getPageinfo().getNowPage())) {
                pageTipLayout.setVisibility(View.GONE);
            } else {
                pageTipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showTextSizePopup() {
        // The three size rows are looked up again from each newly inflated view, so
        // updateTextSizeSelection always acts on the popup that is showing. The same popup also
        // carries the page-jump and thread-track entries.
        View textSizeSelectView = layoutInflater.inflate(R.layout.thread_inside_pop_window, null);
        textSizeSmallLayout = textSizeSelectView.findViewById(R.id.text_size_small);
        textSizeMidLayout = textSizeSelectView.findViewById(R.id.text_size_mid);
        textSizeBigLayout = textSizeSelectView.findViewById(R.id.text_size_big);
        textSizeSelectView.findViewById(R.id.thread_page_to).setOnClickListener(this);
        textSizeSelectView.findViewById(R.id.thread_track).setOnClickListener(this);
        updateTextSizeSelection(PrefsUtil.getTextSize(context));

        textSizeSmallLayout.setOnClickListener(this);
        textSizeMidLayout.setOnClickListener(this);
        textSizeBigLayout.setOnClickListener(this);

        textSizePopup = new PopupWindow(textSizeSelectView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        textSizePopup.setBackgroundDrawable(new BitmapDrawable());
        textSizePopup.showAtLocation((View) activity.findViewById(R.id.titlebar), Gravity.CENTER
                | Gravity.TOP, 0, 0);
        textSizePopup.update();
    }

    /**
     * 创建一个TextView方法
     */
    private TextView createTrackItem() {
        // Creates one single-line chip for the track popup, with padding given in pixels and a
        // marquee ellipsis for long names.
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(8, 8, 8, 8);
        textView.setTextSize(14.0f);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.thread_path_bg);
        return textView;
    }

    private void submitReply() {
        // BUSY is set before the in-progress check. While a reply is already sending, message 1
        // goes to replySendHandler and no second send starts.
        pageState = PageState.BUSY;
        // ReplySender is a shared instance and is initialised with the context before each use.
        ReplySender sender = ReplySender.getInstance();
        sender.init(context);
        if (this.replyInProgress) {
            replySendHandler.sendEmptyMessage(1);
            return;
        }

        String content = this.getReplyText();
        if(content == null || "".equals(content)){
            return;
        }

        this.replyInProgress = true;
        pageState = PageState.BUSY;

        // The placeholder "插入位置", an empty field or the literal text "null" all mean no location,
        // so send receives null.
        String location = locationText.getText().toString();
        if ("插入位置".equals(location) || "".equals(location) || "null".equals(location)) {
            location = null;
        }
        // The result comes back through replySendHandler. replyInProgress stays true until
        // something outside this method clears it or clearThread runs.
        sender.send(replySendHandler, replyTarget, threadId, content, imageSelector, imageSelector.getImages(), location);
    }

    private String getReplyText() {
        // Shows the empty-message toast but still returns the text, so each caller must check for
        // "" itself and stop.
        String text = replyInput.getText().toString();
        if (text == null || "".equals(text)) {
            showShortToast(R.string.message_hint);
        }
        return text;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 202 is the code used for LoginActivity from the dialog, 315 the one passed to
        // startLoginForResult, and 600 the one used for LocationActivity. A successful login
        // reloads the current page, and 315 also hides the login hint.
        if (resultCode == Activity.RESULT_OK && requestCode == 202) {
            this.reloadCurrentPage();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 315) {
            infoText.setVisibility(View.GONE);
            reloadCurrentPage();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 318) {
            postAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 600) {
            // With delete=true the location is cleared even if an address came back. An empty
            // address without delete leaves the current text unchanged.
            String location = data.getStringExtra("adress");
            locationDisabled = data.getBooleanExtra("delete", false);
            if (locationDisabled) {
                setLocationText("");
            } else if (!"".equals(location)) {
                setLocationText(location);
            }
        }
        // Every result, including cancelled ones and the codes handled above, is also passed on to
        // the image selector.
        imageSelector.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    public void bindViews(Context context, View baseView) {
        super.attachContext(context);
        // Location lookup starts at once only when the stored "location" preference is exactly
        // "yes". Its results arrive in locationReceiver.
        if ("yes".equals(PrefsUtil.getString(this.context, "location"))) {
            locationDisabled = false;
            locationHelper = new LocationHelper(this.context, locationReceiver);
            locationHelper.start();
        } else {
            locationDisabled = true;
        }
        rootView = baseView;

        rootView.setOnTouchListener(this);
        layoutInflater = LayoutInflater.from(context);
        // Two header views are added to the list in this order, the list header and then the page
        // tip, so list position 2 is the first post row. onItemClick relies on this.
        listHeader = (LinearLayout)layoutInflater.inflate(R.layout.thread_detail_list_header, null);
        LinearLayout pageTipMsg = (LinearLayout)layoutInflater.inflate(R.layout.page_tip_msg, null);
        pageTipLayout = pageTipMsg.findViewById(R.id.page_tip);

        activity.findViewById(R.id.thread_detail_headerbar_layout).setOnClickListener(this);
        titleTextView = activity.findViewById(R.id.thread_detail_headerbar_title_textView);
        titleTextView.setOnClickListener(this);
        activity.findViewById(R.id.title_image).setOnClickListener(this);
        postListView = rootView.findViewById(R.id.thread_detail_list);
        postListView.setOnTouchListener(this);
        postListView.setOnScrollListener(scrollListener);
        postListView.setOnItemClickListener(this);
        postListView.setOnPageChangeListener(this.pageChangeListener);
        postListView.setOnItemActionListener(this.listItemListener);
        postListView.addHeaderView(listHeader);
        postListView.addHeaderView(pageTipMsg);
        // 初始化等待进度条
        centerProgressBar = rootView.findViewById(R.id.thread_center_progressBar);
        // 返回按钮
        leftButton = activity.findViewById(R.id.thread_detail_headerbar_back);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        menuMoreImage = activity.findViewById(R.id.thread_detail_headerbar_menu_more);
        menuMoreImage.setOnClickListener(this);
        moreActionImage = activity.findViewById(R.id.thread_detail_footerbar_more_action);
        moreActionImage.setOnClickListener(this);
        // 回复输入框
        replyInput = activity.findViewById(R.id.thread_detail_footerbar_reply_input_text);
        replyInput.clearFocus();
        replyInput.setOnClickListener(this);
        replyInput.addTextChangedListener(this.replyTextWatcher);
        replyButton = activity.findViewById(R.id.thread_detail_footerbar_reply);
        replyButton.setOnClickListener(this);
        // The reply button starts disabled and half transparent. View.setAlpha exists only from
        // HONEYCOMB, hence the version check.
        replyButton.setEnabled(false);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            replyButton.setAlpha(0.5F);
        }
        voiceImage = activity.findViewById(R.id.thread_detail_footerbar_reply_voice);
        voiceImage.setOnClickListener(this);
        footerInputLayout = activity.findViewById(R.id.thread_detail_footer_bar_input_layout);
        footerInputLayout.setOnClickListener(this);
        footerBarLayout = activity.findViewById(R.id.thread_detail_footerbar_layout);
        footerBarLayout.setOnClickListener(this);
        floorImage = activity.findViewById(R.id.thread_detail_headerbar_floor);
        floorImage.setOnClickListener(this);

        emptyLayout = rootView.findViewById(R.id.top_view);
        loadLayout = rootView.findViewById(R.id.load_layout);
        loadProgress = rootView.findViewById(R.id.load_pb);
        loadText = rootView.findViewById(R.id.load_tv);
        loadLayout.setOnClickListener(this);
        this.infoText = rootView.findViewById(R.id.login_hint);
        infoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线设置
        infoText.setOnClickListener(this);
        infoText.setVisibility(View.GONE);

        refreshTextView = rootView.findViewById(R.id.click_to_refresh);
        refreshHintTextView = rootView.findViewById(R.id.click_to_refresh_text);
        refreshTextView.setOnClickListener(this);

        // Registers with the theme manager and applies the current theme right away, so views
        // bound above take the theme before first display.
        ThemeManager.getInstance().register(this);
        this.applyTheme();

        KeyboardUtil.hideSoftInput(this.context, this.replyInput);

        // 更多内容视图
        moreActionLayout = activity.findViewById(R.id.thread_detail_footer_bar_more_action_layout);
        moreActionLayout.setVisibility(View.GONE);

        addImageGrid = activity.findViewById(R.id.thread_detail_footer_more_addimage_gridView);
        imageSelector = new ImageSelectorHelper();
        imageSelector.attach(activity, addImageGrid);

        locationText = activity.findViewById(R.id.thread_detail_footer_more_location_tv);
        locationText.setOnClickListener(this);

        replyLoadingLayout = activity.findViewById(R.id.thread_detail_reply_loading_layout);
        replyLoadingLayout.setOnClickListener(this);
        replyLoadingLayout.setVisibility(View.GONE);

        // When voice and location are turned off app-wide, both controls are hidden and
        // voiceRecorder stays null. The hidden voice button can then never reach the voice click
        // case that uses it.
        if (MotanApplication.voiceAndLocationDisabled) {
            voiceImage.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
        } else {
            voiceRecorder = new VoiceInputHelper(context, replyInput);
        }
    }

    public void loadThreadPage(Handler target, boolean ascending) {
        // The direction flag picks loadAscending or loadDescending, and the page is whatever
        // currentPage holds, so callers set currentPage first. The caller also chooses the result
        // handler: normal loads use pageLoadHandler, jumps use pageJumpHandler.
        if (this.pageRequest != null) {
            this.pageRequest.cancel(true);
        }
        this.requestTimestamp = (int)System.currentTimeMillis();
        this.pageRequest = new ThreadPageRequest(context, this.threadId, target);
        if (ascending) {
            this.pageRequest.loadAscending(this.requestTimestamp, this.currentPage);
        } else {
            this.pageRequest.loadDescending(this.requestTimestamp, this.currentPage);
        }
    }

    public void setClickListeners(View.OnClickListener listener) {
        // Redirects the main header, footer and status views to another listener, then empties the
        // reply box and releases the image selector. The popup buttons and the location and extras
        // controls keep this panel as their listener.
        titleTextView.setOnClickListener(listener);
        leftButton.setOnClickListener(listener);
        floorImage.setOnClickListener(listener);
        infoText.setOnClickListener(listener);
        loadLayout.setOnClickListener(listener);
        refreshTextView.setOnClickListener(listener);
        replyButton.setOnClickListener(listener);
        menuMoreImage.setOnClickListener(listener);
        replyInput.setOnClickListener(listener);
        footerBarLayout.setOnClickListener(listener);
        footerInputLayout.setOnClickListener(listener);

        this.resetReplyInput();
        this.imageSelector.release();
    }

    @Override
    public void showPushedThread(String threadId, String title) {
         // clearThread first resets currentPage to "1", so the pushed thread opens on its first
         // page. loadThread then sets the header to "推送帖" and keeps the pushed title as the share
         // title, with an empty source type.
         this.clearThread();
         this.titleTextView.setText(title);
         this.loadThread(threadId, this.currentPage, "", "推送帖", title);
         this.postDetail = null;
    }

    public void loadThread(String threadId, String currentPage, String sourceType, String title, String shareTitle) {
        this.threadId = threadId;
        this.sourceType = sourceType;
        this.shareTitle = shareTitle;
        // A null page falls back to "1". Each call cancels any running fetch and loads ascending
        // into pageLoadHandler.
        if (currentPage == null) {
            this.currentPage = "1";
        } else {
            this.currentPage = currentPage;
        }
        if (this.titleTextView != null) {
            this.titleTextView.setText(title);
        }

        if (this.pageRequest != null) {
            this.pageRequest.cancel(true);
        }
        this.requestTimestamp = (int)System.currentTimeMillis();
        this.pageRequest = new ThreadPageRequest(context, this.threadId, pageLoadHandler);
        this.pageRequest.loadAscending(this.requestTimestamp, this.currentPage);
    }

    public void updatePageIndicator(boolean showPageTip) {
        // Needs postDetail to be set. It pushes the current and total page to the list's page bar,
        // and when asked, toasts "第 N 页", for example "第 3 页".
        if (this.postDetail.getPageinfo() != null) {
            String curpage = postDetail.getPageinfo().getNowPage();
            if (showPageTip) {
                showShortToast("第 " + curpage + " 页");
            }
            postListView.setPageInfo(curpage, postDetail.getPageinfo().getTotalPage());
        } else {
            showShortToast(R.string.page_error);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

    }

    public void reloadCurrentPage() {
        // Fetches currentPage again in ascending order into pageLoadHandler after cancelling any
        // running fetch.
        if (this.pageRequest != null) {
            this.pageRequest.cancel(true);
        }
        this.requestTimestamp = (int)System.currentTimeMillis();
        this.pageRequest = new ThreadPageRequest(context, this.threadId, pageLoadHandler);
        this.pageRequest.loadAscending(requestTimestamp, this.currentPage);
    }

    /** Stops a location lookup still waiting for an address; the host calls it as the page closes. */
    public void stopLocation() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    /**
     * 清空数据
     */
    public void clearThread() {
        // Puts the screen back into its empty loading state: adapter and data dropped, list
        // hidden, sort ascending, page "1", reply state and extras emptied. It does not start a
        // fetch.
        showLoading();
        this.postAdapter = null;
        this.postDetail = null;
        postListView.setDetailAdapter(null);
        postListView.resetLoadState();
        postListView.resetPageBar();
        postListView.setVisibility(View.GONE);
        pageTipLayout.setVisibility(View.GONE);
        floorImage.setSelected(false);
        floorAscending = true;
        requestTimestamp = (int)System.currentTimeMillis();
        replyTarget = null;
        currentPage = "1";
        infoText.setVisibility(View.GONE);
        refreshTextView.setVisibility(View.GONE);
        refreshHintTextView.setVisibility(View.GONE);
        replyInProgress = false;
        pageState = PageState.FREE;
        pendingLocation = null;
        replyInput.setText("");
        replyInput.setHint("快速回复");
        moreActionLayout.setVisibility(View.GONE);
        replyButton.setEnabled(false);
        imageSelector.clear();
    }

    public void collectThread() {
        // Collecting needs at least one loaded post.
        if (postDetail == null || postDetail.getForummsginfo() == null || postDetail.getForummsginfo().size() < 1) {
            showShortToast(R.string.get_data_before);
        } else {
            FavoriteLoader loader = FavoriteLoader.getInstance();
            loader.init(context);
            loader.collectThread(collectHandler, this.threadId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.thread_detail_footerbar_layout:
                moreActionLayout.setVisibility(View.GONE); // 隐藏更多选项
                this.focusReplyInput();
                break;
            case R.id.thread_detail_footerbar_reply:
                String text = this.getReplyText();
                if(text == null || "".equals(text)){
                    return;
                }
                hideInputPanel(); // 隐藏键盘
                if (imageSelector.getImages().size() > 1) { // 选择了图片
                    moreActionLayout.setVisibility(View.VISIBLE);
                }
                // An empty stored token means not logged in. The reply then waits for login (code
                // 315), and a successful return only reloads the page, so the typed text must be
                // sent again.
                if ("".equals(PrefsUtil.getToken(context))) { // 当前未登录
                    this.startLoginForResult(315);
                } else {
                    this.submitReply();
                }
                break;
            case R.id.thread_detail_footerbar_more_action:
                // Toggles between the extras panel and the keyboard so the two are never shown
                // together.
                if (moreActionLayout.getVisibility() == View.VISIBLE) {
                    moreActionLayout.setVisibility(View.GONE);
                    KeyboardUtil.showSoftInput(activity, replyInput);
                } else {
                    KeyboardUtil.hideSoftInput(context, view);
                    moreActionLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.thread_detail_footerbar_reply_input_text:
                moreActionLayout.setVisibility(View.GONE);
                this.focusReplyInput();
                break;
            case R.id.thread_detail_footerbar_reply_voice:
                this.voiceRecorder.show(rootView);
                this.hideInputPanel();
                break;
            case R.id.thread_detail_footer_bar_input_layout:
                moreActionLayout.setVisibility(View.GONE); // 隐藏更多选项
                this.focusReplyInput();
                break;
            case R.id.thread_detail_headerbar_menu_more: // 帖子详情右上角更多按钮
                hideInputPanel();
                List<String> labels = new ArrayList<String>();
                labels.add("分享");
                labels.add("收藏");
                labels.add("跳页");
                labels.add("路径");
                labels.add("举报");
                DropdownPopup.showDropdown(context, view, labels, menuCallback);
                break;
            case R.id.thread_detail_headerbar_title_textView: // 帖子标题栏
            case R.id.thread_detail_headerbar_layout:
                this.postListView.setSelection(0);
                break;
            case R.id.thread_detail_headerbar_floor: // 帖子顶部楼层排序按钮
                // Sorting is refused while a reply is sending or before data exists. Otherwise it
                // restarts from page 1 in the new order and shows the centre spinner until a
                // result arrives.
                if (pageState == PageState.BUSY) {
                    showShortToast(R.string.replying_and_wait);
                } else if (postDetail == null) {
                    showShortToast(R.string.get_data_before);
                } else {
                    currentPage = "1";
                    floorAscending = !floorAscending;
                    if (floorAscending) {
                        floorImage.setSelected(false);
                        this.loadThreadPage(pageLoadHandler, true);
                    } else {
                        floorImage.setSelected(true);
                        this.loadThreadPage(pageLoadHandler, false);
                    }
                    centerProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.load_layout:
                if (postDetail == null) {
                    this.showLoading();
                    this.reloadCurrentPage();
                }
                break;
            case R.id.thread_detail_headerbar_back:
                this.pageState = PageState.DESTROY;
                this.hideInputPanel();
                // A thread opened from a push has no screen below it, so the main activity is
                // started before this one finishes.
                if ("push".equals(sourceType)) {
                    activity.startActivity(new Intent(context, MainActivity.class));
                    this.playBackAnimation();
                }
                activity.finish();
                break;
            case R.id.login_hint:
                this.startLoginForResult(315);
                break;
            case R.id.pop_page:
                pageJumpPopup.dismiss();
                postListView.restorePageBar();
                break;
            case R.id.page_ok:
                // Example with now page "3" and total "7": "3" is rejected as the current page,
                // "9" as past the end, and "5" clears postDetail, sets currentPage to "5" and
                // loads through pageJumpHandler in the current floor order.
                String num = pageNumInput.getText().toString().trim();
                pageJumpPopup.dismiss();
                if (postDetail.getPageinfo() != null) {
                    String pre = postDetail.getPageinfo().getNowPage(); // 获取当前页
                    String total = postDetail.getPageinfo().getTotalPage();
                    // PrefsUtil run in order: "0" or blank, then the same page as now (a plain string
                    // compare), then larger than the total. Each rejection restores the page bar.
                    if (num.equals("0") || num.equals("")) {
                        showShortToast(R.string.input_greater_than_0page);
                        postListView.restorePageBar();
                    } else {
                        if (num.equals(pre)) {
                            showShortToast(R.string.already_current_page);
                            postListView.restorePageBar();
                        } else {
                            if (Integer.parseInt(num) > Integer.parseInt(total)) {
                                showShortToast(R.string.over_page);
                                postListView.restorePageBar();
                            } else {
                                postDetail = null;
                                currentPage = num;
                                postListView.setPageBarState(0, true);
                                centerProgressBar.setVisibility(View.VISIBLE);
                                if (floorAscending) {
                                    this.loadThreadPage(pageJumpHandler, true);
                                } else {
                                    this.loadThreadPage(pageJumpHandler, false);
                                }
                            }
                        }
                    }

                } else {
                    showShortToast(R.string.page_error);
                    postListView.restorePageBar();
                }
                break;
            case R.id.page_cancle:
                pageJumpPopup.dismiss();
                postListView.restorePageBar();
                break;
            case R.id.click_to_refresh:
                refreshTextView.setVisibility(View.GONE);
                refreshHintTextView.setVisibility(View.GONE);
                if (refreshMode == 0) {
                    if (postDetail == null) {
                        this.showLoading();
                        this.reloadCurrentPage();
                    }
                } else if (refreshMode == 1) {
                    if ("push".equals(sourceType)) {
                        activity.startActivity(new Intent(context, MainActivity.class));
                        playBackAnimation();
                    }
                    activity.finish();
                } else {

                    this.startLoginForResult(315);
                }
                break;
            case R.id.thread_page_to:
                textSizePopup.dismiss();
                // Page jumping needs data. An empty total page string means there is only one
                // page, so the jump popup is not opened.
                if (postDetail != null && !"".equals(postDetail.toString())) { // 判断是否有楼层数据
                    if ("".equals(postDetail.getPageinfo().getTotalPage())) {
                        showShortToast(R.string.current_only_1page);
                        postListView.restorePageBar();
                    } else {
                        showPageJumpPopup();
                    }
                } else {
                    showShortToast(R.string.get_data_before);
                }
                break;
            case R.id.thread_track:
                if (postDetail != null) {
                    this.showTrackPopup(postDetail.getNavigation());
                }
                break;
            case R.id.thread_track_contain:
                if (trackPopup != null && trackPopup.isShowing()) {
                    trackPopup.dismiss();
                }
                if (textSizePopup != null && textSizePopup.isShowing()) {
                    textSizePopup.dismiss();
                }
                break;
            case R.id.title_image:
                if (postDetail != null && postDetail.getForummsginfo() != null && postDetail.getForummsginfo().size() >= 1) {
                    this.showTextSizePopup();
                }
                break;
            case R.id.text_size_small:
            case R.id.text_size_mid:
            case R.id.text_size_big:
                // The small row stores "l", the middle row "m" and the big row "h". The adapter is
                // then refreshed so the list redraws with the stored size.
                String size = view.getId() == R.id.text_size_small ? "l" : view.getId() == R.id.text_size_mid ? "m" : "h";
                PrefsUtil.putString(context, "text_size", size);
                updateTextSizeSelection(size);
                postAdapter.notifyDataSetChanged();
                break;
            case R.id.thread_detail_footer_more_location_tv:
                activity.startActivityForResult(new Intent(context, LocationActivity.class), 600);
                this.playForwardAnimation();
                break;
            case R.id.dialog_button_ok:
                // popupWindow comes from BasePage. Confirming opens login with request code 202,
                // whose successful result reloads the current page.
                this.popupWindow.dismiss();
                activity.startActivityForResult(new Intent(context, LoginActivity.class), 202);
                this.playForwardAnimation();
                break;
            case R.id.dialog_button_cancle:
                this.popupWindow.dismiss();
                break;
            case R.id.dialog_layout:
                this.popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 2 is the first row after the two header views added in bindViews.
        if (position == 2) {
            this.postListView.onFirstItemClick();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The first touch after typing only hides the keyboard and sets keyboardJustHidden, so the
        // reply target and its hint survive. The next touch, or any touch with the keyboard
        // already hidden, drops the target and restores the "快速回复" hint.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	if (keyboardJustHidden) {
        		replyInput.setHint("快速回复");
        		replyTarget = null;
        		keyboardJustHidden = false;
        	}
        	if (moreActionLayout.getVisibility() == View.VISIBLE) {
                moreActionLayout.setVisibility(View.GONE);
            }

            if (KeyboardUtil.isSoftInputShown(activity)) { // 输入法已显示
                KeyboardUtil.hideSoftInput(context, rootView);
                keyboardJustHidden = true;
            } else {
                replyInput.setHint("快速回复");
                replyTarget = null;
            }

        }
        // Returning false leaves the event unconsumed, so the list still scrolls and delivers
        // clicks after this bookkeeping.
        return false;
    }

    class LocationReceiver implements BDLocationListener {
        
        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix or a null address toasts an error and leaves the helper running, so a
            // later callback can still fill the field.
            if (location == null) {
                Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
                return;
            }

            String addr = location.getAddrStr();
            if (addr == null) {
                Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
            } else {
                // Every "null" substring is removed before trimming, so "nullSomeStreet 12 "
                // becomes "SomeStreet 12". The helper stops after the first usable address.
                if (addr.contains("null")) {
                    addr = addr.replace("null", "").trim();
                } else {
                    addr = addr.trim();
                }
                setLocationText(addr);
                locationHelper.stop();
            }
        }
    }
}
