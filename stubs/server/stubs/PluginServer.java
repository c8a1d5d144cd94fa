/* Stand-in for the car-insurance plug-in's server (http://carins*.insurer.example/mobilebiz/), which cannot be had here. */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the car-insurance plug-in's server, http://carins*.insurer.example/mobilebiz/: the service
 * calls posted to MobileServlet ({"Service","Method","Params"} → {"Success","Flag","Error","Data"}), the
 * image and signed-PDF uploads (ScanServlet, ScanForEfileSevlet), the platform payment callback
 * (OrderCallback) and the files its replies point at (download/...). It works from stubs/data/plugin.json
 * and keeps in memory what the insure flow makes: quotes, trial proposals, proposals, fee records, orders,
 * payments and uploads, so the later queries find them.
 */
public class PluginServer implements HttpHandler {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final SecureRandom RANDOM = new SecureRandom();

	/** One-time passwords by user code: {password, expiry millis}. */
	private static final Map<String, String[]> PASSWORDS = new ConcurrentHashMap<String, String[]>();

	private final JsonObject data;
	private final File dataDir;
	private int seq = 100;
	/** The operator of the last log-in (the app has one operator at a time). */
	private String operator = "";
	/** Quotes by CombosSerialNo: {quote, CombosCode, car}. */
	private final Map<String, JsonObject> quotes = new HashMap<String, JsonObject>();
	/** Trial proposal number of each quote (all combos of one QueryCombos share it). */
	private final Map<String, String> quoteProposals = new HashMap<String, String>();
	/** Trial proposals and proposals, newest last. */
	private final List<JsonObject> proposals = new ArrayList<JsonObject>();
	/** Orders: OrderID → serial numbers. */
	private final Map<String, List<String>> orders = new HashMap<String, List<String>>();
	/** Platform check codes asked for: CarSerialNo → {bus code, compulsory code}. */
	private final Map<String, String[]> checkCodes = new HashMap<String, String[]>();
	/** New-vehicle records (Beijing). */
	private final List<JsonObject> newVehicles = new ArrayList<JsonObject>();
	/** Image cases: BusiNo → {info: {BusiNo, App_id, Ins_id}, files: appCode → [{Id, Name, FileName}]}. */
	private final Map<String, JsonObject> scanCases = new LinkedHashMap<String, JsonObject>();
	/** Bytes of uploaded files: "scan/BusiNo/FileName" or "efile/BusiNo/FileName". */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Signed-PDF uploads: BusiNo → file names. */
	private final Map<String, List<String>> efiles = new HashMap<String, List<String>>();

