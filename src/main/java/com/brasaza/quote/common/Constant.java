/*
 * Central table of string constants shared by the networking classes: key names for locally stored
 * account settings, JSON field and request parameter names, and the server endpoints. Most
 * endpoints are built as basePath plus a relative path, so moving the server means editing
 * basePath. The three absolute claim-service and price-policy strings and the bare insurance page
 * names do not follow basePath. Several endpoint strings carry %s placeholders in their query
 * strings that must be filled in the listed order before use, for example companyId, province and
 * city for the branch map.
 */
package com.brasaza.quote.common;

/**
 * Every field is a static final String built only from literals and basePath, so each is a
 * compile-time constant that the Java compiler copies into the classes that use it; after changing
 * a value, every class that refers to it must be rebuilt or it keeps the old text.
 */
public class Constant {

	/**
	 * 设备唯一编号
	 */
	public final static String DEVICEID = "deviceId";

	/**
	 * 账号帐号ID
	 */
	public final static String ACCOUNTID = "accountId";

	/**
	 * 会员ID
	 */
	public final static String MEMBERID = "memberId";

	/**
	 * 帐号名称
	 */
	public final static String NAME = "name";

	/**
	 * 省份
	 */
	public final static String PROVINCE = "province";

	/**
	 * 城市
	 */
	public final static String CITY = "city";

	/**
	 * 帐号访问角色
	 */
	public final static String ACCESSROLE = "accessRole";

	/**
	 * 所属公司id
	 */
	public final static String COMPANYID = "companyId";

	/**
	 * 公司名称
	 */
	public final static String COMPANYNAME = "companyName";

	/**
	 * 登录账号
	 */
	public final static String USERNAME = "loginName";

	/**
	 * 登录密码
	 */
	public final static String PASSWORD = "loginPassword";

	/**
	 * 登录邮箱
	 */
	public final static String EMAIL = "loginEmail";

	/**
	 * 是否保存密码
	 */
	public final static String ISSAVEPASSWORD = "isSavePassword";

	/**
	 * 自动登录
	 */
	public final static String AUTOLOGIN = "AutoLogIn";

	/**
	 * 错误状态码&信息
	 */
	public final static String STATUS = "status";
	/**
	 * Name of the boolean field RequestTask reads from each decrypted reply: true routes the reply
	 * to RequestListener.onSuccess, false to onFailed, and a missing field ends in onFailed with
	 * the JSON exception's message.
	 */
	public final static String SUCCESS = "success";
	/**
	 * Name of the JSON object inside a successful reply; only this nested object, not the whole
	 * reply, is handed to onSuccess, so a reply with success true but no such object goes to
	 * onFailed instead.
	 */
	public final static String DATA = "jsonData";
	/**
	 * Name of the reply field whose text RequestTask passes to onFailed when success is false.
	 */
	public final static String MSG = "msg";
	/**
	 * Used twice: RequestClient sends it as the encrypted parameter carrying "Android_" plus the
	 * app version name with dots turned into underscores (1.2.3 becomes Android_1_2_3), and
	 * UpdateTask reads it as the display version from the update check reply.
	 */
	public final static String VERSION = "version";

	/**
	 * 页面错误地址
	 */
	public final static String URL_ERROR_PAGE = "file:///android_asset/error.html";

	// 基本路径
	 public final static String basePath =
	"http://apps.quote.example:8068/";

	// 登录地址
	public final static String URL_LOGIN = basePath + "m/login.jsp";

	// 注册
	public final static String URL_REGISTER = basePath + "user/addUser.jsp";

	// 保险公司详细信息
	public final static String URL_COMPANYINFO = basePath + "m/getCompanyInfo.jsp";

	// 车辆信息查询接口
	public final static String URL_CARINFO_SEARCH = basePath + "m/getCarInfobyCode.jsp";
	
	// 车型信息
	public final static String URL_CHOOSECARINFO = basePath + "m/getVehicleInfo.jsp";
	
	// 车型搜索
	public final static String URL_CHOOSECARSEARCH = basePath + "m/getSearchVehicleNames.jsp";
	
	// 车系列表
	public final static String URL_CHOOSECARBRAND = basePath + "m/getSeriesNames.jsp";
	
	// 车型列表
	public final static String URL_CHOOSECARTYPE = basePath + "m/getVehicleNames.jsp";
	
	// 天平接口
	public final static String URL_TIANPING = basePath + "m/getTianPingResult.jsp";

	// 保险政策查询接口
	public final static String URL_POLICYQUERY = basePath + "m/getPolicyList.jsp";
	
	// 人寿页
	public final static String URL_INSURE_LIFE = "renshou.jsp";
	
	// 意外页
	public final static String URL_INSURE_ACCIDENT = "yiwai.jsp";
	
	// 财产页
	public final static String URL_INSURE_PROPERTY = "caichan.jsp";

	// 保险咨询
	public final static String URL_INSURE_CONSULT = basePath
			+ "insureconsult_process.jsp";

	// 获取保险咨询
	public final static String URL_LIST_INSURE_CONSULT = basePath
			+ "getInsureConsult.jsp";

