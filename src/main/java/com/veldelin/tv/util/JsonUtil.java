/*
 * Converts JSON response text from the server into the app's course, user, search and login entity
 * objects. Most methods build a JSONObject with org.json, walk a "list" array under a wrapper key
 * such as "result", copy each element's fields into a new entity, and return a list or a container
 * object. Fields read with optString become an empty string when their key is absent. Fields read
 * with getInt, getDouble, getLong or getBoolean are required: if one is missing, JSONException
 * abandons the whole call unless that section has its own catch. FavoriteInfoJson returns nothing
 * and appends to the static list MyCollectFragment.itemList instead, which is the only state
 * shared outside a single call.
 */
package com.veldelin.tv.util;

import com.veldelin.tv.entity.Category;
import com.veldelin.tv.entity.ChildrenCourse;
import com.veldelin.tv.entity.Course;
import com.veldelin.tv.entity.CourseContent;
import com.veldelin.tv.entity.CourseInfo;
import com.veldelin.tv.entity.CourseList;
import com.veldelin.tv.entity.CurrentUser;
import com.veldelin.tv.entity.Custom_courseDetailInfo;
import com.veldelin.tv.entity.Custom_courseInfo;
import com.veldelin.tv.entity.Dingzhi_CourseInfo;
import com.veldelin.tv.entity.FavoriteInfo;
import com.veldelin.tv.entity.IndexBanner;
import com.veldelin.tv.entity.IndexBannerList;
import com.veldelin.tv.entity.KnowledgeBaseInfo;
import com.veldelin.tv.entity.LoginResult;
import com.veldelin.tv.entity.PublicLoginResult;
import com.veldelin.tv.entity.SearchInfo;
import com.veldelin.tv.entity.SearchResult;
import com.veldelin.tv.entity.Special;
import com.veldelin.tv.entity.SpecialCourseList;
import com.veldelin.tv.entity.StudyCenterInfo;
import com.veldelin.tv.entity.Topic;
import com.veldelin.tv.entity.Xuelijilu;
import com.veldelin.tv.fragment.MyCollectFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 该类的主要功能：用于解析JSON数据
 **/
public class JsonUtil {
	
	/**
	 * Every field here is read with optString, so a missing key becomes an empty string. Only
	 * malformed text, or a missing "result" object or "list" array, raises JSONException. An empty
	 * array yields an empty ArrayList.
	 */
	public static List<KnowledgeBaseInfo> KnowledgeBaseInfoJson(String json) throws JSONException{
		try {
			List<KnowledgeBaseInfo> list = new ArrayList<KnowledgeBaseInfo>();
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONObject("result").getJSONArray("list");
			for (int i = 0; i < ja.length(); i++) {
				// opt(i) returns the element as a plain Object, and the cast assumes every entry
				// is a JSON object. A string, number or null entry throws ClassCastException
				// rather than JSONException.
				JSONObject objList = (JSONObject) ja.opt(i);
				KnowledgeBaseInfo ki = new KnowledgeBaseInfo();
				ki.id = objList.optString("id");
				ki.title = objList.optString("title");
				ki.username = objList.optString("username");
				ki.description = objList.optString("description");
				ki.coursePhoto = objList.optString("coursePhoto");
				ki.screenName = objList.optString("screenName");
				ki.serviceType = objList.optString("serviceType");
				list.add(ki);
			}
			return list;
		} catch (JSONException e) {
			// The catch only rethrows, so a JSONException reaches the caller unchanged and the
			// partly built list is dropped.
			throw e;
		}
	}
	
	/**
	 * 价格区间解析
	 */
	public static void parserSearchByPrices(String json) throws Exception {
		JSONObject jo = new JSONObject(json);
		JSONArray ja = jo.getJSONObject("result").getJSONArray("list");
		for (int i = 0; i < ja.length(); i++) {
			JSONObject objList = (JSONObject) ja.opt(i);
			KnowledgeBaseInfo ki = new KnowledgeBaseInfo();
			ki.id = objList.optString("id");
			ki.title = objList.optString("title");
			ki.username = objList.optString("username");
			ki.description = objList.optString("description");
			ki.coursePhoto = objList.optString("coursePhoto");
			ki.screenName = objList.optString("screenName");
			ki.serviceType = objList.optString("serviceType");
		}
	}
	
