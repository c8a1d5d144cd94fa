/* Stand-in for the app's backend (http://m.insurer.example/gstphone/), which cannot be had here. */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the app's backend, http://m.insurer.example/gstphone/: answers the POSTs that UrlUtil names
 * (JSON body, JSON reply) from stubs/data/host.json, and serves the files its replies point at (the update
 * package, the recommend-download picture, product pictures) and the car-insurance H5 page.
 * Annotations (批注), those of the data file and those submitted, are kept in memory, so asking again shows
 * them; the policies and clients that hold one are the ones listed for state "6".
 */
public class HostBackend implements HttpHandler {

	/** The address the app uses for this server; replies name files under it. */
	static final String BASE = "http://m.insurer.example/gstphone/";

	private static final int PAGE_SIZE = 10;

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	private final File dataDir;
	private final JsonObject data;
	/** Annotations by usType|policyNo|userId. */
	private final Map<String, String> postils = new HashMap<String, String>();

	/** The served update version; a test may change it with {@link #setUpdateVersion}. */
	private static volatile Integer updateVersion;
	/** The served isupdate ("1" forced); a test may change it with {@link #setUpdateType}. */
	private static volatile String updateType;

	/** Replies keep null members (LOGIN's errContent may be null). */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	public HostBackend(File dataDir) {
		this.dataDir = dataDir;
		this.data = StandInServers.readJson(new File(dataDir, "host.json"));
		for (JsonElement e : data.getAsJsonArray("policies")) {
			JsonObject p = e.getAsJsonObject();
			for (String name : new String[] { "startDate", "sign_date", "endDate", "cntr_expiry_date", "cntr_term_date" }) {
				if (p.has(name)) {
					p.addProperty(name, StandInServers.resolveDate(StandInServers.str(p, name)));
				}
			}
		}
		for (String name : new String[] { "policies", "clients" }) {
			for (JsonObject row : rows(name)) {
				if (row.has("postil")) {
					postils.put(postilKey(row), str(row, "postil"));
				}
			}
		}
	}

	/** Lets a test choose the version UPDATE answers (null = the data file's). */
	public static void setUpdateVersion(Integer version) {
		updateVersion = version;
	}