	// 车险询价
	public final static String URL_AUTO_INSURE = basePath + "autoInsure.jsp";

	// 获取车险询价
	public final static String URL_LIST_CAR_INSURE = basePath
			+ "getCarInsure.jsp";

	// 理赔服务
	public final static String URL_LILEISERVICE = "http://apps.quote.example:8068/lpfw.html";

	// 价格政策
	public final static String URL_PRICEPOLICY = "http://apps.quote.example:8068/pricepolicy.jsp";

	// 价格政策详情
	public final static String URL_PRICEPOLICY_DETAIL = "http://apps.quote.example:8068/pricepolicyDetail.jsp";

	// 获取最新版本地址
	public final static String URL_APP_UPDATE = basePath + "m/up.jsp";

	// 安装包下载地址
	public final static String URL_APP_DOWNLOAD = basePath + "console/appupload/";

	// 意见反馈
	public final static String URL_FEEDBACK = basePath
			+ "m/addAdvise.jsp";

	// 常见问题
	public final static String URL_FAQ = basePath + "cjwt.html";

	// 公司信息
	public static final String URL_COMPANY_INFO = basePath
			+ "getConpanyInfo.jsp?companyId=%s";

	// 公司分支机构列表
	public static final String URL_COMPANY_BRANCH_LIST = basePath
			+ "branchs.jsp";

	// 公司分支机构地图
	public static final String URL_COMPANY_BRANCH_MAP = basePath
			+ "branchs_map.jsp?companyId=%s&province=%s&city=%s";

	// 政策法规
	public static final String URL_POLICY = basePath
			+ "getPolicyList.jsp?accountId=%s&companyId=%s";

	// 最新消息
	public static final String URL_NEWS = basePath
			+ "getNewsList.jsp?accountId=%s&companyId=%s";

	// 保险产品
	public static final String URL_PRODUCT = basePath
			+ "product.jsp?companyId=%s&category=%s&memberId=%s&accessRole=%s";

	// 公司Banner
	public static final String URL_COMPANY_BANNER = basePath
			+ "m/getCompanyBannerUrl.jsp?companyId=%s&width=%s";

	// 客户列表
	public static final String URL_CUSTOMER_LIST = basePath
			+ "m/getMyClientFilterList.jsp";

	// 客户详情
	public static final String URL_CUSTOMER_DETAIL = basePath
			+ "m/getMyClientDetail.jsp";

	// 新建客户
	public static final String URL_CUSTOMER_ADD = basePath
			+ "m/addMyClient.jsp";

	// 修改客户
	public static final String URL_CUSTOMER_UPDATE = basePath
			+ "m/modifyMyClient.jsp";

	// 删除客户
	public static final String URL_CUSTOMER_DELETE = basePath
			+ "m/delClient.jsp";

	// 保险保单列表
	public static final String URL_INSUREPOLICY_LIST = basePath
			+ "m/getMyIPolicyFilterList.jsp";

	// 保险保单详情
	public static final String URL_INSUREPOLICY_DETAIL = basePath
			+ "m/getMyIPolicyDetail.jsp";

	// 新建保险保单
	public static final String URL_INSUREPOLICY_ADD = basePath
			+ "m/addMyIPolicy.jsp";

	// 新建保险保单时，选择客户列表
	public static final String URL_INSUREPOLICY_ADD_CHOOSEHOLDER = basePath
			+ "m/getChosenClientList.jsp";

	// 修改保险保单
	public static final String URL_INSUREPOLICY_UPDATE = basePath
			+ "m/modifyMyIPolicy.jsp";

	// 删除保险保单
	public static final String URL_INSUREPOLICY_DELETE = basePath
			+ "m/delIPolicy.jsp";

	// 历史记录列表
	public static final String URL_HISTORY_LIST = basePath
			+ "m/getHistoryList.jsp";

	// 历史记录详情
	public static final String URL_HISTORY_DETAIL = basePath
			+ "m/getHistoryDetail.jsp";

	// 删除历史记录
	public static final String URL_HISTORY_DELETE = basePath
			+ "m/delHistory.jsp";

	// 用户基本资料
	public static final String URL_USER_BASEINFO = basePath
			+ "user/getUserInfo.jsp";

	// 修改用户基本资料
	public static final String URL_USER_BASEINFO_UPDATE = basePath
			+ "user/editUserInfo.jsp";

	// 头像上传
	public static final String URL_HEAD_SCULPTURE = basePath
			+ "user/headSculptureUpload.jsp";

	// 账户安全 修改密码
	public static final String URL_USER_PWD_UPDATE = basePath
			+ "user/pwdModify.jsp";

	// 设备注册信息
	public static final String URL_DEVICE = basePath
			+ "m/devRegisterInfo.jsp";

	// 用户日志
	public static final String URL_USER_LOG = basePath
			+ "user/userLog.jsp?uid=%s";

	// 绑定设备
	public static final String URL_BIND_DEVICE = basePath
			+ "user/userBindDeviceId.jsp";

	// 清除用户日志
	public static final String URL_USER_LOG_CLEAR = basePath
			+ "user/clearLog.jsp";
}
