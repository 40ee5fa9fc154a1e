package com.example.CommonClass;

import android.util.Log;

import com.example.been.CarModleBeen;
import com.example.been.CityBean;
import com.example.been.CommentBeen;
import com.example.been.CommentUserBeen;
import com.example.been.CommonalityBackBeen;
import com.example.been.FixFactoryBeen;
import com.example.been.FixFactoryCityBeen;
import com.example.been.InquireBeen;
import com.example.been.InquireUser;
import com.example.been.InqurieAttachsBeen;
import com.example.been.NewsBeen;
import com.example.been.OBDBeen;
import com.example.been.OBDDataBeen;
import com.example.been.OneBrandBeen;
import com.example.been.PartBeen;
import com.example.been.PartsToBrandsBeen;
import com.example.been.PersonaDataInfo;
import com.example.been.PostBeen;
import com.example.been.PromotionBeen;
import com.example.been.ProviderBeen;
import com.example.been.SkServerBeen;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless parsers that turn server JSON strings into beans. Each method catches only
 * JSONException: it prints the exception and returns whatever was built so far. Callers therefore
 * get an empty or shorter list, or a blank bean, instead of an exception. ClassCastException from
 * the (JSONObject) casts and Gson's unchecked exceptions are not caught and reach the caller.
 */
public class ParseJsonManager {