	/** Lets a test choose the isupdate UPDATE answers (null = the data file's). */
	public static void setUpdateType(String isupdate) {
		updateType = isupdate;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring("/gstphone/".length());
			if ("GET".equals(exchange.getRequestMethod())) {
				if (path.startsWith("download/")) {
					download(exchange, path.substring("download/".length()));
				} else if (path.startsWith("h5/")) {
					h5Page(exchange);
				} else {
					StandInServers.notFound(exchange);
				}
				return;
			}
			JsonObject req = StandInServers.readJsonBody(exchange);
			JsonElement reply;
			synchronized (this) {
				reply = answer("/" + path, req);
			}
			if (reply == null) {
				StandInServers.notFound(exchange);
			} else {
				StandInServers.send(exchange, 200, "application/json; charset=UTF-8",
						GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			StandInServers.send(exchange, 500, "text/plain; charset=UTF-8",
					String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** The reply for one request path, or null for an unknown path. */
	JsonElement answer(String path, JsonObject req) {
		switch (path) {
		case "/login/loginCheck.cay":
			return update();
		case "/business/queryBusinessList.cay":
			return filter("businesses", "businessType", str(req, "businessType"), "businessId", "businessName");
		case "/login/login.cay":
			return login(req);
		case "/sxyx/selsxyx.cay":
			return relation(req);
		case "/ywytjurl/url.cay":
			return salesmanAppUrl(req);
		case "/productBusiness/policyBusList.cay":
			return columns("productColumns");
		case "/product/pList.cay":
			return products(req);
		case "/mes/mesList.cay":
			return messages(req);
		case "/policyBusiness/policyBusList.cay":
			return columns("policyColumns");
		case "/policyNew/queryPolicyList.cay":
		case "/policy/queryPolicyList.cay":
			return policyList(req);
		case "/policyNew/queryLikePolicy.cay":
			return policySearch(req);
		case "/policy/userPolicy.cay":
			return clientPolicies(req);
		case "/policyNew/queryPolicyMsg.cay":
			return policyDetail(req);
		case "/user/queryUserList.cay":
		case "/user/queryPostilUserList.cay":
			return clientList(req);
		case "/queryEhcache/queryUserEhcache.cay":
			return clientSearch(req);
		case "/user/queryUserMsg.cay":
			return clientDetail(req);
		case "/postil/queryPostil.cay":
			return queryPostil(req);
		case "/postil/insertPostil.cay":
			return insertPostil(req);
		case "/yejiNew/queryYeJiYue.cay":
			return totals(req, "M");
		case "/yejiNew/queryYeJiJi.cay":
			return totals(req, "Q");
		case "/yejiNew/queryYeJiNian.cay":
			return totals(req, "Y");
		case "/yejiNew/queryYeJiYuePolicy.cay":
			return totalDetail(req, "M");
		case "/yejiNew/queryYeJiJiPolicy.cay":
			return totalDetail(req, "Q");
		case "/yejiNew/queryYeJiNianPolicy.cay":
			return totalDetail(req, "Y");
		case "/interNet/queryMapList.cay":
			return branches(str(req, "type"), str(req, "comCode"));
		case "/interNet/queryComList.cay":
			return subAreas(str(req, "type"), str(req, "comCode"));
		case "/interNet/queryInterNetList.cay":
			return areaContents(req);
		case "/interNet/querySXWangdianList.cay":
			JsonObject sx = new JsonObject();
			sx.addProperty("type", "1");
			sx.add("interList", branches("SX", str(req, "comCode")));
			return sx;
		default:
			return null;
		}
	}

	// ---- log-in and start ----

	private JsonElement update() {
		JsonObject u = data.getAsJsonObject("update");
		JsonObject r = new JsonObject();
		r.addProperty("version", updateVersion != null ? updateVersion : u.get("version").getAsInt());
		r.addProperty("VersionMes", str(u, "VersionMes"));
		r.addProperty("isupdate", updateType != null ? updateType : str(u, "isupdate"));
		r.addProperty("downUrl", BASE + str(u, "downUrl"));
		r.addProperty("imgUrl", BASE + str(u, "imgUrl"));
		return r;
	}

	private JsonElement login(JsonObject req) {
		JsonObject r = new JsonObject();
		JsonObject user = user(str(req, "userId"));
		if (user == null || !str(user, "passWord").equals(str(req, "passWord"))) {
			r.addProperty("rspCode", "1");
			// no text of its own: the app shows its "用户名或密码错误！"
			r.add("errContent", JsonNull.INSTANCE);
			return r;
		}
		if (!str(user, "userType").equals(str(req, "userType"))) {
			r.addProperty("rspCode", "1");
			r.addProperty("errContent", "该用户不属于所选业务单元");
			return r;
		}
		r.addProperty("rspCode", "0");
		List<JsonObject> mes = unitMessages(str(user, "userType"));
		r.add("mesList", toArray(mes.subList(0, Math.min(PAGE_SIZE, mes.size())), MESSAGE_FIELDS));
		JsonObject info = new JsonObject();
		info.addProperty("orgnum", str(user, "orgnum"));
		info.addProperty("orgname", str(user, "orgname"));
		info.addProperty("name", str(user, "name"));
		r.add("userInfo", info);
		return r;
	}

	private JsonElement relation(JsonObject req) {
		JsonObject r = new JsonObject();
		JsonObject user = user(str(req, "userCode"));
		if (user != null && !str(user, "handlerCode").isEmpty()) {
			r.addProperty("handlerCode", str(user, "handlerCode"));
			r.addProperty("handlerName", str(user, "handlerName"));
		}
		return r;
	}

	private JsonElement salesmanAppUrl(JsonObject req) {
		String url = str(data.getAsJsonObject("salesmanApps"), str(req, "platForm"));
		return new JsonPrimitive(url.isEmpty() ? "" : BASE + url);
	}

	// ---- products and messages ----

	private JsonElement columns(String name) {
		return toArray(rows(name), "riskCode", "riskName", "inputTime", "childRiskCode");
	}

	private JsonElement products(JsonObject req) {
		List<String> flags = split(str(req, "feiGaiFlag"));
		String type = str(req, "type").isEmpty() ? str(req, "insureType") : str(req, "type");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : rows("products")) {
			if ((type.isEmpty() || type.equals(str(p, "riskCode")))
					&& (flags.isEmpty() || flags.contains(str(p, "feiGaiFlag")))) {
				JsonObject row = copy(p, "pName", "des", "riskCode", "isHtml", "isHtmlUrl", "picUrl", "productIntru");
				absolute(row, "picUrl");
				absolute(row, "isHtmlUrl");
				found.add(row);
			}
		}
		return toArray(page(found, str(req, "page")));
	}

	private static final String[] MESSAGE_FIELDS = { "noticeId", "title", "time", "editor", "content", "newsType" };

	/** The unit's messages, newest first. */
	private List<JsonObject> unitMessages(String unit) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : rows("messages")) {
			if (unit.isEmpty() || unit.equals(str(m, "businessType"))) {
				list.add(m);
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return time(str(b, "time")).compareTo(time(str(a, "time")));
			}
		});
		return list;
	}

