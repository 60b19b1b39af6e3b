/*
 * Screen logic for writing a new forum thread. initView binds the views, may start a location
 * lookup when the location preference is "yes", and registers with ObserverHub. The user picks a
 * forum or theme category from a popup list, adds images through ImageSelectorHelper, and can add
 * an address. submitPost checks the inputs and hands a PostThreadBean to PostSender together with
 * sendHandler, whose PostSendHandler replies clear the sending state. The selectedFid,
 * selectedTypeId and selectedTheme fields are shared by setTheme, the list adapter and submitPost.
 * sender is set only in reloadData or restoreView, so one of them has to run before a send.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.MyListView;

import java.util.List;

public class PostMsgView extends PostMsgBase {
    private View rootView = null;
    /**
     * Picks what a tap on the retry view does in onClick: 0 reloads, 1 tries to exit, and any
     * other value opens login.
     */
    private int loadState = 0;

    private GridView picGallery = null;
    private ImageSelectorHelper picPicker = null;
    private PostSender sender;

    private TextView sendText;
    private View sendLoading = null;
    private TextView locationText;
    PostDetailDataInfo postDetail;

    private VoiceInputHelper voiceInput;

    /**
     * True when the location preference is off or the user deleted the address in
     * LocationActivity; submitPost then sends a null address instead of locationText.
     */
    private boolean locationCleared;
    private LocationHelper locationHelper = null;
    private LocationReceiver locationListener = new LocationReceiver();

    private View loadView;
    private TextView failView;
    private TextView emptyView;

    /**
     * Read by PostSendHandler after a successful post (code 9) to also finish the activity.
     */
    boolean finishAfterSend = false;

    /**
     * 显示选择地址
     * 
     * @param address
     */
    private void setLocationText(CharSequence address) {
        // A null or empty address clears the text and shows the hint instead.
        if (address == null || "".equals(address)) {
            locationText.setText("");
            locationText.setHint(R.string.please_input_location);
        } else {
            locationText.setText(address);
        }
        locationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void showThemeType() {
        // Shows only the first theme type of postDetail and stores its type id as the view's tag.
        // A null or empty list leaves themeText untouched and hidden.
        if (postDetail.getThemetype() != null && postDetail.getThemetype().size() > 0) {
            themeText.setVisibility(View.VISIBLE);
            themeText.setOnClickListener(this);
            themeText.setText(postDetail.getThemetype().get(0).getTypeName());
            themeText.setTag(postDetail.getThemetype().get(0).getTypeId());
        }

    }

    /**
     * Gets address results from the LocationHelper that initView starts.
     */
    class LocationReceiver implements BDLocationListener {

        public void onReceiveLocation(BDLocation location) {
            // On a null result or a missing address it only toasts. The helper is not stopped, so
            // later results can still arrive.
            if (location == null) {
                Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
                return;
            }
            String address = location.getAddrStr();
            if (address == null) {
                Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Removes every literal "null" fragment the address may contain; for example "Main
            // Road null" becomes "Main Road " and then "Main Road" after trim.
            if (address.contains("null")) {
                address = address.replace("null", "");
                address = address.trim();
            } else {
                address = address.trim();
            }
            setLocationText(address);
            // Stops the lookup after the first usable address, so later fixes do not overwrite it.
            locationHelper.stop();
        }

        public void onReceivePoi(BDLocation loc) {

        }

    }

    /**
     * Receives the forum list that loadThemes requests through ThemeLoader.
     */
    private Handler handler = new ThemeListHandler(this);

    private void showSending() {
        // Setting sending makes another send tap and tryExit refuse, until hideSending is called
        // for a send reply.
        sending = true;
        sendText.setEnabled(false);
        sendLoading.setVisibility(View.VISIBLE);
    }

    final void hideSending() {
        sending = false;
        sendText.setEnabled(true);
        sendLoading.setVisibility(View.GONE);
    }

    final void clearInputs() {
        // 清除内容和图片
        titleEdit.setText("");
        // Called after a successful send with a thread id, so the form is empty for the next post.
        contentEdit.setText("");
        picPicker.clear();
    }

    /**
     * Gets PostSender's replies; PostSendHandler acts on message codes 2, 3, 4, 5 and 9.
     */
    protected Handler sendHandler = new PostSendHandler(this);

    public PostMsgView() {
        super();
    }

    /**
     * 初始化数据和View对象
     */
    public void initView(Context cxt, View view) {
        // Must come first, because the location helper and later steps use context.
        super.attachContext(cxt);
        // Location is looked up only when the stored preference is exactly "yes"; otherwise the
        // address counts as cleared.
        if ("yes".equals(PrefsUtil.getString(context, "location"))) {
            locationCleared = false;
            locationHelper = new LocationHelper(context, locationListener);
            locationHelper.start();
        } else {
            locationCleared = true;
        }
        rootView = view;
        leftButton = rootView.findViewById(R.id.post_back);
        // Stays hidden until setTheme makes it visible.
        leftButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(this);
        sendText = rootView.findViewById(R.id.post_send_tv);
        sendText.setOnClickListener(this);
        rootView.findViewById(R.id.post_content_voice_iv).setOnClickListener(this);

        locationText = rootView.findViewById(R.id.post_add_location_tv);
        // Starts with the hint text in place of an address.
        setLocationText("");
        locationText.setOnClickListener(this);

        titleBar = rootView.findViewById(R.id.post_title_bar);
        titleBar.setOnClickListener(this);

        themeText = rootView.findViewById(R.id.post_theme_tv);

        rootView.findViewById(R.id.post_theme_layout).setOnClickListener(this);

        // 帖子主题和正文
        titleEdit = rootView.findViewById(R.id.post_title_et);
        contentEdit = rootView.findViewById(R.id.post_content_et);

        picGallery = rootView.findViewById(R.id.post_add_pic_gallery);
        picPicker = new ImageSelectorHelper();
        picPicker.attach(activity, picGallery);

        sendLoading = rootView.findViewById(R.id.post_send_loading);
        sendLoading.setVisibility(View.GONE);
        sendLoading.setOnClickListener(this);
        loadView = rootView.findViewById(R.id.load_layout);
        failView = rootView.findViewById(R.id.click_to_refresh);
        emptyView = rootView.findViewById(R.id.post_empty_tv);
        infoText = rootView.findViewById(R.id.login_hint);
        loadView.setOnClickListener(this);
        failView.setOnClickListener(this);
        infoText.setOnClickListener(this);
        rootView.findViewById(R.id.theme_type).setOnClickListener(this);
        // 不显示位置和语音功能，只发帖
        if (MotanApplication.voiceAndLocationDisabled) {
            locationText.setVisibility(View.GONE);
            rootView.findViewById(R.id.post_content_voice_iv).setVisibility(View.GONE);
        } else {
            voiceInput = new VoiceInputHelper(cxt, contentEdit);

        }
        // Registers this page with the mediator from ObserverHub.
        ObserverHub.getInstance(context).getMediator().register(this);
        applyTheme();

    }

    public void saveState(Bundle bundle) {
        // The "postdatainfo" key must match the one restoreState reads.
        bundle.putSerializable("postdatainfo", postDetail);
        if (picPicker != null) {
            picPicker.saveState(bundle);
        }
    }

    /**
     * 设置选中的版块和主题分类，并重新加载版块列表
     */
    public void setTheme(String forumName, String fid, String typeId) {
        // Starts an async reload of the forum list but sets the selection at once. While
        // selectedPos is still -1, ThemeAdapter marks the row whose title and fid match.
        loadThemes();
        selectedFid = fid;
        selectedTypeId = typeId;
        selectedTheme = forumName;
        themeText.setText(selectedTheme);
        leftButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyTheme() {

        super.applyTheme();
    }

    public void restoreState(Bundle bundle) {
        System.out.println("PostMsgView------onRestoreInstanceState");
        if (picPicker != null) {
            picPicker.restoreState(bundle);
        }
        // Reads postDetail back before restoreView uses it in showThemeType.
        postDetail = (PostDetailDataInfo) bundle.getSerializable("postdatainfo");
        restoreView();
    }

    /**
     * 加载版块列表，结果交给 handler 处理
     */
    public void loadThemes() {
        new ThemeLoader(context).load(handler);
    }

    public void reloadData() {
        // Gets the shared PostSender and sets it up with this context; submitPost depends on
        // sender being set here or in restoreView.
        sender = PostSender.getInstance();
        sender.init(context);

    }

    public void restoreView() {
        sender = PostSender.getInstance();
        sender.init(context);
        // Like reloadData, but also shows the loading view and the first theme type of the
        // restored postDetail.
        loadView.setVisibility(View.VISIBLE);
        showThemeType();

    }

    /**
     * 提交帖子
     */

    public void submitPost() {
        // Checks run in order: sending, title, content, then forum. The first failing check shows
        // a toast and stops, so only a complete form reaches the sender.
        if (sending) {
            // A tap while sending posts what 1. PostSendHandler has no case for 1, so nothing
            // happens.
            sendHandler.sendEmptyMessage(1);
        } else if ("".equals(titleEdit.getText().toString())) {
            showLongToast(R.string.subject_hint);
        } else if ("".equals(contentEdit.getText().toString())) {
            showLongToast(R.string.message_hint);
        } else if (selectedFid == null || "".equals(selectedFid)) {
            showLongToast(R.string.choose_theme);
        } else {
            postBean.setSubject(titleEdit.getText().toString());
            postBean.setMessage(contentEdit.getText().toString());
            postBean.setFid(selectedFid);
            postBean.setTypeid(selectedTypeId);
            // Marked as sending before the call, so a second tap during the send hits the first
            // branch.
            showSending();

            // The address goes along only if it was not cleared. It is sent as the text on screen,
            // which may be empty when no lookup has finished.
            if (locationCleared) {
                sender.send(sendHandler, postBean, postDetail, picPicker, picPicker.getImages(), null);
            } else {
                sender.send(sendHandler, postBean, postDetail, picPicker, picPicker.getImages(), locationText.getText());
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The base handles the confirm dialog's ids first; none of them appear in this switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.post_back:
                this.tryExit();
                break;
            case R.id.post_title_bar:
                KeyboardUtil.hideSoftInput(context, v);
                break;

            case R.id.post_theme_layout:
                // themeLoaded guards the popup, which is built from the themes list.
                if (themeLoaded) {
                    KeyboardUtil.hideSoftInput(context, v);
                    this.showThemePopup();
                } else {
                    Toast.makeText(context, "还没有获取到板块列表信息", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.post_send_tv:
                KeyboardUtil.hideSoftInput(context, v);
                // An empty stored token opens login (request 101) instead of submitting. The
                // user must tap send again afterwards.
                if ("".equals(PrefsUtil.getToken(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity) context).startActivityForResult(intent, 101);
                    this.playForwardAnimation();
                } else {
                    this.submitPost();
                }
                break;
            case R.id.click_to_refresh:
                // Runs on the retry view; loadState chooses between reload, exit and login.
                if (loadState == 0) {
                    failView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    reloadData();
                } else if (loadState == 1) {
                    failView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    this.tryExit();
                } else {
                    // 到登录页登录
                    startLoginForResult(313);
                }
                break;
            case R.id.login_hint:
                // Request code 313 is handled in onActivityResult, which hides the status views
                // and reloads.
                startLoginForResult(313);
                break;
            case R.id.load_layout:
                reloadData();
                break;
            case R.id.post_content_voice_iv:
                if (!MotanApplication.voiceAndLocationDisabled) {
                    voiceInput.show(rootView);
                }
                break;
            case R.id.post_add_location_tv:
                Intent intent = new Intent(context, LocationActivity.class);
                // Request code 600 returns the chosen address or a delete flag to
                // onActivityResult.
                activity.startActivityForResult(intent, 600);
                this.playForwardAnimation();
                break;
            case R.id.theme_type:
                this.showSubForumPopup();
                break;
            default:
                break;
        }
    }

    TextView themeText;
    boolean themeLoaded = false;// 板块是否获取过
    List<HomeChildren> themes = null;
    private String selectedFid = null;
    private String selectedTypeId = null;
    String selectedTheme = null;
    PopupWindow subForumPopup;
    ThemeAdapter themeAdapter;

    private void showSubForumPopup() {
        View subForumView = LayoutInflater.from(context).inflate(R.layout.sub_forum_pop_win, null);
        ListView subForumList = subForumView.findViewById(R.id.sub_forum_list);
        subForumList.setAdapter(themeAdapter);
        subForumList.setOnItemClickListener(new SubForumClickListener(this));
        // As wide as themeText and placed just below it in window coordinates. For example,
        // themeText at (40, 300) and 60 px high gives a popup at (40, 360).
        subForumPopup = new PopupWindow(subForumView, themeText.getWidth(), LayoutParams.WRAP_CONTENT, true);
        subForumPopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        themeText.getLocationInWindow(location);
        subForumPopup.showAtLocation((View) activity.findViewById(R.id.post_msg_view), Gravity.TOP | Gravity.LEFT,
                location[0], location[1] + themeText.getHeight());
        subForumPopup.update();
    }

    /**
     * Row the user picked in the theme popup; it stays -1 until a pick, and while it is -1 getView
     * matches the row by name and fid.
     */
    int selectedPos = -1;
    PopupWindow themePopup = null;
    MyListView listView = null;
    int pageIndex = 0;
    ListView themeListView = null;

    class ThemeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        List<HomeChildren> items = null;

        public ThemeAdapter(List<HomeChildren> list) {
            items = list;
        }

        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public Object getItem(int position) {
            // With no list, it returns a new placeholder Object rather than null.
            return items != null ? items.get(position) : new Object();
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup group) {
            if (view == null) {
                ThemeViewHolder holder = new ThemeViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.post_theme_item_layout, null);
                holder.name = view.findViewById(R.id.theme_item_name);
                holder.selectMark = view.findViewById(R.id.theme_item_select_mark);
                holder.selectMark.setVisibility(View.GONE);
                view.setTag(holder);
            }
            ThemeViewHolder holder = (ThemeViewHolder) view.getTag();
            HomeChildren forum = items.get(position);
            // The picked row is drawn as selected, and every other row as not selected.
            if (selectedPos == position) {
                holder.selectMark.setSelected(true);
                holder.name.setSelected(true);
            } else {
                holder.selectMark.setSelected(false);
                holder.name.setSelected(false);
            }
            // Before any pick, a row is marked only if both its title and fid equal the selected
            // ones; for example, selectedTheme "A" and fid "12" mark only the row titled A with
            // fid 12.
            if (selectedFid != null && selectedTheme != null && selectedPos == -1) {// 刚进入的时候
                if (selectedTheme.equals(forum.getTitle()) && selectedFid.equals(forum.getFid())) {
                    holder.selectMark.setSelected(true);
                    holder.name.setSelected(true);
                } else {
                    holder.selectMark.setSelected(false);
                    holder.name.setSelected(false);

                }
            }

            // Only rows with node > 0 show the mark, and only those can be picked. Indent is node
            // - 1 blocks of eight no-break spaces (fromHtml drops plain leading spaces); for
            // example, node 3 gives 16.
            int node = forum.getNode();
            if (node > 0) {
                holder.selectMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectMark.setVisibility(View.GONE);
            }
            String blank = "";
            for (int i = 1; i < node; i++) {
                blank += "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";
            }
            String title = blank + forum.getTitle();
            // Only rows without children get a label: type "sub" and the empty type each get their
            // own prefix, and any other type keeps the plain title.
            if (!forum.isHasChild()) {
                String type = forum.getType();
                if ("sub".equals(type)) {
                    title = blank + "[子版块]" + Html.fromHtml(forum.getTitle()).toString();
                } else if ("".equals(type)) {
                    title = blank + "[主题分类]" + Html.fromHtml(forum.getTitle()).toString();
                }
            }
            holder.name.setText(Html.fromHtml(title).toString());

            return view;
        }

        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

            // Taps on rows with node 0 or less are ignored, and the popup stays open.
            HomeChildren forum = items.get(index);
            int node = forum.getNode();
            if (node > 0) {
                selectedPos = index;
                // The button shows the forum's path, and its fid and type id become what
                // submitPost sends.
                themeText.setText(forum.getPath());
                selectedFid = forum.getFid();
                selectedTypeId = forum.getTypeid();
                themeListView.setSelection(index);
                themePopup.dismiss();
            }
        }
    }

    /**
     * The popup and its list are built on the first call only and reused after that. The adapter
     * keeps the themes list that was present at that first call.
     */
    private void showThemePopup() {
        View layout = rootView.findViewById(R.id.post_theme_layout);
        if (themePopup == null) {
            float dip = 50;
            float ratio = context.getResources().getDisplayMetrics().density;
            // Fills the space below the theme row, minus 50 dp turned into pixels. For example, a
            // root height of 1600 px, a row bottom at 300 and a density of 2 give 1600 - 300 - 100
            // = 1200 px.
            int height = (int) (rootView.getHeight() - layout.getBottom() - dip * ratio);
            themePopup = new PopupWindow(context);
            themePopup.setWidth(layout.getWidth());
            themePopup.setHeight(height);
            themeListView = new ListView(context);
            themeListView.setPadding(10, 0, 10, 20);
            themeListView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, height));
            themeListView.setDivider(new BitmapDrawable());
            themeListView.setDividerHeight(2);
            themeListView.setBackgroundResource(R.drawable.write_post_forum_theme_bg);
            ThemeAdapter adapter = new ThemeAdapter(themes);
            themeListView.setAdapter(adapter);
            themeListView.setOnItemClickListener(adapter);
            themeListView.setSelector(R.drawable.common_list_bg_selector);
            themeListView.setDivider(context.getResources().getDrawable(R.drawable.write_post_forum_theme_div));
            themeListView.setDividerHeight(2);
            themePopup.setContentView(themeListView);
            themePopup.setBackgroundDrawable(new BitmapDrawable());
            themePopup.setFocusable(true);
            themePopup.setOutsideTouchable(false);
        }
        themePopup.update();
        themePopup.showAsDropDown(layout, 0, 0);
    }

    public final class ThemeViewHolder {
        public TextView name;
        public ImageView selectMark;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image picker sees every result first, whatever the request code.
        picPicker.onActivityResult(requestCode, resultCode, data);
        // A successful login (313) hides the status views and reloads.
        if (resultCode == Activity.RESULT_OK && requestCode == 313) {
            failView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            reloadData();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 600) {
            // The address comes under the "adress" key; the "delete" flag clears it and marks the
            // location as cleared for submitPost.
            String adr = data.getStringExtra("adress");
            locationCleared = data.getBooleanExtra("delete", false);
            if (locationCleared) {
                setLocationText("");
            } else {
                // An empty address that is not a delete keeps the text already shown.
                if (!"".equals(adr)) {
                    setLocationText(adr);
                }
            }

        }
    }

    public void stopVoice() {
        // Null when voice input is turned off by MotanApplication.voiceAndLocationDisabled.
        if (voiceInput != null) {
            voiceInput.stop();
        }
    }

    /** Stops a location lookup still waiting for an address; the host calls it as the page closes. */
    public void stopLocation() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    public void releaseVoice() {
        // Reports the release to StatsUtil even when voice input was never created.
        StatsUtil.onVoiceReleased();
        if (voiceInput != null) {
            voiceInput.release();
        }
    }

}
