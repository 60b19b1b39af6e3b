/*
 * post_forums emits each category at node 0, then through addForum each forum, its thread types
 * and, recursively, sub-forums whose parent is its fid, one node deeper each. new_thread validates
 * forum, text, a subject of up to 80 chars and typeid, takes two ids from board.nextId for thread
 * and post, and rejects any aid not yet stored by upload.
 */
package com.motan.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in forum server's posting routes: the forum list for posting (categories, forums,
 * sub-forums and thread types as rows with their depth), picture upload (kept in ForumData.uploads,
 * served as /img/<aid>) and new threads (added to the board, so the thread routes show them).
 */
class PostingRoutes {
	static void register(final ForumServer s) {
		final ForumData data = s.data;
		final Board board = data.board;
		s.route("post_forums", req -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<Board.Forum>> cat : board.categories.entrySet()) {
				rows.add(row("", cat.getKey(), cat.getKey(), "cat", "", 0, true));
				for (Board.Forum forum : cat.getValue()) {
					addForum(board, rows, forum, cat.getKey(), 1);
				}
			}
			return rows;
		});
		s.route("upload", req -> {
			req.requireUser();
			if (req.body() == null || req.body().length == 0) {
				throw new ForumServer.Fail("图片为空");
			}
			String aid = "up" + (data.uploads.size() + 1);
			data.uploads.put(aid, req.body());
			Map<String, String> answer = new LinkedHashMap<String, String>();
			answer.put("aid", aid);
			return answer;
		});
		s.route("new_thread", req -> {
			ForumData.User user = req.requireUser();
			Board.Forum forum = board.forums.get(req.param("fid"));
			String subject = req.param("subject").trim();
			String typeid = req.param("typeid");
			if (forum == null) {
				throw new ForumServer.Fail("请选择版块");
			} else if (subject.isEmpty() || req.param("message").trim().isEmpty()) {
				throw new ForumServer.Fail("标题和内容不能为空");
			} else if (subject.length() > 80) {
				throw new ForumServer.Fail("标题不能超过80个字");
			} else if (!typeid.isEmpty() && !forum.types.containsKey(typeid)) {
				throw new ForumServer.Fail("主题分类不存在");
			}
			Board.Thread t = new Board.Thread(String.valueOf(board.nextId++), forum.fid, typeid, subject);
			Board.Post post = new Board.Post(board.nextId++, user.uid, user.username, req.param("message"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			post.location = req.param("location").isEmpty() ? null : req.param("location");
			if (!req.param("aids").isEmpty()) {
				post.images = new ArrayList<String>();
				for (String aid : req.param("aids").split(",")) {
					if (!data.uploads.containsKey(aid)) {
						throw new ForumServer.Fail("图片不存在，请重新上传");
					}
					post.images.add("http://127.0.0.1:" + s.port() + "/img/" + aid);
				}
			}
			t.posts.add(post);
			board.threads.add(0, t);
			Map<String, String> answer = new LinkedHashMap<String, String>();
			answer.put("tid", t.tid);
			return answer;
		});
	}

	/** A forum's row, then its thread types and its sub-forums one level deeper. */
	private static void addForum(Board board, List<Map<String, Object>> rows, Board.Forum forum, String path, int node) {
		path = path + " > " + forum.title;
		List<Board.Forum> subs = new ArrayList<Board.Forum>();
		for (Board.Forum f : board.forums.values()) {
			if (forum.fid.equals(f.parent)) {
				subs.add(f);
			}
		}
		rows.add(row(forum.fid, forum.title, path, node == 1 ? "forum" : "sub", "", node,
				!subs.isEmpty() || !forum.types.isEmpty()));
		for (Map.Entry<String, String> type : forum.types.entrySet()) {
			rows.add(row(forum.fid, type.getValue(), path + " > " + type.getValue(), "", type.getKey(), node + 1, false));
		}
		for (Board.Forum sub : subs) {
			addForum(board, rows, sub, path, node + 1);
		}
	}

	private static Map<String, Object> row(String fid, String title, String path, String type, String typeid,
			int node, boolean hasChild) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("fid", fid);
		row.put("title", title);
		row.put("path", path);
		row.put("type", type);
		row.put("typeid", typeid);
		row.put("node", node);
		row.put("hasChild", hasChild);
		return row;
	}
}
