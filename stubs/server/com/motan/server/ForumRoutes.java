/*
 * Registers the forum list, the user's favourite forums and a subject search that ignores case.
 * Both forum lists are built by catAndForums, which counts each forum's posts whose dateline
 * starts with today's date. favforums answers with an error when the user has no favourite forum.
 */
package com.motan.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in forum server: the forum list by category with today's posts, the user's
 * favourite forums in the same shape, and the thread search.
 */
class ForumRoutes {
    static void register(ForumServer s) {
        final Board board = s.data.board;
        s.route("forums", req -> catAndForums(board, board.categories));
        s.route("favforums", req -> {
            ForumData.User user = req.requireUser();
            Map<String, List<Board.Forum>> cats = new LinkedHashMap<String, List<Board.Forum>>();
            for (Board.Fav fav : board.favs) {
                Board.Forum forum = fav.uid == user.uid && fav.fid != null ? board.forums.get(fav.fid) : null;
                if (forum != null) {
                    if (!cats.containsKey(forum.cat)) {
                        cats.put(forum.cat, new ArrayList<Board.Forum>());
                    }
                    cats.get(forum.cat).add(forum);
                }
            }
            if (cats.isEmpty()) {
                throw new ForumServer.Fail("您还没有收藏版块");
            }
            return catAndForums(board, cats);
        });
        s.route("search", req -> {
            String keywords = req.param("keywords").trim();
            if (keywords.isEmpty()) {
                throw new ForumServer.Fail("请输入搜索关键字");
            }
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Board.Thread t : board.threads) {
                if (t.subject.toLowerCase().contains(keywords.toLowerCase())) {
                    found.add(board.threadJson(t));
                }
            }
            return found;
        });
    }

    /** {"group": [{"g": category}], "childs": [[{"fid", "title", "todayposts"}]]}. */
    private static Map<String, Object> catAndForums(Board board, Map<String, List<Board.Forum>> cats) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, String>> group = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
        for (Map.Entry<String, List<Board.Forum>> e : cats.entrySet()) {
            Map<String, String> g = new LinkedHashMap<String, String>();
            g.put("g", e.getKey());
            group.add(g);
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for (Board.Forum forum : e.getValue()) {
                int posts = 0;
                for (Board.Thread t : board.threadsOf(forum.fid)) {
                    for (Board.Post p : t.posts) {
                        posts += p.dateline.startsWith(today) ? 1 : 0;
                    }
                }
                Map<String, String> child = new LinkedHashMap<String, String>();
                child.put("fid", forum.fid);
                child.put("title", forum.title);
                child.put("todayposts", String.valueOf(posts));
                children.add(child);
            }
            childs.add(children);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("group", group);
        data.put("childs", childs);
        return data;
    }
}
