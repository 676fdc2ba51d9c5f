/* Part of the backend stand-in (see BackendServer): the JSON endpoints and the in-memory state. */
package com.veldelin.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldelin.stub.BackendServer.Request;
import com.veldelin.stub.Catalog.Course;
import com.veldelin.stub.Catalog.Lesson;
import com.veldelin.stub.Catalog.Program;
import com.veldelin.stub.Catalog.Topic;
import com.veldelin.stub.Catalog.User;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** JSON endpoints of the backend stand-in, with its in-memory state. */
final class Endpoints {

	static final class Study { final Set<Integer> watched = new HashSet<Integer>(); long seconds, last; }

	private final Catalog cat;
	private final SecureRandom random = new SecureRandom();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Set<String> replaced = new HashSet<String>();
	final Map<String, List<int[]>> favourites = new HashMap<String, List<int[]>>();
	final Map<String, Set<Integer>> purchases = new HashMap<String, Set<Integer>>();
	final Map<String, double[]> balances = new HashMap<String, double[]>();
	final Map<String, Map<Integer, Study>> studies = new HashMap<String, Map<Integer, Study>>();
	final Map<String, Map<Integer, Integer>> timesLeft = new HashMap<String, Map<Integer, Integer>>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private int favSeq;

	Endpoints(Catalog cat) {
		this.cat = cat;
	}