	//定制课程解析
	public static List<Custom_courseInfo> Custom_courseinfo(String json) throws Exception{
		try {
			List<Custom_courseInfo> list = new ArrayList<Custom_courseInfo>();
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONObject("result").getJSONArray("list");
			
			for (int i = 0; i < ja.length(); i++) {
				JSONObject objList = (JSONObject) ja.opt(i);
				
				Custom_courseInfo cc = new Custom_courseInfo();
				cc.coursePhoto = objList.optString("coursePhoto");
				cc.courseTitle = objList.optString("courseTitle");
				// Comparing with the literal "null" is how this code spots a null id, which leaves
				// courseSnapshotInfoId at its default. A missing key gives an empty string, which
				// passes this check, so getInt then throws.
				if(!objList.optString("courseSnapshotInfoId").equals("null")){
					cc.courseSnapshotInfoId = objList.getInt("courseSnapshotInfoId");
				}
				// getInt throws when a key is absent or not numeric, and that aborts the whole
				// list, not just this entry.
				cc.watchCourseContentCount = objList.getInt("watchCourseContentCount");
				cc.courseContentCount = objList.getInt("courseContentCount");
				cc.studyProgress = objList.getInt("studyProgress");
				// totalCount sits at the top level beside "result" and is copied into every item.
				// With an empty list it is never read, so a missing totalCount only fails when
				// there is at least one item.
				cc.totalCount = jo.getInt("totalCount");
				cc.largeCoursePhoto = objList.optString("largeCoursePhoto");
				cc.courseId = objList.getInt("courseId");
				cc.courseType = objList.optString("courseType");
				
				list.add(cc);
			}

			return list;
		} catch (JSONException e) {
			throw e;
		}
	}
	
