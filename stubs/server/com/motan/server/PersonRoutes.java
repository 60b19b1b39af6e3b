/*
 * register binds five methods of one PersonRoutes, whose uid-keyed maps and message list hold its
 * state. sign compares the stored date string with LocalDate.now(), so a second sign-in that day
 * fails and each success adds one to a running total. notice's mypost count is repliesTo now minus
 * what myPosts last stored: 7 replies by others with 5 seen gives 2, and before any myPosts call
 * all 7 count. myMessages marks listed messages read, lowering the pm count.
 */
package com.motan.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server, person centre: daily sign-in (one a day), private messages (read once listed),
 * the notice counts, the user's threads and favourites. Rows for the lists: title, info, tid, fid.
 */
class PersonRoutes {
    static class Pm {
        final ForumData.User from, to;
        final String text, time;
        boolean read;

        Pm(ForumData.User from, ForumData.User to, String text, String time) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.time = time;
        }
    }

    final ForumData data;
    final Map<Integer, String> signDates = new HashMap<Integer, String>();
    final Map<Integer, Integer> signDays = new HashMap<Integer, Integer>();
    final List<Pm> messages = new ArrayList<Pm>();
    /** uid → the replies to the user's threads counted when they were last listed. */
    final Map<Integer, Integer> seenReplies = new HashMap<Integer, Integer>();

    PersonRoutes(ForumData data) {
        this.data = data;
        ForumData.User test = data.users.get("test"), alice = data.users.get("alice");
        messages.add(new Pm(alice, test, "你好，欢迎来到论坛！", "2026-12-01 09:30"));
        messages.add(new Pm(alice, test, "周末一起去爬山吗？", "2026-12-02 20:15"));
        messages.add(new Pm(test, alice, "好啊，周六早上见。", "2026-12-02 21:00"));
    }

    static void register(ForumServer s) {
        PersonRoutes r = new PersonRoutes(s.data);
        s.route("sign", r::sign);
        s.route("myMessages", r::myMessages);
        s.route("myPosts", r::myPosts);
        s.route("myFavorites", r::myFavorites);
        s.route("notice", r::notice);
    }

    Object sign(ForumServer.Request req) {
        ForumData.User user = req.requireUser();
        String today = LocalDate.now().toString();
        if (today.equals(signDates.get(user.uid))) {
            throw new ForumServer.Fail("今天已经签到过了，明天再来吧");
        }
        signDates.put(user.uid, today);
        signDays.merge(user.uid, 1, Integer::sum);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("date", today);
        answer.put("days", signDays.get(user.uid));
        return answer;
    }

    /** The user's messages, newest first; listing them marks them read. */
    Object myMessages(ForumServer.Request req) {
        ForumData.User user = req.requireUser();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Pm pm : messages) {
            if (pm.to == user) {
                pm.read = true;
                rows.add(0, row(pm.from.username + "：" + pm.text, pm.time, "", ""));
            }
        }
        return rows;
    }

    /** The user's threads, newest first; listing them counts their replies as seen. */
    Object myPosts(ForumServer.Request req) {
        ForumData.User user = req.requireUser();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Board.Thread t : data.board.threads) {
            if (t.posts.get(0).authorid == user.uid) {
                Map<String, String> json = data.board.threadJson(t);
                rows.add(row(t.subject, json.get("forumname") + " · 回复 " + json.get("replies") + " · "
                        + json.get("lastpost"), t.tid, ""));
            }
        }
        seenReplies.put(user.uid, repliesTo(user));
        return rows;
    }

    /** The user's favourite threads and forums, newest first. */
    Object myFavorites(ForumServer.Request req) {
        ForumData.User user = req.requireUser();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Board.Fav fav : data.board.favs) {
            if (fav.uid == user.uid) {
                boolean thread = fav.tid != null && !fav.tid.isEmpty();
                rows.add(0, row(fav.title, thread ? "帖子" : "版块", thread ? fav.tid : "", thread ? "" : fav.fid));
            }
        }
        return rows;
    }

    /** The counts: new replies of others to the user's threads, unread messages. */
    Object notice(ForumServer.Request req) {
        ForumData.User user = req.requireUser();
        int pm = 0;
        for (Pm m : messages) {
            pm += m.to == user && !m.read ? 1 : 0;
        }
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        counts.put("mypost", repliesTo(user) - seenReplies.getOrDefault(user.uid, 0));
        counts.put("pm", pm);
        return counts;
    }

    int repliesTo(ForumData.User user) {
        int n = 0;
        for (Board.Thread t : data.board.threads) {
            if (t.posts.get(0).authorid == user.uid) {
                for (Board.Post p : t.posts) {
                    n += p.authorid != user.uid ? 1 : 0;
                }
            }
        }
        return n;
    }

    static Map<String, String> row(String title, String info, String tid, String fid) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("title", title);
        row.put("info", info);
        row.put("tid", tid);
        row.put("fid", fid);
        return row;
    }
}
