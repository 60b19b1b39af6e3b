package com.motan.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The posting routes: picture upload (kept in ForumData.uploads, served under /img/<aid>).
 */
class PostingRoutes {
	static void register(ForumServer s) {
		ForumData data = s.data;
		s.route("upload", req -> {
			req.requireUser();
			if (req.body() == null || req.body().length == 0) {
				throw new ForumServer.Fail("图片为空");
			}
			String aid = "up" + (data.uploads.size() + 1);
			data.uploads.put(aid, req.body());
			Map<String, String> answer = new LinkedHashMap<String, String>();
			answer.put("aid", aid);
			answer.put("url", "img/" + aid);
			return answer;
		});
	}
}