	/**获得当前用户的信息
	 * @throws Exception */
	public static StudyCenterInfo GetStudyInfo(String json) throws Exception{
		// The raw response is printed to standard output before parsing.
		System.out.println("_______>>>?"+json);
		StudyCenterInfo studyCenterInfo=new StudyCenterInfo();
		// These values are read from the top level, with no "result" wrapper. All of them use
		// optString, so absent keys become empty strings and only malformed text throws.
		JSONObject jsonObject=new JSONObject(json);
		studyCenterInfo.setUsername(jsonObject.optString("username"));
		studyCenterInfo.setMyFavoriteTotalCount(jsonObject.optString("myFavoriteTotalCount"));
		studyCenterInfo.setOptionalCourseTotalCount(jsonObject.optString("optionalCourseTotalCount"));
		studyCenterInfo.setCustomCourseTotalCount(jsonObject.optString("customCourseTotalCount"));
		studyCenterInfo.setPhotoUrl(jsonObject.optString("photoUrl"));
		studyCenterInfo.setAccountid(jsonObject.optString("accountId"));
		return studyCenterInfo;
	}
	
	
	//获取精品课程，及banner
	public static IndexBannerList parseRecommendCourse(String json) throws Exception{
			IndexBannerList indexList=new IndexBannerList();
			List<Course> recommandList=new ArrayList<Course>();
			JSONObject jsonObject=new JSONObject(json);
			// Each section is optional. When "recommendCourse" is absent, setRecommandList is
			// never called and the container keeps whatever default IndexBannerList gives it.
			if(jsonObject.has("recommendCourse")){
				JSONObject object=jsonObject.getJSONObject("recommendCourse");
				JSONArray array=object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj=(JSONObject) array.opt(i);
					Course course=new Course();
					course.id=obj.optString("id");
					course.title=obj.optString("title");
					course.username = obj.optString("username");
					course.description = obj.optString("description");
					course.coursePhoto = obj.optString("coursePhoto");
					course.screenName = obj.optString("screenName");
					course.largeCoursePhoto = obj.optString("largeCoursePhoto");
					course.courseType = obj.optString("courseType");
					course.serviceType = obj.optString("serviceType");
					course.postTime = obj.optString("postTime");
					recommandList.add(course);
				}
				indexList.setRecommandList(recommandList);
				
			}
			if(jsonObject.has("indexBanner")){
				List<IndexBanner> bannerList=new ArrayList<IndexBanner>();
				JSONObject object=jsonObject.getJSONObject("indexBanner");
				JSONArray array=object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj =(JSONObject) array.opt(i);
					IndexBanner indexBanner=new IndexBanner();
					// A banner's id and rank are required integers. One banner without them throws
					// out of the method, and the recommended courses already parsed are discarded.
					indexBanner.id = obj.getInt("id");
					indexBanner.rank = obj.getInt("rank");
					indexBanner.title = obj.optString("title");
					indexBanner.linkurl = obj.optString("linkurl");
					indexBanner.photoUrl = obj.optString("photoUrl");
					indexBanner.type = obj.optString("type");
					indexBanner.contentId = obj.optString("contentId");
					bannerList.add(indexBanner);
				}
				indexList.setBannerList(bannerList);
				// Both branches return the same object. The banner list is simply left unset when
				// "indexBanner" is missing.
				return indexList;
			}else{
				return indexList;
			}
			
	}
	
	//根据专题ID获取专题信息
	public static SpecialCourseList parseSpecialInfo(String json) throws Exception{
		
		// The course list under "courselist" and the header under "special" are read
		// independently. Either, both or neither may be present, and an absent section leaves its
		// values unset.
		SpecialCourseList specialCourseList=new SpecialCourseList();
		List<Special> specialList=new ArrayList<Special>();
		JSONObject jsonObject=new JSONObject(json);
		if(jsonObject.has("courselist")){
			JSONObject object=jsonObject.getJSONObject("courselist");
			JSONArray array=object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj=(JSONObject) array.opt(i);
				Special course=new Special();
				// coursePrice, courseContentCount and courseId are required numbers; the string
				// fields fall back to empty strings.
				course.coursePrice=obj.getDouble("coursePrice");
				course.title=obj.optString("title");
				course.courseContentCount=obj.getInt("courseContentCount");
				course.coursephotourl=obj.optString("coursephotourl");
				course.courseId=obj.getInt("courseId");
				course.publish=obj.optString("publish");
				specialList.add(course);
			}
			specialCourseList.setSpecialList(specialList);
		}
		
		if(jsonObject.has("special")){
			JSONObject object=jsonObject.getJSONObject("special");
			// The special's header fields are stored directly on the SpecialCourseList, not in a
			// separate object. Once "special" exists, id, rank, organizationId and contentId must
			// be present as numbers.
			specialCourseList.id=object.getInt("id");
			specialCourseList.startTime=object.optString("startTime");
			specialCourseList.rank=object.getInt("rank");
			specialCourseList.title=object.optString("title");
			specialCourseList.linkurl=object.optString("linkurl");
			specialCourseList.organizationId=object.getInt("organizationId");
			specialCourseList.endTime=object.optString("endTime");
			specialCourseList.photoUrl=object.optString("photoUrl");
			specialCourseList.type=object.optString("type");
			specialCourseList.contentId=object.getInt("contentId");
		}
		
		
		return specialCourseList;

	}	
	
	//解析我的一般课程列表
		public static CourseList parseCourse(String json) throws Exception{
			// Prints the raw response before parsing.
			System.out.println("parseCourse"+json);
			CourseList courseList = new CourseList();
				// "result" is required. Without it, getJSONObject throws before any section is
				// examined.
				JSONObject jsObj = new JSONObject(json).getJSONObject("result");
				
				if(jsObj.has("workCourseList")){
					List<Course> Courses=new ArrayList<Course>();
					// Each of the four sections has its own try block. A failure in one, such as
					// an entry without a numeric "score", replaces only that section with an empty
					// list and throws away entries parsed before the failure. The other sections
					// are not affected.
					try {
						JSONArray jsonArray = jsObj.getJSONObject("workCourseList").getJSONArray("list");
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							Course course = new Course();
							
							course.id =obj.optString("id");
							course.title =obj.optString("title");
							course.username = obj.optString("username");
							course.description = obj.optString("description");
							course.coursePhoto =obj.optString("coursePhoto");
							// score is the only value in these course entries read with getInt, so
							// it is the only field whose absence fails the section.
							course.score = obj.getInt("score");
							course.screenName = obj.optString("screenName");
							course.courseType = obj.optString("courseType");
							course.serviceType = obj.optString("serviceType");
							course.postTime = obj.optString("postTime");
							
							Courses.add(course);
						}
						courseList.setWorkCourseList(Courses);
						
					} catch (Exception e) {
						courseList.setWorkCourseList(new ArrayList<Course>());
						
					}
				}
				
				// Same per-entry parsing as the work list, stored through setStudyCourseList.
				if(jsObj.has("studyCourseList")){
					List<Course> Courses;
					try{
						Courses=new ArrayList<Course>();
						JSONArray jsonArray = jsObj.getJSONObject("studyCourseList").getJSONArray("list");
				
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							Course course = new Course();
							
							course.id =obj.optString("id");
							course.title =obj.optString("title");
							course.username = obj.optString("username");
							course.description = obj.optString("description");
							course.coursePhoto =obj.optString("coursePhoto");
							course.score = obj.getInt("score");
							course.screenName = obj.optString("screenName");
							course.courseType = obj.optString("courseType");
							course.serviceType = obj.optString("serviceType");
							course.postTime = obj.optString("postTime");
							
							Courses.add(course);
						}
						courseList.setStudyCourseList(Courses);
						
					}catch(Exception e){
						courseList.setStudyCourseList(new ArrayList<Course>());
						
						
					}
				}
			
				// Same per-entry parsing again, for the free course section.
				if(jsObj.has("freeCourseList")){
					List<Course> Courses;
					try{
						Courses=new ArrayList<Course>();
						JSONArray jsonArray = jsObj.getJSONObject("freeCourseList").getJSONArray("list");
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							Course course = new Course();
							
							course.id =obj.optString("id");
							course.title =obj.optString("title");
							course.username = obj.optString("username");
							course.description = obj.optString("description");
							course.coursePhoto =obj.optString("coursePhoto");
							course.score = obj.getInt("score");
							course.screenName = obj.optString("screenName");
							course.courseType = obj.optString("courseType");
							course.serviceType = obj.optString("serviceType");
							course.postTime = obj.optString("postTime");
							
							Courses.add(course);	
						}
						courseList.setFreeCourseList(Courses);
						
					}catch(Exception e){
						courseList.setFreeCourseList(new ArrayList<Course>());	
					}
				}
				// Same per-entry parsing again, for the life course section.
				if(jsObj.has("lifeCourseList")){
					List<Course> Courses;
					try{
						Courses=new ArrayList<Course>();
						JSONArray jsonArray = jsObj.getJSONObject("lifeCourseList").getJSONArray("list");
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							Course course = new Course();
							
							course.id =obj.optString("id");
							course.title =obj.optString("title");
							course.username = obj.optString("username");
							course.description = obj.optString("description");
							course.coursePhoto =obj.optString("coursePhoto");
							course.score = obj.getInt("score");
							course.screenName = obj.optString("screenName");
							course.courseType = obj.optString("courseType");
							course.serviceType = obj.optString("serviceType");
							course.postTime = obj.optString("postTime");
							
							Courses.add(course);
						}
						courseList.setLifeCourseList(Courses);
						
					}catch(Exception e){
						courseList.setLifeCourseList(new ArrayList<Course>());
					}
				}	
			// A section absent from "result" is never set at all. A section that is present but
			// fails to parse is set to an empty list.
			return courseList;
		}
		

	// 精品推荐
	public static List<Category> getCategoryInfo(String json) throws Exception {
		try {
			List<Category> list = new ArrayList<Category>();
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONObject("result").getJSONArray("list");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject objList = (JSONObject) ja.opt(i);
				Category category = new Category();
				// totalCount comes from the top level and is copied onto every category.
				category.totalCount = jo.getInt("totalCount");
				// id, rank, organizationId and contentId are required integers. A single entry
				// missing one throws, and the caller gets no list at all.
				category.id = objList.getInt("id");
				category.startTime = objList.optString("startTime");
				category.rank = objList.getInt("rank");
				category.title = objList.optString("title");
				category.linkurl = objList.optString("linkurl");
				category.organizationId = objList.getInt("organizationId");
				category.endTime = objList.optString("endTime");
				category.photoUrl = objList.optString("photoUrl");
				category.type = objList.optString("type");
				category.contentId = objList.getInt("contentId");
				list.add(category);
			}
			return list;
		} catch (JSONException e) {
			throw e;
		}
	}

	//解析我的收藏，并加入收藏列表
	public static void FavoriteInfoJson(JSONObject jsonObject) throws Exception {

		// Takes an already parsed JSONObject rather than text, and returns nothing: each item is
		// appended to the static MyCollectFragment.itemList. The list is not cleared here, so
		// parsing the same response twice adds every favourite twice, and any clearing has to
		// happen before the call.
		JSONArray ja = jsonObject.getJSONObject("result").getJSONArray("list");
		for (int i = 0; i < ja.length(); i++) {
			JSONObject objList = (JSONObject) ja.opt(i);
			FavoriteInfo fi = new FavoriteInfo();
			// totalCount is read from the top level for every item. As in the other list parsers,
			// it is only needed when the list is non-empty.
			fi.totalCount = jsonObject.getInt("totalCount");
			fi.coursePrice = objList.getDouble("coursePrice");
			fi.courseContentCount = objList.getInt("courseContentCount");
			fi.organizationName = objList.optString("organizationName");
			fi.courseName = objList.optString("courseName");
			fi.coursePhoto = objList.optString("coursePhoto");
			fi.largeCoursePhoto = objList.optString("largeCoursePhoto");
			fi.providerName = objList.optString("providerName");
			fi.courseDescription = objList.optString("courseDescription");
			fi.courseId = objList.getInt("courseId");
			fi.courseType = objList.optString("courseType");
			// Prints each course type to standard output.
			System.out.println("courseType"+fi.courseType);

			fi.id = objList.getInt("id");

			// Items are appended one at a time. If a later entry throws, the earlier ones are
			// already in the shared list.
			MyCollectFragment.itemList.add(fi);

		}
	}

	// 定制课程集合
	// 定制课程里的课程
	public static List<Dingzhi_CourseInfo> Dingzhi_courseinfo(String json) throws Exception {
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONObject("result").getJSONArray("list");
			List<Dingzhi_CourseInfo> list = new ArrayList<Dingzhi_CourseInfo>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject objList = (JSONObject) ja.opt(i);
				Dingzhi_CourseInfo dc = new Dingzhi_CourseInfo();
				// Copies the top-level totalCount onto each entry. completeCourseCount, id, orgId,
				// courseCount and itemId are required integers.
				dc.totalCount = jo.getInt("totalCount");
				dc.completeCourseCount = objList.getInt("completeCourseCount");
				// The entry's "id" is stored as course_id, while "itemId" is kept separately
				// below.
				dc.course_id = objList.getInt("id");
				dc.orgId = objList.getInt("orgId");
				dc.customCourseName = objList.optString("customCourseName");
				dc.courseCount = objList.getInt("courseCount");
				dc.itemType = objList.optString("itemType");
				// studyProgress is read as a string here, so a missing value becomes an empty
				// string instead of throwing.
				dc.studyProgress = objList.optString("studyProgress");
				dc.itemId = objList.getInt("itemId");
				dc.photoUrl = objList.optString("photoUrl");
				dc.studyTime = objList.optString("studyTime");
				list.add(dc);
			}
			return list;
		} catch (JSONException e) {
			throw e;
		}

	}
	/**
	 * 获取学习记录
	 */
	public static List<Xuelijilu> getStudyHistory(String json) throws Exception {
		try {
			List<Xuelijilu> list = new ArrayList<Xuelijilu>();
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONObject("result").getJSONArray("list");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject objList = (JSONObject) ja.opt(i);
				
				Xuelijilu cc = new Xuelijilu();
				// totalCount is the only required value in this parser: every other field,
				// including the item and course ids, is taken with optString.
				cc.totalCount = jo.getInt("totalCount");
				cc.title = objList.optString("title");
				cc.largeCoursePhoto = objList.optString("largeCoursePhoto");
				cc.coursetype = objList.optString("courseType");
				cc.itemid = objList.optString("itemId");
				cc.courseid=objList.optString("courseid");
				cc.endtime = objList.optString("endTime");
				cc.studylength = objList.optString("studyTimeLength");
				list.add(cc);
			}
			return list;
		} catch (JSONException e) {
			throw e;
		}
	}

	// 定制课程里面的课程和某个机构下面的课程
	public static List<Custom_courseDetailInfo> Dingzhi_courseDetailInfo(String json, int type) throws Exception {
		try {
			List<Custom_courseDetailInfo> list = new ArrayList<Custom_courseDetailInfo>();
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONObject("result").getJSONArray("list");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject objList = (JSONObject) ja.opt(i);
				Custom_courseDetailInfo ccd = new Custom_courseDetailInfo();
				// Same pattern as the other list parsers: top-level totalCount goes onto each
				// entry, and the integer counts and courseId are required.
				ccd.totalCount = jo.getInt("totalCount");
				ccd.courseTitle = objList.optString("courseTitle");
				ccd.watchCourseContentCount = objList.getInt("watchCourseContentCount");
				ccd.courseContentCount = objList.getInt("courseContentCount");
				ccd.studyProgress = objList.getInt("studyProgress");
				ccd.courseType = objList.optString("courseType");
				ccd.courseId = objList.getInt("courseId");
				ccd.coursePhoto = objList.optString("coursePhoto");
				ccd.largeCoursePhoto = objList.optString("largeCoursePhoto");
				list.add(ccd);
			}
			return list;
		} catch (JSONException e) {
			throw e;
		}

	}


	public static SearchInfo parseSearchInfo(String json) throws Exception{
		SearchInfo searchInfo=new SearchInfo();
		List<Topic> topicList=new ArrayList<Topic>();
		JSONObject jsonObject=new JSONObject(json);
		
		// The topic list is optional, and setTopicList is only called when "topicList" exists.
		if(jsonObject.has("topicList")){
			JSONObject object=jsonObject.getJSONObject("topicList");
			JSONArray array =object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj=(JSONObject) array.opt(i);
				Topic topic=new Topic();
				// Topic id, level and topicCnt are required integers; href and topicName fall back
				// to empty strings.
				topic.id=obj.getInt("id");
				topic.level=obj.getInt("level");
				topic.topicCnt=obj.getInt("topicCnt");
				topic.href=obj.optString("href");
				topic.topicName=obj.optString("topicName");
				topicList.add(topic);		
			}
			searchInfo.setTopicList(topicList);
			
		}
		    if(jsonObject.has("resultList")){
		    	List<SearchResult> searchResultList=new ArrayList<SearchResult>();
		    	JSONObject object=jsonObject.getJSONObject("resultList");
		    	JSONArray array=object.getJSONArray("list");
		    	for (int i = 0; i < array.length(); i++) {
		    		JSONObject obj=(JSONObject) array.opt(i);
		    		SearchResult searchResult=new SearchResult();
		    		// totalCnt is read from the top-level object, not from "resultList", and
		    		// copied into each result. Every result entry also needs numeric id, price,
		    		// contentCnt, score, topicId and playCnt.
		    		searchResult.totalCnt=jsonObject.getInt("totalCnt");
		    		searchResult.id=obj.getInt("id");
		    		searchResult.title=obj.optString("title");
		    		searchResult.username=obj.optString("username");
		    		searchResult.price=obj.getDouble("price");
		    		searchResult.contentCnt=obj.getInt("contentCnt");
		    		searchResult.coursePhoto=obj.optString("coursePhoto");
		    		searchResult.score=obj.getInt("score");
		    		searchResult.screenName=obj.optString("screenName");
		    		searchResult.topicId=obj.getInt("topicId");
		    		searchResult.playCnt=obj.getInt("playCnt");	
		    		searchResultList.add(searchResult);
				}
		    	searchInfo.setSearchResultList(searchResultList);
		    	
			}
		return searchInfo;
		
	}
	
	
	public static List<Topic> parseTopicInfo(String json) throws Exception{
		List<Topic> topicList=new ArrayList<Topic>();
		JSONObject jsonObject=new JSONObject(json);
		// Returns an empty list when "topicList" is absent. Both return statements hand back the
		// same list object.
		if(jsonObject.has("topicList")){
			JSONObject object=jsonObject.getJSONObject("topicList");
			JSONArray array=object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj=(JSONObject) array.opt(i);
				Topic topic=new Topic();
				topic.id=obj.getInt("id");
				topic.level=obj.getInt("level");
				topic.topicCnt=obj.getInt("topicCnt");
				topic.href=obj.optString("href");
				topic.topicName=obj.optString("topicName");
				topicList.add(topic);
			}
			return topicList;
		}
			return topicList;
		
	}
	
	
	
	//	课程信息解析
	public static CourseInfo CourseInfoJson(String json) throws Exception{
		// Prints the raw response before parsing.
		System.out.println("解析后======"+json);
		CourseInfo courseInfo = null;
		JSONObject overviewInfo = null;
		try {
			 // "overviewInfo" is the required core of a course response.
			 overviewInfo = new JSONObject(json).getJSONObject("overviewInfo");
		} catch (JSONException e) {
			// When "overviewInfo" is missing or not an object, a response that has "message"
			// yields a CourseInfo carrying only that message; otherwise the original JSONException
			// is rethrown. Malformed text also throws from the JSONObject constructor inside this
			// catch.
			if(new JSONObject(json).has("message")){//没有overviewInfo时，只解析message
				courseInfo = new CourseInfo();
				courseInfo.setMessage(new JSONObject(json).optString("message"));
				return courseInfo;
			}
			throw e;
		}
		courseInfo = new CourseInfo();
		courseInfo.setId(overviewInfo.optString("id"));
		
		try{//机构id
			// organizationId comes from the top level of the response, not from overviewInfo. The
			// text is parsed anew with new JSONObject(json) for each top-level lookup in this
			// method, and each parse builds a separate tree.
			String organizationId = new JSONObject(json).optString("organizationId");
			courseInfo.setOrganizationId(organizationId);
		}catch(Exception e){
			
			courseInfo.setOrganizationId("");
		}
			
		courseInfo.setCourseTitle(overviewInfo.optString("courseTitle"));
		courseInfo.setOwner(overviewInfo.optString("owner"));
		courseInfo.setPhotoUrl(overviewInfo.optString("photoUrl"));
		courseInfo.setCoursePhoto(overviewInfo.optString("coursePhotoUrl"));
		courseInfo.setLargeCoursePhoto(overviewInfo.optString("largeCoursePhoto"));
		// createTime, canRead, and the price and flag values further down use get accessors. If
		// any of them is missing, the method throws and the whole course fails to parse.
		courseInfo.setCreateTime(overviewInfo.getLong("createTime"));
		courseInfo.setCourseType(overviewInfo.optString("courseType"));
		courseInfo.setTotalLength(overviewInfo.optString("totalLength"));
		courseInfo.setStudyTimes(overviewInfo.optString("studyTimes"));
		courseInfo.setCommentCnt(overviewInfo.optString("commentCnt"));
		courseInfo.setCanRead(overviewInfo.getBoolean("canRead"));
		
		try{//是否被收藏
			// "collected" is also read from the top level. getBoolean throws when it is missing or
			// not a boolean, and the catch turns that into false.
			Boolean isCollected=new JSONObject(json).getBoolean("collected");
			courseInfo.setCollected(isCollected);
			}catch(Exception e){
				courseInfo.setCollected(false);
		}
	
		courseInfo.setPrice(overviewInfo.getDouble("price"));
		courseInfo.setExternalLink(overviewInfo.getBoolean("isExternalLink"));
		courseInfo.setFree(overviewInfo.getBoolean("isFree"));
		courseInfo.setDownload(overviewInfo.getBoolean("downloadEnabled"));	
	
		// snapshotId and threewinType are only set when their keys exist, so otherwise CourseInfo
		// keeps its own default rather than receiving an empty string.
		if(overviewInfo.has("snapshotId")){
			courseInfo.setSnapshotId(overviewInfo.optString("snapshotId"));
		}

		if(overviewInfo.has("threewinType")){
			courseInfo.setThreewinType(overviewInfo.optString("threewinType"));
		}

		// "descriptionInfo" is required. Without it the method throws even though overviewInfo has
		// already been read.
		JSONObject descriptionInfo = new JSONObject(json).getJSONObject("descriptionInfo");
		
		courseInfo.setFTopicTitle(descriptionInfo.optString("FTopicTitle"));
		courseInfo.setTTopicTitle(descriptionInfo.optString("TTopicTitle"));
		courseInfo.setSTopicTitle(descriptionInfo.optString("STopicTitle"));
		courseInfo.setDescription(descriptionInfo.optString("description"));
		courseInfo.setTags(descriptionInfo.optString("tags"));
			
		JSONArray jsonArray; 

		if (new JSONObject(json).has("childrenCourseList")) {

			JSONObject childrenCourseList = new JSONObject(json)
					.getJSONObject("childrenCourseList");
			// isNull is true both for a missing "list" and for a JSON null. In either case
			// setChildrenCourseLists is never called.
			if (!childrenCourseList.isNull("list")) {
				jsonArray = childrenCourseList.getJSONArray("list");

				List<ChildrenCourse> childrenCourses = new ArrayList<ChildrenCourse>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childrenCourse = (JSONObject) jsonArray.opt(i);
					ChildrenCourse childrencourse = new ChildrenCourse();

					childrencourse.setId(childrenCourse.optString("id"));
					childrencourse.setCourseTitle(childrenCourse
							.optString("courseTitle"));
					childrencourse.setDescription(childrenCourse
							.optString("description"));
					childrencourse.setPhotoUrl(childrenCourse
							.optString("photoUrl"));
					childrencourse.setSnapShotId(childrenCourse
							.optString("snapShotId"));
					
					childrenCourses.add(childrencourse);
				}
				
				courseInfo.setChildrenCourseLists(childrenCourses);
			}

		}

		// The value is read as text so that the checks below can treat a "null" or empty rendering
		// as absent. Only a present key with any other form is then read as an object.
		String ob = new JSONObject(json).optString("courseContentList");
		if (new JSONObject(json).has("courseContentList") && !ob.equals("null") && !ob.equals("")) {
			JSONObject courseContentList = new JSONObject(json).getJSONObject("courseContentList");
			if (!courseContentList.isNull("list")) {
				jsonArray = courseContentList.getJSONArray("list");

				LinkedList<CourseContent> courseContents = new LinkedList<CourseContent>();
				CourseContent coursecontent = null;
				// 只保留非三赢类型的音视频内容，其余内容被过滤
				Boolean flag1 = false;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childrenCourse = (JSONObject) jsonArray.opt(i);
					System.out.println("type==="+childrenCourse.optString("contentType"));
					System.out.println("threewinType==="+childrenCourse.optString("threewinType"));
					// An entry is kept only when contentType is "video" or "audio" and
					// threewinType is the string "null". An absent threewinType gives an empty
					// string from optString, so that entry is filtered out.
					if((childrenCourse.optString("contentType").equals("video")&&childrenCourse.optString("threewinType").equals("null"))||(childrenCourse.optString("contentType").equals("audio")&&childrenCourse.optString("threewinType").equals("null"))){
						 coursecontent = new CourseContent();
						 coursecontent.setPaperId(childrenCourse.optString("paperId"));
						 // canSkipTest is the one required value for each kept entry. If it is
						 // missing, getBoolean throws and the whole CourseInfo is lost.
						 coursecontent.setCanSkipTest(childrenCourse.getBoolean("canSkipTest"));
						 coursecontent.setPaperName(childrenCourse.optString("paperName"));
						 coursecontent.setPaperHasQuestion(childrenCourse.optString("paperHasQuestion"));
						 coursecontent.setThreewinType(childrenCourse.optString("threewinType"));
						 coursecontent.setContentType(childrenCourse.optString("contentType"));
						 coursecontent.setId(childrenCourse.optString("id"));
						 coursecontent.setContentTitle(childrenCourse.optString("contentTitle"));
						 coursecontent.setTimesLeft(childrenCourse.optString("timesLeft"));
						if (childrenCourse.has("convertStatus")) {
							coursecontent.setConvertStatus(childrenCourse.optString("convertStatus"));
						}
						coursecontent.setLength(childrenCourse.optString("length"));
						courseContents.add(coursecontent);
						if(!flag1){
							courseInfo.setFilter(false);
						}
				}else{
					flag1 = true;
					courseInfo.setFilter(true);
				}
				}
				courseInfo.setCourseContentLists(courseContents);
			}
		}else{
			// A missing or null-like courseContentList still gets an empty LinkedList, so callers
			// receive a list. A present object whose "list" is null leaves the contents unset
			// instead.
			courseInfo.setCourseContentLists(new LinkedList<CourseContent>());
		}

		return courseInfo;
		
	}
	
	
	
	/**
	 * Accepts two shapes of "result.list": entries that each wrap a "courseList" holding a "list"
	 * of courses, or entries that are courses themselves. A missing "result" or "list" throws
	 * before either reading is tried.
	 */
	public static List<KnowledgeBaseInfo> parserSearchAll(String json) throws JSONException {
		List<KnowledgeBaseInfo> sfinfo = new ArrayList<KnowledgeBaseInfo>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject object = jsonObject.getJSONObject("result");
		JSONArray array = object.getJSONArray("list");
		try {
			for (int i = 0; i < array.length(); i++) {//循环上面的数组
				JSONObject obj = (JSONObject) array.opt(i);
				// get throws JSONException when "courseList" is missing, which switches to the
				// flat reading in the catch block.
				JSONObject obj1 = (JSONObject) obj.get("courseList");
				
				JSONArray array1 = obj1.getJSONArray("list");
				for (int j = 0; j < array1.length(); j++) {
					JSONObject obj2 =  (JSONObject) array1.opt(j);
					KnowledgeBaseInfo sfi = new KnowledgeBaseInfo();
					sfi.id = obj2.optString("id");
					sfi.title = obj2.optString("title");
					sfi.username = obj2.optString("username");
					sfi.description = obj2.optString("description");
					sfi.coursePhoto = obj2.optString("coursePhoto");
					sfi.screenName = obj2.optString("screenName");
					sfi.serviceType = obj2.optString("serviceType");
					sfinfo.add(sfi);
				}
				
			}
		} catch (Exception e) {
			// 没有courseList时，直接按课程列表解析
			for (int j = 0; j < array.length(); j++) {
				// The fallback walks the outer array from the start but keeps whatever the nested
				// pass already added. Example: if the first outer entry held two courses and the
				// second had no "courseList", the result holds those two courses followed by every
				// outer entry read as a course.
				JSONObject obj2 =  (JSONObject) array.opt(j);
				KnowledgeBaseInfo sfi = new KnowledgeBaseInfo();
				sfi.id = obj2.optString("id");
				sfi.title = obj2.optString("title");
				sfi.username = obj2.optString("username");
				sfi.description = obj2.optString("description");
				sfi.coursePhoto = obj2.optString("coursePhoto");
				sfi.screenName = obj2.optString("screenName");
				sfi.serviceType = obj2.optString("serviceType");
				sfinfo.add(sfi);
			}
			
		}
			
		return sfinfo;
		
	}
	
	
	
	/**
	 * 将json对象转化为登陆结果
	 * @throws JSONException 
	 */
	public static LoginResult parserLoginResult(String json) throws JSONException {
		
		LoginResult loginResult = new LoginResult();
		
		JSONObject obj = new JSONObject(json);
		
		loginResult.setMessage(jsonOptStringValue(obj, "message"));
		// sS is read as a string and then parsed. A missing key gives an empty string, so
		// Integer.parseInt throws NumberFormatException, which is unchecked and not covered by the
		// declared JSONException.
		loginResult.setsS(Integer.parseInt(jsonOptStringValue(obj, "sS")));
		// Boolean flags go through jsonGetBoolValue, so a missing or non-boolean flag becomes
		// false instead of failing the parse.
		loginResult.setiI(jsonGetBoolValue(obj, "iI"));
		loginResult.setiP(jsonGetBoolValue(obj, "iP"));
		loginResult.setSuccess(jsonGetBoolValue(obj, "success"));
		loginResult.setAlertMessage(jsonOptStringValue(obj, "alertMessage"));
		
		return loginResult;
	}
	
	
	/**
	 * 将由用户名登录返回的json转化一个PublicLoginResult()对象，
	 * @param json 由用户名登录返回的json
	 * @return 转化得到的PublicLoginResult对象
	 * @throws JSONException
	 */
	public static PublicLoginResult parserPublicLoginResult(String json) throws JSONException {

		PublicLoginResult publicLoginResult = new PublicLoginResult();
		JSONObject jsonObject = new JSONObject(json);
		
		// Only success, username and accountId are taken. accountId stays a string here, while
		// parserCurrentUser parses it to an integer.
		publicLoginResult.setSuccess(jsonGetBoolValue(jsonObject, "success"));
		publicLoginResult.setUsername(jsonOptStringValue(jsonObject, "username"));
		publicLoginResult.setAccountid(jsonOptStringValue(jsonObject, "accountId"));
		
		return publicLoginResult;
	}
	
	
	
	/**
	 * 返回<tag,value>形式取值的方法
	 */
	private static String jsonOptStringValue(JSONObject obj, String tag) {
	
		// optString returns an empty string for an absent key, so this helper never throws.
		return obj.optString(tag);
	
	}
	
	/**
	 * 返回<tag,value>形式取值的方法
	 */
	private static Boolean jsonGetBoolValue(JSONObject obj, String tag) {
	
		Boolean b;
		try {
			// getBoolean throws when the key is missing or its value cannot be read as a boolean.
			// The catch prints the trace and returns false, so callers cannot tell a missing flag
			// from an explicit false.
			b = obj.getBoolean(tag);
		} catch (JSONException e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	
	}
	
	/**
	 * 将获取到的json转化成一个currentUser对象
	 */
	public static CurrentUser parserCurrentUser(String json) {

		CurrentUser currentUser = new CurrentUser();
		
		// This catch covers only JSONException, which here can come only from malformed text,
		// because both helpers swallow or avoid it. Unreadable input therefore returns a
		// CurrentUser with nothing set.
		try {
			JSONObject obj = new JSONObject(json);
			
			currentUser.setAverageUser(jsonGetBoolValue(obj, "isAverageUser"));
			currentUser.setDescendantUserWithoutAuth(jsonGetBoolValue(obj, "isDescendantUserWithoutAuth"));
			// The username is taken from the "screenName" key.
			currentUser.setUsername(jsonOptStringValue(obj, "screenName"));
			// accountId and id are parsed as integers. An absent or non-numeric value throws
			// NumberFormatException, which this catch does not cover, so it propagates to the
			// caller.
			currentUser.setAccountId(Integer.parseInt(jsonOptStringValue(obj, "accountId")));
			currentUser.setShareFrom(jsonOptStringValue(obj, "shareFrom"));
			currentUser.setClientOnline(jsonGetBoolValue(obj, "isClientOnline"));
			currentUser.setInternal(jsonGetBoolValue(obj, "isInternal"));
			currentUser.setSuccess(jsonGetBoolValue(obj, "success"));
			currentUser.setDescendantUserWithAuth(jsonGetBoolValue(obj, "isDescendantUserWithAuth"));
			currentUser.setSuperOrganizationManager(jsonGetBoolValue(obj, "isSuperOrganizationManager"));
			currentUser.setId(Integer.parseInt(jsonOptStringValue(obj, "id")));
			currentUser.setPhotoUrl(jsonOptStringValue(obj, "photoUrl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return currentUser;
		
	}
	
}
