package com.motan.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's forums, threads and favourites (part of the stand-in forum server), seeded the same
 * at every start: categories of forums, sub-forums, thread types, threads with their first post.
 */
public class Board {
	public static class Forum {
		public final String fid, title, cat;
		/** The parent forum's fid of a sub-forum, else null. */
		public final String parent;
		/** Thread types, typeid → title. */
		public final Map<String, String> types = new LinkedHashMap<String, String>();
		/** Guests get "login needed". */
		public boolean loginOnly;

		Forum(String fid, String title, String cat, String parent) {
			this.fid = fid;
			this.title = title;
			this.cat = cat;
			this.parent = parent;
		}
	}

	public static class Post {
		public final int pid, authorid;
		public final String author, message, dateline;
		/** A reply's quoted post, place and pictures (urls), or null. */
		public String quote, location;
		public List<String> images;

		public Post(int pid, int authorid, String author, String message, String dateline) {
			this.pid = pid;
			this.authorid = authorid;
			this.author = author;
			this.message = message;
			this.dateline = dateline;
		}
	}

	public static class Thread {
		public final String tid, fid, typeid, subject;
		public int views;
		/** A digest; a picture thread (img/pic_<tid>.png). Set when seeded or created. */
		public boolean digest, picture;
		/** The first post and the replies, oldest first. */
		public final List<Post> posts = new ArrayList<Post>();

		public Thread(String tid, String fid, String typeid, String subject) {
			this.tid = tid;
			this.fid = fid;
			this.typeid = typeid;
			this.subject = subject;
		}
	}

	/** A user's favourite: a forum (fid) or a thread (tid). */
	public static class Fav {
		public final String favid;
		public final int uid;
		public final String fid, tid, title;

		public Fav(String favid, int uid, String fid, String tid, String title) {
			this.favid = favid;
			this.uid = uid;
			this.fid = fid;
			this.tid = tid;
			this.title = title;
		}
	}

	/** Category title → its forums. */
	public final Map<String, List<Forum>> categories = new LinkedHashMap<String, List<Forum>>();
	public final Map<String, Forum> forums = new LinkedHashMap<String, Forum>();
	/** Newest first. */
	public final List<Thread> threads = new ArrayList<Thread>();
	public final List<Fav> favs = new ArrayList<Fav>();
	public int nextId = 1000;

	Board() {
		forum("1", "站务公告", "综合讨论", null);
		Forum water = forum("2", "灌水乐园", "综合讨论", null);
		water.types.put("1", "闲聊");
		water.types.put("2", "求助");
		water.types.put("3", "分享");
		forum("21", "新人报到", "综合讨论", "2");
		forum("22", "每日签到", "综合讨论", "2");
		Forum tech = forum("3", "数码科技", "生活服务", null);
		tech.types.put("4", "手机");
		forum("4", "会员专区", "生活服务", null).loginOnly = true;
		int[] counts = { 3, 45, 5, 2, 12, 4 };
		String[] fids = { "1", "2", "21", "22", "3", "4" };
		String[] users = { "test", "alice" };
		int tid = 1;
		for (int f = 0; f < fids.length; f++) {
			Forum forum = forums.get(fids[f]);
			List<String> typeids = new ArrayList<String>(forum.types.keySet());
			for (int i = 1; i <= counts[f]; i++, tid++) {
				String typeid = typeids.isEmpty() ? "" : typeids.get(i % typeids.size());
				Thread t = new Thread(String.valueOf(tid), forum.fid, typeid, forum.title + "：第" + i + "帖");
				t.views = tid * 7 % 100;
				t.digest = tid % 6 == 0;
				t.picture = tid % 8 == 0;
				int author = tid % 2;
				t.posts.add(new Post(tid * 100, author + 1, users[author], t.subject + "的正文。",
						String.format("2026-12-%02d %02d:00", 1 + tid % 14, tid % 24)));
				threads.add(0, t);
			}
		}
	}

	private Forum forum(String fid, String title, String cat, String parent) {
		Forum forum = new Forum(fid, title, cat, parent);
		forums.put(fid, forum);
		if (parent == null) {
			if (!categories.containsKey(cat)) {
				categories.put(cat, new ArrayList<Forum>());
			}
			categories.get(cat).add(forum);
		}
		return forum;
	}

	/** The threads of a forum, newest first. */
	public List<Thread> threadsOf(String fid) {
		List<Thread> list = new ArrayList<Thread>();
		for (Thread t : threads) {
			if (t.fid.equals(fid)) {
				list.add(t);
			}
		}
		return list;
	}

	public Thread thread(String tid) {
		for (Thread t : threads) {
			if (t.tid.equals(tid)) {
				return t;
			}
		}
		return null;
	}

	/** A thread as a list entry (the client's PostsBean). */
	public Map<String, String> threadJson(Thread t) {
		Map<String, String> json = new LinkedHashMap<String, String>();
		Post first = t.posts.get(0);
		json.put("tid", t.tid);
		json.put("fid", t.fid);
		json.put("forumname", forums.get(t.fid).title);
		json.put("subject", t.subject);
		json.put("author", first.author);
		json.put("authorid", String.valueOf(first.authorid));
		json.put("dateline", first.dateline);
		json.put("lastpost", t.posts.get(t.posts.size() - 1).dateline);
		json.put("replies", String.valueOf(t.posts.size() - 1));
		json.put("views", String.valueOf(t.views));
		json.put("displayorder", "0");
		json.put("digest", t.digest ? "1" : "0");
		json.put("pic", t.picture ? "img/pic_" + t.tid + ".png" : "");
		return json;
	}
}
