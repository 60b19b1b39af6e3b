/*
 * Drives the personal center screen: four tabs in a ViewPager (posts, favorites, messages, track),
 * a cursor that slides under the chosen tab, a login/sign button, the avatar and nickname, and two
 * unread markers. The constructor binds all views, sizes the cursor from the screen width,
 * inflates the pager pages and selects the first tab. Tab clicks and pager swipes both go through
 * selectTab, which moves the cursor and creates each page lazily. Login (request 101) and sign
 * (request 506) results come back through handleActivityResult, which refreshes the user info and
 * reloads the pages already made.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PersonalInfoActivity;
import com.motan.client.activity.SetActivity;
import com.motan.client.activity.SignActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.NoticeNumBean;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Person center.
 */

public class PersonCenterView extends BasePage {

    /**
     * Told each time the message red dot is shown or hidden, with true when it is shown.
     */
    public interface UnreadListener {
        void onUnreadChanged(boolean hasNewUnreadMsg);
    }

    View rootView = null;
    ImageView settingButton = null;
    ImageView userIcon = null;
    TextView userNameView = null;
    TextView switchBgView = null;
    TextView sentPostTab = null;
    TextView savedTab = null;
    TextView messageTab = null;
    TextView trackTab = null;
    ViewPager contentPager = null;
    ImageView cursor = null;
    /**
     * Red dot beside the message tab, driven by forum notice counts. It is separate from
     * unreadMark, which follows the IM unread count.
     */
    private ImageView messageRedDot = null;

    /** The x position of tab bg */
    private int firstTabX = 0;
    private int tabWidth;
    /**
     * Field initializers run while tabWidth is still 0, so all four positions start at 0.
     * initCursor recomputes them, and moveCursorTo depends on that. On a 1080 px wide screen
     * tabWidth is 270, and the positions are 0, 270, 540 and 810.
     */
    int secondTabX = firstTabX * 2 + tabWidth;
    int thirdTabX = secondTabX * 2;
    int fourthTabX = secondTabX * 3;
    /** Index of the selected tab */
    int currentTab = 0;
    /**
     * selectTab creates each page on its first visit. Until then it is null, and reloadLists
     * relies on that to skip it.
     */
    MyPostsPage postsPage = null;
    FavoritesPage favoritesPage = null;
    TrackPage trackPage = null;
    MessagePage messagePage = null;
    RelativeLayout postLayout, favoriteLayout, messageLayout, trackLayout;
    Button loginButton = null;
    /**
     * 0 means logged out, 1 logged in but not signed, 2 signed. It is set only through
     * updateLoginState and read when the login button is clicked.
     */
    int loginState = 0;
    private UnreadListener unreadListener;

    // im section
    Button chatButton;
    ImageView unreadMark;

    /**
     * Views are bound at once, so rootView must already hold the layout. The context must be an
     * Activity, since click handling casts it to one.
     */
    public PersonCenterView(Context context, View rootView, UnreadListener listener) {
        super.attachContext(context);
        this.rootView = rootView;
        this.unreadListener = listener;
        bindViews();
    }