	public PluginServer(File dataDir) {
		this.dataDir = dataDir;
		this.data = StandInServers.readJson(new File(dataDir, "plugin.json"));
		for (JsonObject p : rows("carPolicies")) {
			p.addProperty("StartDate", StandInServers.resolveDate(str(p, "StartDate")));
			p.addProperty("EndDate", StandInServers.resolveDate(str(p, "EndDate")));
		}
		for (String list : new String[] { "claims" }) {
			for (JsonObject c : rows(list)) {
				for (String f : new String[] { "DamageDate", "ReportDate" }) {
					c.addProperty(f, StandInServers.resolveDate(str(c, f)));
				}
			}
		}
		try {
			for (JsonObject seed : rows("proposals")) {
				seedProposal(seed);
			}
			for (JsonObject seed : rows("scanCases")) {
				seedScanCase(seed);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Tests only: the one-time password last issued to a user ("短信"), or null. */
	public static String issuedPassword(String logonUserCode) {
		String[] p = PASSWORDS.get(logonUserCode);
		return p == null ? null : p[0];
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring("/mobilebiz/".length());
			String base = "http://" + host(exchange) + "/mobilebiz/";
			boolean post = "POST".equals(exchange.getRequestMethod());
			if (post && "MobileServlet".equals(path)) {
				JsonObject req = StandInServers.readJsonBody(exchange);
				JsonObject params = req.has("Params") && req.get("Params").isJsonObject()
						? req.getAsJsonObject("Params") : new JsonObject();
				JsonObject reply;
				synchronized (this) {
					reply = call(str(req, "Service"), str(req, "Method"), params, base);
				}
				StandInServers.sendJson(exchange, reply);
			} else if (post && ("ScanServlet".equals(path) || "ScanForEfileSevlet".equals(path))) {
				byte[] zip = StandInServers.readBytes(exchange);
				JsonObject reply;
				synchronized (this) {
					reply = "ScanServlet".equals(path) ? scanUpload(zip) : efileUpload(zip);
				}
				StandInServers.sendJson(exchange, reply);
			} else if (post && "OrderCallback".equals(path)) {
				JsonObject req = StandInServers.readJsonBody(exchange);
				synchronized (this) {
					StandInServers.sendJson(exchange, orderCallback(req));
				}
			} else if (!post && path.startsWith("download/")) {
				byte[] body;
				synchronized (this) {
					body = download(path.substring("download/".length()));
				}
				if (body == null) {
					StandInServers.notFound(exchange);
				} else {
					StandInServers.send(exchange, 200, path.endsWith(".pdf") ? "application/pdf" : "application/zip", body);
				}
			} else {
				StandInServers.notFound(exchange);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			StandInServers.send(exchange, 500, "text/plain; charset=UTF-8",
					String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static String host(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return host == null ? "carins.insurer.example" : host;
	}

	/** One service call. */
	JsonObject call(String service, String method, JsonObject p, String base) {
		switch (service + "/" + method) {
		case "loginTrad/SalesAssistantQueryCJ":
			return login(p, false);
		case "loginTrad/SalesAssistantQuery":
			return login(p, true);
		case "loginTrad/DynamicPWObtain":
			return dynamicPassword(p);
		case "BaseInfo/HisPolicyQuery":
			return hisPolicyQuery(p);
		case "BaseInfo/HisPolicyDataReuse":
			return hisPolicyReuse(p);
		case "BaseInfo/BaseCodeQuery":
			return baseCodes(p);
		case "CarInfo/BrandFamilyNameQuery":
			return familyNames(p);
		case "CarInfo/VehicleModelQuery":
			return vehicleModels(p);
		case "CarInfo/BJNewVehicleRecord":
			return newVehicleRecord(p);
		case "RiskAndTax/CalCarRealPrice":
			return realPrice(p);
		case "RiskAndTax/QueryCombos":
			return queryCombos(p);
		case "RiskAndTax/PremiumCaculateQueryFirst":
			return premium(p);
		case "SSProposal/SSProposalQueryList":
			return trialProposals(p);
		case "SSProposal/SSProposalQueryDetailService":
			return trialProposalDetail(p);
		case "SSProposal/ProposalQueryDetail":
			return proposalDetail(p);
		case "SSProposal/ProposalSave":
			return proposalSave(p);
		case "SSProposal/ProposalConfirm":
			return proposalConfirm(p);
		case "JFeelist/JFeeListQueryService":
			return feeRecords(p);
		case "JFeelist/JFeeListAddOrderID":
			return addOrder(p);
		case "InsureAffirm/CallUnionPayService":
			return unionPayRequest(p);
		case "InsureAffirm/PaymentConfirm":
			return paymentConfirm(p);
		case "InsureAffirm/PaymentNotice":
			return paymentNotice(p);
		case "SignatureAction/GetSignature":
			return signature(p, base);
		case "scan/ScanForEfileInfo":
			return efileInfo(p, base);
		case "scan/ScanInfo":
			return scanInfo(p, base);
		case "Claim/ClaimQueryList":
			return claims(p);
		case "Policy/PolicyQueryList":
			return policies(p);
		case "Network/NetworkQueryList":
			return networks(p);
		default:
			return fail("未知的服务：" + service + "/" + method);
		}
	}

	// ---- replies ----

	private static JsonObject ok(JsonElement data) {
		return reply(true, "", "", data);
	}

	private static JsonObject fail(String error) {
		return reply(false, "", error, new JsonObject());
	}

	private static JsonObject reply(boolean success, String flag, String error, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("Success", success);
		r.addProperty("Flag", flag);
		r.addProperty("Error", error);
		r.add("Data", data);
		return r;
	}

	// ---- log-in ----

	/** SalesAssistantQueryCJ (from the host, no password) and SalesAssistantQuery (one-time password). */
	private JsonObject login(JsonObject p, boolean withPassword) {
		String code = str(p, "LogonUserCode");
		JsonObject user = pluginUser(code);
		if (user == null) {
			return fail("操作员代码不存在：" + code);
		}
		if (!hasRole(user, str(p, "LogonRole"))) {
			return fail("操作员角色不符");
		}
		if (withPassword) {
			String[] issued = PASSWORDS.get(code);
			if (issued == null || !issued[0].equals(str(p, "Password"))) {
				return fail("动态密码错误");
			}
			PASSWORDS.remove(code);
			if (System.currentTimeMillis() > Long.parseLong(issued[1])) {
				return fail("动态密码已过期，请重新获取");
			}
		}
		operator = code;
		JsonObject d = copy(user, "LogonUserCode", "UserName", "Mobile", "Comcode", "ComName", "ProvincialCom",
				"HandlerCode", "Handler1Code", "CarAreaCode", "CarAreaCodeName");
		d.addProperty("LogonRole", str(p, "LogonRole"));
		d.add("InputField", user.has("InputField") ? user.get("InputField") : new JsonObject());
		return ok(d);
	}

	/** Issues a one-time password that expires after DurationTime seconds (sent by "SMS": printed). */
	private JsonObject dynamicPassword(JsonObject p) {
		String code = str(p, "LogonUserCode");
		JsonObject user = pluginUser(code);
		if (user == null) {
			return fail("操作员代码不存在：" + code);
		}
		if (!hasRole(user, str(p, "LogonRole"))) {
			return fail("操作员角色不符");
		}
		int duration = data.getAsJsonObject("dynamicPassword").get("DurationTime").getAsInt();
		String password = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
		PASSWORDS.put(code, new String[] { password, String.valueOf(System.currentTimeMillis() + duration * 1000L) });
		System.out.println("[短信] " + str(user, "Mobile") + " 动态密码 " + password + "（操作员 " + code + "，" + duration + "秒内有效）");
		JsonObject d = new JsonObject();
		d.addProperty("DurationTime", String.valueOf(duration));
		d.addProperty("LogonUserCode", code);
		return ok(d);
	}

	private boolean hasRole(JsonObject user, String role) {
		for (JsonElement r : user.getAsJsonArray("LogonRoles")) {
			if (r.getAsString().equals(role)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject pluginUser(String code) {
		for (JsonObject u : rows("users")) {
			if (str(u, "LogonUserCode").equals(code)) {
				return u;
			}
		}
		return null;
	}

	private JsonObject operatorUser() {
		JsonObject u = pluginUser(operator);
		return u == null ? new JsonObject() : u;
	}

	// ---- earlier policies ----

	/** The car's earlier policies by licence number. */
	private JsonObject hisPolicyQuery(JsonObject p) {
		String licence = str(p, "LicenseNo").trim();
		JsonArray list = new JsonArray();
		for (JsonObject pol : rows("carPolicies")) {
			JsonObject car = pol.getAsJsonObject("CarInfo");
			if (!licence.isEmpty() && licence.equalsIgnoreCase(str(car, "LicenseNo"))) {
				JsonObject row = copy(car, "LicenseNo", "EngineNo", "FrameNo", "CarOwner", "EnrollDate");
				row.addProperty("BrandName", str(model(str(pol, "VechicSerialNo")), "StandarName"));
				row.addProperty("PolicyNo", str(pol, "PolicyNo"));
				row.addProperty("RiskName", str(pol, "RiskName"));
				row.addProperty("StartDate", str(pol, "StartDate"));
				row.addProperty("EndDate", str(pol, "EndDate"));
				row.addProperty("StartDateNext", day(str(pol, "EndDate")).plusDays(1).format(DAY));
				row.addProperty("Handler1Code", str(pol, "Handler1Code"));
				row.addProperty("ServiceCode", str(pol, "ServiceCode"));
				list.add(row);
			}
		}
		JsonObject d = new JsonObject();
		d.add("CarPolicy", list);
		return ok(d);
	}

	/** An earlier policy's car, people, vehicle model and risks, for the renewal. */
	private JsonObject hisPolicyReuse(JsonObject p) {
		JsonObject pol = carPolicy(str(p, "PolicyNo"));
		if (pol == null) {
			return fail("未查询到保单：" + str(p, "PolicyNo"));
		}
		JsonObject car = pol.getAsJsonObject("CarInfo").deepCopy();
		car.addProperty("LastPolicyStartDate", str(pol, "StartDate"));
		car.addProperty("LastPolicyEndDate", str(pol, "EndDate"));
		String next = day(str(pol, "EndDate")).plusDays(1).format(DAY);
		JsonObject d = new JsonObject();
		d.addProperty("PolicyNo", str(pol, "PolicyNo"));
		d.addProperty("HisSerialNo", str(pol, "VechicSerialNo"));
		d.addProperty("StartDateNext", next);
		d.add("KindInfo", pol.getAsJsonArray("KindInfo"));
		d.add("CarInfo", array(car));
		JsonObject handler = pluginUser(str(pol, "Handler1Code"));
		JsonObject base = new JsonObject();
		base.addProperty("HandlerCode", str(pol, "Handler1Code"));
		base.addProperty("HandlerName", str(handler, "UserName"));
		base.addProperty("SalesPersonCode", str(pol, "ServiceCode"));
		base.addProperty("SalesPersonName", str(pluginUser(str(pol, "ServiceCode")), "UserName"));
		base.addProperty("CertificateNo", "");
		d.add("BaseInfo", array(base));
		JsonObject a = pol.getAsJsonObject("Applicant");
		JsonObject appli = new JsonObject();
		appli.addProperty("AppliName", str(a, "Name"));
		appli.addProperty("AppliCode", "A" + str(a, "IdentifyNumber"));
		appli.addProperty("InsuredNature", str(a, "Nature"));
		appli.addProperty("AppAddressName", str(a, "Address"));
		copyInto(a, appli, "IdentifyType", "IdentifyTypeName", "IdentifyNumber", "Mobile", "Email", "Sex");
		d.add("AppliInfo", array(appli));
		JsonObject i = pol.getAsJsonObject("Insured");
		JsonObject insured = new JsonObject();
		insured.addProperty("InsuredName", str(i, "Name"));
		insured.addProperty("InsuredCode", "I" + str(i, "IdentifyNumber"));
		insured.addProperty("InsuredNature", str(i, "Nature"));
		insured.addProperty("InsAddressName", str(i, "Address"));
		insured.addProperty("Beneficiary", "法定");
		copyInto(i, insured, "IdentifyType", "IdentifyTypeName", "IdentifyNumber", "Mobile", "Email", "Sex");
		d.add("InsuredInfo", array(insured));
		if (model(str(pol, "VechicSerialNo")).size() > 0) { // a model the library no longer has: no vehicle list
			d.add("VehicleList", array(vehicleRow(model(str(pol, "VechicSerialNo")), str(car, "EnrollDate"), next,
					str(car, "UseNatureCode"))));
		}
		JsonObject q = copy(car, "LicenseNo", "EngineNo", "FrameNo", "VehicleBrand1");
		q.addProperty("RegistDate", str(car, "EnrollDate"));
		d.add("CarQueryInfoList", array(q));
		return ok(d);
	}

	private JsonObject carPolicy(String policyNo) {
		for (JsonObject pol : rows("carPolicies")) {
			if (str(pol, "PolicyNo").equals(policyNo)) {
				return pol;
			}
		}
		return null;
	}

	// ---- code tables ----

	/**
	 * BaseDataList in the order asked: option lists (AreaCom, DistrictCom, TaxCom under an area) or a setting
	 * per organisation (the row whose ComCode is the longest prefix of the organisation asked for).
	 */
	private JsonObject baseCodes(JsonObject p) {
		String comCode = first(str(p, "ComCode"), str(p, "comcode"), str(operatorUser(), "Comcode"));
		JsonArray list = new JsonArray();
		JsonArray asked = p.has("ParamTypeList") && p.get("ParamTypeList").isJsonArray()
				? p.getAsJsonArray("ParamTypeList") : new JsonArray();
		for (JsonElement e : asked) {
			JsonObject ask = e.getAsJsonObject();
			String type = str(ask, "ParamType");
			JsonArray values = new JsonArray();
			JsonObject lists = data.getAsJsonObject("codeLists");
			if (lists.has(type)) {
				String area = str(ask, "AreaCom");
				for (JsonElement c : lists.getAsJsonArray(type)) {
					JsonObject code = c.getAsJsonObject();
					if (area.isEmpty() || str(code, "AreaCom").isEmpty() || area.startsWith(str(code, "AreaCom"))
							|| str(code, "AreaCom").startsWith(area)) {
						values.add(copy(code, "CodeCode", "CodeName"));
					}
				}
			} else {
				JsonObject best = null;
				for (JsonObject row : rows("baseCodes")) {
					if (str(row, "ParamType").equals(type) && comCode.startsWith(str(row, "ComCode"))
							&& (best == null || str(row, "ComCode").length() > str(best, "ComCode").length())) {
						best = row;
					}
				}
				if (best != null) {
					values.add(copy(best, "CodeCode", "CodeName", "Flag"));
				}
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("ParamType", type);
			entry.add("GeneralConfigDataList", values);
			list.add(entry);
		}
		JsonObject d = new JsonObject();
		d.add("BaseDataList", list);
		return ok(d);
	}

	// ---- vehicles ----

	/** The families of the brand asked for; the first row stands for "any family". */
	private JsonObject familyNames(JsonObject p) {
		String brand = normal(str(p, "BrandName"));
		List<String> families = new ArrayList<String>();
		for (JsonObject m : rows("vehicleModels")) {
			if (!brand.isEmpty() && (normal(str(m, "BrandName")).contains(brand) || brand.contains(normal(str(m, "BrandName")))
					|| normal(str(m, "FamilyName")).contains(brand)) && !families.contains(str(m, "FamilyName"))) {
				families.add(str(m, "FamilyName"));
			}
		}
		if (families.isEmpty()) {
			return fail("未查询到该品牌的车系");
		}
		JsonArray list = new JsonArray();
		list.add(object("FamilyName", "不限车系"));
		for (String f : families) {
			list.add(object("FamilyName", f));
		}
		JsonObject d = new JsonObject();
		d.add("FamilyNameList", list);
		return ok(d);
	}

	/** Vehicle models whose brand, family, model name or model code holds the text sent (and of the family). */
	private JsonObject vehicleModels(JsonObject p) {
		String text = normal(str(p, "BrandName"));
		String family = str(p, "FamilyName");
		if (text.isEmpty()) {
			return fail("请输入品牌型号");
		}
		String start = first(str(p, "StartDate"), LocalDate.now().format(DAY));
		JsonArray list = new JsonArray();
		for (JsonObject m : rows("vehicleModels")) {
			boolean match = normal(str(m, "StandarName")).contains(text) || normal(str(m, "FamilyName")).contains(text)
					|| normal(str(m, "RegistModelCode")).contains(text) || normal(str(m, "BrandName")).contains(text)
					|| normal(str(m, "VehicleStyleDesc")).contains(text);
			if (match && (family.isEmpty() || family.equals(str(m, "FamilyName")))) {
				list.add(vehicleRow(m, str(p, "EnrollDate"), start, str(p, "UseNatureCode")));
			}
		}
		if (list.size() == 0) {
			return fail("未查询到符合条件的车型，请修改查询条件");
		}
		JsonObject d = new JsonObject();
		d.addProperty("VehicleModleSizeFlag", list.size() > 20 ? "Y" : "N");
		d.add("VehicleModelDateList", list);
		return ok(d);
	}

	/** A model's row with its price band and its actual value on the start date. */
	private JsonObject vehicleRow(JsonObject m, String enrollDate, String startDate, String useNature) {
		JsonObject r = copy(m, "VechicSerialNo", "FamilyName", "StandarName", "VehicleStyleDesc", "MarketDate",
				"PurchasePrice", "ExhaustCapacity", "SeatCount", "VehicleWeight", "VehicleTonnage", "FuelCode", "FuleType",
				"RegistModelCode");
		double price = number(str(m, "PurchasePrice"));
		r.addProperty("BrandName", str(m, "StandarName"));
		r.addProperty("BrandAndPrice", str(m, "StandarName") + " " + str(m, "VehicleStyleDesc") + " 参考价" + amount(price));
		r.addProperty("PurchasePriceUpper", amount(Math.round(price * 1.1)));
		r.addProperty("PurchasePriceLower", amount(Math.round(price * 0.9)));
		r.addProperty("ActualValue", money(actualValue(price, enrollDate, startDate, useNature)));
		return r;
	}

	private JsonObject model(String serialNo) {
		for (JsonObject m : rows("vehicleModels")) {
			if (str(m, "VechicSerialNo").equals(serialNo)) {
				return m;
			}
		}
		return new JsonObject();
	}

	/** Keeps a Beijing new-car record. */
	private JsonObject newVehicleRecord(JsonObject p) {
		for (String f : new String[] { "EngineNo", "FrameNo", "CarOwner", "CarOwnerIdentifyNo" }) {
			if (str(p, f).isEmpty()) {
				return fail("新车备案信息不完整：" + f);
			}
		}
		JsonObject record = p.deepCopy();
		record.addProperty("RecordNo", "BJ" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + next());
		newVehicles.add(record);
		return ok(copy(record, "RecordNo"));
	}

	/** The actual value from the purchase price, depreciated per month between the first registration and the start. */
	private JsonObject realPrice(JsonObject p) {
		if (!str(p, "PurchasePrice").matches("\\d+(\\.\\d+)?")) {
			return fail("新车购置价格式错误");
		}
		double value = actualValue(number(str(p, "PurchasePrice")), str(p, "EnrollDate"),
				first(str(p, "StartDate"), LocalDate.now().format(DAY)), str(p, "UseNatureCode"));
		JsonObject d = new JsonObject();
		d.addProperty("ActualValue", money(value));
		return ok(d);
	}

	private double actualValue(double price, String enrollDate, String startDate, String useNature) {
		JsonObject dep = data.getAsJsonObject("depreciation");
		double rate = dep.has(useNature) ? dep.get(useNature).getAsDouble() : dep.get("default").getAsDouble();
		long months = 0;
		if (!enrollDate.isEmpty()) {
			months = Math.max(0, ChronoUnit.MONTHS.between(day(enrollDate), day(startDate)));
		}
		return Math.max(price * dep.get("floor").getAsDouble(), price * (1 - rate * months));
	}

	// ---- combos and premium ----

	/** Keeps the car and people sent and offers each combo with its risks (numbered CombosSerialNo). */
	private JsonObject queryCombos(JsonObject p) {
		String quote = "Q" + next();
		boolean supplier = operatorUser().has("InputField")
				&& operatorUser().getAsJsonObject("InputField").has("Supplier");
		JsonObject car = p.deepCopy();
		double devices = 0;
		if (car.has("CarDeviceData") && car.get("CarDeviceData").isJsonArray()) {
			for (JsonElement e : car.getAsJsonArray("CarDeviceData")) {
				devices += number(str(e.getAsJsonObject(), "ActualValue"));
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject combo : rows("combos")) {
			String serial = "CS" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + next();
			JsonArray items = new JsonArray();
			List<JsonElement> kinds = new ArrayList<JsonElement>();
			for (JsonElement e : combo.getAsJsonArray("items")) {
				kinds.add(e);
			}
			if (devices > 0 && !supplier) {
				JsonObject e = new JsonObject();
				e.addProperty("kind", "E");
				e.addProperty("Amount", amount(devices));
				e.addProperty("FlagM", "0");
				kinds.add(kinds.size() - 1, e);
			}
			for (JsonElement e : kinds) {
				JsonObject item = e.getAsJsonObject();
				JsonObject kind = kind(str(item, "kind"));
				String code = supplier ? str(kind, "num") : str(kind, "code");
				if (code.isEmpty()) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("ItemKindCode", code);
				row.addProperty("ItemKindName", str(kind, "name"));
				row.addProperty("Amount", comboAmount(str(item, "Amount"), car));
				row.addProperty("FlagM", str(item, "FlagM"));
				items.add(row);
			}
			JsonObject c = new JsonObject();
			c.addProperty("CombosCode", str(combo, "CombosCode"));
			c.addProperty("CombosName", str(combo, "CombosName"));
			c.addProperty("CombosSerialNo", serial);
			c.add("ItemkindList", items);
			list.add(c);
			JsonObject q = new JsonObject();
			q.addProperty("quote", quote);
			q.addProperty("CombosCode", str(combo, "CombosCode"));
			q.add("car", car);
			quotes.put(serial, q);
		}
		JsonObject d = new JsonObject();
		d.add("CombosList", list);
		return ok(d);
	}

	private String comboAmount(String amount, JsonObject car) {
		if ("@PurchasePrice".equals(amount) || "@ActualValue".equals(amount)) {
			String v = str(car, amount.substring(1));
			if (v.isEmpty()) {
				v = str(model(str(car, "VechicSerialNo")), "PurchasePrice");
			}
			return amount(number(v));
		}
		return amount;
	}

	private JsonObject kind(String code) {
		for (JsonObject k : rows("kinds")) {
			if (str(k, "code").equals(code) || (!str(k, "num").isEmpty() && str(k, "num").equals(code))) {
				return k;
			}
		}
		return null;
	}

	/**
	 * The premium of each risk (amount × rate, by the kind's rule), the no-claim discount, the compulsory
	 * premium by seats and the car-ship tax by displacement; the quote keeps the result for ProposalSave.
	 * An organisation listed in checkCodeComs first gets platform check codes (Flag "YI") to send back.
	 */
	private JsonObject premium(JsonObject p) {
		JsonObject quote = quotes.get(str(p, "CombosSerialNo"));
		JsonObject existing = proposal(str(p, "SsproposalNo"));
		JsonObject car;
		if (quote != null) {
			car = quote.getAsJsonObject("car");
		} else if (existing != null) {
			car = existing.getAsJsonObject("car");
		} else {
			return fail("套餐信息已失效，请重新查询套餐");
		}
		boolean bus = "Y".equals(str(p, "BussRealationFlag"));
		boolean bz = "Y".equals(str(p, "BZRealationFlag"));
		if (!bus && !bz) {
			return fail("请至少投保商业险或交强险");
		}
		String comCode = first(str(car, "ComCode"), str(operatorUser(), "Comcode"));
		if (needsCheckCode(comCode)) {
			String carSerial = str(p, "CarSerialNo");
			if (str(p, "CheckCodeBus").isEmpty() && str(p, "CheckCodeBZ").isEmpty()) {
				// a new calculation (Step6 sends again the car serial number of an earlier one, with no codes)
				carSerial = "CAR" + next();
				String[] codes = { bus ? checkCode() : "", bz ? checkCode() : "" };
				checkCodes.put(carSerial, codes);
				JsonObject d = new JsonObject();
				d.addProperty("CarSerialNo", carSerial);
				d.addProperty("StyleSerialNo", "STY" + next());
				d.addProperty("BusCheckFlag", bus ? "1" : "0");
				d.addProperty("BZCheckFlag", bz ? "1" : "0");
				d.addProperty("CheckCodeBus", codes[0]);
				d.addProperty("CheckCodeBZ", codes[1]);
				return reply(true, "YI", "", d);
			}
			String[] codes = checkCodes.get(carSerial);
			if (codes == null || !codes[0].equalsIgnoreCase(str(p, "CheckCodeBus"))
					|| !codes[1].equalsIgnoreCase(str(p, "CheckCodeBZ"))) {
				return fail("平台验证码错误，请重新计算保费");
			}
			checkCodes.remove(carSerial);
		}
		JsonObject result = calculate(p, car);
		if (quote != null) {
			quote.add("request", p.deepCopy());
			quote.add("result", result.deepCopy());
		}
		return ok(result);
	}

	private boolean needsCheckCode(String comCode) {
		for (JsonElement e : data.getAsJsonArray("checkCodeComs")) {
			if (comCode.startsWith(e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	private static String checkCode() {
		String letters = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			s.append(letters.charAt(RANDOM.nextInt(letters.length())));
		}
		return s.toString();
	}

	/** The premium reply (SumFeeInfo, BZInfo, BusInfo, FeeRateDataEHM) for the risks sent. */
	private JsonObject calculate(JsonObject p, JsonObject car) {
		boolean bus = "Y".equals(str(p, "BussRealationFlag"));
		boolean bz = "Y".equals(str(p, "BZRealationFlag"));
		double price = number(first(str(car, "PurchasePrice"), str(model(str(car, "VechicSerialNo")), "PurchasePrice")));
		JsonArray sent = p.has("CombosBusInfo") && p.get("CombosBusInfo").isJsonArray()
				? p.getAsJsonArray("CombosBusInfo") : new JsonArray();
		double discount = discount(str(car, "LicenseNo"));
		Map<String, Double> base = new LinkedHashMap<String, Double>();
		Map<String, JsonObject> items = new LinkedHashMap<String, JsonObject>();
		double aPremium = 0;
		double deductible = 0;
		String deductibleKind = null;
		if (bus) {
			for (JsonElement e : sent) {
				JsonObject item = e.getAsJsonObject();
				items.put(str(item, "KindCode"), item);
			}
			// own premiums first (the percentage kinds need the vehicle damage premium)
			for (JsonObject item : items.values()) {
				JsonObject kind = kind(str(item, "KindCode"));
				String method = kind == null ? "" : str(kind, "method");
				double amount = number(str(item, "Amount"));
				double rate = kind == null || !kind.has("rate") ? 0 : kind.get("rate").getAsDouble();
				double premium = 0;
				if ("amount".equals(method)) {
					premium = amount * rate;
				} else if ("price".equals(method)) {
					premium = price * rate;
				} else if ("glass".equals(method)) {
					String glass = first(str(item, "Code"), str(item, "Amount"));
					JsonObject rates = kind.getAsJsonObject("rates");
					premium = price * (rates.has(glass) ? rates.get(glass).getAsDouble() : 0);
				} else if ("days".equals(method)) {
					double days = number(first(str(item, "Quantity"), "30"));
					double unit = number(first(str(item, "UnitAmount"), str(kind, "unit")));
					premium = (amount > 1 ? amount : unit * days) * rate;
				} else if ("deductible".equals(method)) {
					deductibleKind = str(item, "KindCode");
				}
				if ("A".equals(str(kind, "code"))) {
					aPremium = premium;
				}
				base.put(str(item, "KindCode"), premium);
			}
			for (JsonObject item : items.values()) {
				JsonObject kind = kind(str(item, "KindCode"));
				if (kind != null && "percentOfA".equals(str(kind, "method"))) {
					base.put(str(item, "KindCode"), aPremium * number(first(str(item, "Rate"), str(item, "Amount"))) / 100);
				}
			}
			double deductibleRate = 0;
			for (JsonObject k : rows("kinds")) {
				if ("deductible".equals(str(k, "method"))) {
					deductibleRate = k.get("rate").getAsDouble();
				}
			}
			for (JsonObject item : items.values()) {
				if ("1".equals(str(item, "DeductableFlag")) && !str(item, "KindCode").equals(deductibleKind)) {
					double extra = base.get(str(item, "KindCode")) * deductibleRate;
					if (deductibleKind == null) {
						base.put(str(item, "KindCode"), base.get(str(item, "KindCode")) + extra);
					} else {
						deductible += extra;
					}
				}
			}
			if (deductibleKind != null) {
				base.put(deductibleKind, deductible);
			}
		}
		double busBase = 0;
		double busFee = 0;
		JsonArray busInfo = new JsonArray();
		for (Map.Entry<String, Double> e : base.entrySet()) {
			double before = round(e.getValue());
			double after = round(e.getValue() * discount);
			busBase += before;
			busFee += after;
			JsonObject item = items.get(e.getKey());
			JsonObject kind = kind(e.getKey());
			JsonObject row = new JsonObject();
			row.addProperty("KindCode", e.getKey());
			row.addProperty("KindName", kind == null ? "" : str(kind, "name"));
			row.addProperty("Amount", str(item, "Amount"));
			row.addProperty("DeductableFlag", str(item, "DeductableFlag"));
			row.addProperty("UnitAmount", str(item, "UnitAmount"));
			row.addProperty("Quantity", str(item, "Quantity"));
			row.addProperty("Rate", str(item, "Rate"));
			row.addProperty("Premium", after);
			busInfo.add(row);
		}
		JsonObject rules = data.getAsJsonObject("compulsory");
		double bzFee = 0;
		double tax = 0;
		if (bz) {
			bzFee = bracket(rules.getAsJsonArray("seats"), number(first(str(car, "SeatCount"), "5")));
			tax = carShipTax(p, rules, number(str(car, "ExhaustScale")));
		}
		JsonObject fee = new JsonObject();
		fee.addProperty("SumBusFee", money(busFee));
		fee.addProperty("SumBZFee", money(bzFee));
		fee.addProperty("SumTax", money(tax));
		fee.addProperty("SumNew", money(busFee + bzFee + tax));
		fee.addProperty("SumOld", money(busBase + bzFee + tax));
		fee.addProperty("Thrift", money(busBase - busFee));
		fee.addProperty("SumDiscount_Bus", bus ? String.format(Locale.ROOT, "%.2f", discount) : "");
		JsonObject bzInfo = new JsonObject();
		bzInfo.addProperty("TaxActual", money(tax));
		bzInfo.addProperty("PreviousPay", money(0));
		bzInfo.addProperty("LateFee", money(0));
		JsonArray rates = new JsonArray();
		for (JsonElement e : busInfo) {
			rates.add(feeRate(str(e.getAsJsonObject(), "KindCode"), str(e.getAsJsonObject(), "KindName"),
					str(rules, "feeRateBus")));
		}
		if (bz) {
			rates.add(feeRate("BZ", "机动车交通事故责任强制保险", str(rules, "feeRateBZ")));
		}
		JsonObject d = new JsonObject();
		d.add("SumFeeInfo", fee);
		d.add("BZInfo", bzInfo);
		d.add("BusInfo", busInfo);
		d.add("FeeRateDataEHM", rates);
		return d;
	}

	/** A fee-rate row: the risk and its rate in percent ("15.00"). */
	private static JsonObject feeRate(String kindCode, String kindName, String rate) {
		JsonObject r = new JsonObject();
		r.addProperty("KindCode", kindCode);
		r.addProperty("KindName", kindName);
		r.addProperty("FeeRate", rate);
		return r;
	}

	/** The no-claim discount: a renewal of a car whose earlier policies had no claim. */
	private double discount(String licence) {
		boolean renewal = false;
		for (JsonObject pol : rows("carPolicies")) {
			if (licence.equalsIgnoreCase(str(pol.getAsJsonObject("CarInfo"), "LicenseNo"))) {
				if (pol.get("Claims").getAsInt() > 0) {
					return 1.0;
				}
				renewal = true;
			}
		}
		return renewal ? number(str(data.getAsJsonObject("compulsory"), "noClaimDiscount")) : 1.0;
	}

	/** The car-ship tax by displacement, less what the tax screen says is paid, exempt or reduced. */
	private static double carShipTax(JsonObject p, JsonObject rules, double exhaust) {
		double tax = bracket(rules.getAsJsonArray("tax"), exhaust);
		JsonElement info = p.get("CarShipTaxInfo");
		if (info != null && info.isJsonObject()) {
			JsonObject t = info.getAsJsonObject();
			String type = first(str(t, "TaxRelifFlag"), str(t, "PlatReqType"));
			if ("2W".equals(type) || "3M".equals(type)) {
				return 0;
			}
			if ("4J".equals(type)) {
				String relief = first(str(t, "TaxRelief"), str(t, "FreeRate"));
				double cut = relief.endsWith("%") || "2".equals(str(t, "BaseTaxAtion"))
						? tax * number(relief.replace("%", "")) / 100 : number(relief);
				return Math.max(0, tax - cut);
			}
		}
		return tax;
	}

	/** The value of the first [limit, value] row whose limit is at least x. */
	private static double bracket(JsonArray table, double x) {
		for (JsonElement e : table) {
			JsonArray row = e.getAsJsonArray();
			if (x <= row.get(0).getAsDouble()) {
				return row.get(1).getAsDouble();
			}
		}
		return 0;
	}

	/** Writes the car, owner, periods, premiums and risks into a trial proposal. */
	private void fillProposal(JsonObject proposal, JsonObject car, JsonObject p, JsonObject result) {
		boolean bus = "Y".equals(str(p, "BussRealationFlag"));
		boolean bz = "Y".equals(str(p, "BZRealationFlag"));
		proposal.add("car", car);
		proposal.addProperty("ProductName", bus && bz ? "1" : bus ? "2" : "3");
		for (String f : new String[] { "LicenseNo", "EngineNo", "FrameNo", "Vin", "NewCarFlag", "CarBuyDate", "EnrollDate",
				"CarKindCode", "UseNatureCode", "LicenseType", "LicenseColorCode", "ColorCode", "SpecialCarFlag",
				"VehicleBrand1", "VehicleStyleDesc", "VechicSerialNo", "FuleType", "SeatCount", "TonCount", "ExhaustScale",
				"CompleteKerbMass", "PurchasePrice", "ActualValue", "AreaCode", "AddonCount", "CarOwnerNature",
				"CarOwnerIdentifyType", "CarOwnerIdentifyNumber", "Mobile", "RegistModelCode" }) {
			proposal.addProperty(f, str(car, f));
		}
		proposal.addProperty("BrandName", first(str(car, "BrandName"), str(model(str(car, "VechicSerialNo")), "StandarName")));
		proposal.addProperty("BrandAndPrice", str(car, "BrandName") + " " + str(car, "VehicleStyleDesc"));
		proposal.addProperty("CertifyDate", str(car, "CertifyDate"));
		proposal.addProperty("OwnerName", str(car, "CarOwner"));
		proposal.addProperty("CarOwner", str(car, "CarOwner"));
		proposal.addProperty("CarOwnerIdentifyTypeName", label("IdentifyType", str(car, "CarOwnerIdentifyType")));
		proposal.addProperty("FuleTypeName", label("FuleType", str(car, "FuleType")));
		proposal.addProperty("UseNatureCodeName", label("UseNatureCode", str(car, "UseNatureCode")));
		proposal.addProperty("LicenseTypeName", label("LicenseType", str(car, "LicenseType")));
		proposal.addProperty("LicenseColorCodeName", label("LicenseColorCode", str(car, "LicenseColorCode")));
		proposal.addProperty("ColorCodeName", label("ColorCode", str(car, "ColorCode")));
		proposal.addProperty("SpecialCarFlagName", label("SpecialCarFlag", str(car, "SpecialCarFlag")));
		proposal.addProperty("AreaCodeName", label("AreaCode", str(car, "AreaCode")));
		setPeriod(proposal, "", bus ? str(p, "StartDate") : "");
		setPeriod(proposal, "_bz", bz ? str(p, "StartDate_bz") : "");
		if (!bus && bz) {
			// a compulsory-only proposal keeps its period under the plain keys too (SpreadQueryList reads them)
			setPeriod(proposal, "", str(p, "StartDate_bz"));
		}
		proposal.addProperty("isEffectFlag", "N");
		proposal.addProperty("IsEffectFlag_bz", "N");
		proposal.add("SumFeeInfo", result.getAsJsonObject("SumFeeInfo"));
		JsonArray kinds = new JsonArray();
		for (JsonElement e : result.getAsJsonArray("BusInfo")) {
			kinds.add(e.getAsJsonObject().deepCopy());
		}
		if (bz) {
			JsonObject b = new JsonObject();
			b.addProperty("KindCode", "BZ");
			b.addProperty("KindName", "机动车交通事故责任强制保险");
			b.addProperty("Amount", "200000");
			b.addProperty("DeductableFlag", "0");
			b.addProperty("UnitAmount", "");
			b.addProperty("Premium", number(str(result.getAsJsonObject("SumFeeInfo"), "SumBZFee")));
			kinds.add(b);
		}
		proposal.add("itemKindData", kinds);
		proposal.add("engageList", data.getAsJsonArray("engage"));
		JsonElement tax = p.get("CarShipTaxInfo");
		if (tax != null && tax.isJsonObject()) {
			proposal.addProperty("TaxComCode", str(tax.getAsJsonObject(), "TaxComCode"));
			proposal.addProperty("TaxComName", str(tax.getAsJsonObject(), "TaxComName"));
		}
		JsonObject handler = pluginUser(str(proposal, "LogonUserCode"));
		proposal.addProperty("HandlerCode", str(handler, "HandlerCode"));
		proposal.addProperty("HandlerName", str(handler, "UserName"));
		proposal.addProperty("SalesPersonCode", str(handler, "Handler1Code"));
		proposal.addProperty("SalesPersonName", str(pluginUser(str(handler, "Handler1Code")), "UserName"));
		proposal.addProperty("CertificateNo", "");
		if (!proposal.has("AppName")) {
			// until the applicant and the insured are entered, both are the car owner
			JsonObject owner = new JsonObject();
			owner.addProperty("Name", str(car, "CarOwner"));
			owner.addProperty("IdentifyType", str(car, "CarOwnerIdentifyType"));
			owner.addProperty("IdentifyNumber", str(car, "CarOwnerIdentifyNumber"));
			owner.addProperty("Mobile", str(car, "Mobile"));
			owner.addProperty("Address", str(car, "Address"));
			setParties(proposal, owner, owner);
		}
	}

	/** Start (date + hour) and end of one part: suffix "" commercial, "_bz" compulsory. */
	private static void setPeriod(JsonObject proposal, String suffix, String start) {
		String date = start.length() >= 10 ? start.substring(0, 10) : "";
		String hour = start.length() >= 13 ? start.substring(11, 13) : "0";
		proposal.addProperty("StartDate" + suffix, date);
		proposal.addProperty("StartHour" + suffix, date.isEmpty() ? "" : hour);
		proposal.addProperty("EndDate" + suffix, date.isEmpty() ? "" : day(date).plusYears(1).minusDays(1).format(DAY));
		proposal.addProperty("EndHour" + suffix, date.isEmpty() ? "" : "24");
	}

	/** The applicant and the insured ({Name, IdentifyType, IdentifyNumber, Mobile, Email, Address, Beneficiary}). */
	private void setParties(JsonObject proposal, JsonObject app, JsonObject ins) {
		proposal.addProperty("AppName", str(app, "Name"));
		proposal.addProperty("AppCode", "A" + str(app, "IdentifyNumber"));
		proposal.addProperty("AppEmail", str(app, "Email"));
		proposal.addProperty("AppAddressName", str(app, "Address"));
		proposal.addProperty("AppIdentifyType", str(app, "IdentifyType"));
		proposal.addProperty("AppIdentifyTypeName", label("IdentifyType", str(app, "IdentifyType")));
		proposal.addProperty("AppMobile", str(app, "Mobile"));
		proposal.addProperty("AppNumber", "");
		proposal.addProperty("AppIdentifyNumber", str(app, "IdentifyNumber"));
		JsonObject insured = new JsonObject();
		insured.addProperty("InsuredName", str(ins, "Name"));
		insured.addProperty("IdentifyNumber", str(ins, "IdentifyNumber"));
		insured.addProperty("IdentifyType", str(ins, "IdentifyType"));
		insured.addProperty("IdentifyTypeName", label("IdentifyType", str(ins, "IdentifyType")));
		insured.addProperty("Mobile", str(ins, "Mobile"));
		insured.addProperty("Email", str(ins, "Email"));
		insured.addProperty("InsureCode", "I" + str(ins, "IdentifyNumber"));
		insured.addProperty("InsAddressName", str(ins, "Address"));
		insured.addProperty("Beneficiary", first(str(ins, "Beneficiary"), "法定"));
		proposal.add("insureData", array(insured));
	}

	// ---- proposals, fee records, orders and payment ----

	/** Turns a trial proposal into proposals: a number per part, a fee record per part (unpaid). */
	private void makeProposals(JsonObject proposal) {
		String year = String.valueOf(LocalDate.now().getYear());
		JsonObject sum = proposal.getAsJsonObject("SumFeeInfo");
		JsonArray fees = new JsonArray();
		String product = str(proposal, "ProductName");
		if (!"3".equals(product)) {
			String no = "T0501" + year + String.format(Locale.ROOT, "%07d", next());
			proposal.addProperty("BI_ProposalNo", no);
			fees.add(fee(no, "0501", "机动车商业保险", number(str(sum, "SumBusFee")), 0));
		}
		if (!"2".equals(product)) {
			String no = "T0507" + year + String.format(Locale.ROOT, "%07d", next());
			proposal.addProperty("CI_ProposalNo", no);
			fees.add(fee(no, "0507", "机动车交通事故责任强制保险", number(str(sum, "SumBZFee")), number(str(sum, "SumTax"))));
		}
		proposal.add("fees", fees);
		proposal.addProperty("State", "3");
	}

	private JsonObject fee(String proposalNo, String riskCode, String riskName, double premium, double tax) {
		JsonObject f = new JsonObject();
		f.addProperty("SerialNo", "JF" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + next());
		f.addProperty("ProposalNo", proposalNo);
		f.addProperty("RiskCode", riskCode);
		f.addProperty("RiskName", riskName);
		f.addProperty("Premium", money(premium));
		f.addProperty("CarShipTax", money(tax));
		f.addProperty("SumPremium", money(premium + tax));
		f.addProperty("JFeeStatus", "0");
		f.addProperty("OrderID", "");
		f.addProperty("PolicyNo", "");
		return f;
	}

	/** Trial proposals by the fields sent, of the salesman sent or else of the operator. */
	private JsonObject trialProposals(JsonObject p) {
		String from = str(p, "QueryStartDate");
		String to = str(p, "QueryEndDate");
		JsonArray list = new JsonArray();
		for (JsonObject prop : scope(str(p, "LifeInsuranceSalesManCode"))) {
			if (contains(str(prop, "SSProposalNo"), str(p, "SsproposalNo"))
					&& contains(insuredName(prop), str(p, "InsuredName"))
					&& contains(str(prop, "LicenseNo"), str(p, "LicenseNo"))
					&& contains(str(prop, "FrameNo"), str(p, "FrameNo"))
					&& contains(str(prop, "EngineNo"), str(p, "EngineNo"))
					&& (str(p, "State").isEmpty() || str(p, "State").equals(str(prop, "State")))
					&& inRange(str(prop, "inputDate"), from, to)) {
				JsonObject row = copy(prop, "SSProposalNo", "ProductName", "inputDate", "LicenseNo", "State", "CombosCode",
						"OwnerName");
				row.addProperty("InsuredName", insuredName(prop));
				row.addProperty("BI_ProposalNo", str(prop, "BI_ProposalNo"));
				row.addProperty("BI_PolicyNo", policyNo(prop, "0501"));
				row.addProperty("CI_ProposalNo", str(prop, "CI_ProposalNo"));
				row.addProperty("CI_PolicyNo", policyNo(prop, "0507"));
				boolean open = OPEN_STATES.contains(str(prop, "State"));
				row.addProperty("OperateFlag", open ? "11" : "00");
				list.add(row);
			}
		}
		if (list.size() == 0) {
			return fail("未查询到符合条件的试算单");
		}
		return ok(list);
	}

	/** A trial proposal's detail (view "Query" or modify "Modify"). */
	private JsonObject trialProposalDetail(JsonObject p) {
		JsonObject prop = proposal(str(p, "ProposalNo"));
		if (prop == null) {
			return fail("未查询到试算单：" + str(p, "ProposalNo"));
		}
		JsonObject d = prop.deepCopy();
		d.remove("car");
		d.remove("fees");
		return ok(d);
	}

	/** One proposal's detail (commercial "Bus" or compulsory "Bz"), by its proposal number. */
	private JsonObject proposalDetail(JsonObject p) {
		String no = str(p, "ProposalNo");
		for (JsonObject prop : proposals) {
			boolean bus = !no.isEmpty() && no.equals(str(prop, "BI_ProposalNo"));
			boolean bz = !no.isEmpty() && no.equals(str(prop, "CI_ProposalNo"));
			if (bus || bz) {
				JsonObject d = prop.deepCopy();
				d.remove("car");
				d.remove("fees");
				d.addProperty("ProposalNo", no);
				d.addProperty("ProposalFlag", bus ? "Bus" : "Bz");
				String suffix = bus ? "" : "_bz";
				d.addProperty("StartDate", str(prop, "StartDate" + suffix));
				d.addProperty("EndDate", str(prop, "EndDate" + suffix));
				JsonArray kinds = new JsonArray();
				for (JsonElement e : prop.getAsJsonArray("itemKindData")) {
					if (bus != "BZ".equals(str(e.getAsJsonObject(), "KindCode"))) {
						kinds.add(e);
					}
				}
				d.add("itemKindData", kinds);
				d.add("insureList", prop.getAsJsonArray("insureData"));
				return ok(d);
			}
		}
		return fail("未查询到投保单：" + no);
	}

	/** Fee records by the fields sent. */
	private JsonObject feeRecords(JsonObject p) {
		String licence = str(p, "LicenseNo");
		JsonArray list = new JsonArray();
		for (JsonObject prop : scope(str(p, "LifeInsuranceSalesManCode"))) {
			if (!prop.has("fees")) {
				continue;
			}
			JsonObject ins = insured(prop);
			for (JsonElement e : prop.getAsJsonArray("fees")) {
				JsonObject f = e.getAsJsonObject();
				if (contains(str(f, "ProposalNo"), str(p, "PropsalNo")) && contains(str(prop, "LicenseNo"), licence)
						&& contains(str(prop, "EngineNo"), str(p, "EngineNo"))
						&& contains(str(prop, "FrameNo"), str(p, "FrameNo"))
						&& contains(str(prop, "AppName"), str(p, "AppliName"))
						&& contains(str(ins, "InsuredName"), str(p, "InsuredName"))
						&& (str(p, "RiskCode").isEmpty() || str(p, "RiskCode").equals(str(f, "RiskCode")))
						&& str(f, "RiskCode").startsWith(str(p, "ClassCode"))
						&& inRange(str(prop, "inputDate"), str(p, "StartDate"), str(p, "EndDate"))
						&& (str(p, "JFeeStatus").isEmpty() || str(p, "JFeeStatus").equals(str(f, "JFeeStatus")))) {
					JsonObject row = copy(f, "SerialNo", "ProposalNo", "RiskCode", "RiskName", "Premium", "CarShipTax",
							"SumPremium", "JFeeStatus", "PolicyNo", "OrderID");
					row.addProperty("SsProposalNo", str(prop, "SSProposalNo"));
					row.addProperty("EnrollDate", str(prop, "EnrollDate"));
					row.addProperty("LicenseNo", str(prop, "LicenseNo"));
					row.addProperty("EngineNo", str(prop, "EngineNo"));
					row.addProperty("FrameNo", str(prop, "FrameNo"));
					row.addProperty("CarOwnerName", str(prop, "CarOwner"));
					row.addProperty("AppliName", str(prop, "AppName"));
					row.addProperty("AppliPhoneNo", str(prop, "AppMobile"));
					row.addProperty("InsuredName", str(ins, "InsuredName"));
					row.addProperty("InsuredPhoneNo", str(ins, "Mobile"));
					row.addProperty("InputDate", str(prop, "inputDate"));
					list.add(row);
				}
			}
		}
		if (list.size() == 0) {
			return fail("未查询到符合条件的缴费单");
		}
		return ok(list);
	}

	/** Opens an order over one or two unpaid fee records. */
	private JsonObject addOrder(JsonObject p) {
		List<String> serials = split(str(p, "SerialNo"));
		if (serials.isEmpty()) {
			return fail("请选择缴费单");
		}
		double sum = 0;
		for (String s : serials) {
			JsonObject f = feeBySerial(s);
			if (f == null) {
				return fail("缴费单不存在：" + s);
			}
			if ("1".equals(str(f, "JFeeStatus"))) {
				return fail("缴费单已缴费：" + s);
			}
			sum += number(str(f, "SumPremium"));
		}
		String order = order(serials);
		JsonObject d = new JsonObject();
		d.addProperty("OrderID", order);
		d.addProperty("SerialNo", str(p, "SerialNo"));
		d.addProperty("SumPremium", money(sum));
		return ok(d);
	}

	private String order(List<String> serials) {
		String order = "OD" + LocalDateTime.now().format(STAMP) + next();
		orders.put(order, serials);
		for (String s : serials) {
			feeBySerial(s).addProperty("OrderID", order);
		}
		return order;
	}

	/**
	 * Saves the trial proposal of the insure flow (Step7): the quoted car with the premium last calculated for
	 * its combo, the applicant and the insured; a trial proposal from the list keeps its car and premium and
	 * takes the people. Answers its number.
	 */
	private JsonObject proposalSave(JsonObject p) {
		JsonObject quote = quotes.get(str(p, "CombosSerialNo"));
		JsonObject proposal = proposal(str(p, "SsproposalNo"));
		if (proposal == null && quote != null && quoteProposals.containsKey(str(quote, "quote"))) {
			proposal = proposal(quoteProposals.get(str(quote, "quote")));
		}
		if (proposal == null && quote == null) {
			return fail("试算信息已失效，请重新计算保费");
		}
		if (proposal != null && !OPEN_STATES.contains(str(proposal, "State"))) {
			return fail("该试算单已转为投保单，不能再修改");
		}
		JsonObject app = jsonObject(p, "AppliInfo");
		JsonObject ins = jsonObject(p, "InsuredInfo");
		if (str(app, "AppliName").isEmpty() || str(ins, "InsuredName").isEmpty()) {
			return fail("请录入投保人和被保险人信息");
		}
		if (proposal == null) {
			proposal = new JsonObject();
			proposal.addProperty("SSProposalNo", "S" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + next());
			proposal.addProperty("LogonUserCode", first(str(p, "LogonUserCode"), operator));
			proposal.addProperty("State", "1");
			proposals.add(proposal);
		}
		if (quote != null) {
			JsonObject request = quote.has("request") ? quote.getAsJsonObject("request") : p;
			JsonObject result = quote.has("result") ? quote.getAsJsonObject("result") : resultFromText(p);
			JsonObject car = quote.getAsJsonObject("car").deepCopy();
			for (Map.Entry<String, JsonElement> e : p.entrySet()) {
				if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) {
					car.add(e.getKey(), e.getValue());
				}
			}
			fillProposal(proposal, car, request, result);
			proposal.addProperty("CombosCode", first(str(p, "CombosCode"), str(quote, "CombosCode")));
			proposal.addProperty("CombosSerialNo", str(p, "CombosSerialNo"));
			quoteProposals.put(str(quote, "quote"), str(proposal, "SSProposalNo"));
		}
		proposal.addProperty("LifeInsuranceSalesManCode", str(p, "LifeInsuranceSalesManCode"));
		proposal.addProperty("LifeInsuranceSaleManName", str(p, "LifeInsuranceSaleManName"));
		proposal.addProperty("ArgueSolution", str(p, "ArgueSolution"));
		proposal.addProperty("PolicyNoBZ", str(p, "PolicyNoBZ"));
		proposal.addProperty("OppoID", str(p, "OppoID"));
		proposal.addProperty("inputDate", LocalDate.now().format(DAY));
		setParties(proposal, party(app, "AppliName", "AppAddressName"), party(ins, "InsuredName", "InsAddressName"));
		JsonObject d = new JsonObject();
		d.addProperty("SSProposalNo", str(proposal, "SSProposalNo"));
		return ok(d);
	}

	private static final List<String> OPEN_STATES = Arrays.asList("1", "2", "5");

	/** A party of ProposalSave as {Name, IdentifyType, IdentifyNumber, Mobile, Email, Sex, Address, Beneficiary}. */
	private static JsonObject party(JsonObject info, String nameKey, String addressKey) {
		JsonObject party = copy(info, "IdentifyType", "IdentifyNumber", "Mobile", "Email", "Sex", "Beneficiary");
		party.addProperty("Name", str(info, nameKey));
		party.addProperty("Address", str(info, addressKey));
		return party;
	}

	/** The premium reply rebuilt from what the screen sends (SumFeeInfo text "a@b@c@d@e@f[@…]", ItemKindData). */
	private static JsonObject resultFromText(JsonObject p) {
		String[] parts = str(p, "SumFeeInfo").split("@");
		String[] names = { "SumBusFee", "SumBZFee", "SumTax", "SumNew", "SumOld", "Thrift" };
		JsonObject fee = new JsonObject();
		for (int i = 0; i < names.length; i++) {
			fee.addProperty(names[i], money(i < parts.length ? number(parts[i].replaceAll("[^0-9.\\-]", "")) : 0));
		}
		fee.addProperty("SumDiscount_Bus", "");
		JsonObject d = new JsonObject();
		d.add("SumFeeInfo", fee);
		d.add("BusInfo", p.has("ItemKindData") && p.get("ItemKindData").isJsonArray() ? p.getAsJsonArray("ItemKindData")
				: new JsonArray());
		return d;
	}

	/**
	 * Confirms a trial proposal (Step8): makes its proposals and their fee records (once) and an order over
	 * the unpaid ones; answers ProposalNo, ProposalNoBz ("" for a missing part), OrderID and SerialNo.
	 */
	private JsonObject proposalConfirm(JsonObject p) {
		JsonObject prop = proposal(str(p, "SsproposalNo"));
		if (prop == null) {
			return fail("未查询到试算单：" + str(p, "SsproposalNo"));
		}
		if (!prop.has("fees")) {
			if (!OPEN_STATES.contains(str(prop, "State"))) {
				return fail("该试算单不能投保");
			}
			makeProposals(prop);
		}
		List<String> serials = new ArrayList<String>();
		String order = null;
		for (JsonElement e : prop.getAsJsonArray("fees")) {
			JsonObject f = e.getAsJsonObject();
			if (!"1".equals(str(f, "JFeeStatus"))) {
				serials.add(str(f, "SerialNo"));
				order = str(f, "OrderID");
			}
		}
		if (serials.isEmpty()) {
			return fail("该投保单已缴费");
		}
		if (order.isEmpty() || !serials.equals(orders.get(order))) {
			order = order(serials);
		}
		JsonObject d = new JsonObject();
		d.addProperty("ProposalNo", str(prop, "BI_ProposalNo"));
		d.addProperty("ProposalNoBz", str(prop, "CI_ProposalNo"));
		d.addProperty("OrderID", order);
		d.addProperty("SerialNo", String.join(",", serials));
		return ok(d);
	}

	/** Sends the payment notice of unpaid bills to a phone (the "SMS" is printed). */
	private JsonObject paymentNotice(JsonObject p) {
		String mobile = str(p, "Mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式错误");
		}
		List<String> serials = split(str(p, "SerialNo"));
		if (serials.isEmpty()) {
			for (String no : new String[] { str(p, "ProposalNo"), str(p, "ProposalNoBz") }) {
				JsonObject prop = proposalByNumber(no);
				if (prop != null) {
					for (JsonElement e : prop.getAsJsonArray("fees")) {
						if (no.equals(str(e.getAsJsonObject(), "ProposalNo"))) {
							serials.add(str(e.getAsJsonObject(), "SerialNo"));
						}
					}
				}
			}
		}
		double sum = 0;
		List<String> numbers = new ArrayList<String>();
		for (String serial : serials) {
			JsonObject f = feeBySerial(serial);
			if (f == null) {
				return fail("缴费单不存在：" + serial);
			}
			if (!"1".equals(str(f, "JFeeStatus"))) {
				sum += number(str(f, "SumPremium"));
				numbers.add(str(f, "ProposalNo"));
			}
		}
		if (numbers.isEmpty()) {
			return fail(serials.isEmpty() ? "未查询到缴费单" : "该缴费单已缴费，无需通知");
		}
		String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		System.out.println("[短信] " + mobile + " 缴费通知：投保单 " + String.join("、", numbers) + " 应缴保费 ¥" + money(sum)
				+ "，请尽快缴费。");
		JsonObject d = new JsonObject();
		d.addProperty("Mobile", mobile);
		d.addProperty("SumPremium", money(sum));
		d.addProperty("SendTime", time);
		return ok(d);
	}

	/** The UnionPay payment request XML for an order (Data is the XML text). */
	private JsonObject unionPayRequest(JsonObject p) {
		List<String> serials = orders.get(str(p, "OrderID"));
		if (serials == null) {
			return fail("订单不存在：" + str(p, "OrderID"));
		}
		double sum = 0;
		boolean open = false;
		for (String s : serials) {
			JsonObject f = feeBySerial(s);
			sum += number(str(f, "SumPremium"));
			open |= !"1".equals(str(f, "JFeeStatus"));
		}
		if (!open) {
			return fail("订单已支付");
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
				+ "<merchantName>车险投保</merchantName><merchantId>898110000000001</merchantId>"
				+ "<merchantOrderId>" + str(p, "OrderID") + "</merchantOrderId>"
				+ "<merchantOrderTime>" + LocalDateTime.now().format(STAMP) + "</merchantOrderTime>"
				+ "<merchantOrderAmt>" + Math.round(sum * 100) + "</merchantOrderAmt>"
				+ "<merchantOrderDesc>" + String.join(",", serials) + "</merchantOrderDesc>"
				+ "<transTimeout>600</transTimeout></upomp>";
		return ok(new JsonPrimitive(xml));
	}

	/** Marks the bills paid (JFeeStatus "1"), gives each its policy number and answers what was paid. */
	private JsonObject paymentConfirm(JsonObject p) {
		List<String> serials = split(str(p, "SerialNo"));
		if (serials.isEmpty()) {
			return fail("缺少缴费流水号");
		}
		for (String s : serials) {
			if (feeBySerial(s) == null) {
				return fail("缴费单不存在：" + s);
			}
		}
		return ok(pay(serials));
	}

	private JsonObject pay(List<String> serials) {
		double sum = 0;
		String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		JsonArray policies = new JsonArray();
		JsonObject d = new JsonObject();
		for (String s : serials) {
			JsonObject f = feeBySerial(s);
			JsonObject prop = proposalOfFee(s);
			if (!"1".equals(str(f, "JFeeStatus"))) {
				f.addProperty("JFeeStatus", "1");
				f.addProperty("PayTime", time);
				f.addProperty("PolicyNo", "P" + str(f, "ProposalNo").substring(1));
			}
			boolean allPaid = true;
			for (JsonElement e : prop.getAsJsonArray("fees")) {
				allPaid &= "1".equals(str(e.getAsJsonObject(), "JFeeStatus"));
			}
			if (allPaid) {
				prop.addProperty("State", "9");
			}
			sum += number(str(f, "SumPremium"));
			JsonObject row = copy(f, "ProposalNo", "PolicyNo", "RiskCode", "RiskName", "Premium", "CarShipTax", "SumPremium",
					"SerialNo", "PayTime");
			row.addProperty("LicenseNo", str(prop, "LicenseNo"));
			row.addProperty("InsuredName", insuredName(prop));
			policies.add(row);
			d.addProperty("0507".equals(str(f, "RiskCode")) ? "PolicyNoBz" : "PolicyNo", str(f, "PolicyNo"));
			d.addProperty("OrderID", str(f, "OrderID"));
		}
		d.addProperty("SerialNo", String.join(",", serials));
		d.addProperty("SumPremium", money(sum));
		d.addProperty("PayTime", time);
		d.add("PolicyList", policies);
		return d;
	}

	/** The payment platform's callback: pays the bills of the proposal numbers it names. */
	private JsonObject orderCallback(JsonObject req) {
		List<String> numbers = new ArrayList<String>();
		if (req.has("provisonal_list") && req.get("provisonal_list").isJsonArray()) {
			for (JsonElement e : req.getAsJsonArray("provisonal_list")) {
				numbers.add(str(e.getAsJsonObject(), "provisonalNo"));
			}
		} else {
			numbers.add(str(req, "sourceBusinessId"));
		}
		List<String> serials = new ArrayList<String>();
		for (JsonObject prop : proposals) {
			if (prop.has("fees")) {
				for (JsonElement e : prop.getAsJsonArray("fees")) {
					if (numbers.contains(str(e.getAsJsonObject(), "ProposalNo"))) {
						serials.add(str(e.getAsJsonObject(), "SerialNo"));
					}
				}
			}
		}
		JsonObject r = new JsonObject();
		if (serials.isEmpty()) {
			r.addProperty("Flag", "N");
			r.addProperty("Error", "未找到暂存单");
		} else {
			pay(serials);
			r.addProperty("Flag", "Y");
		}
		return r;
	}

	private List<JsonObject> scope(String salesman) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject prop : proposals) {
			if (salesman.isEmpty() ? str(prop, "LogonUserCode").equals(operator)
					: salesman.equals(str(prop, "LifeInsuranceSalesManCode"))) {
				list.add(prop);
			}
		}
		Collections.reverse(list);
		return list;
	}

	private JsonObject proposal(String ssProposalNo) {
		for (JsonObject prop : proposals) {
			if (!ssProposalNo.isEmpty() && str(prop, "SSProposalNo").equals(ssProposalNo)) {
				return prop;
			}
		}
		return null;
	}

	private JsonObject proposalByNumber(String no) {
		for (JsonObject prop : proposals) {
			if (!no.isEmpty() && (no.equals(str(prop, "BI_ProposalNo")) || no.equals(str(prop, "CI_ProposalNo")))) {
				return prop;
			}
		}
		return null;
	}

	private JsonObject feeBySerial(String serial) {
		JsonObject prop = proposalOfFee(serial);
		if (prop != null) {
			for (JsonElement e : prop.getAsJsonArray("fees")) {
				if (serial.equals(str(e.getAsJsonObject(), "SerialNo"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private JsonObject proposalOfFee(String serial) {
		for (JsonObject prop : proposals) {
			if (prop.has("fees")) {
				for (JsonElement e : prop.getAsJsonArray("fees")) {
					if (serial.equals(str(e.getAsJsonObject(), "SerialNo"))) {
						return prop;
					}
				}
			}
		}
		return null;
	}

	private static JsonObject jsonObject(JsonObject o, String name) {
		return o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : new JsonObject();
	}

	private static JsonObject insured(JsonObject prop) {
		JsonArray list = prop.getAsJsonArray("insureData");
		return list == null || list.size() == 0 ? new JsonObject() : list.get(0).getAsJsonObject();
	}

	private static String insuredName(JsonObject prop) {
		return str(insured(prop), "InsuredName");
	}

	private static String policyNo(JsonObject prop, String riskCode) {
		if (prop.has("fees")) {
			for (JsonElement e : prop.getAsJsonArray("fees")) {
				if (riskCode.equals(str(e.getAsJsonObject(), "RiskCode"))) {
					return str(e.getAsJsonObject(), "PolicyNo");
				}
			}
		}
		return "";
	}

	// ---- claims, policies and branches ----

	/** Claims by report number, policy number and licence number (the screen sends nothing else). */
	private JsonObject claims(JsonObject p) {
		JsonArray list = new JsonArray();
		for (JsonObject c : rows("claims")) {
			if (contains(str(c, "RegistNo"), str(p, "RegistNo"))
					&& contains(str(c, "PolicyNo"), str(p, "PolicyNo")) && contains(str(c, "LicenseNo"), str(p, "LicenseNo"))) {
				JsonObject row = copy(c, "RegistNo", "PolicyNo", "LicenseNo", "InsuredName", "DamageDate", "ReportDate",
						"DamageAddress", "DamageReason", "SumLoss", "SumPaid");
				row.addProperty("ClaimState", str(c, "ClaimStatusName"));
				list.add(row);
			}
		}
		return ok(list);
	}

	/** Policies (earlier policies and those paid here) by policy number, licence number and insured. */
	private JsonObject policies(JsonObject p) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject pol : rows("carPolicies")) {
			JsonObject row = new JsonObject();
			row.addProperty("PolicyNo", str(pol, "PolicyNo"));
			row.addProperty("RiskName", str(pol, "RiskName"));
			row.addProperty("LicenseNo", str(pol.getAsJsonObject("CarInfo"), "LicenseNo"));
			row.addProperty("InsuredName", str(pol.getAsJsonObject("Insured"), "Name"));
			row.addProperty("StartDate", str(pol, "StartDate"));
			row.addProperty("EndDate", str(pol, "EndDate"));
			row.addProperty("SumPremium", str(pol, "SumPremium"));
			found.add(row);
		}
		for (JsonObject prop : proposals) {
			if (!prop.has("fees")) {
				continue;
			}
			for (JsonElement e : prop.getAsJsonArray("fees")) {
				JsonObject f = e.getAsJsonObject();
				if (!str(f, "PolicyNo").isEmpty()) {
					String suffix = "0507".equals(str(f, "RiskCode")) ? "_bz" : "";
					JsonObject row = copy(f, "PolicyNo", "RiskName", "SumPremium");
					row.addProperty("LicenseNo", str(prop, "LicenseNo"));
					row.addProperty("InsuredName", insuredName(prop));
					row.addProperty("StartDate", first(str(prop, "StartDate" + suffix), str(prop, "StartDate")));
					row.addProperty("EndDate", first(str(prop, "EndDate" + suffix), str(prop, "EndDate")));
					found.add(row);
				}
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject row : found) {
			if (contains(str(row, "PolicyNo"), str(p, "PolicyNo")) && contains(str(row, "LicenseNo"), str(p, "LicenseNo"))
					&& contains(str(row, "InsuredName"), str(p, "InsuredName"))) {
				list.add(row);
			}
		}
		return ok(list);
	}

	/** The service branches of an organisation (its code without the trailing zeros as prefix; "" = all). */
	private JsonObject networks(JsonObject p) {
		String prefix = str(p, "ComCode").replaceAll("0+$", "");
		JsonArray list = new JsonArray();
		for (JsonObject n : rows("networks")) {
			if (str(n, "ComCode").startsWith(prefix)) {
				list.add(copy(n, "NetworkName", "Address", "Phone", "WorkTime"));
			}
		}
		return ok(list);
	}

	// ---- signing ----

	/**
	 * The signing pages of the parts sent: InsureControl (1 proposal form; 2 the rate notice, with a compulsory
	 * part; 3 the exemption statement, with a commercial part), the template update XML (each template's URL and
	 * the device path to keep it at, beside savePath) and one XML per page naming its template (FILE_PATH, FILE_URL).
	 */
	private JsonObject signature(JsonObject p, String base) {
		String busiNo = first(str(p, "ProposalNo"), str(p, "ProposalNoBz"));
		JsonObject prop = proposalByNumber(busiNo);
		if (prop == null) {
			return fail("未查询到投保单：" + busiNo);
		}
		String control = "1" + (str(p, "ProposalNoBz").isEmpty() ? "" : "2") + (str(p, "ProposalNo").isEmpty() ? "" : "3");
		String savePath = str(p, "savePath");
		String dir = savePath.contains("/") ? savePath.substring(0, savePath.lastIndexOf('/') + 1) : "";
		String[] types = { "TBD", "GZD", "MZD" };
		String[] keys = { "InsureXml", "FloatXml", "RelieXml" };
		StringBuilder update = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><UPDATE><BUSI_NO>")
				.append(busiNo).append("</BUSI_NO>");
		JsonObject d = new JsonObject();
		for (int i = 0; i < 3; i++) {
			String url = base + "download/sign/" + types[i] + "_" + busiNo + ".pdf";
			String path = dir + "model_" + types[i] + "_" + busiNo + ".pdf";
			if (control.contains(String.valueOf(i + 1))) {
				update.append("<MODEL><MODEL_ID>").append(types[i]).append("</MODEL_ID><MODEL_URL>").append(url)
						.append("</MODEL_URL><FILE_PATH>").append(path).append("</FILE_PATH></MODEL>");
				d.addProperty(keys[i], "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SIGN><MODEL_ID>" + types[i]
						+ "</MODEL_ID><BUSI_NO>" + busiNo + "</BUSI_NO><FILE_PATH>" + path + "</FILE_PATH><FILE_URL>" + url
						+ "</FILE_URL><SAVE_PATH>" + savePath + "</SAVE_PATH><SIGNER>" + str(prop, "AppName")
						+ "</SIGNER></SIGN>");
			} else {
				d.addProperty(keys[i], "");
			}
		}
		update.append("</UPDATE>");
		JsonObject ins = insured(prop);
		d.addProperty("App_id", str(prop, "AppIdentifyNumber"));
		d.addProperty("App_idtype", str(prop, "AppIdentifyType"));
		d.addProperty("Ins_id", str(ins, "IdentifyNumber"));
		d.addProperty("Ins_idtype", str(ins, "IdentifyType"));
		d.addProperty("VERI_ID", "V" + busiNo);
		d.addProperty("LICE_NO", str(prop, "LicenseNo"));
		d.addProperty("CAR_TYPE", str(prop, "CarKindCode"));
		d.addProperty("InsureControl", control);
		d.addProperty("UpdateXml", update.toString());
		return ok(d);
	}

	/** Where the signed PDFs uploaded for a business number can be fetched (RET_URL "" when none are). */
	private JsonObject efileInfo(JsonObject p, String base) {
		String busiNo = str(p, "BusiNo");
		JsonObject down = new JsonObject();
		down.addProperty("RET_URL", efiles.containsKey(busiNo) ? base + "download/efile/" + busiNo + ".zip" : "");
		JsonObject d = new JsonObject();
		d.addProperty("BusiNo", busiNo);
		d.add("DownInfo", down);
		return ok(d);
	}

	/** Keeps the signed PDFs of a ScanForEfileSevlet upload (zip: the PDFs and upload.txt). */
	private JsonObject efileUpload(byte[] zip) throws IOException {
		Map<String, byte[]> entries = unzip(zip);
		JsonObject info = uploadInfo(entries);
		String busiNo = str(info, "BusiNo");
		if (busiNo.isEmpty()) {
			return uploadReply("N", "上传信息缺少业务号");
		}
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			if (e.getKey().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
				files.put("efile/" + busiNo + "/" + e.getKey(), e.getValue());
				names.add(e.getKey());
			}
		}
		if (names.isEmpty()) {
			return uploadReply("N", "没有签名文件");
		}
		efiles.put(busiNo, names);
		return uploadReply("Y", "");
	}

	// ---- images ----

	/** The image case of a business number (or of the applicant and insured), with its images zipped at RET_URL. */
	private JsonObject scanInfo(JsonObject p, String base) {
		String busiNo = str(p, "BusiNo");
		JsonObject c = busiNo.isEmpty() ? null : scanCases.get(busiNo);
		if (c == null) {
			for (JsonObject each : scanCases.values()) {
				JsonObject info = each.getAsJsonObject("info");
				if (busiNo.isEmpty() && str(info, "App_id").equals(str(p, "App_id"))
						&& str(info, "Ins_id").equals(str(p, "Ins_id"))) {
					c = each;
				}
			}
		}
		if (c == null) {
			c = newScanCase(busiNo.isEmpty() ? "IMG" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + next()
					: busiNo, str(p, "App_id"), str(p, "Ins_id"));
		}
		JsonObject info = c.getAsJsonObject("info");
		JsonObject appli = partyType(str(info, "App_id"));
		JsonObject d = new JsonObject();
		d.addProperty("BusiNo", str(info, "BusiNo"));
		d.addProperty("App_id", str(info, "App_id"));
		d.addProperty("Ins_id", str(info, "Ins_id"));
		d.addProperty("APPSIns", str(info, "App_id").equals(str(info, "Ins_id")) ? "0" : "1");
		d.addProperty("App_idType", str(appli, "type"));
		d.addProperty("Ins_idType", str(partyType(str(info, "Ins_id")), "type"));
		JsonObject down = new JsonObject();
		JsonObject fileList = new JsonObject();
		JsonObject groups = c.getAsJsonObject("files");
		down.addProperty("RET_URL", groups.size() == 0 ? "" : base + "download/scan/" + str(info, "BusiNo") + ".zip");
		for (Map.Entry<String, JsonElement> g : groups.entrySet()) {
			Map<String, JsonObject> tree = new LinkedHashMap<String, JsonObject>();
			JsonArray listed = new JsonArray();
			for (JsonElement e : g.getValue().getAsJsonArray()) {
				JsonObject f = e.getAsJsonObject();
				JsonObject node = tree.get(str(f, "Id"));
				if (node == null) {
					node = new JsonObject();
					node.addProperty("id", str(f, "Id"));
					node.addProperty("name", str(f, "Name"));
					node.add("fileName", new JsonArray());
					tree.put(str(f, "Id"), node);
					listed.add(copy(f, "Name", "Id"));
				}
				JsonObject name = new JsonObject();
				name.addProperty("fileName", str(f, "FileName"));
				name.addProperty("format", mime(str(f, "FileName")));
				node.getAsJsonArray("fileName").add(name);
			}
			JsonObject group = new JsonObject();
			JsonArray nodes = new JsonArray();
			for (JsonObject node : tree.values()) {
				nodes.add(node);
			}
			group.add("tree", nodes);
			down.add(g.getKey(), group);
			fileList.add(g.getKey(), listed);
		}
		d.add("DownInfo", down);
		d.add("FileList", fileList);
		return ok(d);
	}

	/** The ID type of a party of some proposal ("01" when unknown). */
	private JsonObject partyType(String idNo) {
		String type = "01";
		for (JsonObject prop : proposals) {
			if (idNo.equals(str(prop, "AppIdentifyNumber"))) {
				type = first(str(prop, "AppIdentifyType"), type);
			} else if (idNo.equals(str(insured(prop), "IdentifyNumber"))) {
				type = first(str(insured(prop), "IdentifyType"), type);
			}
		}
		return object("type", type);
	}

	private JsonObject newScanCase(String busiNo, String appId, String insId) {
		JsonObject info = new JsonObject();
		info.addProperty("BusiNo", busiNo);
		info.addProperty("App_id", appId);
		info.addProperty("Ins_id", insId);
		JsonObject c = new JsonObject();
		c.add("info", info);
		c.add("files", new JsonObject());
		scanCases.put(busiNo, c);
		return c;
	}

	/** Keeps the images of a ScanServlet upload (zip: the images and upload.txt with their labels); replaces the case's set. */
	private JsonObject scanUpload(byte[] zip) throws IOException {
		Map<String, byte[]> entries = unzip(zip);
		JsonObject info = uploadInfo(entries);
		String busiNo = str(info, "BusiNo");
		if (busiNo.isEmpty()) {
			return uploadReply("N", "上传信息缺少业务号");
		}
		JsonObject c = newScanCase(busiNo, str(info, "App_id"), str(info, "Ins_id"));
		JsonObject groups = c.getAsJsonObject("files");
		JsonObject listed = info.has("FileList") && info.get("FileList").isJsonObject()
				? info.getAsJsonObject("FileList") : new JsonObject();
		for (Map.Entry<String, JsonElement> g : listed.entrySet()) {
			JsonArray kept = new JsonArray();
			for (JsonElement e : g.getValue().getAsJsonArray()) {
				JsonObject f = e.getAsJsonObject();
				byte[] bytes = entries.get(str(f, "FileName"));
				if (bytes == null) {
					return uploadReply("N", "缺少影像文件：" + str(f, "FileName"));
				}
				files.put("scan/" + busiNo + "/" + str(f, "FileName"), bytes);
				kept.add(copy(f, "Id", "Name", "FileName"));
			}
			groups.add(g.getKey(), kept);
		}
		return uploadReply("Y", "");
	}

	private static JsonObject uploadInfo(Map<String, byte[]> entries) {
		byte[] text = entries.get("upload.txt");
		if (text == null) {
			return new JsonObject();
		}
		JsonElement e = JsonParser.parseString(new String(text, StandardCharsets.UTF_8));
		JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		return o.has("Data") && o.get("Data").isJsonObject() ? o.getAsJsonObject("Data") : o;
	}

	private static JsonObject uploadReply(String flag, String error) {
		JsonObject r = new JsonObject();
		r.addProperty("Flag", flag);
		r.addProperty("Error", error);
		return r;
	}

	private static String mime(String fileName) {
		String f = fileName.toLowerCase(Locale.ROOT);
		return f.endsWith(".png") ? "image/png" : f.endsWith(".gif") ? "image/gif" : "image/jpeg";
	}

	// ---- files ----

	/** download/scan/BusiNo.zip, download/efile/BusiNo.zip, download/sign/TYPE_BusiNo.pdf. */
	private byte[] download(String path) throws IOException {
		if (path.startsWith("scan/") && path.endsWith(".zip")) {
			String busiNo = path.substring(5, path.length() - 4);
			JsonObject c = scanCases.get(busiNo);
			if (c == null) {
				return null;
			}
			Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
			for (Map.Entry<String, JsonElement> g : c.getAsJsonObject("files").entrySet()) {
				for (JsonElement e : g.getValue().getAsJsonArray()) {
					String name = str(e.getAsJsonObject(), "FileName");
					entries.put(name, files.get("scan/" + busiNo + "/" + name));
				}
			}
			return zip(entries);
		}
		if (path.startsWith("efile/") && path.endsWith(".zip")) {
			String busiNo = path.substring(6, path.length() - 4);
			List<String> names = efiles.get(busiNo);
			if (names == null) {
				return null;
			}
			Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
			for (String name : names) {
				entries.put(name, files.get("efile/" + busiNo + "/" + name));
			}
			return zip(entries);
		}
		if (path.startsWith("sign/") && path.endsWith(".pdf") && path.indexOf('_') > 0) {
			String name = path.substring(5, path.length() - 4);
			String type = name.substring(0, name.indexOf('_'));
			JsonObject prop = proposalByNumber(name.substring(name.indexOf('_') + 1));
			if (prop == null) {
				return null;
			}
			String title = "TBD".equals(type) ? "Proposal form" : "GZD".equals(type) ? "Notice form" : "Exemption statement";
			return pdf(title + " " + name.substring(name.indexOf('_') + 1),
					"Licence: " + ascii(str(prop, "LicenseNo")) + "  Premium: " + str(prop.getAsJsonObject("SumFeeInfo"), "SumNew"));
		}
		return null;
	}

	private static String ascii(String s) {
		return s.replaceAll("[^\\x20-\\x7e]", "*");
	}

	/** A one-page PDF with two lines of text. */
	static byte[] pdf(String line1, String line2) {
		String content = "BT /F1 18 Tf 60 760 Td (" + line1 + ") Tj 0 -30 Td /F1 12 Tf (" + line2 + ") Tj ET";
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
				.append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private static Map<String, byte[]> unzip(byte[] zip) throws IOException {
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			if (!e.isDirectory()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				String name = e.getName();
				entries.put(name.substring(name.lastIndexOf('/') + 1), out.toByteArray());
			}
		}
		return entries;
	}

	private static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			if (e.getValue() != null) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				out.write(e.getValue());
				out.closeEntry();
			}
		}
		out.close();
		return bytes.toByteArray();
	}

	// ---- seeds ----

	/**
	 * A proposal of the data file, made the way the flow makes one: the earlier policy's car and people are
	 * quoted with the combo's risks and priced; state 3 and up get proposal numbers and fee records, state 9
	 * is paid.
	 */
	private void seedProposal(JsonObject seed) {
		JsonObject pol = carPolicy(str(seed, "fromPolicy"));
		JsonObject info = pol.getAsJsonObject("CarInfo");
		JsonObject m = model(str(pol, "VechicSerialNo"));
		String start = StandInServers.resolveDate(str(seed, "StartDate"));
		JsonObject car = info.deepCopy();
		car.addProperty("VechicSerialNo", str(m, "VechicSerialNo"));
		car.addProperty("BrandName", str(m, "StandarName"));
		car.addProperty("VehicleStyleDesc", str(m, "VehicleStyleDesc"));
		car.addProperty("ExhaustScale", str(m, "ExhaustCapacity"));
		car.addProperty("PurchasePrice", str(m, "PurchasePrice"));
		car.addProperty("ActualValue", money(actualValue(number(str(m, "PurchasePrice")), str(info, "EnrollDate"), start,
				str(info, "UseNatureCode"))));
		car.addProperty("NewCarFlag", "0");
		car.addProperty("CertifyDate", str(info, "CertificateDate"));
		car.addProperty("ComCode", str(pluginUser(str(seed, "LogonUserCode")), "Comcode"));
		String product = str(seed, "ProductName");
		JsonObject p = new JsonObject();
		p.addProperty("BussRealationFlag", "3".equals(product) ? "N" : "Y");
		p.addProperty("BZRealationFlag", "2".equals(product) ? "N" : "Y");
		p.addProperty("StartDate", start + " 00");
		p.addProperty("StartDate_bz", start + " 00");
		JsonArray items = new JsonArray();
		for (JsonObject combo : rows("combos")) {
			if (str(combo, "CombosCode").equals(str(seed, "CombosCode"))) {
				for (JsonElement e : combo.getAsJsonArray("items")) {
					JsonObject item = e.getAsJsonObject();
					JsonObject sent = new JsonObject();
					sent.addProperty("KindCode", str(item, "kind"));
					sent.addProperty("Amount", comboAmount(str(item, "Amount"), car));
					sent.addProperty("DeductableFlag", str(item, "FlagM"));
					sent.addProperty("Code", comboAmount(str(item, "Amount"), car));
					items.add(sent);
				}
			}
		}
		p.add("CombosBusInfo", items);
		JsonObject proposal = new JsonObject();
		proposal.addProperty("SSProposalNo", str(seed, "SSProposalNo"));
		proposal.addProperty("LogonUserCode", str(seed, "LogonUserCode"));
		proposal.addProperty("State", "1");
		proposal.addProperty("CombosCode", str(seed, "CombosCode"));
		proposal.addProperty("CombosSerialNo", "");
		proposal.addProperty("inputDate", StandInServers.resolveDate(str(seed, "inputDate")));
		proposal.addProperty("LifeInsuranceSalesManCode", str(seed, "LifeInsuranceSalesManCode"));
		proposal.addProperty("LifeInsuranceSaleManName", str(pluginUser(str(seed, "LifeInsuranceSalesManCode")), "UserName"));
		fillProposal(proposal, car, p, calculate(p, car));
		setParties(proposal, pol.getAsJsonObject("Applicant"), pol.getAsJsonObject("Insured"));
		proposals.add(proposal);
		int state = Integer.parseInt(str(seed, "State"));
		if (state >= 3) {
			makeProposals(proposal);
		}
		if (state == 9) {
			List<String> serials = new ArrayList<String>();
			for (JsonElement e : proposal.getAsJsonArray("fees")) {
				serials.add(str(e.getAsJsonObject(), "SerialNo"));
			}
			pay(serials);
		}
		proposal.addProperty("State", String.valueOf(state));
	}

	/** An image case of the data file, its images read from stubs/data/pictures. */
	private void seedScanCase(JsonObject seed) throws IOException {
		JsonObject c = newScanCase(str(seed, "BusiNo"), str(seed, "App_id"), str(seed, "Ins_id"));
		for (Map.Entry<String, JsonElement> g : seed.getAsJsonObject("FileList").entrySet()) {
			JsonArray kept = new JsonArray();
			for (JsonElement e : g.getValue().getAsJsonArray()) {
				JsonObject f = e.getAsJsonObject();
				files.put("scan/" + str(seed, "BusiNo") + "/" + str(f, "FileName"),
						Files.readAllBytes(new File(new File(dataDir, "pictures"), str(f, "Picture")).toPath()));
				kept.add(copy(f, "Id", "Name", "FileName"));
			}
			c.getAsJsonObject("files").add(g.getKey(), kept);
		}
	}

	// ---- helpers ----

	private int next() {
		return ++seq;
	}

	/** The label of a code from the data's code tables. */
	private String label(String table, String code) {
		JsonObject labels = data.getAsJsonObject("labels");
		return labels.has(table) ? str(labels.getAsJsonObject(table), code) : "";
	}

	private List<JsonObject> rows(String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (data.has(name)) {
			for (JsonElement e : data.getAsJsonArray(name)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static String str(JsonObject o, String name) {
		return StandInServers.str(o, name);
	}

	private static String first(String... values) {
		for (String v : values) {
			if (v != null && !v.isEmpty()) {
				return v;
			}
		}
		return "";
	}

	/** True when the filter is empty or the value holds it (case and spaces ignored). */
	private static boolean contains(String value, String filter) {
		return filter.trim().isEmpty() || normal(value).contains(normal(filter));
	}

	private static String normal(String s) {
		return s.replace(" ", "").toUpperCase(Locale.ROOT);
	}

	/** Whether a yyyy-MM-dd date lies within from..to (either may be empty). */
	private static boolean inRange(String date, String from, String to) {
		String d = date.length() >= 10 ? date.substring(0, 10) : date;
		return (from.length() < 10 || d.compareTo(from.substring(0, 10)) >= 0)
				&& (to.length() < 10 || d.compareTo(to.substring(0, 10)) <= 0);
	}

	private static LocalDate day(String s) {
		try {
			return LocalDate.parse(s.trim().substring(0, 10), DAY);
		} catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
			return LocalDate.now();
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** Money as "1234.50". */
	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", round(v));
	}

	/** An amount without decimals when it is whole ("99800"). */
	private static String amount(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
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

	private static JsonObject object(String name, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(name, value);
		return o;
	}

	private static JsonArray array(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	private static JsonObject copy(JsonObject from, String... fields) {
		JsonObject to = new JsonObject();
		copyInto(from, to, fields);
		return to;
	}

	private static void copyInto(JsonObject from, JsonObject to, String... fields) {
		for (String f : fields) {
			to.addProperty(f, str(from, f));
		}
	}
}
