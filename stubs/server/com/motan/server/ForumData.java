package com.motan.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in forum server's state, in memory, seeded at start. Each area of routes keeps its data
 * here.
 */
public class ForumData {
	public static class User {
		public final int uid;
		public final String username;
		final String password;

		User(int uid, String username, String password) {
			this.uid = uid;
			this.username = username;
			this.password = password;
		}
	}

	/** Users by name. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Logged-in users by token. */
	public final Map<String, User> tokens = new LinkedHashMap<String, User>();
	/** Uploaded pictures by attachment id (served as /img/<aid>). */
	public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	/** Forums, threads and favourites (Board). */
	public final Board board = new Board();
	/** The plaza, jokes, deals and the rest of the community (CommunityRoutes). */
	public final CommunityRoutes community = new CommunityRoutes();

	ForumData() {
		addUser("test", "123456");
		addUser("alice", "alice123");
	}

	User addUser(String username, String password) {
		User user = new User(users.size() + 1, username, password);
		users.put(username, user);
		return user;
	}

	public User userByToken(String token) {
		return tokens.get(token);
	}

	/** Gives the user a new token and answers the user's login values. */
	Map<String, String> login(User user) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, user);
		Map<String, String> json = userJson(user);
		json.put("token", token);
		return json;
	}

	Map<String, String> userJson(User user) {
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("uid", String.valueOf(user.uid));
		json.put("username", user.username);
		json.put("userinfo_avtUrl", "img/avatar_" + user.uid + ".png");
		json.put("im_name", user.username);
		json.put("im_token", "im-" + user.uid);
		json.put("ry_token", "ry-" + user.uid);
		return json;
	}
}
