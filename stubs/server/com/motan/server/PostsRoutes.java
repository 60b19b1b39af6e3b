/*
 * register binds four lambdas. forumThreads filters threadsOf(fid) by typeid, clamps page into
 * 1..total (at least one page of 20, so 45 threads give 3 pages and page 9 shows page 3), counts
 * each type over all the forum's threads, and counts a sub-forum's threads whose first post is
 * dated today by dateline prefix. delFavorites removes only the user's own favourites and fails if
 * none match.
 */
package com.motan.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A forum's thread list (paged, by thread type, with its thread types and sub-forums) and the
 * user's favourite forums, for the stand-in forum server.
 */
class PostsRoutes {
	static final int PAGE_SIZE = 20;

	static void register(ForumServer s) {
		final Board board = s.data.board;
		s.route("forumThreads", req -> {
			Board.Forum forum = board.forums.get(req.param("fid"));
			if (forum == null) {
				throw new ForumServer.Fail("该版块不存在");
			}
			if (forum.loginOnly && req.user() == null) {
				throw new ForumServer.LoginNeeded();
			}
			String typeid = req.param("typeid");
			List<Board.Thread> all = board.threadsOf(forum.fid);
			List<Board.Thread> list = new ArrayList<Board.Thread>();
			for (Board.Thread t : all) {
				if (typeid.isEmpty() || typeid.equals(t.typeid)) {
					list.add(t);
				}
			}
			int total = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			int page = Math.min(Math.max(1, req.intParam("page", 1)), total);
			List<Object> threads = new ArrayList<Object>();
			for (Board.Thread t : list.subList((page - 1) * PAGE_SIZE, Math.min(list.size(), page * PAGE_SIZE))) {
				threads.add(board.threadJson(t));
			}
			List<Object> types = new ArrayList<Object>();
			if (!forum.types.isEmpty()) {
				types.add(type("", "全部", all.size()));
				for (Map.Entry<String, String> e : forum.types.entrySet()) {
					int n = 0;
					for (Board.Thread t : all) {
						n += e.getKey().equals(t.typeid) ? 1 : 0;
					}
					types.add(type(e.getKey(), e.getValue(), n));
				}
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			List<Object> subs = new ArrayList<Object>();
			for (Board.Forum sub : board.forums.values()) {
				if (forum.fid.equals(sub.parent)) {
					int n = 0;
					for (Board.Thread t : board.threadsOf(sub.fid)) {
						n += t.posts.get(0).dateline.startsWith(today) ? 1 : 0;
					}
					Map<String, String> json = new LinkedHashMap<String, String>();
					json.put("fid", sub.fid);
					json.put("title", sub.title);
					json.put("todayposts", String.valueOf(n));
					subs.add(json);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("forumlist", threads);
			data.put("pageinfo", pageInfo(page, total));
			data.put("threadtypes", types);
			data.put("subforumlist", subs);
			return data;
		});
		s.route("myFavForumPath", req -> {
			ForumData.User user = req.requireUser();
			List<Object> list = new ArrayList<Object>();
			for (Board.Fav fav : board.favs) {
				if (fav.uid == user.uid && fav.fid != null) {
					Map<String, String> json = new LinkedHashMap<String, String>();
					json.put("favid", fav.favid);
					json.put("fid", fav.fid);
					json.put("title", fav.title);
					list.add(json);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("data", list);
			return data;
		});
		s.route("addFavForum", req -> {
			ForumData.User user = req.requireUser();
			Board.Forum forum = board.forums.get(req.param("fid"));
			if (forum == null) {
				throw new ForumServer.Fail("该版块不存在");
			}
			for (Board.Fav fav : board.favs) {
				if (fav.uid == user.uid && forum.fid.equals(fav.fid)) {
					throw new ForumServer.Fail("您已收藏过该版块");
				}
			}
			Board.Fav fav = new Board.Fav(String.valueOf(board.nextId++), user.uid, forum.fid, null, forum.title);
			board.favs.add(fav);
			return fav.favid;
		});
		s.route("delFavorites", req -> {
			ForumData.User user = req.requireUser();
			List<String> ids = Arrays.asList(req.param("favids").split(","));
			int removed = 0;
			for (Iterator<Board.Fav> it = board.favs.iterator(); it.hasNext();) {
				Board.Fav fav = it.next();
				if (fav.uid == user.uid && ids.contains(fav.favid)) {
					it.remove();
					removed++;
				}
			}
			if (removed == 0) {
				throw new ForumServer.Fail("收藏不存在");
			}
			return removed;
		});
	}

	static Map<String, String> pageInfo(int page, int total) {
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("nowPage", String.valueOf(page));
		json.put("totalPage", String.valueOf(total));
		return json;
	}

	private static Map<String, String> type(String typeid, String title, int nums) {
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("typeid", typeid);
		json.put("title", title);
		json.put("nums", String.valueOf(nums));
		return json;
	}
}
