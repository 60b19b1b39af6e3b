/*
 * Shows the forum catalogue as an ExpandableListView with a pull-to-refresh header, a sliding
 * search bar and a switch between two list types. loadForums and showFavorites start a ForumLoader
 * that answers through forumHandler or favHandler. Those handlers write back forumList, groupData,
 * childData and forumAdapter, and end refreshes through updateRefreshTime. onTouch drives the
 * header through pullState, and onScroll supplies the first visible row so a pull can begin only
 * at the top. initView must run before anything else, since it binds every view and measures the
 * header.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.CatAndForumList;
import com.motan.client.config.MotanApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ForumListFragment extends BasePage implements View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * Set when a pull crosses the threshold (state 1 to 0). If the finger then backs off into
     * state 1, updateHeaderState flips the arrow back down. Up and cancel events clear it.
     */
    private boolean pullArmed;
    private static final int DONE = 3;
    private static final int LOADING = 2;
    // 0: release to refresh, 1: pulling, 2: refreshing, 3: done
    private int pullState = DONE;
    private TextView headTips;
    private ProgressBar headProgress;
    private ImageView headArrow;
    private TextView headLastUpdated;
    /**
     * Measured natural height of the header. A top padding of minus this value hides the header
     * completely, and zero shows it fully.
     */
    private int headerHeight;
    /**
     * The highlighted forum row, kept so ForumChildClickListener can restore its background when
     * another row is tapped.
     */
    RelativeLayout selectedChildView;
    private RotateAnimation flipUpAnim;
    private RotateAnimation flipDownAnim;
    private LinearLayout headerLayout;
    /**
     * True while following a gesture that began with the list at its top; touchStartY is the
     * finger's y at that moment.
     */
    private boolean touchTracking;
    private int touchStartY;
    /**
     * Updated by onScroll; 0 means the first row is visible, which is the only case where a pull
     * can begin.
     */
    private int firstVisibleItem;
    /**
     * Set by requestRefresh and cleared by updateRefreshTime, so ForumListHandler knows that a
     * delivered list should also close the header.
     */
    boolean pendingRefresh = false;
    TextView clickToRefresh;
    TextView clickToRefreshText;
    /**
     * Null until a list arrives. The handlers use null to choose the click-to-refresh panel over a
     * toast when an error comes in.
     */
    CatAndForumList forumList = null;
    /**
     * Skin key last read from the theme mediator; applyTheme compares the current key against it.
     */
    private String cachedSkinKey = null;
    ExpandableListView forumListView = null;
    ForumExpandableAdapter forumAdapter = null;
    List<Map<String, String>> groupData = null;
    List<List<Map<String, String>>> childData = null;
    View searchLayout = null;
    TextView forumTypeText = null;
    ImageView searchButton = null;
    EditText searchInput = null;
    ImageView searchBack = null;
    ImageView voiceButton = null;
    TextView searchWindow = null;
    private boolean searchVisible = false;
    /**
     * Index into forumTypeNames, also passed to the dropdown as the current selection. loadForums
     * sets it to 0 and showFavorites sets it to 1.
     */
    int forumType = 0;
    List<String> forumTypeNames = new ArrayList<String>();
    VoiceInputHelper voiceInput = null;
    View rootView;
    TranslateAnimation slideInAnim = null;
    TranslateAnimation slideOutAnim = null;
    /**
     * Wall-clock millis at the start of the last load that actually reached the loader.
     */
    private long lastLoadTime = 0L;

    /**
     * Handed to DropdownPopup when the type label is tapped, together with forumType as the
     * current choice.
     */
    DropdownPopup.OnMenuItemSelectedListener typeSelectListener = new ForumTypeSelectListener(this);

    /**
     * Measures a view before it has been laid out, so getMeasuredHeight returns a usable value;
     * initView relies on this for the header. A missing LayoutParams is treated as full width and
     * wrap-content height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a zero parent spec, the width is exact only when lp.width is a fixed size.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A positive lp.height is measured exactly. WRAP_CONTENT (-2) or MATCH_PARENT (-1) falls
        // through to UNSPECIFIED, so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }

        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * The typed text goes out as the "keywords" extra. Request code 601 brings an OK result back
     * to handleActivityResult, which closes the search bar.
     */
    private void startSearchActivity() {
        Intent searchIntent = new Intent();
        searchIntent.putExtra("keywords", searchInput.getText().toString());
        searchIntent.setClass(context, SearchActivity.class);
        activity.startActivityForResult(searchIntent, 601);
        afterStartActivity();
    }

    /**
     * Sets searchVisible so the next tap on the search button starts a search instead of reopening
     * the bar.
     */
    private void showSearchBar() {
        searchVisible = true;
        searchLayout.startAnimation(slideInAnim);
        searchWindow.startAnimation(slideInAnim);
        searchLayout.setVisibility(View.VISIBLE);
        forumTypeText.setVisibility(View.GONE);
        searchWindow.setVisibility(View.VISIBLE);
    }

    private void initAnimations() {
        // Slides in over 200 ms from one own-width to the right into place; slideOutAnim below
        // runs the reverse path.
        slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnim.setDuration(200L);

        slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideOutAnim.setDuration(200L);
    }

    /**
     * Applies pullState to the header views. Only LOADING and DONE position the header by padding;
     * in states 0 and 1, onTouch sets the padding from the finger travel.
     */
    private void updateHeaderState() {
        switch (pullState) {
        case LOADING:
            // Zero top padding leaves the whole header visible while the refresh runs.
            headerLayout.setPadding(0, 0, 0, 0);
            headProgress.setVisibility(View.VISIBLE);

            headArrow.clearAnimation();
            headArrow.setVisibility(View.GONE);
            headTips.setText(context.getResources().getString(
                    R.string.refresh_ing));
            headLastUpdated.setVisibility(View.VISIBLE);
            break;
        case 0:
            headArrow.setVisibility(View.VISIBLE);
            headProgress.setVisibility(View.GONE);
            headTips.setVisibility(View.VISIBLE);
            headLastUpdated.setVisibility(View.VISIBLE);

            headArrow.clearAnimation();
            // flipUpAnim keeps its end angle, so the arrow stays pointing up until its animation
            // is cleared.
            headArrow.startAnimation(flipUpAnim);

            headTips.setText(context.getResources().getString(
                    R.string.release_to_refresh));
            break;
        case 1:
            headProgress.setVisibility(View.GONE);
            headTips.setVisibility(View.VISIBLE);
            headLastUpdated.setVisibility(View.VISIBLE);

            headArrow.clearAnimation();
            headArrow.setVisibility(View.VISIBLE);
            // Coming back from state 0 needs the reverse flip; a plain pull leaves the arrow
            // unrotated.
            if (pullArmed) {
                pullArmed = false;
                headArrow.clearAnimation();
                headArrow.startAnimation(flipDownAnim);

                headTips.setText(context.getResources().getString(
                        R.string.pull_down_refresh));
            } else {
                headTips.setText(context.getResources().getString(
                        R.string.pull_down_refresh));
            }
            break;
        case DONE:
            // For example, a headerHeight of 60 gives padding -60, tucking the header fully above
            // the list.
            headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
            headProgress.setVisibility(View.GONE);
            headArrow.clearAnimation();
            headArrow.setImageResource(R.drawable.arrow);
            headTips.setText(context.getResources().getString(
                    R.string.pull_down_refresh));
            headLastUpdated.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 316 comes from the login hint and reloads all forums; 203 comes from a login started for
     * favourites and retries showFavorites.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 316)) {
            infoText.setVisibility(View.GONE);
            loadForums();
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 601)) {
            // 601 is the request code used by startSearchActivity.
            hideSearchBar();
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 203)) {
            showFavorites();
        }
    }

    /**
     * Binds views and listeners from the inflated layout, hides the pull header, builds the arrow
     * animations, fills the two type names, registers for theme changes and prepares voice input.
     * The listener and handler fields are field initialisers, so they already exist when assigned
     * here.
     */
    public void initView(Context context, View forumListLayout) {
        super.attachContext(context);
        rootView = forumListLayout;
        clickToRefresh = forumListLayout
                .findViewById(R.id.click_to_refresh);
        clickToRefreshText = forumListLayout
                .findViewById(R.id.click_to_refresh_text);
        clickToRefresh.setOnClickListener(this);
        this.headerLayout = this.rootView
                .findViewById(R.id.pull_down_refresh);
        this.headArrow = this.rootView
                .findViewById(R.id.head_arrowImageView);
        this.headArrow.setMinimumWidth(70);
        this.headArrow.setMinimumHeight(50);
        this.headProgress = this.rootView
                .findViewById(R.id.head_progressBar);
        this.headTips = this.rootView
                .findViewById(R.id.head_tipsTextView);
        this.headLastUpdated = this.rootView
                .findViewById(R.id.head_lastUpdatedTextView);
        // The header must be measured before its height can be read and used to hide it.
        measureView(this.headerLayout);
        this.headerHeight = this.headerLayout.getMeasuredHeight();
        this.headerLayout.setPadding(0, -1 * this.headerHeight, 0, 0);
        this.headerLayout.invalidate();
        // Rotates about the arrow's centre; fill-after holds the final angle between state
        // changes.
        this.flipUpAnim = new RotateAnimation(0.0F, -180.0F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        this.flipUpAnim.setInterpolator(new LinearInterpolator());
        this.flipUpAnim.setDuration(250L);
        this.flipUpAnim.setFillAfter(true);
        this.flipDownAnim = new RotateAnimation(-180.0F, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        this.flipDownAnim.setInterpolator(new LinearInterpolator());
        this.flipDownAnim.setDuration(200L);
        this.flipDownAnim.setFillAfter(true);
        this.topView = this.rootView
                .findViewById(R.id.top_view);
        this.loadLayout = this.rootView
                .findViewById(R.id.load_layout);
        this.loadProgress = this.rootView
                .findViewById(R.id.load_pb);
        this.loadText = this.rootView.findViewById(R.id.load_tv);
        this.loadLayout.setOnClickListener(this);
        this.infoText = this.rootView
                .findViewById(R.id.login_hint);
        // setFlags replaces every other flag on this paint.
        this.infoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.infoText.setOnClickListener(this);
        this.infoText.setVisibility(View.GONE);
        this.forumListView = this.rootView
                .findViewById(R.id.home_expandableListView);
        // Row taps go to ForumChildClickListener, while touch and scroll events come here to run
        // the pull-to-refresh logic.
        this.forumListView.setOnChildClickListener(childClickListener);
        this.forumListView.setOnTouchListener(this);
        this.forumListView.setOnScrollListener(this);
        this.forumListView.setFocusable(false);

        titleBar = rootView.findViewById(R.id.main_forum_bar_layout);
        searchLayout = rootView.findViewById(R.id.main_forum_bar_search_layout);
        searchButton = rootView
                .findViewById(R.id.main_forum_bar_search_btn);
        searchButton.setOnClickListener(this);
        forumTypeText = rootView
                .findViewById(R.id.main_forum_bar_type_text);
        forumTypeText.setOnClickListener(this);
        searchInput = rootView
                .findViewById(R.id.main_forum_bar_search_input_text);
        searchBack = rootView
                .findViewById(R.id.main_forum_bar_search_back);
        searchBack.setOnClickListener(this);
        voiceButton = rootView
                .findViewById(R.id.main_forum_bar_search_voice);
        voiceButton.setOnClickListener(this);
        searchWindow = rootView
                .findViewById(R.id.main_forum_search_window);
        searchWindow.setVisibility(View.GONE);
        searchWindow.setOnClickListener(this);

        rootView.setOnKeyListener(new ForumKeyListener(this));

        // Positions 0 and 1 match the forumType values used by loadForums and showFavorites.
        forumTypeNames.add("\u5168\u90E8\u7248\u5757");
        forumTypeNames.add("\u6536\u85CF\u7248\u5757");
        themeManager.getMediator().register(this);
        // cachedSkinKey is seeded before applyTheme, so that first call finds no change to record.
        cachedSkinKey = themeManager.getMediator().getSkinKey();
        applyTheme();
        // When voice search is off, voiceInput stays null. Hiding its button keeps onClick from
        // reaching voiceInput.show.
        if (MotanApplication.voiceSearchDisabled) {
            voiceButton.setVisibility(View.GONE);
        } else {
            voiceInput = new VoiceInputHelper(context, searchInput);
        }
        initAnimations();
    }

    /**
     * Opens PostsListActivity for one forum, passing fid and title as extras.
     */
    public void openPostsList(String fid, String title) {
        Intent intent = new Intent(context, PostsListActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        afterStartActivity();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Only the cached key is refreshed here; the theme work itself happens in
        // super.applyTheme.
        if (!themeManager.getMediator().getSkinKey().equals(cachedSkinKey)) {
            cachedSkinKey = themeManager.getMediator().getSkinKey();
        }
    }

    /**
     * Switches to the full list. It hides the list until a handler shows it, resets the type
     * label, stamps lastLoadTime, starts the load and stores "forum" under "forum_type".
     */
    public void loadForums() {
        forumListView.setVisibility(View.GONE);
        forumType = 0;
        forumTypeText.setText(forumTypeNames.get(forumType));
        lastLoadTime = System.currentTimeMillis();
        new ForumLoader(context).loadForumList(forumHandler);
        PrefsUtil.putString(context, "forum_type", "forum");
    }

    public void requestRefresh() {
        // The loader answers through forumHandler; pendingRefresh lets that handler's
        // list-delivery case close the header.
        new ForumLoader(context).refreshForumList(forumHandler);
        pendingRefresh = true;
    }

    public long getLastLoadTime() {
        return lastLoadTime;
    }

    /**
     * Switches to favourites and stores "fav" under "forum_type". With an empty uid it starts
     * login with code 203, and handleActivityResult calls this method again after success.
     * Otherwise the loader answers through favHandler.
     */
    public void showFavorites() {
        PrefsUtil.putString(context, "forum_type", "fav");
        forumType = 1;
        forumTypeText.setText(forumTypeNames.get(forumType));

        forumListView.setVisibility(View.GONE);
        if ("".equals(PrefsUtil.getUid(context))) {
            startLoginForResult(203);
        } else {
            lastLoadTime = System.currentTimeMillis();
            new ForumLoader(context).loadFavoriteForums(favHandler, "1");
        }
    }

    /**
     * Clears the query and resets searchVisible so the next search-button tap reopens the bar. It
     * hides the views before starting the slide-out, and also dismisses the soft keyboard.
     */
    public void hideSearchBar() {
        searchInput.setText("");
        searchVisible = false;
        searchLayout.setVisibility(View.GONE);
        forumTypeText.setVisibility(View.VISIBLE);
        searchWindow.setVisibility(View.GONE);
        searchLayout.startAnimation(slideOutAnim);
        searchWindow.startAnimation(slideOutAnim);
        KeyboardUtil.hideSoftInput(context, searchInput);
    }

    @Override
    public void onClick(View v) {
        // login_hint uses code 316, which reloads all forums on success. click_to_refresh also
        // hides its own panel before reloading.
        switch (v.getId()) {
        case R.id.login_hint:
            startLoginForResult(316);
            break;
        case R.id.load_layout:
            loadForums();
            break;
        case R.id.click_to_refresh:
            clickToRefresh.setVisibility(View.GONE);
            clickToRefreshText.setVisibility(View.GONE);
            loadForums();
            break;
        case R.id.main_forum_bar_search_btn:
            // The first tap opens the bar; the next one runs the search with the typed text.
            if (this.searchVisible)
                startSearchActivity();
            else
                showSearchBar();
            break;
        case R.id.main_forum_bar_type_text:
            DropdownPopup
                    .showDropdownSelectable(context, titleBar, forumTypeNames,
                            typeSelectListener, forumType);
            break;
        case R.id.main_forum_bar_search_back:
            hideSearchBar();
            break;
        case R.id.main_forum_bar_search_voice:
            voiceInput.show(rootView);
            KeyboardUtil.hideSoftInput(context, v);
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Kept for onTouch, which starts a pull only when the list shows its first row.
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Pull-to-refresh state machine. Finger travel is divided by 3, so the header moves a third as
     * fast as the finger. Returning false lets the list still scroll.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Worked example with headerHeight 60. A move 120 px below touchStartY gives 40 < 60, so
        // state 1 and padding -60 + 40 = -20. At 180 px, 60 >= 60 moves to state 0 with padding 0.
        // At 240 px the padding is 20, so the header sits below its rest spot. Integer division
        // floors the travel, so 179 px still counts as 59.
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
        {
            int y = (int) event.getY();
            // A move can also begin tracking, which covers gestures whose down event arrived while
            // the list was scrolled away from the top.
            if ((!this.touchTracking) && (this.firstVisibleItem == 0)) {
                this.touchTracking = true;
                this.touchStartY = y;
            }
            // Pull handling is skipped while a refresh is loading.
            if ((this.pullState != LOADING) && (this.touchTracking)
                    && (this.pullState != 4)) {
                // State 0 falls back to 1 when the finger returns above the threshold, or to DONE
                // when it goes back to or above the start point.
                if (this.pullState == 0) {
                    if (((y - this.touchStartY) / 3 < this.headerHeight)
                            && (y - this.touchStartY > 0)) {
                        this.pullState = 1;
                        updateHeaderState();
                    } else if (y - this.touchStartY <= 0) {
                        this.pullState = DONE;
                        updateHeaderState();
                    }
                }
                // This check runs after the block above, so a state set there is re-evaluated
                // within the same event.
                if (this.pullState == 1) {
                    if ((y - this.touchStartY) / 3 >= this.headerHeight) {
                        this.pullState = 0;
                        this.pullArmed = true;
                        updateHeaderState();
                    } else if (y - this.touchStartY <= 0) {
                        this.pullState = DONE;
                        updateHeaderState();
                    }
                }
                // From DONE, any downward travel starts a pull; the move that begins tracking has
                // zero travel and so does not.
                if ((this.pullState == DONE) && (y - this.touchStartY > 0)) {
                    this.pullState = 1;
                    updateHeaderState();
                }
                if (this.pullState == 1) {
                    // In both pulling states, the header padding follows a third of the finger
                    // travel.
                    this.headerLayout.setPadding(0, -1 * this.headerHeight
                            + (y - this.touchStartY) / 3, 0, 0);
                }
                if (this.pullState == 0) {
                    this.headerLayout.setPadding(0, (y - this.touchStartY) / 3
                            - this.headerHeight, 0, 0);
                }
            }
        }
        break;
        case MotionEvent.ACTION_DOWN:
        {
            if ((this.firstVisibleItem == 0) && (!this.touchTracking)) {
                this.touchTracking = true;
                this.touchStartY = ((int) event.getY());
            }
            break;
        }
        // A cancel collapses the header without a refresh, and tracking resets.
        case MotionEvent.ACTION_CANCEL:
        {
            if ((this.pullState == 0) || (this.pullState == 1)) {
                this.pullState = DONE;
                updateHeaderState();
            }
            this.touchTracking = false;
            this.pullArmed = false;
            break;
        }
        case MotionEvent.ACTION_UP:
        {
            // Releasing below the threshold collapses the header. Releasing while armed starts the
            // refresh, and its handler later calls updateRefreshTime.
            if ((this.pullState != LOADING)
                    && (this.pullState != 4)) {
                if (this.pullState == 1) {
                    this.pullState = DONE;
                    updateHeaderState();
                }
                if (this.pullState == 0) {
                    this.pullState = LOADING;
                    updateHeaderState();
                    requestRefresh();
                }
            }
            // Tracking always resets on release, so the next gesture measures from a fresh start
            // point.
            this.touchTracking = false;
            this.pullArmed = false;

            break;
        }
        }
        return false;
    }

    public boolean isSearchVisible() {
        return searchVisible;
    }

    /**
     * The handlers and this listener hold this fragment and write its package-private fields
     * directly.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ForumChildClickListener(this);

    private Handler forumHandler = new ForumListHandler(this);

    /**
     * Receives the favourite-list results requested by showFavorites through loadFavoriteForums.
     */
    public Handler favHandler = new FavoriteHandler(this);

    /**
     * Ends any refresh, a failed one too: state 3 collapses the header, the pending refresh is
     * dropped, and the label gets the current local time.
     */
    public void updateRefreshTime() {
        pullState = DONE;
        pendingRefresh = false;
        headLastUpdated.setText(new StringBuilder()
                .append(context.getResources().getString(
                        R.string.lately_refresh)).append(
                        new Date().toLocaleString()).toString());
        updateHeaderState();
    }
}
