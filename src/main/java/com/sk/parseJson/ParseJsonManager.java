/*
 * Turns JSON text from the server into the app's data objects, with one public method for each
 * response shape: a bare array, an object with total and rows, or an envelope whose data field
 * holds the payload. Each method walks the JSON with org.json and uses Gson only for the nested
 * post_user and OBD data values. The class holds no fields, so calls share no state. A
 * JSONException is caught and printed, and the method returns whatever it had built up to that
 * point, so callers get an empty or partly filled result instead of an exception. parseOneBrand
 * also passes its list through initData, which shuffles the merchants and then groups them by
 * orderid and type.
 */
package com.sk.parseJson;

import android.util.Log;

import com.google.gson.Gson;
import com.sk.Been.AppInfo;
import com.sk.Been.BrandInfo;
import com.sk.Been.CityBean;
import com.sk.Been.CommentInfo;
import com.sk.Been.CommentUserInfo;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.FixFactoryCityInfo;
import com.sk.Been.FixFactoryInfo;
import com.sk.Been.NewsInfo;
import com.sk.Been.OBDDataInfo;
import com.sk.Been.OBDInfo;
import com.sk.Been.OneBrandInfo;
import com.sk.Been.PartInfo;
import com.sk.Been.PartsToBrandsInfo;
import com.sk.Been.PersonalDataInfo;
import com.sk.Been.PostInfo;
import com.sk.Been.PromotionInfo;
import com.sk.Been.ServerInfo;
import com.sk.Been.SkServerInfo;
import com.example.been.InquireBeen;
import com.example.been.InquireUser;
import com.example.been.InqurieAttachsBeen;
import com.example.been.TelephoneBeen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonManager {
	public ParseJsonManager()
	{
		
	}

	   /*解析帖子列表*/
		public List<PostInfo> parsePost(String json)
		{
			// Each post is added to the list before its fields are read. A JSONException partway
			// through an element therefore leaves a partly filled post at the end and stops the
			// loop. The cleanup after the try removes such a post when its post_user was never
			// set.
			List<PostInfo> list = new ArrayList<PostInfo>();
			try {
				JSONArray array = new JSONArray(json);
				for(int i=0;i<array.length();i++)
				{
					PostInfo post = new PostInfo();
					list.add(post);
					JSONObject object = array.getJSONObject(i);
					int id = object.getInt("id");
					String subject = object.getString("subject");
					String user = object.getString("post_user");
					// post_user is read as text and mapped to PersonalDataInfo by Gson. A Gson
					// parse error is not a JSONException, so it is not caught here and leaves the
					// method.
					Gson gson = new Gson();
					PersonalDataInfo user2 = gson.fromJson(user, PersonalDataInfo.class);
					int board_id = object.getInt("board_id");
					String post_content = object.getString("post_content");
					String post_images = object.getString("post_images");
					int reply_amount = object.getInt("reply_amount");
					String last_reply_time = object.getString("last_reply_time");
					int status = object.getInt("status");
					String create_at = object.getString("create_at");
					
					post.setId(id);
					post.setSubject(subject);
					post.setPost_user(user2);
					post.setBoard_id(board_id);
					post.setPost_content(post_content);
					post.setPost_images(post_images);
					post.setReply_amount(reply_amount);
					post.setLast_reply_time(last_reply_time);
					post.setStatus(status);
					post.setCreate_at(create_at);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Drops every post without a user, whether parsing stopped before setPost_user or Gson
			// produced null. After a removal, i is stepped back so the element that shifted into
			// slot i is checked too. With users [null, null, X], removing index 0 moves the second
			// null to index 0, and without i-- it would be skipped.
			for(int i=0;i<list.size();i++)
			{
				if(list.get(i).getPost_user()==null)
				{
					list.remove(i);
					i--;
				}
			}
			return list;
		}
		
		
		
		
		
		//解析搜索的人脉
		public List<PersonalDataInfo> parseUser(String json)
		{
			List<PersonalDataInfo> list = new ArrayList<PersonalDataInfo>();
			try {
				JSONObject all = new JSONObject(json);
				int total = all.getInt("total");
				// total gates the rows lookup. When total is 0 or less, the method returns an
				// empty list without needing a rows field.
				if(total>0)
				{
					// rows is read as text and parsed again as an array.
					String contect = all.getString("rows");
					JSONArray array = new JSONArray(contect);	
					for(int i=0;i<array.length();i++)
					{
						JSONObject object = array.getJSONObject(i);
						// As in parsePost, the user is added before its fields are read, so a
						// failure leaves a partly filled last entry.
						PersonalDataInfo user = new PersonalDataInfo();
						list.add(user);
						
						int id = object.getInt("id");
						int sex = object.getInt("sex");
						int status = object.getInt("status");
						int age = object.getInt("age");
						String passport = object.getString("passport");
						String nickname = object.getString("nickname");
						String headUrl = object.getString("headUrl");
						String location = object.getString("location");
						int role_type  = object.getInt("role_type");
						String companyname = object.getString("companyname");
						String remark = object.getString("remark");
						
						user.setId(id);
						user.setSex(sex);
						user.setStatus(status);
						user.setAge(age);
						user.setPassport(passport);
						user.setNickname(nickname);
						user.setHeadingUrl(headUrl);
						user.setLocation(location);
						user.setRole_type(role_type);
						user.setCompanyname(companyname);
						user.setRemark(remark);
					}
				}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
			return list;	
	}
		
		/**解析服务*/
		public List<ServerInfo> parseServer(String json)
		{
			// Expects a bare JSON array. The server's nickname and headUrl fields are stored
			// through setName and setHeadurl.
			List<ServerInfo> list = new ArrayList<ServerInfo>();
			try {
				JSONArray array = new JSONArray(json);
				
					for(int i=0;i<array.length();i++)
					{
						JSONObject object = array.getJSONObject(i);
						ServerInfo server = new ServerInfo();
						list.add(server);
						
						int id = object.getInt("id");
						String passport = object.getString("passport");
						String name = object.getString("nickname");
						String companyname = object.getString("companyname");
						String remark = object.getString("remark");
						String headurl = object.getString("headUrl");
						
						server.setId(id);
						server.setPassport(passport);
						server.setName(name);
						server.setCompanyname(companyname);
						server.setRemark(remark);
						server.setHeadurl(headurl);
					}	
				
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
			return list;	
	}
		
		
		

		/*解析评论抓比*/
		public List<CommentInfo> parseComment(String json)
		{
			// Unlike most parsers here, each comment is added only at the end of its iteration. An
			// element that fails to parse is therefore left out rather than kept half filled.
			List<CommentInfo> list = new ArrayList<CommentInfo>();
			try {
				CommentInfo comment;
				JSONArray array = new JSONArray(json);

				for(int i=0;i<array.length();i++){
					comment = new CommentInfo();
					JSONObject object = (JSONObject) array.get(i);
					int id = object.getInt("id");
					int contact = object.getInt("contact");
					String content = object.getString("content");
					// The server's create_at field is stored as the comment time.
					String great_time = object.getString("create_at");
							
					comment.setContact(contact);
					comment.setId(id);
					comment.setContent(content);
					comment.setTime(great_time);
					
					//原评论人信息
					JSONObject user = new JSONObject(object.getString("user"));
					CommentUserInfo userInfo = new CommentUserInfo();
					int userId = user.getInt("id");
					String userName = user.getString("nickname");
					
					userInfo.setId(userId);
					userInfo.setName(userName);
					comment.setUser(userInfo);
					list.add(comment);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			return list;	

		}
		
		
		/*解析底部应用*/
		public List<AppInfo> parseApp(String json)
		{
			List<AppInfo> list = new ArrayList<AppInfo>();
			try {
				AppInfo app;
				JSONArray array = new JSONArray(json);

				for(int i=0;i<array.length();i++){
					app = new AppInfo();
					// The entry is added first and its own fields are set last. An exception
					// anywhere in this iteration, including inside the children loop, leaves it in
					// the list with none of its fields set.
					list.add(app);
					JSONObject object = (JSONObject) array.get(i);
					int id = object.getInt("id");
					String name = object.getString("name");
					int menutype = object.getInt("menutype");
					String menudesc = object.getString("menudesc");
					String linkurl = object.getString("linkurl");
					int parentid = object.getInt("parentid");
					int version_code = object.getInt("version_code");
					
					
					// An empty children string means no submenu, and setChild is then not called
					// for this entry.
					if(!object.getString("children").equals(""))
					{
						List<AppInfo> child_list = new ArrayList<AppInfo>();
						// Children are parsed one level deep with the same fields as the parent.
						// Their own children fields are not read.
						JSONArray child_array = new JSONArray(object.getString("children"));
						
						for(int j=0;j<child_array.length();j++)
						{
							JSONObject child_object = (JSONObject) child_array.get(j);
							
							AppInfo child_app = new AppInfo();
							child_list.add(child_app);		
							
							
							int child_id = child_object.getInt("id");
							String child_name = child_object.getString("name");
							int child_menutype = child_object.getInt("menutype");
							String child_menudesc = child_object.getString("menudesc");
							String child_linkurl = child_object.getString("linkurl");
							int child_parentid= child_object.getInt("parentid");
							int child_version_code = child_object.getInt("version_code");
							
							child_app.setId(child_id);
							child_app.setLinkurl(child_linkurl);
							child_app.setMenudesc(child_menudesc);
							child_app.setMenutype(child_menutype);
							child_app.setName(child_name);
							child_app.setParentid(child_parentid);
							child_app.setVersion_code(child_version_code);
						}
						
						app.setChild(child_list);
					}
							
					app.setId(id);
					app.setLinkurl(linkurl);
					app.setMenudesc(menudesc);
					app.setMenutype(menutype);
					app.setName(name);
					app.setParentid(parentid);
					app.setVersion_code(version_code);

				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			return list;	
		}
		
		
		
		//解析从主页直接跳转到的品牌
		public List<BrandInfo> parseBrandFromMenu(String json)
		{
			// Keeps only id, name and head_image from each element of a bare array, adding each
			// brand before its fields are read.
			List<BrandInfo> list = new ArrayList<BrandInfo>();
			
			try {
				JSONArray array = new JSONArray(json);
				for(int i=0;i<array.length();i++)
				{
					JSONObject object = (JSONObject) array.get(i);
					BrandInfo brand = new BrandInfo();
					list.add(brand);
					int id = object.getInt("id");
					String name = object.getString("name");
					String head_image = object.getString("head_image");
					brand.setId(id);
					brand.setName(name);
					brand.setHead_image(head_image);
				}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
			return list;
			
		}
		
		
		//发表评论返回解析
		public CommonalityBackBeen parseBack(String json)
		{
			// This object is returned even when parsing fails, and display and msg then stay
			// unset. Callers have to check them before use.
			CommonalityBackBeen info = new CommonalityBackBeen();
			try {
				JSONObject object = new JSONObject(json);
				
				String display = object.getString("display");
				String msg = object.getString("msg");
				
				info.setDisplay(display);
				info.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			return info;
		}
		
		
		
		
	
		   /*解析从城市接口得到的城市列表*/
		public  List<CityBean> parseCityJson(String json)
		{
			// Reads id, name and parentid from each element of a bare array. Each city is added
			// before it is filled.
			List<CityBean> citys = new ArrayList<CityBean>();
			try {
				JSONArray CityData = new JSONArray(json);		
				for(int i=0;i<CityData.length();i++)
				{
					CityBean cityInfo = new CityBean();
					citys.add(cityInfo);
					JSONObject city = (JSONObject) CityData.get(i);
					int id = city.getInt("id");
					String name = city.getString("name");
					int parentId = city.getInt("parentid");
					
					cityInfo.setId(id);
					cityInfo.setName(name);
					cityInfo.setParentid(parentId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return citys;
		}
	
		public List<NewsInfo> parseNews(String json){
			List<NewsInfo> list = new ArrayList<NewsInfo>();
			try {
				JSONObject object = new JSONObject(json);
				int result = object.getInt("total");
				// A total of 0 returns an empty list without needing rows. A negative total still
				// goes on to read rows.
				if(result!=0)
				{
				JSONArray NewsData = object.getJSONArray("rows");		
				for(int i=0;i<NewsData.length();i++)
				{
					NewsInfo NEWSObject = new NewsInfo();
					list.add(NEWSObject);		
					JSONObject NEWS = NewsData.getJSONObject(i);
					String title = NEWS.getString("title");
					String content = NEWS.getString("content");
					// headimage is stored as the url. The date key here is createdAt, not the
					// create_at used by the other parsers.
					String url = NEWS.getString("headimage");
					int id = NEWS.getInt("id");
					int cityId = NEWS.getInt("city");
					String creatAt = NEWS.getString("createdAt");
						
					NEWSObject.setmContent(content);
					NEWSObject.setmTitle(title);
					NEWSObject.setUrl(url);
					NEWSObject.setId(id);
					NEWSObject.setCityId(cityId);
					NEWSObject.setCreatAt(creatAt);
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		
		
		
		//解析品牌
		public List<List<BrandInfo>> parseBrand(String json){
			
			// The result is always eight lists in this fixed order: China, America, Korea, Japan,
			// Import, Microvan, Parts, Lube. Callers therefore pick a category by position. Note
			// that Korea comes before Japan.
			List<List<BrandInfo>> brandList = new ArrayList<List<BrandInfo>>();
			List<BrandInfo> brands = new ArrayList<BrandInfo>();
			
			List<BrandInfo> China = new ArrayList<BrandInfo>();
			List<BrandInfo> America = new ArrayList<BrandInfo>();
			List<BrandInfo> Japan = new ArrayList<BrandInfo>();
			List<BrandInfo> Korea = new ArrayList<BrandInfo>();
			List<BrandInfo> Import = new ArrayList<BrandInfo>();
			List<BrandInfo> Microvan = new ArrayList<BrandInfo>();
			List<BrandInfo> Parts = new ArrayList<BrandInfo>();
			List<BrandInfo> Lube = new ArrayList<BrandInfo>();
			
			brandList.add(China);
			brandList.add(America);
			brandList.add(Korea);
			brandList.add(Japan);
			brandList.add(Import);
			brandList.add(Microvan);
			brandList.add(Parts);
			brandList.add(Lube);
			
			try {
				JSONArray BrandData = new JSONArray(json);
				// Brands are first collected into the flat brands list and sorted into categories
				// only after parsing ends. A JSONException still lets every brand read before it
				// be categorized.
				for(int i=0;i<BrandData.length();i++)
				{
					BrandInfo brandInfo = new BrandInfo();
					JSONObject brand = (JSONObject) BrandData.get(i);
					int id = brand.getInt("id");
					String name = brand.getString("name");
					String kind = brand.getString("kind_num");
					
					brandInfo.setId(id);
					brandInfo.setKind_num(kind);
					brandInfo.setName(name);
					brands.add(brandInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//根据品牌标签进行分类
			for(int i=0;i<brands.size();i++)
			{
				BrandInfo brand = brands.get(i);
				String kind = brand.getKind_num();
				if(!kind.equals(""))
				{
					String[] kinds = convertStrToArray(kind);
				    for(int j=0;j<kinds.length;j++)
					{
						String s = kinds[j];				
						// Integer.parseInt runs outside the try, so a token such as " 5" or "x"
						// throws NumberFormatException out of the method.
						int kindNum = Integer.parseInt(s);
						switch (kindNum) {
						case 1://中国
							China.add(brand);
							break;
						case 2://美国
							America.add(brand);
							break;
						case 3://韩国
							Korea.add(brand);
							break;
						case 4://日本
							Japan.add(brand);
							break;
							
						case 5://进口车
							Import.add(brand);
							break;

						case 6://微型车
							Microvan.add(brand);
							break;
						
						case 7://零部件
							Parts.add(brand);
							break;
						}
					}
				}
			}
					
			return brandList;
			}
		
		/**
		 * String.split drops trailing empty strings, so "1,2," gives [1, 2]. However, "1,,2" gives
		 * an empty middle token, which parseInt rejects.
		 */
		private static String[] convertStrToArray(String str){  
	       return str.split(",");//用，分割
	     }
		
		
		
		//解析单个品牌
		public List<OneBrandInfo> parseOneBrand(String json){			
			// Each merchant is added before its fields are read, so a failing element stays in the
			// list half filled and goes through initData with the rest.
			List<OneBrandInfo> oneBrands = new ArrayList<OneBrandInfo>();
			
			
			try {
				JSONArray OneBrands = new JSONArray(json);
			for(int i=0;i<OneBrands.length();i++)
			{
				OneBrandInfo info = new OneBrandInfo();
				oneBrands.add(info);
				JSONObject onebrand = (JSONObject) OneBrands.get(i);
				String name = onebrand.getString("name");//商家名字
				String detail = onebrand.getString("detail");//商家简介
				int id = onebrand.getInt("id");//商家id
				int type = onebrand.getInt("type");
				String small_head_image = onebrand.getString("small_head_image");
				String head_image = onebrand.getString("head_image");
				String search_key = onebrand.getString("search_key");
				String num = onebrand.getString("numbers");
				int goodnum = onebrand.getInt("goodnum");
				int badnum = onebrand.getInt("badnum");
				// The server's v2_content field is stored as content, and numbers is kept as a
				// string.
				String content = onebrand.getString("v2_content");
				String qqnum = onebrand.getString("qqnum");
				int orderid = onebrand.getInt("orderid");
				String companyCustomerService = onebrand.getString("companyCustomerService");
				
				info.setCompanyCustomerService(companyCustomerService);
				info.setBadnum(badnum);
				info.setOrderid(orderid);
				
				info.setGoodnum(goodnum);
				info.setContent(content);
				info.setId(id);
				info.setType(type);
				info.setQqnum(qqnum);
				info.setSmall_head_image(small_head_image);
				info.setHead_image(head_image);
				info.setName(name);
				info.setDetail(detail);
				info.setNumbers(num);
				info.setSearch_key(search_key);
				
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//解析完之后再进行一次排序，官方VIP排前面，商户MMB,然后普通会员NML
			return initData(oneBrands);
		}
		
		
		//把解析过的单个品牌的数据打乱，再重新进行排列
		private List<OneBrandInfo> initData(List<OneBrandInfo> data)
		{
			
			// Returns a new list holding each element of data once. Entries with orderid 1 come
			// first, then type 2, type 1, type 0, and last any other type. Because the list is
			// shuffled before grouping, the order inside each group is random on every call.
			List<Integer> indexes = new ArrayList<Integer>();
			List<OneBrandInfo> new_list = new ArrayList<OneBrandInfo>();
			List<OneBrandInfo> array_data = new ArrayList<OneBrandInfo>();
			
			List<OneBrandInfo> VIP_list = new ArrayList<OneBrandInfo>();
			List<OneBrandInfo> MMB_list = new ArrayList<OneBrandInfo>();
			List<OneBrandInfo> NML_list = new ArrayList<OneBrandInfo>();
			List<OneBrandInfo> SV_list = new ArrayList<OneBrandInfo>();
			
			
			//把整数打乱顺序
			for(int i=0;i<data.size();i++)
			{
				indexes.add(i);
			}
			// Only the index list is shuffled, so the caller's data list keeps its order.
			Collections.shuffle(indexes);
			
				
			//得到随机生成后的数组
			
			for(int i=0;i<data.size();i++)
			{
				new_list.add(data.get(indexes.get(i)));
			}
			
			//orderid为1的排最前，其余按类型分组
			for(int i=0;i<data.size();i++)
			{
				OneBrandInfo info = new_list.get(i);
				int order = info.getOrderid();
				int type = info.getType();
				
				if(order==1)
				{
					array_data.add(info);
				}
				else {
					switch (type) {
					case 0: //NML
						NML_list.add(info);
						break;
					case 1: //MMB
						MMB_list.add(info);
						break;
					case 2: //VIP
						VIP_list.add(info);
						break;
					// Any type outside 0 to 2, including negative values, falls into this last
					// group.
					default://SV
						SV_list.add(info);
						break;
					}
				}	
			}
			
			// Appending the groups in this order sets the tier ranking, so reordering these loops
			// reorders the tiers in the result.
			for(int i=0;i<VIP_list.size();i++)
			{
				array_data.add(VIP_list.get(i));
			}
			for(int i=0;i<MMB_list.size();i++)
			{
				array_data.add(MMB_list.get(i));
			}
			for(int i=0;i<NML_list.size();i++)
			{
				array_data.add(NML_list.get(i));
			}
			for(int i=0;i<SV_list.size();i++)
			{
				array_data.add(SV_list.get(i));
			}
			
			
			return array_data;
		}
		
		
		
		//得到修理厂的城市列表
		public List<FixFactoryCityInfo> parseFixFactoryCity(String json)
		{
			// Same shape and add-first pattern as parseCityJson: id, parentid and name from a bare
			// array.
			List<FixFactoryCityInfo> citys = new ArrayList<FixFactoryCityInfo>();
			
			try {
				JSONArray json_citys = new JSONArray(json);
				for(int i=0;i<json_citys.length();i++)
				{
					FixFactoryCityInfo info = new FixFactoryCityInfo();
					citys.add(info);
					JSONObject object = (JSONObject) json_citys.get(i);
					int id = object.getInt("id");
					int parentid = object.getInt("parentid");
					String name = object.getString("name");
					
					info.setId(id);
					info.setName(name);
					info.setParentid(parentid);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return citys;
		}
		
		//得到修理厂列表
		public List<FixFactoryInfo> parseFixFactory(String json)
		{
			List<FixFactoryInfo> fixs = new ArrayList<FixFactoryInfo>();
			
			try {
				JSONObject object = new JSONObject(json);
				// The value of total is discarded. A missing total field still throws, though, and
				// the method then returns an empty list.
				object.getInt("total");
				
				JSONArray fix_json = object.getJSONArray("rows");
				for(int i=0;i<fix_json.length();i++)
				{
					JSONObject one_object = (JSONObject) fix_json.get(i);
					FixFactoryInfo info = new FixFactoryInfo();
					fixs.add(info);
					String title = one_object.getString("title");
					int id = one_object.getInt("id");
					// The server's head_img field is stored as image.
					String image = one_object.getString("head_img");
					int cityid = one_object.getInt("cityid");
					String address = one_object.getString("address");
					
					
					info.setAddress(address);
					info.setCityid(cityid);
					info.setId(id);
					info.setImage(image);
					info.setTitle(title);
					
					
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return fixs;
		}
		
		//得到车车服务的信息
		public SkServerInfo parseSkServer(String json)
		{
			// On any JSONException this object is returned with its fields unset.
			SkServerInfo info = new SkServerInfo();
			
			try {
				JSONArray array = new JSONArray(json);
				// Only the first element of the array is used. An empty array makes get(0) throw,
				// which yields the blank object.
				JSONObject object = (JSONObject) array.get(0);
				String qq_num = object.getString("qqnum");
				int id = object.getInt("id");	
				String head_image = object.getString("head_image");
				String detail = object.getString("detail");
				String name = object.getString("name");
				
				String companyServer = object.getString("companyCustomerService");
				
				info.setCompanyCustomerService(companyServer);
				info.setDetail(detail);
				info.setHead_image(head_image);
				info.setId(id);
				info.setName(name);
				info.setQqnum(qq_num);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}
		
		
		
		//得到优惠信息
		public List<PromotionInfo> parsePromotion(String json)
		{
			// Reads a bare array. numbers goes to setNumber and qqnum goes to setQq_num.
			List<PromotionInfo> list = new ArrayList<PromotionInfo>();
			try {
				JSONArray array = new JSONArray(json);
				for(int i=0;i<array.length();i++)
				{
					PromotionInfo info = new PromotionInfo();
					list.add(info);
					JSONObject object = (JSONObject) array.get(i);
					String qq_num = object.getString("qqnum");
					int id = object.getInt("id");	
					String head_image = object.getString("head_image");
					String detail = object.getString("detail");
					String name = object.getString("name");
					String nums = object.getString("numbers");
					String companyCustomerService = object.getString("companyCustomerService");
					
					info.setCompanyCustomerService(companyCustomerService);
					info.setNumber(nums);
					info.setDetail(detail);
					info.setHead_image(head_image);
					info.setId(id);
					info.setName(name);
					info.setQq_num(qq_num);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return list;
		}
		
		
		
		//解析OBD数据检测
		public OBDInfo parseOBD(String json)
		{
			OBDInfo OBD = new OBDInfo();
			
			try {
				JSONObject object = new JSONObject(json);
				int code = object.getInt("code");
				String message = object.getString("message");
				// data is taken as text so Gson can map it as a whole into OBDDataInfo.
				String data = object.getString("data");
				Boolean result = object.getBoolean("result");
				OBDDataInfo detail = new OBDDataInfo();
				
				
				Gson gson = new Gson();
				 // This replaces the OBDDataInfo created just above. Gson's JsonSyntaxException is
				 // unchecked and not a JSONException, so malformed data leaves this method.
				 detail = gson.fromJson(data, OBDDataInfo.class);
				 
				 
				OBD.setCode(code);
				OBD.setMessage(message);
				OBD.setResult(result);
				OBD.setData(detail);
				 
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return OBD;
		}
		
		
		//解析位保件品牌
		public List<PartsToBrandsInfo> parsePartsToBrands(String json)
		{
			// Keeps id, name and orderid from each element of a bare array, adding each entry
			// before filling it.
			List<PartsToBrandsInfo> list = new ArrayList<PartsToBrandsInfo>();
			
			try {
				JSONArray array =  new JSONArray(json);
				for(int i=0;i<array.length();i++)
				{
					JSONObject object = (JSONObject) array.get(i);
					PartsToBrandsInfo info = new PartsToBrandsInfo();
					list.add(info);
					String name = object.getString("name");
					int id = object.getInt("id");
					int orderid = object.getInt("orderid");
					info.setId(id);
					info.setName(name);
					info.setOrderid(orderid);
				}
			
				
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return list;
		}
		
		//解析质保件
		public List<PartInfo> parseParts(String json)
		{
			List<PartInfo> list = new ArrayList<PartInfo>();
			try {
				JSONArray array = new JSONArray(json);
				for(int i=0;i<array.length();i++)
				{
					JSONObject object = (JSONObject) array.get(i);
					PartInfo info = new PartInfo();
					list.add(info);
					int id = object.getInt("id");
					// componentid is kept as a string, separate from the numeric id.
					String componentid = object.getString("componentid");
					String componentname = object.getString("componentname");
					String componentimg = object.getString("componentimg");
					String replace_component = object.getString("replace_component");
					String use_car = object.getString("use_car");
					String sale = object.getString("sale");
					
					info.setComId(componentid);
					info.setComImage(componentimg);
					info.setComName(componentname);
					info.setId(id);
					info.setReplace_com(replace_component);
					info.setSale(sale);
					info.setUse_car(use_car);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		
		/**
		 * 解析联系企业联系人
		 */
		public List<TelephoneBeen> parseTelephone(String msg) {
			List<TelephoneBeen> been_data = new ArrayList<TelephoneBeen>();
			try {
				/* 得到data json */
				JSONObject all = new JSONObject(msg);
				// The contacts are in the data array of the envelope. Each one is added only after
				// all three fields are read.
				JSONArray rows = all.getJSONArray("data");
				for (int i = 0; i < rows.length(); i++) {
					TelephoneBeen been = new TelephoneBeen();
					/* 取出单个数据 */
					JSONObject rox = (JSONObject) rows.get(i);
					String cellPhone = rox.getString("cellphone");
					String companyName = rox.getString("companyname");
					String date = rox.getString("date");
					been.setCellphone(cellPhone);
					been.setCompanyname(companyName);
					been.setDate(date);
					/* 加入到list列表中 */
					been_data.add(been);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return been_data;
		}
		

		public List<InquireBeen> parseInquire(String msg) {
			List<InquireBeen> been = new ArrayList<>();
			try {
				//            先分离data里面的数据
				JSONObject jsonObject = new JSONObject(msg);
				// data arrives as text and is parsed again into an object that holds rows.
				JSONObject data = new JSONObject(jsonObject.getString("data"));
				//            取出json 数组
				JSONArray rows = data.getJSONArray("rows");
				for (int i = 0; i < rows.length(); i++) {
					//  属性
					InquireBeen inquire = new InquireBeen();
					JSONObject rox = (JSONObject) rows.get(i);
					int id = rox.getInt("id");
					int cityid = rox.getInt("cityid");
					int status = rox.getInt("status");
					String user = rox.getString("user");
					InquireUser inquireUser = new InquireUser();
					// An empty user string gives an InquireUser with empty headUrl, nickname and
					// passport, so setUser never receives null.
					if (!user.equals("")) {
						JSONObject userObject = new JSONObject(user);
						inquireUser.setHeadUrl(userObject.getString("headUrl"));
						inquireUser.setNickname(userObject.getString("nickname"));
						inquireUser.setPassport(userObject.getString("passport"));
					} else {
						inquireUser.setHeadUrl("");
						inquireUser.setNickname("");
						inquireUser.setPassport("");
					}
					String content = rox.getString("content");
					String create_at = rox.getString("create_at");
					//                解析attachs
					JSONArray attachs = rox.getJSONArray("attachs");
					List<InqurieAttachsBeen> attachList = new ArrayList<>();
					for (int k = 0; k < attachs.length(); k++) {
						InqurieAttachsBeen attach = new InqurieAttachsBeen();
						JSONObject theObject = (JSONObject) attachs.get(k);
						String filepath = theObject.getString("filepath");
						String filename = theObject.getString("filename");
						String filetype = theObject.getString("filetype");
						attach.setFilename(filename);
						attach.setFilepath(filepath);
						attach.setFiletype(filetype);
						attachList.add(attach);
					}

					//                设置属性
					inquire.setId(id);
					inquire.setCityid(cityid);
					inquire.setStatus(status);
					inquire.setContent(content);
					inquire.setUser(inquireUser);
					inquire.setCreate_at(create_at);
					inquire.setAttachs(attachList);
					// Each inquiry is added only after it is fully built, so a failing element is
					// left out.
					been.add(inquire);
				}
			} catch (JSONException e) {
				Log.v("this", "抛出解析异常啊啊啊啊啊啊啊" );
				e.printStackTrace();
			}


			return been;
		}

		public InquireBeen parseInquireOne(String msg) {
			InquireBeen inquire = new InquireBeen();
			try {
	//            先分离data里面的数据
				JSONObject jsonObject = new JSONObject(msg);
				// Here data holds a single inquiry object, read with the same field rules as one
				// rows element in parseInquire.
				JSONObject rox = new JSONObject(jsonObject.getString("data"));
	//             取出对应
					int id = rox.getInt("id");
					int cityid = rox.getInt("cityid");
					int status = rox.getInt("status");

					String user = rox.getString("user");


					InquireUser inquireUser = new InquireUser();
					if (!user.equals("")) {
						JSONObject userObject = new JSONObject(user);
						inquireUser.setHeadUrl(userObject.getString("headUrl"));
						inquireUser.setNickname(userObject.getString("nickname"));
						inquireUser.setPassport(userObject.getString("passport"));
					} else {
						inquireUser.setHeadUrl("");
						inquireUser.setNickname("");
						inquireUser.setPassport("");
					}
					String content = rox.getString("content");
					String create_at = rox.getString("create_at");
	//                解析attachs
					JSONArray attachs = rox.getJSONArray("attachs");
					List<InqurieAttachsBeen> attachList = new ArrayList<>();
					for (int k = 0; k < attachs.length(); k++) {
						InqurieAttachsBeen attach = new InqurieAttachsBeen();
						JSONObject theObject = (JSONObject) attachs.get(k);
						String filepath = theObject.getString("filepath");
						String filename = theObject.getString("filename");
						String filetype = theObject.getString("filetype");
						attach.setFilename(filename);
						attach.setFilepath(filepath);
						attach.setFiletype(filetype);
						attachList.add(attach);
					}

	//                设置属性

				inquire.setAttachs(attachList);
				inquire.setCityid(cityid);
				inquire.setContent(content);
				inquire.setCreate_at(create_at);
				inquire.setId(id);
				inquire.setStatus(status);
				inquire.setUser(inquireUser);
			} catch (JSONException e) {
				Log.v("this", "又说那话" );
				e.printStackTrace();
			}


			// Every setter runs after all the reads, so a failure returns an InquireBeen with none
			// of its fields set.
			return inquire;
		}
}