    /**
     * 解析汽车厂家
     *
     * @param string 从服务器返回的字符串
     * @return 返回List 是汽车厂家的封装类
     */
    public List<CarModleBeen> parseBrandFromMenu(String string) {
        List<CarModleBeen> brands = new ArrayList<CarModleBeen>();/* 品牌数据 */
        try {
            JSONArray menu = new JSONArray(string);

            for (int i = 0; i < menu.length(); i++) {
                JSONObject myjsonobject = (JSONObject) menu.get(i);
                CarModleBeen brand = new CarModleBeen();
                // The bean joins the list before any field is read. If a field is missing, the
                // loop stops with this blank entry at the end of the returned list, and all
                // earlier entries are kept.
                brands.add(brand);
                // getInt throws when the key is absent or not numeric. getString accepts any value
                // and turns numbers into text.
                int id = myjsonobject.getInt("id");
                String name = myjsonobject.getString("name");
                String head_image = myjsonobject.getString("head_image");
                brand.setId(id);
                brand.setName(name);
                brand.setHead_image(head_image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return brands;
    }


    /**
     * 解析making
     *
     * @param string 返回来的String
     * @return 返回数据
     */

    public List<OneBrandBeen> parseOneBrand(String string) {
        List<OneBrandBeen> oneBrands = new ArrayList<>();
        try {
            JSONArray OneBrands = new JSONArray(string);// 转换成josn数组
            for (int i = 0; i < OneBrands.length(); i++) {
                OneBrandBeen info = new OneBrandBeen();
                // Added before its fields are read, so a failing entry stays in the list with no
                // setters run, as in parseBrandFromMenu.
                oneBrands.add(info);
                JSONObject onebrand = (JSONObject) OneBrands.get(i);// 取出每一个数据
                String name = onebrand.getString("name");
                String detail = onebrand.getString("detail");
                int id = onebrand.getInt("id");
                int type = onebrand.getInt("type");
                String small_head_image = onebrand.getString("small_head_image");
                String head_image = onebrand.getString("head_image");
                String search_key = onebrand.getString("search_key");
                String num = onebrand.getString("numbers");
                int goodnum = onebrand.getInt("goodnum");
                int badnum = onebrand.getInt("badnum");
                String content = onebrand.getString("v2_content");
                String qqnum = onebrand.getString("qqnum");
                int orderid = onebrand.getInt("orderid");
                String companyCustomerService = onebrand.getString("companyCustomerService");
                /** 存入对应的字段 **/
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
        // Even when parsing stopped early, the collected entries, including a trailing blank one,
        // still go through ordering.
        return initData(oneBrands);
    }

    /**
     * 处理搜索之后返回的数据
     * 第一次顺序打乱
     * 第二次根据广告位和等级排列  广告>VIP>MMB>NML>SV
     *
     * @param oneBrands 需要处理的数据
     * @return 返回处理好的数据
     */
    private List<OneBrandBeen> initData(List<OneBrandBeen> oneBrands) {
        /* 1 初始化一些 */
        List<Integer> Int = new ArrayList<>();
        // Result order: entries with orderid 1 first, then type 2, type 1, type 0, and any other
        // type last. Within each group the shuffled order is kept, so equal ranks come out in a
        // new random order on every call. Example: entries with (orderid, type) (0,0), (1,0),
        // (0,2), (0,7), (0,1) come out as (1,0), (0,2), (0,1), (0,0), (0,7). The input list is not
        // changed, and empty input gives an empty list.
        List<OneBrandBeen> new_list = new ArrayList<>();/* 存放最初的顺序混乱数据 */
        List<OneBrandBeen> array_data = new ArrayList<>();/* 存放最终的数据 */
        List<OneBrandBeen> VIP_list = new ArrayList<>();/* 存放VIP等级的数据 */
        List<OneBrandBeen> MMB_list = new ArrayList<>();/* 存放中等级的数据 */
        List<OneBrandBeen> NML_list = new ArrayList<>();/* 存放低等数据 */
        List<OneBrandBeen> SV_list = new ArrayList<>();/* 存放其他类型的数据 */

        /* 2 乱序排列 存入new_list中 */
        for (int i = 0; i < oneBrands.size(); i++) {
            Int.add(i);
        }
        // Shuffling the indices instead of the list leaves the caller's list untouched. Int.get(i)
        // picks each original entry exactly once.
        Collections.shuffle(Int);
        for (int i = 0; i < oneBrands.size(); i++) {
            new_list.add(oneBrands.get(Int.get(i)));
        }

        /* 3 根据广告和等级 从new_list中 排列数据 第一轮排列  */
        for (int i = 0; i < oneBrands.size(); i++) {
            OneBrandBeen info = new_list.get(i);

            int order = info.getOrderid();
            int type = info.getType();
            // orderid 1 overrides type: such an entry goes to the front whatever its level.
            if (order == 1) {
                array_data.add(info);/* 广告放在最前面 */
            } else {
                switch (type) {
                    /*低等级*/
                    case 0:
                        NML_list.add(info);
                        break;
                    /*中等级*/
                    case 1:
                        MMB_list.add(info);
                        break;
                    /*VIP等级*/
                    case 2:
                        VIP_list.add(info);
                        break;
                    /*其他类型*/
                    default:
                        // Any type other than 0, 1 or 2, negatives included, lands in the last
                        // group.
                        SV_list.add(info);
                        break;
                }
            }
        }

        /* 第二次排列层次 直接取数据*/

        /*按层次排列*/
        for (int i = 0; i < VIP_list.size(); i++) {
            array_data.add(VIP_list.get(i));
        }
        for (int i = 0; i < MMB_list.size(); i++) {
            array_data.add(MMB_list.get(i));
        }
        /*低等级*/
        for (int i = 0; i < NML_list.size(); i++) {
            array_data.add(NML_list.get(i));
        }
        /*其他类型*/
        for (int i = 0; i < SV_list.size(); i++) {
            array_data.add(SV_list.get(i));
        }
        return array_data;
    }

    /**
     * 解析城市
     *
     * @param msg 需要解析的城市数据
     */
    public List<CityBean> parseCityJson(String msg) {
        List<CityBean> citys = new ArrayList<CityBean>();
        try {
            JSONArray CityData = new JSONArray(msg);// 转换成josn数组
            for (int i = 0; i < CityData.length(); i++) {
                CityBean city_info = new CityBean();
                // Added before its fields are read, so a failing entry is kept blank at the end.
                citys.add(city_info);
                JSONObject city = (JSONObject) CityData.get(i);// 取出每个数据
                int id = city.getInt("id");// 取出id
                String name = city.getString("name");// 取出name
                int parentId = city.getInt("parentid");
                city_info.setId(id);
                city_info.setName(name);
                city_info.setParentid(parentId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return citys;
    }


    /**
     * 解析优惠活动
     *
     * @param msg 取出的json字符串数据
     * @return 返回解析出来的数据
     */
    public List<PromotionBeen> parsePromotion(String msg) {
        List<PromotionBeen> promotions = new ArrayList<PromotionBeen>();
        try {
            JSONArray Promotion_json = new JSONArray(msg);
            for (int i = 0; i < Promotion_json.length(); i++) {
                /* 创建 bean 同时写入 */
                PromotionBeen info = new PromotionBeen();
                promotions.add(info);

                JSONObject promotion = (JSONObject) Promotion_json.get(i);
                String qq_num = promotion.getString("qqnum");
                int id = promotion.getInt("id");
                String head_image = promotion.getString("head_image");
                String detail = promotion.getString("detail");
                String name = promotion.getString("name");
                String nums = promotion.getString("numbers");
                String companyCustomerService = promotion.getString("companyCustomerService");
                info.setCompanyCustomerService(companyCustomerService);
                info.setNumbers(nums);
                info.setDetail(detail);
                info.setHead_image(head_image);
                info.setId(id);
                info.setName(name);
                info.setQq_num(qq_num);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return promotions;
    }

    /**
     * 解析OBD数据
     *
     * @param msg 返回的数据
     */

    public OBDBeen parseOBD(String msg) {
        OBDBeen OBD = new OBDBeen();
        try {


            // Expects an object with code, message, data and result. All four are read before any
            // setter, so one missing key leaves the returned bean entirely unset.
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            String message = json.getString("message");
            /**分离对象**/
            String date = json.getString("data");
            // getBoolean accepts true/false and also the strings "true" and "false".
            Boolean result = json.getBoolean("result");
            /* data 对象用 gson 解析 */
            OBDDataBeen info = new OBDDataBeen();
            Gson gson = new Gson();
            // Malformed data makes Gson throw an unchecked exception, which this catch does not
            // handle.
            OBDDataBeen detail = gson.fromJson(date, OBDDataBeen.class);
            OBD.setCode(code);
            OBD.setMessage(message);
            OBD.setResult(result);
            OBD.setData(detail);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return OBD;
    }

    public List<ProviderBeen> parseServer(String msg) {
        List<ProviderBeen> servers = new ArrayList<>();
        try {
            JSONArray provider = new JSONArray(msg);
            for (int i = 0; i < provider.length(); i++) {
                JSONObject temp = provider.getJSONObject(i);
                ProviderBeen info = new ProviderBeen();
                // Added before its fields are read, so a failing entry is kept blank at the end.
                servers.add(info);
                int id = temp.getInt("id");
                String passport = temp.getString("passport");
                String name = temp.getString("nickname");
                String companyname = temp.getString("companyname");
                String remark = temp.getString("remark");
                String headurl = temp.getString("headUrl");
                info.setId(id);
                info.setPassport(passport);
                info.setName(name);
                info.setCompanyname(companyname);
                info.setRemark(remark);
                info.setHeadurl(headurl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return servers;
    }

    /**
     * 解析维修工厂列表 (rows 数组)
     */
    public List<FixFactoryBeen> parseFixFactory(String json) {
        List<FixFactoryBeen> fixs = new ArrayList<>();
        try {
            JSONObject jsonobj = new JSONObject(json);
            // total is not used afterwards but must exist and be numeric. Without it getInt
            // throws, and the result is empty even when rows are present.
            int totol = jsonobj.getInt("total");
            // The entries come from "rows", not from the top level as in most other parsers here.
            JSONArray fix_json = jsonobj.getJSONArray("rows");
            for (int i = 0; i < fix_json.length(); i++) {
                JSONObject one_object = (JSONObject) fix_json.get(i);
                FixFactoryBeen info = new FixFactoryBeen();
                fixs.add(info);

                String title = one_object.getString("title");
                int id = one_object.getInt("id");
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

    /**
     * 维修工厂的查询城市
     *
     * @param json msg返回json数据
     */
    public List<FixFactoryCityBeen> parseFixFactoryCity(String json) {
        List<FixFactoryCityBeen> citys = new ArrayList<>();
        try {
            JSONArray json_citys = new JSONArray(json);
            for (int i = 0; i < json_citys.length(); i++) {
                FixFactoryCityBeen info = new FixFactoryCityBeen();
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

    /**
     * brandlist
     * 解析品牌列表
     *
     * @param msg 返回的json数据 当做处理
     */
    public List<PartsToBrandsBeen> parsePartsToBrands(String msg) {
        List<PartsToBrandsBeen> brands = new ArrayList<>();
        try {
            JSONArray json_brand = new JSONArray(msg);
            for (int i = 0; i < json_brand.length(); i++) {
                /*取出数据*/
                JSONObject object = (JSONObject) json_brand.get(i);
                /*新建一个javaBeen*/
                PartsToBrandsBeen info = new PartsToBrandsBeen();
                brands.add(info);

                /*数据整-> bean中去*/
                String name = object.getString("name");
                int id = object.getInt("id");
                int orderid = object.getInt("orderid");
                /*存入数据*/
                info.setId(id);
                info.setName(name);
                info.setOrderid(orderid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return brands;
    }

    /**
     * 解析返回一些公共数据
     *
     * @param msg msg数据
     * @return 返回对应数据
     */
    public CommonalityBackBeen parseBack(String msg) {
        /* 新的bean java bean */
        CommonalityBackBeen info = new CommonalityBackBeen();
        try {
            JSONObject object = new JSONObject(msg);
            // Both keys must be present. If either is missing, neither setter runs and an empty
            // bean is returned.
            String display = object.getString("display");
            String system_msg = object.getString("msg");
            info.setDisplay(display);
            info.setMsg(system_msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public List<PartBeen> parseParts(String msg) {
        List<PartBeen> array_data = new ArrayList<>();
        try {
            JSONArray Piece = new JSONArray(msg);
            for (int i = 0; i < Piece.length(); i++) {
                JSONObject temp = (JSONObject) Piece.get(i);
                PartBeen info = new PartBeen();
                array_data.add(info);
                int id = temp.getInt("id");
                // componentid is kept as text even when the server sends a number.
                String componentid = temp.getString("componentid");
                String componentname = temp.getString("componentname");
                String componentimg = temp.getString("componentimg");
                String replace_component = temp.getString("replace_component");
                String use_car = temp.getString("use_car");
                String sale = temp.getString("sale");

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
        return array_data;
    }

    public List<PersonaDataInfo> parseUser(String msg) {
        List<PersonaDataInfo> user_data = new ArrayList<>();
        try {
            JSONObject all = new JSONObject(msg);
            int total = all.getInt("total");
            // Rows are read only when total is positive. A zero or negative total returns an empty
            // list whatever rows holds.
            if (total > 0) {
                // rows is fetched as text and parsed again. For an array value getString returns
                // its JSON text, so this gives back the same array.
                String contect = all.getString("rows");
                JSONArray array = new JSONArray(contect);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    PersonaDataInfo info = new PersonaDataInfo();
                    user_data.add(info);
                    int id = object.getInt("id");
                    int sex = object.getInt("sex");
                    int status = object.getInt("status");
                    int age = object.getInt("age");
                    String passport = object.getString("passport");
                    String nickname = object.getString("nickname");
                    String headUrl = object.getString("headUrl");
                    String location = object.getString("location");
                    int role_type = object.getInt("role_type");
                    String companyname = object.getString("companyname");
                    String remark = object.getString("remark");
                    /*
                    * user info;
                    * */
                    info.setId(id);
                    info.setSex(sex);
                    info.setStatus(status);
                    info.setAge(age);
                    info.setPassport(passport);
                    info.setNickname(nickname);
                    info.setHeadUrl(headUrl);
                    info.setLocation(location);
                    info.setRole_type(role_type);
                    info.setCompanyname(companyname);
                    info.setRemark(remark);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user_data;
    }

    public List<PostBeen> parsePost(String msg) {
        List<PostBeen> connect = new ArrayList<>();
        try {
            /*1 新建对象*/
            JSONArray DATA = new JSONArray(msg);
            for (int i = 0; i < DATA.length(); i++) {
                /*2 取出单个obj*/
                PostBeen infos = new PostBeen();
                connect.add(infos);

                JSONObject object = DATA.getJSONObject(i);
                int id = object.getInt("id");/*帖子id*/
                String subject = object.getString("subject");/*帖子标题*/
                // post_user is read as text for Gson. A JSON null arrives as the text "null",
                // which Gson turns into a null user.
                String user = object.getString("post_user");
                /*对象解析 gson */
                Gson gson = new Gson();
                // A new Gson per entry. Its unchecked syntax exception is not caught here.
                PersonaDataInfo info = gson.fromJson(user, PersonaDataInfo.class);
                /*相关数据取出*/
                int board_id = object.getInt("board_id");
                String post_content = object.getString("post_content");
                String post_images = object.getString("post_images");
                int reply_amount = object.getInt("reply_amount");
                String last_reply_time = object.getString("last_reply_time");
                int status = object.getInt("status");
                String create_at = object.getString("create_at");
                /* 存入javabean */

                infos.setId(id);
                infos.setSubject(subject);
                infos.setPost_user(info);
                infos.setBoard_id(board_id);
                infos.setPost_content(post_content);
                infos.setPost_images(post_images);
                infos.setReply_amount(reply_amount);
                infos.setLast_reply_time(last_reply_time);
                infos.setStatus(status);
                infos.setCreate_at(create_at);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /* 去掉没有发帖用户的数据 */
        for (int i = 0; i < connect.size(); i++) {
            // This filter also runs after a JSONException. A trailing bean whose setters never ran
            // is removed too if its getter then yields null.
            if (connect.get(i).getPost_user() == null) {
                connect.remove(i);
                // After remove, the next element shifts into position i. Stepping back makes it
                // get checked, so neighbouring null users are not skipped.
                i--;
            }
        }

        return connect;
    }

    public SkServerBeen parseSkServer(String msg) {
        SkServerBeen info = new SkServerBeen();
        try {
            JSONArray array = new JSONArray(msg);
            // Only the first element is used. An empty array makes get(0) throw JSONException, and
            // a blank bean is returned.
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

    /**
     * 解析新闻
     *
     * @param msg 返回数据的json
     * @return 返回整清楚之后的数据
     */
    public List<NewsBeen> parseNews(String msg) {
        List<NewsBeen> news = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(msg);
            int result = object.getInt("total");
            // Any non-zero total, negatives included, reads rows. A total of 0 skips them even
            // when rows exist.
            if (result != 0) {
                JSONArray NewsData = object.getJSONArray("rows");
                for (int i = 0; i < NewsData.length(); i++) {
                    NewsBeen NEWSObject = new NewsBeen();
                    news.add(NEWSObject);
                    JSONObject NEWS = NewsData.getJSONObject(i);
                    String title = NEWS.getString("title");
                    String content = NEWS.getString("content");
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
        return news;
    }

    public List<CommentBeen> parseComment(String msg) {
        List<CommentBeen> result_data = new ArrayList<>();
        try {
            JSONArray sum = new JSONArray(msg);
            for (int i = 0; i < sum.length(); i++) {
                CommentBeen info = new CommentBeen();
                JSONObject object = (JSONObject) sum.get(i);
                int id = object.getInt("id");
                int contact = object.getInt("contact");
                String content = object.getString("content");
                String great_time = object.getString("create_at");
                info.setContact(contact);
                info.setId(id);
                info.setContent(content);
                info.setTime(great_time);

                /* 个人User信息 */
                JSONObject user = new JSONObject(object.getString("user"));
                CommentUserBeen UserInfo = new CommentUserBeen();
                int userId = user.getInt("id");
                String userName = user.getString("nickname");
                UserInfo.setId(userId);
                UserInfo.setName(userName);
                info.setUser(UserInfo);
                // Unlike the other parsers, the entry is added only after every field is set, so a
                // failing entry is left out rather than appearing blank.
                result_data.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result_data;
    }

}