	/**
	 * status "1" (pull-down): the unit's messages current at time, newest first, paged; "0" (load more):
	 * the next page of those older than time (the last one shown).
	 */
	private JsonElement messages(JsonObject req) {
		LocalDateTime anchor = time(str(req, "time"));
		boolean older = "0".equals(str(req, "status"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : unitMessages(str(req, "businessType"))) {
			int c = time(str(m, "time")).compareTo(anchor);
			if (older ? c < 0 : c <= 0) {
				found.add(m);
			}
		}
		return toArray(older ? page(found, "1") : page(found, str(req, "page")), MESSAGE_FIELDS);
	}

	// ---- policies ----

	private static final String[] POLICY_ROW = { "policyNo", "riskCode", "riskCodeName", "policyUser", "insureName",
			"state", "premium", "startDate" };

	/** QUERY_POLICY and QUERY_PIZHU_POLICY: the user's policies of a child risk code and state, paged. */
	private JsonElement policyList(JsonObject req) {
		String child = str(req, "childRiskCode");
		String kind = str(req, "kindCode");
		String risk = str(req, "riskCode");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : userPolicies(str(req, "userId"))) {
			if ((child.isEmpty() || child.equals(str(p, "riskCode")))
					&& (!child.isEmpty() || kind.isEmpty() || childCodes(kind).contains(str(p, "riskCode")))
					&& (risk.isEmpty() || risk.equals(str(p, "riskCode")))
					&& stateMatches(p, str(req, "state"))) {
				found.add(p);
			}
		}
		return policyRows(page(found, str(req, "page")));
	}

