/* Part of the backend stand-in (see BackendServer): loads the catalog and users from stubs/data. */
package com.veldelin.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Read-only data of the backend stand-in: stubs/data/catalog.json and stubs/data/users.txt. */
final class Catalog {

	static final String IMG = "http://img1.learnhub-img.example/content/pic/";
	static final String MEDIA = "http://www.learnhub.example/media/";

	static final class Org { int id; String name, account; }

	static final class Topic { int id, parent; String name; final List<Topic> children = new ArrayList<Topic>(); }

	static final class Lesson { int id, seconds; String title, length, type; Course course; }

	static final class Course {
		int id, topic, org, playCnt, score, times;
		String title, type, description, date;
		double price;
		long createTime;
		final List<Lesson> lessons = new ArrayList<Lesson>();
		final List<Integer> children = new ArrayList<Integer>();
	}

	static final class User { String name, md5, screenName; int accountId; }

	static final class Program { int id, orgId, itemId; String name, itemType; final List<Integer> courses = new ArrayList<Integer>(); }

	final Map<Integer, Org> orgs = new HashMap<Integer, Org>();
	final List<Topic> roots = new ArrayList<Topic>();
	final Map<Integer, Topic> topics = new HashMap<Integer, Topic>();
	final Map<Integer, Course> courses = new LinkedHashMap<Integer, Course>();
	final Map<Integer, Lesson> lessons = new LinkedHashMap<Integer, Lesson>();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, List<Integer>> optional = new HashMap<String, List<Integer>>();
	final Map<String, List<Program>> programs = new HashMap<String, List<Program>>();
	final List<Integer> recommend = new ArrayList<Integer>();
	final JSONArray specials, homeBanners, loadBanners;
	final int version;
	final String versionName, updateContent;

	Catalog(File dir) throws Exception {
		JSONObject root = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()), StandardCharsets.UTF_8));
		JSONObject up = root.getJSONObject("update");
		version = up.getIntValue("version");
		versionName = up.getString("versionName");
		updateContent = up.getString("updateContent");
		for (Object o : root.getJSONArray("organizations")) {
			JSONObject j = (JSONObject) o;
			Org org = new Org();
			org.id = j.getIntValue("id");
			org.name = j.getString("name");
			org.account = j.getString("account");
			orgs.put(org.id, org);
		}
		for (Object o : root.getJSONArray("topics")) {
			Topic t = topic((JSONObject) o, 0);
			roots.add(t);
			for (Object c : ((JSONObject) o).getJSONArray("children")) {
				t.children.add(topic((JSONObject) c, t.id));
			}
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		for (Object o : root.getJSONArray("courses")) {
			JSONObject j = (JSONObject) o;
			Course c = new Course();
			c.id = j.getIntValue("id");
			c.title = j.getString("title");
			c.type = j.containsKey("type") ? j.getString("type") : "course";
			c.topic = j.getIntValue("topic");
			c.org = j.getIntValue("org");
			c.price = j.getDoubleValue("price");
			c.times = j.getIntValue("times");
			c.date = j.getString("date");
			c.createTime = day.parse(c.date).getTime();
			c.playCnt = j.getIntValue("playCnt");
			c.score = j.getIntValue("score");
			c.description = j.getString("description");
			JSONArray ls = j.getJSONArray("lessons");
			for (int i = 0; ls != null && i < ls.size(); i++) {
				String[] p = ls.getString(i).split("\\|");
				Lesson l = new Lesson();
				l.id = c.id * 100 + i + 1;
				l.title = p[0];
				l.length = p[1];
				l.type = p.length > 2 ? p[2] : "video";
				String[] hms = p[1].split(":");
				l.seconds = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
				l.course = c;
				c.lessons.add(l);
				lessons.put(l.id, l);
			}
			if (j.containsKey("children")) {
				c.children.addAll(j.getJSONArray("children").toJavaList(Integer.class));
			}
			courses.put(c.id, c);
		}
		specials = root.getJSONArray("specials");
		homeBanners = root.getJSONObject("banners").getJSONArray("tvHome");
		loadBanners = root.getJSONObject("banners").getJSONArray("tvLoad");
		recommend.addAll(root.getJSONArray("recommend").toJavaList(Integer.class));
		JSONObject uc = root.getJSONObject("userCourses");
		for (String name : uc.keySet()) {
			JSONObject j = uc.getJSONObject(name);
			optional.put(name, j.getJSONArray("optional").toJavaList(Integer.class));
			List<Program> list = new ArrayList<Program>();
			for (Object o : j.getJSONArray("programs")) {
				JSONObject pj = (JSONObject) o;
				Program p = new Program();
				p.id = pj.getIntValue("id");
				p.name = pj.getString("name");
				p.itemType = pj.getString("itemType");
				p.orgId = pj.getIntValue("orgId");
				p.itemId = pj.getIntValue("itemId");
				if (pj.containsKey("courses")) {
					p.courses.addAll(pj.getJSONArray("courses").toJavaList(Integer.class));
				} else {
					p.courses.addAll(courses.get(p.id).children);
				}
				list.add(p);
			}
			programs.put(name, list);
		}
		for (String line : Files.readAllLines(new File(dir, "users.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.trim().split("\t");
			User u = new User();
			u.name = f[0];
			u.accountId = Integer.parseInt(f[1]);
			u.md5 = f[2];
			u.screenName = f.length > 3 ? f[3] : f[0];
			users.put(u.name, u);
		}
	}

	private Topic topic(JSONObject j, int parent) {
		Topic t = new Topic();
		t.id = j.getIntValue("id");
		t.name = j.getString("name");
		t.parent = parent;
		topics.put(t.id, t);
		return t;
	}

	Course course(String id) {
		try {
			return courses.get(Integer.valueOf(id.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Lessons a course counts for progress: its own, or its children's for a package. */
	List<Lesson> allLessons(Course c) {
		if (c.children.isEmpty()) {
			return c.lessons;
		}
		List<Lesson> all = new ArrayList<Lesson>();
		for (int id : c.children) {
			all.addAll(courses.get(id).lessons);
		}
		return all;
	}

	boolean inTopic(Course c, int ti) {
		return c.topic == ti || topics.get(c.topic).parent == ti;
	}

	JSONObject special(String id) {
		for (Object o : specials) {
			if (String.valueOf(((JSONObject) o).getIntValue("id")).equals(id.trim())) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static String photo(Course c) {
		return IMG + "course/" + c.id + ".jpg";
	}

	static String largePhoto(Course c) {
		return IMG + "course/" + c.id + "_large.jpg";
	}
}