	void reset() {
		sessions.clear();
		replaced.clear();
		favourites.clear();
		purchases.clear();
		balances.clear();
		studies.clear();
		timesLeft.clear();
		tokens.clear();
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	private static JSONObject list(List<?> items) {
		return o("list", new JSONArray(new ArrayList<Object>(items)));
	}

	private static <T> List<T> page(List<T> all, Request r) {
		int start = Math.max(0, toInt(r.p("start"), 0)), limit = toInt(r.p("limit"), 8);
		return all.subList(Math.min(start, all.size()), Math.min(all.size(), start + limit));
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	/** Answers a JSON endpoint, or null when path/action is not one of them. */
	Object answer(Request r) {
		String user = sessions.get(r.sid), a = r.p("action"), path = r.path;
		if (path.equals("/login.do")) return login(r);
		if (path.equals("/mobilelogout.do")) {
			sessions.remove(r.sid);
			return o("success", "true");
		}
		if (path.equals("/check.do") && a.equals("checkIfOut")) {
			boolean out = r.sid != null && replaced.contains(r.sid);
			return out ? o("success", true, "isOut", true, "message", "您的帐号已在异地登录") : o("success", true, "isOut", false);
		}
		if (path.equals("/studyCenter.do")) {
			if (a.equals("getStudyCenterTotalCount")) return studyCenter(user);
			if (a.equals("showCustomCourse")) return programs(user, r);
			if (a.equals("showCustomCourseList")) {
				return r.p("itemType").equals("buyPresell") ? detail(user, cat.course(r.p("ccgId"))) : programCourses(user, r);
			}
			if (a.equals("showOptionalCourseList")) return optional(user, r);
		}
		if (path.equals("/mobileIndexBanner.do")) {
			if (a.equals("list")) return r.p("bannerType").equals("tvHome") ? home() : splash(r);
			if (a.equals("getSpecialBySpecialId")) return special(r.p("specialid"));
		}
		if (path.equals("/course.do")) {
			if (a.equals("getCourseDetail")) return detail(user, cat.course(r.p("courseId")));
			if (a.equals("statistic")) return statistic(user, r);
			if (a.equals("batchDeductCourseAuthority")) return deduct(user, r.p("authoritiesToDeduct"));
		}
		if (path.equals("/changeFavorite.do")) {
			if (a.equals("addCourseToFavourite")) return addFavourite(user, r.p("id"));
			if (a.equals("deleteCourseFromFavourite")) return deleteFavourite(user, r.p("id"));
		}
		if (path.equals("/myFavorite.do") && a.equals("list")) return favouriteList(user, r);
		if (path.equals("/studyHistory.do") && a.equals("getStudyHistory")) return history(user, r);
		if (path.equals("/s/tv.do")) {
			if (a.equals("search")) return search(r);
			if (a.equals("getTopicList")) return topicList(toInt(r.p("topicId"), 0));
		}
		if (path.equals("/studyProgressForClient.do")) return progress(user, r);
		if (path.equals("/taskTrigger.do")) return o("success", true);
		if (path.equals("/mobilepay/balance")) {
			if (user == null) return o("success", false, "message", "notLogin");
			double[] b = balance(user);
			return o("success", true, "balance", b[0], "orgBalance", b[1]);
		}
		if (path.equals("/ajax/tvboxpay/pay")) return pay(user, cat.course(r.p("goodsId")), r.p("useOrgCurrency").equals("true"));
		if (path.equals("/mobilepay/qrcode_img")) {
			if (user == null) return o("success", false, "message", "请先登录");
			Course c = cat.course(r.p("goodsId"));
			if (c == null) return o("success", false, "message", "商品不存在");
			return o("success", true, "qrcode_img_url", Catalog.IMG + "qrcode/" + r.p("thirdParty") + "-" + c.id + ".png");
		}
		return null;
	}

	private Object login(Request r) {
		User u = cat.users.get(r.p("j_username").trim());
		if (u == null) return o("success", false, "message", "", "sS", 0, "iI", false, "iP", false, "alertMessage", "");
		if (!u.md5.equalsIgnoreCase(r.p("j_password").trim())) {
			return o("success", false, "message", " ", "sS", 0, "iI", false, "iP", false, "alertMessage", "");
		}
		for (Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> e = it.next();
			if (e.getValue().equals(u.name)) {
				replaced.add(e.getKey());
				it.remove();
			}
		}
		String sid = String.format("%032x", new java.math.BigInteger(128, random));
		sessions.put(sid, u.name);
		r.setCookie = "JSESSIONID=" + sid + "; Path=/";
		return o("success", true, "message", "", "sS", 0, "iI", false, "iP", false, "alertMessage", "",
				"username", u.name, "accountId", String.valueOf(u.accountId));
	}

	private Object studyCenter(String user) {
		if (user == null) {
			return o("username", "guest", "accountId", "", "photoUrl", "", "myFavoriteTotalCount", "0",
					"optionalCourseTotalCount", "0", "customCourseTotalCount", "0");
		}
		User u = cat.users.get(user);
		return o("username", u.name, "accountId", String.valueOf(u.accountId),
				"photoUrl", Catalog.IMG + "accountphoto/" + u.accountId + ".jpg",
				"myFavoriteTotalCount", String.valueOf(favs(user).size()),
				"optionalCourseTotalCount", String.valueOf(optionalIds(user).size()),
				"customCourseTotalCount", String.valueOf(programsOf(user).size()));
	}

	// ---- ownership and progress

	private List<Program> programsOf(String user) {
		List<Program> l = user == null ? null : cat.programs.get(user);
		return l == null ? Collections.<Program>emptyList() : l;
	}

	private Set<Integer> optionalIds(String user) {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		if (user != null) {
			if (cat.optional.containsKey(user)) ids.addAll(cat.optional.get(user));
			if (purchases.containsKey(user)) ids.addAll(purchases.get(user));
		}
		return ids;
	}

	private boolean direct(String user, int id) {
		if (optionalIds(user).contains(id)) return true;
		for (Program p : programsOf(user)) {
			if (p.courses.contains(id) || (p.id == id && !p.itemType.equals("orgOpen"))) return true;
		}
		return false;
	}

	private boolean owns(String user, Course c) {
		if (user == null) return false;
		if (direct(user, c.id)) return true;
		for (Course p : cat.courses.values()) {
			if (p.children.contains(c.id) && direct(user, p.id)) return true;
		}
		return false;
	}

	private boolean canRead(String user, Course c) {
		return c.price == 0 || owns(user, c);
	}

	private String snapshot(String user, Course c) {
		return c.price > 0 && owns(user, c) ? String.valueOf(50000 + c.id) : "";
	}

	private int left(String user, Lesson l) {
		Map<Integer, Integer> m = timesLeft.get(user);
		if (m == null) timesLeft.put(user, m = new HashMap<Integer, Integer>());
		Integer n = m.get(l.id);
		return n == null ? l.course.times : n;
	}

	private boolean limited(String user, Course c) {
		return c.times > 0 && c.price > 0 && owns(user, c);
	}

	private Study study(String user, Course c) {
		Map<Integer, Study> m = studies.get(user);
		return m == null ? null : m.get(c.id);
	}

	private int watched(String user, Course c) {
		int n = 0;
		for (Lesson l : cat.allLessons(c)) {
			Study s = study(user, l.course);
			if (s != null && s.watched.contains(l.id)) n++;
		}
		return n;
	}

	private int percent(String user, Course c) {
		int total = cat.allLessons(c).size();
		return total == 0 ? 0 : watched(user, c) * 100 / total;
	}

	private JSONObject progressItem(String user, Course c) {
		return o("courseId", c.id, "courseSnapshotInfoId", toInt(snapshot(user, c), 0), "courseTitle", c.title,
				"courseType", c.type, "coursePhoto", Catalog.photo(c), "largeCoursePhoto", Catalog.largePhoto(c),
				"courseContentCount", cat.allLessons(c).size(), "watchCourseContentCount", watched(user, c),
				"studyProgress", percent(user, c));
	}

	// ---- course detail, play authorisation

	private Object detail(String user, Course c) {
		if (c == null) return o("success", false, "message", "该课程不存在或已下架");
		boolean read = canRead(user, c), lim = limited(user, c);
		int total = 0;
		JSONArray lessons = new JSONArray();
		for (Lesson l : c.lessons) {
			total += l.seconds;
			lessons.add(o("id", String.valueOf(l.id), "contentTitle", l.title, "contentType", l.type, "threewinType", "null",
					"canSkipTest", true, "length", l.length, "timesLeft", lim ? String.valueOf(left(user, l)) : "null",
					"paperId", "", "paperName", "", "paperHasQuestion", "false", "convertStatus", "done"));
		}
		JSONArray children = new JSONArray();
		for (int id : c.children) {
			Course ch = cat.courses.get(id);
			for (Lesson l : ch.lessons) total += l.seconds;
			children.add(o("id", String.valueOf(ch.id), "courseTitle", ch.title, "description", ch.description,
					"photoUrl", Catalog.photo(ch), "snapShotId", snapshot(user, ch)));
		}
		Topic t = cat.topics.get(c.topic);
		JSONObject ov = o("id", String.valueOf(c.id), "courseTitle", c.title, "owner", cat.orgs.get(c.org).name,
				"photoUrl", Catalog.IMG + "org/" + c.org + ".jpg", "coursePhotoUrl", Catalog.photo(c),
				"largeCoursePhoto", Catalog.largePhoto(c), "createTime", c.createTime, "courseType", c.type,
				"totalLength", String.valueOf(total), "studyTimes", String.valueOf(c.playCnt), "commentCnt", "0",
				"canRead", read, "price", c.price, "isExternalLink", false, "isFree", c.price == 0,
				"downloadEnabled", false, "threewinType", "null");
		String snap = snapshot(user, c);
		if (!snap.isEmpty()) ov.put("snapshotId", snap);
		boolean collected = false;
		for (int[] f : favs(user)) collected |= f[1] == c.id;
		return o("overviewInfo", ov, "organizationId", String.valueOf(c.org), "collected", collected,
				"descriptionInfo", o("description", c.description, "FTopicTitle", cat.topics.get(t.parent).name,
						"STopicTitle", t.name, "TTopicTitle", "", "tags", ""),
				"courseContentList", list(lessons), "childrenCourseList", list(children));
	}

	private Object statistic(String user, Request r) {
		Lesson l = cat.lessons.get(toInt(r.p("id"), -1));
		if (l == null) return o("success", false, "message", "课件不存在");
		if (!canRead(user, l.course)) return o("success", false, "message", "您还没有购买该课程");
		if (limited(user, l.course)) {
			int n = left(user, l);
			if (n <= 0) return o("success", false, "message", "此课程授权数已用完");
			timesLeft.get(user).put(l.id, n - 1);
		}
		String token = "tok-" + l.id + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		tokens.put(token, l.id);
		return o("success", true, "message", "success", "path", token, "showMarquee", user != null,
				"marqueeFontSize", 36, "marqueeColor", "0xFFFFFF");
	}

	private Object deduct(String user, String json) {
		JSONArray out = new JSONArray();
		JSONArray in = json.trim().startsWith("[") ? JSON.parseArray(json.trim()) : new JSONArray();
		for (Object o : in) {
			JSONObject j = (JSONObject) o;
			Lesson l = cat.lessons.get(toInt(j.getString("courseContentId"), -1));
			if (l == null) continue;
			int n = -1;
			if (limited(user, l.course)) {
				n = Math.max(0, left(user, l) - j.getIntValue("timesToDeduct"));
				timesLeft.get(user).put(l.id, n);
			}
			out.add(o("courseContentId", String.valueOf(l.id), "timesLeft", n));
		}
		return o("deductOperList", list(out));
	}

	// ---- favourites, history, programs, optional courses

	private List<int[]> favs(String user) {
		if (user == null) return new ArrayList<int[]>();
		List<int[]> l = favourites.get(user);
		if (l == null) favourites.put(user, l = new ArrayList<int[]>());
		return l;
	}

	private Object addFavourite(String user, String id) {
		if (user == null) return o("success", false, "message", "notLogin");
		if (toInt(id, -1) < 0) return o("success", false, "message", "courseId is not number");
		Course c = cat.course(id);
		if (c == null) return o("success", false, "message", "课程不存在");
		for (int[] f : favs(user)) {
			if (f[1] == c.id) return o("success", false, "message", "您已经收藏了!");
		}
		favs(user).add(0, new int[] {++favSeq, c.id});
		return o("success", true, "message", "success");
	}

	private Object deleteFavourite(String user, String id) {
		if (user == null) return o("success", false, "message", "notLogin");
		int n = toInt(id, -1), course = n;
		for (Program p : programsOf(user)) {
			if (p.itemId == n) course = p.id;
		}
		for (Iterator<int[]> it = favs(user).iterator(); it.hasNext();) {
			int[] f = it.next();
			if (f[1] == n || f[1] == course || f[0] == n) {
				it.remove();
				return o("success", true);
			}
		}
		return o("success", false, "message", "收藏不存在");
	}

	private Object favouriteList(String user, Request r) {
		List<int[]> all = favs(user);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int[] f : page(all, r)) {
			Course c = cat.courses.get(f[1]);
			items.add(o("id", f[0], "courseId", c.id, "courseName", c.title, "coursePrice", c.price,
					"courseContentCount", cat.allLessons(c).size(), "organizationName", cat.orgs.get(c.org).name,
					"coursePhoto", Catalog.photo(c), "largeCoursePhoto", Catalog.largePhoto(c),
					"providerName", cat.orgs.get(c.org).account, "courseDescription", c.description, "courseType", c.type));
		}
		return o("totalCount", all.size(), "result", list(items));
	}

	private Object history(final String user, Request r) {
		List<Course> all = new ArrayList<Course>();
		if (user != null && studies.containsKey(user)) {
			for (int id : studies.get(user).keySet()) all.add(cat.courses.get(id));
		}
		Collections.sort(all, new Comparator<Course>() {
			public int compare(Course x, Course y) {
				return Long.compare(study(user, y).last, study(user, x).last);
			}
		});
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Course c : page(all, r)) {
			Study s = study(user, c);
			items.add(o("courseid", String.valueOf(c.id), "itemId", snapshot(user, c), "courseType", c.type,
					"title", c.title, "largeCoursePhoto", Catalog.largePhoto(c),
					"endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s.last)),
					"studyTimeLength", String.valueOf(s.seconds)));
		}
		return o("totalCount", all.size(), "result", list(items));
	}