	/** QUERY_POLICY_KEY: searchType 1 policy number, 2 holder, 3 insured, 4 licence number; substring match. */
	private JsonElement policySearch(JsonObject req) {
		String field = field(str(req, "searchType"), "policyNo", "policyUser", "insureName", "licenseNo");
		String key = str(req, "searchKey");
		String child = str(req, "childRiskCode");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : userPolicies(str(req, "userId"))) {
			if (field != null && !key.isEmpty() && str(p, field).contains(key)
					&& (child.isEmpty() || child.equals(str(p, "riskCode")))) {
				found.add(p);
			}
		}
		return policyRows(page(found, str(req, "page")));
	}

	/** QUERY_POLICY_ClIENT: the policies a client holds with the user. */
	private JsonElement clientPolicies(JsonObject req) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : userPolicies(str(req, "userName"))) {
			if (str(p, "clientId").equals(str(req, "clientId"))) {
				found.add(p);
			}
		}
		return policyRows(found);
	}

	private JsonElement policyDetail(JsonObject req) {
		for (JsonObject p : userPolicies(str(req, "userId"))) {
			if (str(p, "policyNo").equals(str(req, "policyNo"))) {
				// a field the policy lacks is left out (the detail screens cut dates that are present)
				return copy(p, "policyNo", "riskCode", "riskName", "licenseNo", "carOwner", "mr_type", "cntr_stat",
						"cntr_term_cause", "cntr_term_date", "sign_date", "startDate", "cntr_expiry_date",
						"moneyin_itrvl", "phr_id", "insur_dur", "moneyin_dur", "amount", "premium", "endDate",
						"cv_for_prem_flag", "insureName", "policyUser");
			}
		}
		return new JsonObject();
	}

	private List<JsonObject> userPolicies(String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : rows("policies")) {
			if (str(p, "userId").equals(userId)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The child codes of a policy column (its own code when it names none). */
	private List<String> childCodes(String kind) {
		for (JsonObject c : rows("policyColumns")) {
			if (kind.equals(str(c, "riskCode"))) {
				return split(str(c, "childRiskCode"));
			}
		}
		return Collections.singletonList(kind);
	}

	/** "" = any; "6" = holding an annotation; else the row's own state. */
	private boolean stateMatches(JsonObject row, String state) {
		if (state.isEmpty()) {
			return true;
		}
		if ("6".equals(state)) {
			return postils.containsKey(postilKey(row));
		}
		return state.equals(str(row, "state"));
	}

	private JsonArray policyRows(List<JsonObject> policies) {
		JsonArray a = new JsonArray();
		for (JsonObject p : policies) {
			JsonObject row = copy(p, POLICY_ROW);
			row.addProperty("postil", postil(postilKey(p)));
			a.add(row);
		}
		return a;
	}

	// ---- clients ----

	private static final String[] CLIENT_ROW = { "clientId", "clientName", "clientSex", "clientBirth", "clientPosition",
			"clientPhone", "riskCode", "ID_TYPE_NAME", "ID_NO", "COMPANY_NAME", "CUST_ID" };

	/** QUERY_CLIENT and QUERY_CLIENT_PIZHU: the user's clients of a risk code and state, paged. */
	private JsonElement clientList(JsonObject req) {
		String risk = str(req, "riskCode");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : userClients(str(req, "userId"))) {
			if ((risk.isEmpty() || risk.equals(str(c, "riskCode"))) && stateMatches(c, str(req, "state"))) {
				found.add(c);
			}
		}
		return toArray(page(found, str(req, "page")), CLIENT_ROW);
	}

	/** QUERY_CLIENT_KEY: searchType 1 name, 2 ID number, 3 phone; substring match, paged by pageCount (10). */
	private JsonElement clientSearch(JsonObject req) {
		String field = field(str(req, "searchType"), "clientName", "ID_NO", "clientPhone");
		String key = str(req, "searchKey");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : userClients(str(req, "userId"))) {
			if (field != null && !key.isEmpty() && str(c, field).contains(key)) {
				found.add(c);
			}
		}
		int size = str(req, "pageCount").matches("\\d+") ? Integer.parseInt(str(req, "pageCount")) : PAGE_SIZE;
		return toArray(page(found, str(req, "page"), size), CLIENT_ROW);
	}

	/** QUERY_CLIENT_DETAIL: ClientDetail of a client. */
	private JsonElement clientDetail(JsonObject req) {
		for (JsonObject c : rows("clients")) {
			if (str(c, "clientId").equals(str(req, "clientId"))) {
				JsonObject d = new JsonObject();
				d.addProperty("userCode", str(c, "clientId"));
				d.addProperty("userName", str(c, "clientName"));
				d.addProperty("sex", str(c, "clientSex"));
				d.addProperty("birthday_date", str(c, "clientBirth"));
				d.addProperty("cardType", str(c, "ID_TYPE_NAME"));
				d.addProperty("cardNumber", str(c, "ID_NO"));
				d.addProperty("company_name", str(c, "COMPANY_NAME"));
				d.addProperty("phone", str(c, "clientPhone"));
				d.addProperty("address", str(c, "clientPosition"));
				return d;
			}
		}
		return new JsonObject();
	}

	private List<JsonObject> userClients(String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : rows("clients")) {
			if (str(c, "userId").equals(userId)) {
				list.add(c);
			}
		}
		return list;
	}

	// ---- annotations ----

	private static String postilKey(String usType, String policyNo, String userId) {
		return usType + "|" + policyNo + "|" + userId;
	}

	/** The key of a row's annotation: a policy's (usType "1") or, for a row without a policy number, a client's (usType "0"). */
	private static String postilKey(JsonObject row) {
		return row.has("policyNo") ? postilKey("1", str(row, "policyNo"), "") : postilKey("0", "", str(row, "clientId"));
	}

	private String postil(String key) {
		String p = postils.get(key);
		return p == null ? "" : p;
	}

	private JsonElement queryPostil(JsonObject req) {
		JsonObject r = new JsonObject();
		r.addProperty("postil", postil(postilKey(str(req, "usType"), str(req, "policyNo"), str(req, "userCode"))));
		return r;
	}

	/** Keeps the text under usType|policyNo|userId (PizhuDialog sends the client code as userId). */
	private JsonElement insertPostil(JsonObject req) {
		postils.put(postilKey(str(req, "usType"), str(req, "policyNo"), str(req, "userId")), str(req, "postil"));
		JsonObject r = new JsonObject();
		r.addProperty("rspCode", "0");
		return r;
	}

	// ---- performance (busType Y, premium) and income (busType S) ----

	/** One row per risk code: the sum and count of the user's policies that started in the current period. */
	private JsonElement totals(JsonObject req, String period) {
		String user = str(req, "userCode");
		boolean income = "S".equals(str(req, "busType"));
		LocalDate today = LocalDate.now();
		String year = String.valueOf(today.getYear());
		String quarter = String.valueOf((today.getMonthValue() - 1) / 3 + 1);
		String month = String.valueOf(today.getMonthValue());
		Map<String, List<JsonObject>> byRisk = new TreeMap<String, List<JsonObject>>();
		for (JsonObject p : userPolicies(user)) {
			if (inPeriod(p, period, year, quarter, month)) {
				String code = str(p, "riskCode");
				if (!byRisk.containsKey(code)) {
					byRisk.put(code, new ArrayList<JsonObject>());
				}
				byRisk.get(code).add(p);
			}
		}
		JsonArray a = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> e : byRisk.entrySet()) {
			double sum = 0;
			Set<String> holders = new HashSet<String>();
			for (JsonObject p : e.getValue()) {
				sum += Double.parseDouble(str(p, income ? "income" : "premium"));
				holders.add(str(p, "policyUser"));
			}
			JsonObject row = new JsonObject();
			row.addProperty("riskCode", e.getKey());
			row.addProperty("sumValue", String.format(Locale.ROOT, "%.2f", sum));
			row.addProperty("count", String.valueOf(e.getValue().size()));
			row.addProperty("na_count", String.valueOf(holders.size()));
			row.addProperty("x_sys_src", "0");
			row.addProperty("sales_code", user);
			row.addProperty("type", income ? "2" : "1");
			row.addProperty("year_num", year);
			row.addProperty("quarter_num", quarter);
			row.addProperty("month_num", month);
			a.add(row);
		}
		return a;
	}

	/**
	 * The policies behind one total (the period the total echoed), paged; for an income total (type "2") the
	 * premium column carries each policy's income, so the rows add up to the total.
	 */
	private JsonElement totalDetail(JsonObject req, String period) {
		String user = str(req, "sales_code").isEmpty() ? str(req, "userCode") : str(req, "sales_code");
		boolean income = "2".equals(str(req, "type"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : userPolicies(user)) {
			if (str(p, "riskCode").equals(str(req, "riskCode"))
					&& inPeriod(p, period, str(req, "year_num"), str(req, "quarter_num"), str(req, "month_num"))) {
				found.add(p);
			}
		}
		JsonArray a = new JsonArray();
		for (JsonObject p : page(found, str(req, "page"))) {
			JsonObject row = copy(p, POLICY_ROW);
			if (income) {
				row.addProperty("premium", str(p, "income"));
			}
			a.add(row);
		}
		return a;
	}

	private static boolean inPeriod(JsonObject p, String period, String year, String quarter, String month) {
		LocalDate d = LocalDate.parse(str(p, "startDate").substring(0, 10), DAY);
		if (!String.valueOf(d.getYear()).equals(year)) {
			return false;
		}
		if ("Q".equals(period)) {
			return String.valueOf((d.getMonthValue() - 1) / 3 + 1).equals(quarter);
		}
		if ("M".equals(period)) {
			return String.valueOf(d.getMonthValue()).equals(month);
		}
		return true;
	}

	// ---- branches ----

	private static final String[] BRANCH_ROW = { "comName", "address", "phone", "workTime", "latitude", "longTitude",
			"netWorkStar", "netWorkFunction", "LEVEL" };

	/** The branches of a kind (CX/SX) inside an area: branch codes that start with the area code's prefix. */
	private JsonArray branches(String type, String comCode) {
		String prefix = comCode.replaceAll("0+$", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject b : rows("branches")) {
			if (type.equals(str(b, "type")) && str(b, "comCode").startsWith(prefix)) {
				found.add(b);
			}
		}
		return toArray(found, BRANCH_ROW);
	}

	/** The areas directly under an area. */
	private JsonArray subAreas(String type, String comCode) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : rows("areas")) {
			if (type.equals(str(a, "type")) && comCode.equals(str(a, "parent"))) {
				found.add(a);
			}
		}
		return toArray(found, "comName", "code", "deptLevel");
	}

	/** An area's sub-areas (type "0") or, when it has none, its branches (type "1"); {} when it has neither. */
	private JsonElement areaContents(JsonObject req) {
		JsonObject r = new JsonObject();
		JsonArray subs = subAreas(str(req, "type"), str(req, "comCode"));
		JsonArray list = subs.size() > 0 ? subs : branches(str(req, "type"), str(req, "comCode"));
		if (list.size() > 0) {
			r.addProperty("type", subs.size() > 0 ? "0" : "1");
			r.add("interList", list);
		}
		return r;
	}

	// ---- files and the H5 page ----

	private void download(HttpExchange exchange, String name) throws IOException {
		if (name.endsWith(".apk")) {
			StandInServers.send(exchange, 200, "application/vnd.android.package-archive", packageBytes(name));
			return;
		}
		File file = new File(new File(dataDir, "pictures"), name);
		if (name.contains("/") || name.contains("..") || !file.isFile()) {
			StandInServers.notFound(exchange);
			return;
		}
		StandInServers.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
	}

	/** A package file stand-in: a zip whose one entry names the package. */
	private static byte[] packageBytes(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("stand-in.txt"));
		zip.write(("stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * The H5 insure page ProductDetailIsHtml opens: checks data = MD5(key + "gst" + interfere) and shows the
	 * fields of the Base64 key.
	 */
	private void h5Page(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), StandInServers.percentDecode(pair.substring(eq + 1)));
			}
		}
		String key = q.containsKey("key") ? q.get("key") : "";
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>车险投保</title></head><body>");
		if (!md5(key + "gst" + q.get("interfere")).equalsIgnoreCase(String.valueOf(q.get("data")))) {
			html.append("<p>签名校验失败</p>");
		} else {
			html.append("<h3>车险投保</h3><ul>");
			String fields;
			try {
				fields = new String(Base64.getMimeDecoder().decode(key), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				fields = "";
			}
			for (String f : fields.split("&")) {
				html.append("<li>").append(f.replace("<", "&lt;")).append("</li>");
			}
			html.append("</ul>");
		}
		html.append("</body></html>");
		StandInServers.send(exchange, 200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers ----

	private JsonObject user(String userId) {
		for (JsonObject u : rows("users")) {
			if (str(u, "userId").equals(userId)) {
				return u;
			}
		}
		return null;
	}

	private JsonElement filter(String name, String field, String value, String... fields) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : rows(name)) {
			if (value.isEmpty() || value.equals(str(row, field))) {
				found.add(row);
			}
		}
		return toArray(found, fields);
	}

	private List<JsonObject> rows(String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static String str(JsonObject o, String name) {
		return StandInServers.str(o, name);
	}

	/** The field a 1-based searchType names, or null. */
	private static String field(String searchType, String... fields) {
		int i = searchType.matches("\\d+") ? Integer.parseInt(searchType) : 0;
		return i >= 1 && i <= fields.length ? fields[i - 1] : null;
	}

	private static List<String> split(String list) {
		List<String> parts = new ArrayList<String>();
		for (String s : list.split(",")) {
			if (!s.trim().isEmpty()) {
				parts.add(s.trim());
			}
		}
		return parts;
	}

	private static <T> List<T> page(List<T> list, String page) {
		return page(list, page, PAGE_SIZE);
	}

	/** One page (1-based; an unreadable page is page 1). */
	static <T> List<T> page(List<T> list, String page, int size) {
		int n = page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
		int from = Math.min(list.size(), (n - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private static JsonObject copy(JsonObject from, String... fields) {
		JsonObject to = new JsonObject();
		for (String f : fields) {
			if (from.has(f)) {
				to.add(f, from.get(f));
			}
		}
		return to;
	}

	private static JsonArray toArray(List<JsonObject> rows, String... fields) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) {
			a.add(fields.length == 0 ? r : copy(r, fields));
		}
		return a;
	}

	private static void absolute(JsonObject row, String field) {
		String v = str(row, field);
		if (!v.isEmpty() && !v.startsWith("http")) {
			row.addProperty(field, BASE + v);
		}
	}

	/** Reads the times the app sends ("yyyy-MM-dd HH:mm:ss", with or without seconds, or a bare date). */
	static LocalDateTime time(String s) {
		String t = s.trim().replace('/', '-').replace('T', ' ');
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss" }) {
			try {
				return LocalDateTime.parse(t, DateTimeFormatter.ofPattern(f));
			} catch (DateTimeParseException e) {
				// next
			}
		}
		try {
			return LocalDate.parse(t.length() >= 10 ? t.substring(0, 10) : t, DAY).atStartOfDay();
		} catch (DateTimeParseException e) {
			return LocalDateTime.now();
		}
	}
}
