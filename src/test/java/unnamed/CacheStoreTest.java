package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.motan.client.bean.CacheBean;

public class CacheStoreTest extends AppTest {

	private static CacheBean row(String cid, long time, String type) {
		CacheBean bean = new CacheBean();
		bean.setCid(cid);
		bean.setJsonData("{}");
		bean.setCacheTime(String.valueOf(time));
		bean.setType(type);
		return bean;
	}

	@Test
	public void trimKeepsTheNewest21ReadRowsAndOtherTypes() {
		Context context = RuntimeEnvironment.getApplication();
		CacheStore.save(context, row("deal", 1, "read_deals"));
		for (int i = 0; i < 25; i++) {
			CacheStore.save(context, row("tid" + i, 100 + i, "read"));
		}
		// reading a thread again makes it the newest
		CacheStore.save(context, row("tid0", 200, "read"));
		CacheStore.trim(context, 21, new String[] { "read" });
		List<CacheBean> read = CacheStore.list(context, "read");
		assertEquals(21, read.size());
		assertEquals("tid0", read.get(0).getCid());
		assertEquals("tid24", read.get(1).getCid());
		assertNull(CacheStore.query(context, "tid4"));
		assertEquals("tid5", read.get(20).getCid());
		assertEquals(1, CacheStore.list(context, "read_deals").size());
	}
}