	private Object progress(String user, Request r) {
		if (user == null) return o("success", false, "message", "notLogin");
		String json = r.body.trim().startsWith("[") ? r.body.trim() : "";
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (e.getValue().trim().startsWith("[")) json = e.getValue().trim();
			else if (e.getKey().trim().startsWith("[")) json = e.getKey().trim();
		}
		if (json.isEmpty()) return o("success", false, "message", "no progress");
		Map<Integer, Study> m = studies.get(user);
		if (m == null) studies.put(user, m = new HashMap<Integer, Study>());
		for (Object o : JSON.parseArray(json)) {
			JSONObject j = (JSONObject) o;
			Lesson l = cat.lessons.get(j.getIntValue("id"));
			if (l == null) continue;
			Study s = m.get(l.course.id);
			if (s == null) m.put(l.course.id, s = new Study());
			s.watched.add(l.id);
			s.seconds += toInt(j.getString("studyTime"), 0);
			s.last = System.currentTimeMillis();
		}
		return o("success", true, "message", "success");
	}

	private List<Course> coursesOf(Program p) {
		List<Course> l = new ArrayList<Course>();
		for (int id : p.courses) l.add(cat.courses.get(id));
		return l;
	}

	private boolean completed(String user, Course c) {
		int total = cat.allLessons(c).size();
		return total > 0 && watched(user, c) == total;
	}

	private Object programs(String user, Request r) {
		List<Program> all = programsOf(user);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Program p : page(all, r)) {
			int done = 0;
			long secs = 0;
			for (Course c : coursesOf(p)) {
				if (completed(user, c)) done++;
				Study s = study(user, c);
				if (s != null) secs += s.seconds;
			}
			String time = (secs >= 3600 ? secs / 3600 + "小时" : "") + (secs % 3600) / 60 + "分钟";
			items.add(o("id", p.id, "orgId", p.orgId, "itemId", p.itemId, "itemType", p.itemType,
					"customCourseName", p.name, "courseCount", p.courses.size(), "completeCourseCount", done,
					"studyProgress", String.valueOf(p.courses.isEmpty() ? 0 : done * 100 / p.courses.size()),
					"studyTime", time, "photoUrl", Catalog.IMG + "custom/" + p.id + ".jpg"));
		}
		return o("totalCount", all.size(), "result", list(items));
	}

	private Object programCourses(String user, Request r) {
		List<Course> all = new ArrayList<Course>();
		String filter = r.p("isCompleted");
		for (Program p : programsOf(user)) {
			if (p.id != toInt(r.p("ccgId"), -1)) continue;
			for (Course c : coursesOf(p)) {
				boolean done = completed(user, c);
				if (filter.equals("completed") ? done : filter.equals("unCompleted") ? !done : true) all.add(c);
			}
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Course c : page(all, r)) items.add(progressItem(user, c));
		return o("totalCount", all.size(), "result", list(items));
	}

	private Object optional(String user, Request r) {
		List<Integer> all = new ArrayList<Integer>(optionalIds(user));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int id : page(all, r)) items.add(progressItem(user, cat.courses.get(id)));
		return o("totalCount", all.size(), "result", list(items));
	}

	// ---- banners, specials, search

	private Object home() {
		List<JSONObject> rec = new ArrayList<JSONObject>();
		for (int id : cat.recommend) {
			Course c = cat.courses.get(id);
			rec.add(o("id", String.valueOf(c.id), "title", c.title, "largeCoursePhoto", Catalog.largePhoto(c),
					"coursePhoto", Catalog.photo(c), "username", cat.orgs.get(c.org).account,
					"screenName", cat.orgs.get(c.org).name, "description", c.description, "courseType", c.type,
					"serviceType", "course", "postTime", c.date));
		}
		List<JSONObject> banners = new ArrayList<JSONObject>();
		for (int i = 0; i < cat.homeBanners.size(); i++) {
			JSONObject b = cat.homeBanners.getJSONObject(i);
			String link = b.getString("linkurl");
			banners.add(o("id", b.getIntValue("id"), "rank", i + 1, "title", b.getString("title"),
					"photoUrl", Catalog.IMG + "banner/" + b.getIntValue("id") + ".jpg", "type", b.getString("type"),
					"linkurl", link, "contentId", toInt(link, -1) < 0 ? "0" : link));
		}
		return o("recommendCourse", list(rec), "indexBanner", list(banners));
	}

	private Object splash(Request r) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		String today = day(System.currentTimeMillis());
		for (int i = 0; r.p("bannerType").equals("tvLoad") && i < cat.loadBanners.size(); i++) {
			JSONObject b = cat.loadBanners.getJSONObject(i);
			if (b.getString("endTime").compareTo(today) < 0) continue;
			String photo = Catalog.IMG + "banner/" + b.getIntValue("id") + ".jpg";
			all.add(o("id", b.getIntValue("id"), "title", b.getString("title"), "photoUrl", photo,
					"startTime", b.getString("startTime"), "endTime", b.getString("endTime"), "type", b.getString("type"),
					"linkurl", b.getString("linkurl"), "photomd5", BackendServer.md5(BackendServer.png(photo))));
		}
		return o("totalCount", all.size(), "result", list(page(all, r)));
	}

	private Object special(String id) {
		JSONObject s = cat.special(id);
		if (s == null) return o("success", false, "message", "专题不存在");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Object cid : s.getJSONArray("courses")) {
			Course c = cat.courses.get(((Number) cid).intValue());
			items.add(o("courseId", c.id, "title", c.title, "coursePrice", c.price,
					"courseContentCount", cat.allLessons(c).size(), "coursephotourl", Catalog.largePhoto(c), "publish", c.date));
		}
		int sid = s.getIntValue("id");
		return o("special", o("id", sid, "rank", cat.specials.indexOf(s) + 1, "organizationId", s.getIntValue("org"),
				"contentId", sid, "title", s.getString("title"), "photoUrl", Catalog.IMG + "special/" + sid + ".jpg",
				"linkurl", "", "type", "special", "startTime", s.getString("startTime"), "endTime", s.getString("endTime")),
				"courselist", list(items));
	}

	private Object search(Request r) {
		String[] words = r.p("key").trim().toLowerCase().split("\\s+");
		String sort = r.p("sort");
		int ti = toInt(r.p("ti"), 0);
		List<Course> all = new ArrayList<Course>();
		search: for (Course c : cat.courses.values()) {
			for (String w : words) {
				if (!c.title.toLowerCase().contains(w)) continue search;
			}
			if (ti > 0 && !cat.inTopic(c, ti)) continue;
			if (sort.equals("free") && c.price > 0) continue;
			all.add(c);
		}
		if (sort.equals("new") || sort.equals("hot")) {
			final boolean hot = sort.equals("hot");
			Collections.sort(all, new Comparator<Course>() {
				public int compare(Course x, Course y) {
					return hot ? Integer.compare(y.playCnt, x.playCnt) : Long.compare(y.createTime, x.createTime);
				}
			});
		}
		int limit = toInt(r.p("limit"), 8), from = (Math.max(1, toInt(r.p("curPage"), 1)) - 1) * limit;
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Course c : all.subList(Math.min(from, all.size()), Math.min(all.size(), from + limit))) {
			items.add(o("id", c.id, "title", c.title, "username", cat.orgs.get(c.org).account,
					"screenName", cat.orgs.get(c.org).name, "price", c.price, "contentCnt", cat.allLessons(c).size(),
					"coursePhoto", Catalog.largePhoto(c), "score", c.score, "topicId", c.topic, "playCnt", c.playCnt));
		}
		return o("totalCnt", all.size(), "resultList", list(items));
	}

	private Object topicList(int topicId) {
		List<Topic> ts = topicId == 0 ? cat.roots : cat.topics.containsKey(topicId) ? cat.topics.get(topicId).children : null;
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Topic t : ts == null ? Collections.<Topic>emptyList() : ts) {
			int n = 0;
			for (Course c : cat.courses.values()) if (cat.inTopic(c, t.id)) n++;
			items.add(o("id", t.id, "level", t.parent == 0 ? 1 : 2, "topicCnt", n, "topicName", t.name,
					"href", "http://www.learnhub.example/s/tv.do?action=search&ti=" + t.id + "&limit=8"));
		}
		return o("topicList", list(items));
	}

	// ---- payment (unpaid unless a test adds balance)

	double[] balance(String user) {
		double[] b = balances.get(user);
		if (b == null) balances.put(user, b = new double[2]);
		return b;
	}

	void purchase(String user, int courseId) {
		Set<Integer> s = purchases.get(user);
		if (s == null) purchases.put(user, s = new LinkedHashSet<Integer>());
		s.add(courseId);
	}

	private Object pay(String user, Course c, boolean org) {
		if (user == null) return o("success", false, "message", "notLogin");
		if (c == null) return o("success", false, "message", "商品不存在");
		if (owns(user, c)) return o("success", false, "message", "您已购买过该课程");
		double[] b = balance(user);
		int i = org ? 1 : 0;
		if (b[i] < c.price) return o("success", false, "message", "余额不足");
		b[i] -= c.price;
		purchase(user, c.id);
		return o("success", true);
	}
}
