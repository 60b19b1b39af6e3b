/*
 * Keeps in-memory lists filled by the constructor and registers routes on a ForumServer that read
 * them. Each handler runs while the server holds the lock on its data. The plaza and resources
 * routes rewrite each entry's sourceurl with the current port before answering, so links follow
 * whatever port the server was given. The jokes route pages newest first from an optional id cap,
 * ten to a page; a page below 1 counts as 1, and a page past the last returns null. Lookups by an
 * id that is missing throw Fail, which the server turns into an error answer.
 */
package com.motan.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The community part of the stand-in server: the plaza (banner pictures and sections), jokes,
 * deals, resources, articles (a subscription's link: an HTML page), horoscopes and the picture
 * sections' images. Seeded at start.
 */
public class CommunityRoutes {
	/** The plaza sections, sent in this order. */
	public final List<Map<String, Object>> plaza = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> jokes = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> resources = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
	static final String[] SIGNS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
			"天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	static final String[] COLORS = { "红色", "蓝色", "绿色", "黄色", "紫色", "白色" };
	static final int JOKES_PER_PAGE = 10;

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String id) {
		for (Map<String, Object> m : list) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		throw new ForumServer.Fail("内容不存在");
	}

	static List<Map<String, Object>> wrap(List<Map<String, Object>> list) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			items.add(map("content", m));
		}
		return items;
	}

	/** The plaza picture section's pictures (its jiong and meng entries: id, title) by id. */
	@SuppressWarnings("unchecked")
	Map<Object, Map<String, Object>> squares() {
		Map<Object, Map<String, Object>> items = new LinkedHashMap<Object, Map<String, Object>>();
		for (Map<String, Object> section : plaza) {
			for (String mark : new String[] { "jiong", "meng" }) {
				if ("mjtj".equals(section.get("mark")) && section.get(mark) != null) {
					for (Map<String, Object> m : (List<Map<String, Object>>) section.get(mark)) {
						items.put(m.get("id"), m);
					}
				}
			}
		}
		return items;
	}

	CommunityRoutes() {
		for (int i = 1; i <= 25; i++) {
			jokes.add(map("id", "" + i, "dateline", "2026-12-" + (i % 28 + 1),
					"content", "第" + i + "则：老师问小明为什么迟到，小明说路上看到" + i + "只猫在排队过马路。"));
		}
		String[][] d = { { "火锅店全场八折", "仅限本周", "深圳市福田区一路1号", "22.54", "114.05", "0755-12345678" },
				{ "咖啡买一送一", "", "深圳市南山区二路2号", "abc", "114.1", "13800000001|13800000002" },
				{ "健身月卡半价", "名额有限", "深圳市罗湖区三路3号", "22.55", "114.12", "111|222|333|444" },
				{ "书店满百减二十", "", "", "", "", "" } };
		for (int i = 0; i < d.length; i++) {
			deals.add(map("id", "" + (i + 1), "title", d[i][0], "deputytitle", d[i][1], "addr", d[i][2],
					"lat", d[i][3], "lng", d[i][4], "phone", d[i][5], "dateline", "2026-12-1" + i,
					"author", i == 3 ? "" : "商家" + (i + 1), "starttime", i == 3 ? "" : "2026-12-01",
					"endtime", "2026-12-31", "content", "<p>" + d[i][0] + "，欢迎光临。</p>"));
		}
		for (int i = 1; i <= 5; i++) {
			resources.add(map("id", "" + i, "title", "壁纸资源 " + i, "summary", "高清壁纸，点击下载"));
			articles.add(map("id", "" + i, "title", "订阅文章 " + i, "summary", "本周第" + i + "篇推送",
					"content", "<p>订阅文章 " + i + " 的正文。</p>"));
		}
		plaza.add(map("mark", "mjtj", "jiong", List.of(map("id", "1", "title", "今日囧图")),
				"meng", List.of(map("id", "2", "title", "今日萌图")),
				"childs", List.of(map("mark", "jiong", "id", "1"), map("mark", "meng", "id", "2"))));
		plaza.add(map("mark", "mrbx", "id", "25", "mrbx", jokes.get(24)));
		plaza.add(map("mark", "xzys"));
		plaza.add(map("mark", "dy", "childs", wrap(articles)));
	}

	static void register(ForumServer s) {
		CommunityRoutes c = s.data.community;
		s.route("plaza", req -> {
			for (Map<String, Object> a : c.articles) {
				a.put("sourceurl", base(s) + "api/article?id=" + a.get("id"));
			}
			return c.plaza;
		});
		s.route("plaza_ads", req -> {
			List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sq : c.squares().values()) {
				ads.add(map("adID", sq.get("id"), "adTitle", sq.get("title"),
						"imgUrl", base(s) + "img/sq_" + sq.get("id") + "_1.png"));
			}
			return map("data", ads);
		});
		s.route("square_images", req -> {
			Map<String, Object> sq = c.squares().get(req.param("id"));
			if (sq == null) {
				throw new ForumServer.Fail("图片栏目不存在");
			}
			List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
			for (int i = 1; i <= 6; i++) {
				images.add(map("title", sq.get("title") + " " + i,
						"imgUrl", base(s) + "img/sq_" + sq.get("id") + "_" + i + ".png"));
			}
			return images;
		});
		s.route("jokes", req -> {
			List<Map<String, Object>> from = new ArrayList<Map<String, Object>>();
			int id = req.intParam("id", Integer.MAX_VALUE);
			for (int i = c.jokes.size() - 1; i >= 0; i--) {
				if (Integer.parseInt((String) c.jokes.get(i).get("id")) <= id) {
					from.add(c.jokes.get(i));
				}
			}
			int total = (from.size() + JOKES_PER_PAGE - 1) / JOKES_PER_PAGE;
			int page = Math.max(1, req.intParam("page", 1));
			if (page > total) {
				return null;
			}
			return map("page", page, "totalPage", total, "list", from.subList((page - 1) * JOKES_PER_PAGE,
					Math.min(from.size(), page * JOKES_PER_PAGE)));
		});
		s.route("deals", req -> wrap(c.deals));
		s.route("deal", req -> find(c.deals, req.param("id")));
		s.route("resources", req -> {
			for (Map<String, Object> r : c.resources) {
				r.put("sourceurl", base(s) + "img/res_" + r.get("id") + ".png");
			}
			return wrap(c.resources);
		});
		s.route("article", req -> {
			Map<String, Object> a = find(c.articles, req.param("id"));
			return new ForumServer.Page("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + a.get("title")
					+ "</title></head><body><h1>" + a.get("title") + "</h1>" + a.get("content") + "</body></html>");
		});
		s.route("horoscope", req -> {
			int sign = req.intParam("startId", -1);
			if (sign < 0 || sign >= SIGNS.length) {
				throw new ForumServer.Fail("没有这个星座");
			}
			String date = LocalDate.now().toString();
			Random r = new Random((SIGNS[sign] + date).hashCode());
			return map("name", SIGNS[sign], "date", date, "luck", "★★★★★".substring(r.nextInt(5)),
					"color", COLORS[r.nextInt(COLORS.length)], "number", r.nextInt(9) + 1,
					"summary", SIGNS[sign] + "今天" + (r.nextBoolean() ? "工作顺利，适合与朋友相聚。" : "宜静心读书，少做决定。"));
		});
	}

	static String base(ForumServer s) {
		return "http://127.0.0.1:" + s.port() + "/";
	}
}
