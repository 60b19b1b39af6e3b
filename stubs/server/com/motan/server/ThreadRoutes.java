/*
 * register appends 24 replies, uid 2 and uid 1 in turn, with pids following the first post's, and
 * keeps reports in a set local to register. thread adds one view per read and numbers floors
 * before an order=desc reversal, so a reversed post keeps its floor, then clamps page. Each route
 * looks up its thread through find, which fails on an unknown tid.
 */
package com.motan.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A thread's pages of posts, replies (with uploaded pictures, a quote and a place), collecting and
 * reporting a thread, for the stand-in forum server. Thread 48 (the newest of forum 2) is seeded with replies (3 pages).
 */
class ThreadRoutes {
	static final int PAGE_SIZE = 10;

	static void register(final ForumServer s) {
		final Board board = s.data.board;
		final Set<String> reports = new HashSet<String>();
		Board.Thread seeded = board.thread("48");
		for (int i = 1; i <= 24; i++) {
			String author = i % 2 == 0 ? "test" : "alice";
			seeded.posts.add(new Board.Post(seeded.posts.get(0).pid + i, i % 2 == 0 ? 1 : 2, author,
					"第" + i + "条回复", String.format("2026-12-15 %02d:%02d", i / 6 + 8, i % 60)));
		}
		s.route("thread", req -> {
			Board.Thread t = find(board, req);
			Board.Forum forum = board.forums.get(t.fid);
			if (forum.loginOnly && req.user() == null) {
				throw new ForumServer.LoginNeeded();
			}
			t.views++;
			List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < t.posts.size(); i++) {
				Board.Post p = t.posts.get(i);
				Map<String, Object> json = new LinkedHashMap<String, Object>();
				json.put("pid", String.valueOf(p.pid));
				json.put("author", p.author);
				json.put("dateline", p.dateline);
				json.put("floor", i + 1);
				json.put("message", p.message);
				json.put("quote", p.quote);
				json.put("location", p.location);
				json.put("images", p.images);
				json.put("urls", "http://127.0.0.1:" + s.port() + "/thread-" + t.tid + "-1.html");
				posts.add(json);
			}
			if ("desc".equals(req.param("order"))) {
				Collections.reverse(posts);
			}
			int total = (posts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			int page = Math.min(Math.max(1, req.intParam("page", 1)), total);
			List<String> path = new ArrayList<String>();
			path.add("首页");
			path.add(forum.cat.isEmpty() ? "论坛" : forum.cat);
			if (forum.parent != null) {
				path.add(board.forums.get(forum.parent).title);
			}
			path.add(forum.title);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			Map<String, String> info = PostsRoutes.pageInfo(page, total);
			// One page has no total: the client then offers no page jump.
			if (total == 1) {
				info.put("totalPage", "");
			}
			data.put("pageinfo", info);
			data.put("forummsginfo", posts.subList((page - 1) * PAGE_SIZE, Math.min(posts.size(), page * PAGE_SIZE)));
			data.put("navigation", path);
			return data;
		});
		s.route("reply", req -> {
			ForumData.User user = req.requireUser();
			Board.Thread t = find(board, req);
			if (req.param("message").trim().isEmpty()) {
				throw new ForumServer.Fail("回复内容不能为空");
			}
			Board.Post post = new Board.Post(board.nextId++, user.uid, user.username, req.param("message"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			for (Board.Post p : t.posts) {
				if (String.valueOf(p.pid).equals(req.param("repquote"))) {
					post.quote = p.author + "：" + p.message;
				}
			}
			post.location = req.param("location").isEmpty() ? null : req.param("location");
			if (!req.param("aids").isEmpty()) {
				post.images = new ArrayList<String>();
				for (String aid : req.param("aids").split(",")) {
					post.images.add("http://127.0.0.1:" + s.port() + "/img/" + aid);
				}
			}
			t.posts.add(post);
			return "回复成功";
		});
		s.route("collectThread", req -> {
			ForumData.User user = req.requireUser();
			Board.Thread t = find(board, req);
			for (Board.Fav fav : board.favs) {
				if (fav.uid == user.uid && t.tid.equals(fav.tid)) {
					throw new ForumServer.Fail("您已收藏过该帖子");
				}
			}
			board.favs.add(new Board.Fav(String.valueOf(board.nextId++), user.uid, null, t.tid, t.subject));
			return "收藏成功";
		});
		s.route("report", req -> {
			ForumData.User user = req.requireUser();
			Board.Thread t = find(board, req);
			if (!reports.add(user.uid + "/" + t.tid)) {
				throw new ForumServer.Fail("您已举报过该帖子");
			}
			return "举报成功，我们会尽快处理";
		});
	}

	private static Board.Thread find(Board board, ForumServer.Request req) {
		Board.Thread t = board.thread(req.param("tid"));
		if (t == null) {
			throw new ForumServer.Fail("该帖子不存在或已被删除");
		}
		return t;
	}
}
