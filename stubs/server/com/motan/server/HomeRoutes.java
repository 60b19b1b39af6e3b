/*
 * register binds three methods of one instance, which holds the ad click counts. posts skips
 * threads of login-only forums, sorts "hot" by views and "reply" by last-post dateline, both
 * descending, and pages by ten; a page below one or past the end gives an empty list. adClick
 * raises the count that ads reports.
 */
package com.motan.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in forum server, home page: the feed of threads of all forums by type ("new", "hot",
 * "reply", "digest", "" picture threads; 10 a page) and the ads of each position with their
 * click counts.
 */
class HomeRoutes {
	static final int PAGE_SIZE = 10;

	static class Ad {
		final String id, type, title, tid, fid, url;
		int clicks;

		Ad(String id, String type, String title, String tid, String fid, String url) {
			this.id = id;
			this.type = type;
			this.title = title;
			this.tid = tid;
			this.fid = fid;
			this.url = url;
		}
	}

	final Board board;
	/** Ads by position. */
	final Map<String, List<Ad>> ads = new LinkedHashMap<String, List<Ad>>();

	HomeRoutes(Board board) {
		this.board = board;
		List<Ad> home = new ArrayList<Ad>();
		home.add(new Ad("1", "2", "热帖推荐：" + board.thread("5").subject, "5", "", ""));
		home.add(new Ad("2", "7", "版块推荐：" + board.forums.get("2").title, "", "2", ""));
		home.add(new Ad("3", "1", "论坛官网", "", "", "http://www.example.com/motan"));
		ads.put("2", home);
	}

	static void register(ForumServer s) {
		HomeRoutes r = new HomeRoutes(s.data.board);
		s.route("posts", r::posts);
		s.route("ads", r::ads);
		s.route("adClick", r::adClick);
	}

	Object posts(ForumServer.Request req) {
		String type = req.param("type");
		List<Board.Thread> list = new ArrayList<Board.Thread>();
		for (Board.Thread t : board.threads) {
			if (!board.forums.get(t.fid).loginOnly && (!type.equals("digest") || t.digest)
					&& (!type.isEmpty() || t.picture)) {
				list.add(t);
			}
		}
		if (type.equals("hot")) {
			Collections.sort(list, Comparator.comparingInt((Board.Thread t) -> -t.views));
		} else if (type.equals("reply")) {
			Collections.sort(list, Comparator.comparing((Board.Thread t) -> t.posts.get(t.posts.size() - 1).dateline)
					.reversed());
		} else if (!type.equals("new") && !type.equals("digest") && !type.isEmpty()) {
			throw new ForumServer.Fail("没有这种类型");
		}
		int total = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = req.intParam("page", 1);
		List<Object> threads = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; page > 0 && i < Math.min(list.size(), page * PAGE_SIZE); i++) {
			threads.add(board.threadJson(list.get(i)));
		}
		Map<String, Object> pageInfo = new LinkedHashMap<String, Object>();
		pageInfo.put("nowPage", String.valueOf(page));
		pageInfo.put("totalPage", String.valueOf(total));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("forumlist", threads);
		data.put("pageinfo", pageInfo);
		return data;
	}

	Object ads(ForumServer.Request req) {
		List<Object> list = new ArrayList<Object>();
		List<Ad> position = ads.get(req.param("position"));
		for (Ad ad : position == null ? new ArrayList<Ad>() : position) {
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			json.put("adID", ad.id);
			json.put("adType", ad.type);
			json.put("adTitle", ad.title);
			json.put("imgUrl", "img/ad_" + ad.id + ".png");
			json.put("tid", ad.tid);
			json.put("fid", ad.fid);
			json.put("webUrl", ad.url);
			json.put("clicks", ad.clicks);
			list.add(json);
		}
		return Collections.singletonMap("data", list);
	}

	Object adClick(ForumServer.Request req) {
		for (List<Ad> position : ads.values()) {
			for (Ad ad : position) {
				if (ad.id.equals(req.param("id"))) {
					return ++ad.clicks;
				}
			}
		}
		throw new ForumServer.Fail("广告不存在");
	}
}
