/*
 * ListView whose footer is a page bar built in code. A tap on previous or next marks that item as
 * loading and asks the page listener for the neighbouring page. The owner ends the load with
 * setPageInfo, which redraws the bar from the new page numbers, or with restorePageBar, which goes
 * back to the last numbers.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.ThreadDetailBean;

/**
 * The posts of a thread page, with a page bar (previous, now/total, next) at the end of the list.
 */
public class ThreadDetailListView extends ListView implements View.OnClickListener {

    /** A page asked for from the page bar. */
    public interface OnPageChangeListener {
        void onPageChange(String page);
    }

    /** "回复" on one post. */
    public interface OnItemActionListener {
        void onReply(ThreadDetailBean post);
    }

    private OnPageChangeListener pageListener;
    private OnItemActionListener itemListener;
    private final LinearLayout pageBar;
    private final TextView prevView, pageView, nextView;
    /**
     * Kept as strings so that restorePageBar can replay the last setPageInfo call.
     */
    private String nowPage = "1", totalPage = "";
    /**
     * True from a previous or next tap until the bar is redrawn; while it is set, further taps are
     * ignored.
     */
    private boolean loading = false;

    public ThreadDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageBar = new LinearLayout(context);
        pageBar.setGravity(Gravity.CENTER);
        prevView = addBarItem(R.id.thread_page_prev, "上一页");
        pageView = addBarItem(R.id.thread_page_num, "");
        nextView = addBarItem(R.id.thread_page_next, "下一页");
        addFooterView(pageBar, null, false);
        // The bar stays hidden until the first setPageInfo call.
        resetPageBar();
    }

    private TextView addBarItem(int id, String text) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(text);
        // This padding is in raw pixels, not dp.
        view.setPadding(30, 24, 30, 24);
        view.setOnClickListener(this);
        pageBar.addView(view);
        return view;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemListener = listener;
    }

    public void setDetailAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
    }

    /** totalPage "" means a thread of one page. */
    public void setPageInfo(String now, String total) {
        nowPage = now;
        totalPage = total;
        loading = false;
        // For example, now "2" with total "5" shows "2/5" and enables both arrows; a non-numeric
        // string here throws NumberFormatException.
        int last = "".equals(total) ? 1 : Integer.parseInt(total);
        int cur = Integer.parseInt(now);
        pageView.setText(cur + "/" + last);
        prevView.setEnabled(cur > 1);
        nextView.setEnabled(cur < last);
        pageBar.setVisibility(View.VISIBLE);
    }

    /** Shows the loading text on one bar item: -1 previous, 0 the page number, 1 next. */
    public void setPageBarState(int item, boolean loadingNow) {
        if (!loadingNow) {
            restorePageBar();
            return;
        }
        loading = true;
        (item < 0 ? prevView : item > 0 ? nextView : pageView).setText("加载中…");
        prevView.setEnabled(false);
        nextView.setEnabled(false);
    }

    public void restorePageBar() {
        prevView.setText("上一页");
        nextView.setText("下一页");
        // Replaying the stored numbers also clears the loading flag and re-enables the arrows by
        // the page rules.
        setPageInfo(nowPage, totalPage);
    }

    public void resetPageBar() {
        nowPage = "1";
        totalPage = "";
        pageBar.setVisibility(View.GONE);
    }

    public void resetLoadState() {
        loading = false;
    }

    /** A tap on the opening post replies to it. */
    public void onFirstItemClick() {
        // The first data row sits after any header rows, so its position equals the header count;
        // a missing adapter or a row that is not a post does nothing.
        Object first = getAdapter() == null ? null : getAdapter().getItem(getHeaderViewsCount());
        if (first instanceof ThreadDetailBean) {
            performItemAction((ThreadDetailBean) first);
        }
    }

    public void performItemAction(ThreadDetailBean post) {
        if (itemListener != null) {
            itemListener.onReply(post);
        }
    }

    @Override
    public void onClick(View v) {
        if (loading || pageListener == null) {
            return;
        }
        // A tap on the page number gives step 0 and does nothing.
        int step = v == prevView ? -1 : v == nextView ? 1 : 0;
        if (step != 0) {
            setPageBarState(step, true);
            // From page 3 a previous tap asks for "2"; the bar stays locked until setPageInfo or
            // restorePageBar is called.
            pageListener.onPageChange(String.valueOf(Integer.parseInt(nowPage) + step));
        }
    }
}
