package unnamed;

import com.motan.client.bean.PostDetialListBean;

/** Where the page handlers hand a loaded page or a failure (message code and text). */
interface DataCallback {
    void onDataLoaded(PostDetialListBean data, boolean showPageTip);

    void onFailure(int what, String text);
}