    class PersonCenterPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Keeps the cursor and lazy page creation in step when the user swipes instead of tapping
         * a tab.
         */
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    }

    // move cursor
    private void moveCursorTo(int index) {
        // Returning early also stops a second animation when selectTab is re-entered through the
        // pager callback for the tab just chosen.
        if (index == currentTab) {
            return;
        }
        // Each case animates from the current tab's x to the target tab's x. Both indexes are
        // expected to be 0 to 3 and different. Going from tab 1 to tab 3 on a 1080 px screen
        // slides the cursor from 270 to 810.
        Animation anim = null;
        switch (index) {
        case 0:
            if (currentTab == 1) {
                anim = new TranslateAnimation(secondTabX, 0, 0, 0);
            } else if (currentTab == 2) {
                anim = new TranslateAnimation(thirdTabX, 0, 0, 0);
            } else if (currentTab == 3) {
                anim = new TranslateAnimation(fourthTabX, 0, 0, 0);
            }
            break;
        case 1:
            if (currentTab == 0) {
                anim = new TranslateAnimation(firstTabX, secondTabX, 0, 0);
            } else if (currentTab == 2) {
                anim = new TranslateAnimation(thirdTabX, secondTabX, 0, 0);
            } else if (currentTab == 3) {
                anim = new TranslateAnimation(fourthTabX, secondTabX, 0, 0);
            }
            break;
        case 2:
            if (currentTab == 0) {
                anim = new TranslateAnimation(firstTabX, thirdTabX, 0, 0);
            } else if (currentTab == 1) {
                anim = new TranslateAnimation(secondTabX, thirdTabX, 0, 0);
            } else if (currentTab == 3) {
                anim = new TranslateAnimation(fourthTabX, thirdTabX, 0, 0);
            }
            break;
        case 3:
            if (currentTab == 0) {
                anim = new TranslateAnimation(firstTabX, fourthTabX, 0, 0);
            } else if (currentTab == 1) {
                anim = new TranslateAnimation(secondTabX, fourthTabX, 0, 0);
            } else if (currentTab == 2) {
                anim = new TranslateAnimation(thirdTabX, fourthTabX, 0, 0);
            }
            break;
        default:
            break;
        }
        // Updated before the animation starts, so the next call measures from the new tab.
        currentTab = index;
        // A TranslateAnimation moves only the drawing, so fill-after is what keeps the cursor
        // shown at the end position.
        anim.setFillAfter(true);
        anim.setDuration(300);
        cursor.startAnimation(anim);
    }

    /**
     * Uses request code 101, the code handleActivityResult treats as a finished login, so a
     * RESULT_OK from the opened screen also refreshes user info and lists.
     */
    private void openActivity(Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        ((Activity) context).startActivityForResult(intent, 101);
        afterStartActivity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_mochat:
            if (!AppConfig.imEnabled) {
                chatButton.setVisibility(View.GONE);
            } else {
                // A non-empty forum token is required. Without it the IM session is dropped and
                // the login screen opened.
                if (AppConfig.imEnabled && !"".equals(PrefsUtil.getToken(context))) {
                    // start chat
                    String imName = PrefsUtil.getString(context, "im_name");
                    String imToken = PrefsUtil.getString(context, "im_token");
                    String rongToken = PrefsUtil.getString(context, "ry_token");
                    // All three stored IM values must be present. If any is empty, the saved login
                    // is cleared and the user is sent back to log in, again with request code 101.
                    if (TextUtils.isEmpty(imName) || TextUtils.isEmpty(imToken)
                            || TextUtils.isEmpty(rongToken)) {
                        // re-login
                        PrefsUtil.clearLoginInfo(context);
                        Intent intent = new Intent(context, LoginActivity.class);
                        ((Activity) context).startActivityForResult(intent, 101);
                        afterStartActivity();
                        return;
                    }
                    // Connects only when not already connected. The IM service and chat screen are
                    // started either way, without waiting for the connection.
                    if (!IMClient.getInstance().isConnected()) {
                        super.showShortToast("连接服务器...");
                        RongBaseContext.getInstance().connect(activity, rongToken);
                    }
                    Intent servIntent = new Intent(activity, IMInfoService.class);
                    activity.startService(servIntent);
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                } else {
                    IMClient.getInstance().disconnect(context);
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity) context).startActivityForResult(intent, 101);
                    afterStartActivity();
                    return;
                }
            }
            break;
        case R.id.person_center_setting:
            openActivity(SetActivity.class);
            break;
        case R.id.person_center_user_icon:
            // jump to personal info
            Intent intent = new Intent(context, PersonalInfoActivity.class);
            ((Activity) context).startActivity(intent);
            afterStartActivity();
            break;
        case R.id.person_center_login_btn:
            // State 0 opens login. States 1 and 2 both open the sign screen with request code 506,
            // after rechecking that the stored token is still present.
            switch (loginState) {
            case 0:
                // jump to login activity
                Intent loginIntent = new Intent(context, LoginActivity.class);
                ((Activity) context).startActivityForResult(loginIntent, 101);
                afterStartActivity();
                break;
            case 1:
            case 2:
                String token = PrefsUtil.getToken(context);
                if (null == token || "".equals(token)) {
                    showShortToast(R.string.login_tip);
                    return;
                }
                Intent gotoSignIntent = new Intent(context, SignActivity.class);
                ((Activity) context).startActivityForResult(gotoSignIntent, 506);
                afterStartActivity();
                break;
            default:
                break;
            }
            break;
        // Tab ids map to pager indexes in the order initPages adds the layouts.
        case R.id.person_center_mySendedPost:
            selectTab(0);
            break;
        case R.id.person_center_mySave:
            selectTab(1);
            break;
        case R.id.person_center_myMessage:
            selectTab(2);
            break;
        case R.id.person_center_myTrack:
            selectTab(3);
            break;
        default:
            break;
        }
    }

    /**
     * initPages must have run first, since each page is given a layout inflated there. Opening tab
     * 2 also clears the message red dot and notifies the listener.
     */
    private void selectTab(int index) {
        moveCursorTo(index);
        contentPager.setCurrentItem(index);
        switch (index) {
        case 0:
            if (null == postsPage) {
                postsPage = new MyPostsPage();
                postsPage.init(context, postLayout);
                postsPage.bindViews();
            }
            break;
        case 1:
            if (null == favoritesPage) {
                favoritesPage = new FavoritesPage();
                favoritesPage.init(context, favoriteLayout);
                favoritesPage.bindViews();
            }
            break;
        case 2:
            if (null == messagePage) {
                messagePage = new MessagePage(context, messageLayout);
                messagePage.bindViews();
            }
            setUnreadVisible(false);
            break;
        case 3:
            if (null == trackPage) {
                trackPage = new TrackPage();
                trackPage.init(context, trackLayout);
                trackPage.bindViews();
            }
            break;
        default:
            break;
        }
    }

    /**
     * The order in which pages are added sets each tab's index. Posts and favorites inflate the
     * same layout resource as two separate view trees.
     */
    private void initPages() {
        List<View> pages = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(context);
        postLayout = (RelativeLayout) inflater.inflate(R.layout.my_post_thread_view, null);
        favoriteLayout = (RelativeLayout) inflater.inflate(R.layout.my_post_thread_view, null);
        messageLayout = (RelativeLayout) inflater.inflate(R.layout.person_center_mymessage_layout,
                null);
        trackLayout = (RelativeLayout) inflater.inflate(R.layout.main_person_center_track, null);
        pages.add(postLayout);
        pages.add(favoriteLayout);
        pages.add(messageLayout);
        pages.add(trackLayout);
        contentPager.setAdapter(new GuidePagerAdapter(pages));
    }

    /**
     * State 0 also resets the avatar and shows a placeholder nickname. States 1 and 2 change only
     * the button text, because refreshUserInfo sets the name and avatar before calling here.
     */
    private void updateLoginState(int state) {
        loginState = state;
        switch (state) {
        case 0:
            loginButton.setText(R.string.login);
            loadUserAvatar();
            userNameView.setText("昵称");
            break;
        case 1:
            loginButton.setText(R.string.use_sign);
            break;
        case 2:
            loginButton.setText(R.string.use_signed);
            break;
        default:
            break;
        }
    }

    // init cursor
    private void initCursor() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        // The display width in pixels is split into four equal tabs, and the cursor is made one
        // tab wide.
        params.width = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
        cursor.setLayoutParams(params);

        tabWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;

        firstTabX = 0;
        secondTabX = firstTabX * 2 + tabWidth;
        thirdTabX = secondTabX * 2;
        fourthTabX = secondTabX * 3;
        Matrix matrix = new Matrix();
        // Places the cursor image at the first tab; later moves are done by animations, not by
        // this matrix.
        matrix.postTranslate(firstTabX, 0.0f);
        cursor.setImageMatrix(matrix);
    }

    /**
     * resultCode comes before requestCode here, the reverse of Activity.onActivityResult, so
     * callers must pass them in this order. Only RESULT_OK with 101 or 506 refreshes anything;
     * other results change nothing.
     */
    public void handleActivityResult(int resultCode, int requestCode, Intent data, Handler handler) {
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // 登录成功， 刷新页面。
            refreshUserInfo();
            reloadLists();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 506) {
            // 签到成功，刷新页面。
            refreshUserInfo();
            reloadLists();
        }
    }

    // the list pages already made load again for the user now logged in
    private void reloadLists() {
        // Only pages already created are reloaded, and the track page is not in this set.
        for (PersonListPage page : new PersonListPage[] { postsPage, favoritesPage, messagePage }) {
            if (null != page) {
                page.load();
            }
        }
    }

    public void setUserIcon(Bitmap bitmap) {
        // Every icon shown, the default included, passes through makeAvatar first.
        bitmap = BitmapUtils.makeAvatar(context, bitmap, 180);
        userIcon.setImageBitmap(bitmap);
    }

    public void updateNotice(NoticeNumBean noticeNum) {
        // A null bean leaves the red dot as it is, but user info is still refreshed. A bean with 0
        // posts and 3 messages shows the dot.
        if (null != noticeNum) {
            int postNum = noticeNum.getMypost();
            int msgNum = noticeNum.getPm();
            if (postNum > 0 || msgNum > 0) {
                setUnreadVisible(true);
            } else {
                setUnreadVisible(false);
            }
        }
        refreshUserInfo();
    }

    public void setUnreadVisible(boolean visible) {
        if (visible) {
            messageRedDot.setVisibility(View.VISIBLE);
        } else {
            messageRedDot.setVisibility(View.GONE);
        }
        // The listener is told on every call, even when visibility does not change, so it must be
        // non-null.
        unreadListener.onUnreadChanged(visible);
    }

    public void bindViews() {
        settingButton = rootView.findViewById(R.id.person_center_setting);
        settingButton.setOnClickListener(this);
        messageRedDot = rootView.findViewById(R.id.person_center_myMessage_right);
        userIcon = rootView.findViewById(R.id.person_center_user_icon);
        userIcon.setOnClickListener(this);
        userNameView = rootView.findViewById(R.id.person_center_user_name);
        switchBgView = rootView.findViewById(R.id.person_center_switch_bg);
        sentPostTab = rootView.findViewById(R.id.person_center_mySendedPost);
        sentPostTab.setOnClickListener(this);
        savedTab = rootView.findViewById(R.id.person_center_mySave);
        savedTab.setOnClickListener(this);
        messageTab = rootView.findViewById(R.id.person_center_myMessage);
        messageTab.setOnClickListener(this);
        trackTab = rootView.findViewById(R.id.person_center_myTrack);
        trackTab.setOnClickListener(this);
        contentPager = rootView.findViewById(R.id.person_center_content_viewpager);
        contentPager.setOnPageChangeListener(new PersonCenterPageListener());
        cursor = rootView.findViewById(R.id.person_center_cursor);
        loginButton = rootView.findViewById(R.id.person_center_login_btn);
        loginButton.setOnClickListener(this);
        chatButton = rootView.findViewById(R.id.btn_mochat);
        if (!AppConfig.imEnabled) { // current not support im section;
            chatButton.setVisibility(View.GONE);
        }
        chatButton.setOnClickListener(this);
        unreadMark = rootView.findViewById(R.id.unread_msg_mark);
        // Order matters: initCursor needs the cursor view, initPages needs the pager, and
        // selectTab needs the inflated layouts. selectTab(0) here does not animate, since
        // currentTab is already 0, but it creates the first page.
        initCursor();
        initPages();
        selectTab(currentTab);
        updateUnreadMark();
    }

    /**
     * 显示/隐藏未读消息标志。
     */
    public void updateUnreadMark() {
        // Follows the IM unread count, unlike messageRedDot.
        if(IMClient.getUnreadCount() > 0) {
            unreadMark.setVisibility(View.VISIBLE);
        } else {
            unreadMark.setVisibility(View.GONE);
        }
    }

    // update user info
    public void refreshUserInfo() {
        // validate login state
        String token = PrefsUtil.getToken(context);
        // A missing or empty token means logged out.
        if (null == token || "".equals(token)) {
            updateLoginState(0);
        } else {
            // show user nickname
            userNameView.setText(PrefsUtil.getUserInfo(context).getUsername());
            // show user avatar
            loadUserAvatar();
            // show sign state
            String signState = PrefsUtil.getString(context, PrefsUtil.getUserInfo(context).getUsername());
            // Sign state is stored under a preference key equal to the username. An empty value
            // counts as not signed; otherwise SignStatusChecker decides between states 2 and 1.
            if (!"".equals(signState)) {
                if (SignStatusChecker.isSigned(signState)) {
                    updateLoginState(2);
                } else {
                    updateLoginState(1);
                }
            } else {
                updateLoginState(1);
            }
        }
    }

    public void loadUserAvatar() {
        // The default icon resource must be a bitmap drawable, as it is cast to one.
        Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.default_user_icon);
        Bitmap defaultIcon = ((BitmapDrawable) defaultDrawable).getBitmap();

        String token = PrefsUtil.getToken(context);
        if (null == token || "".equals(token)) {
            setUserIcon(defaultIcon);
            return;
        }
        // The default is shown first, so the view never keeps an earlier user's image while the
        // remote one loads. It stays if no avatar URL is stored.
        setUserIcon(defaultIcon);
        String iconUrl = PrefsUtil.getString(context, "userinfo_avtUrl");
        if ("".equals(iconUrl)) {
            return;
        }
        RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();
        // The loader is initialized on every call. A non-null result is shown at once; with null
        // the default stays, and this view is handed to AvatarLoadCallback.
        imageLoader.init(context);
        Bitmap bitmap = imageLoader.loadBitmap(iconUrl, iconUrl,
                ImageLoaderConstants.ImageDisplayType.TYPE_0, null, 0, 0, 0, false, new AvatarLoadCallback(this));
        if (null != bitmap)
            setUserIcon(bitmap);
    }
}
