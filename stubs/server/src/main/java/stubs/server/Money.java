// Replacement for the app's backend server: balance, payments and withdrawals, money records, recharge orders (payment stays a stand-in).
package stubs.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import stubs.server.Main.Fail;
import stubs.server.Main.Req;
import stubs.server.Store.MoneyRec;
import stubs.server.Store.Order;
import stubs.server.Store.Recharge;
import stubs.server.Store.User;

import static stubs.server.Store.m;

final class Money {
	static void register(Main s) {
		s.on("NpUserBalance", r -> r.s.balance(r.u));
		s.on("NpUserComsume", Money::consume);
		s.on("NpMoneyOrderList", Money::list);
		s.on("NpRecashOrderDetail", Money::cashDetail);
		s.on("NpRechargeOrderGen", Money::rechargeGen);
		s.on("NpRechargeOrderStatus", Money::rechargeStatus);
	}

	/** ConsumeType 1 pays a reservation (by its Consume.OrderNo) from the balance; 2 withdraws balance; 5 withdraws earnings (SMS code). */
	static Object consume(Req r) {
		User u = r.u;
		int money = r.i("Money");
		if (money <= 0)
			throw new Fail(-1, "金额不正确");
		switch (r.i("ConsumeType")) {
		case 1:
			Order o = r.s.orders.stream().filter(x -> x.user == u && x.consumeNo.equals(r.str("ThirdOrderNo"))).findFirst()
					.orElseThrow(() -> new Fail(-1, "订单不存在"));
			if (o.status != 0)
				throw new Fail(-1, "订单已支付或已取消");
			if (money > u.money)
				throw new Fail(-14, Store.lessMoney(money - u.money));
			u.money -= money;
			o.paid += money;
			o.status = 1;
			r.s.record(u, "预约车位押金", money, 1, Store.PAY, 1, o.no);
			break;
		case 2:
			if (money > u.money)
				throw new Fail(-1, "余额不足");
			u.money -= money;
			r.s.record(u, "余额提现", money, 1, Store.WITHDRAW, 0, r.str("ThirdOrderNo"));
			break;
		case 5:
			Users.checkSms(r.s, u.phone, r.str("SmsCode"));
			if (money > u.earning)
				throw new Fail(-1, "收益余额不足");
			u.earning -= money;
			r.s.record(u, "车位主收益提现", money, 1, Store.WITHDRAW_EARN, 0, r.str("ThirdOrderNo"));
			break;
		default:
			throw new Fail(-1, "不支持的消费类型");
		}
		return r.s.balance(u);
	}

	/** NrMoneyOrderList: OperateType 0 all, 1 balance withdrawals, 4 earnings withdrawals; newest first. */
	static Object list(Req r) {
		int type = r.i("OperateType");
		List<MoneyRec> all = r.s.moneyRecs.stream().filter(x -> x.user == r.u
				&& (type == 0 || type == 1 && x.kind == Store.WITHDRAW || type == 4 && x.kind == Store.WITHDRAW_EARN)).collect(Collectors.toList());
		return m("AllRecord", all.size(), "List", Store.page(all, r.page(), r.size(20)).stream().map(x -> m("OrderNo", x.no, "Title", x.title,
				"Money", x.money, "OrderType", x.orderType, "Status", x.status, "CreateTime", x.time,
				"CreateTime4Format", Store.fmt(x.time, "yyyy-MM-dd HH:mm"))).collect(Collectors.toList()));
	}

	/** NrCashOrderDetail of one withdrawal: submitted, then under review until someone reviews it. */
	static Object cashDetail(Req r) {
		MoneyRec w = r.s.moneyRecs.stream().filter(x -> x.user == r.u && x.no.equals(r.str("OrderNo"))
				&& (x.kind == Store.WITHDRAW || x.kind == Store.WITHDRAW_EARN)).findFirst().orElseThrow(() -> new Fail(-1, "提现记录不存在"));
		String at = Store.fmt(w.time, "yyyy-MM-dd HH:mm");
		return m("Money", w.money, "CreateTime", at, "CommitTime", "", "Status", w.status, "Remark", w.account == null ? "" : "提现账户：" + w.account,
				"DetailList", List.of(m("Title", w.title, "Money", w.money, "OpStatus", 0, "StatusList", List.of(
						m("Title", "提交申请", "CreateTime", at, "ReMark", "", "OpStatus", 1),
						m("Title", "审核中", "CreateTime", "", "ReMark", "", "OpStatus", 0)))));
	}

	/** NrRechargeOrder: a recharge order that stays unpaid, since the payment services are not reachable. */
	static Object rechargeGen(Req r) {
		int money = r.i("Money"), type = r.i("RechargeType");
		if (money <= 0)
			throw new Fail(-1, "金额不正确");
		if (type != 1 && type != 2)
			throw new Fail(-1, "不支持的支付方式");
		Recharge c = new Recharge();
		c.no = r.s.no("P");
		c.user = r.u;
		c.money = money;
		c.type = type;
		r.s.recharges.put(c.no, c);
		JsonObject pay = r.s.config.getAsJsonObject("Pay");
		return m("OrderNo", c.no, "NotifyUrl", Req.str(pay, "NotifyUrl"), "PriteKey", Req.str(pay, "PriteKey"), "PayTitle", "余额充值",
				"PayBody", String.format("余额充值%.2f元", money / 100.0), "Partner", Req.str(pay, "Partner"), "AppId", Req.str(pay, "AppId"));
	}

	/** Null while the recharge is unpaid, the new balance once it is paid. */
	static Object rechargeStatus(Req r) {
		Recharge c = r.s.recharges.get(String.valueOf(r.str("OrderNo")));
		if (c == null || c.user != r.u)
			throw new Fail(-1, "充值订单不存在");
		return c.paid ? r.s.balance(r.u) : null;
	}

	/** WeChat's unified order, in place of its pay host: checks the app's signature and the recharge order, answers a prepay id. */
	static String unifiedOrder(Store s, String xml) {
		TreeMap<String, String> f = new TreeMap<>();
		Matcher mt = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
		while (mt.find())
			f.put(mt.group(1), mt.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		StringBuilder sb = new StringBuilder();
		for (String k : f.keySet())
			if (!k.equals("sign") && !f.get(k).isEmpty())
				sb.append(k).append('=').append(f.get(k)).append('&');
		JsonObject pay = s.config.getAsJsonObject("Pay");
		Recharge c = s.recharges.getOrDefault(String.valueOf(f.get("out_trade_no")), OldServices.payable(s, String.valueOf(f.get("out_trade_no"))));
		// Only the signature, the order and total_fee are checked here; appid, mch_id and the
		// other fields are read but ignored, unlike WeChat's unified order, which also checks that
		// the app and merchant ids match.
		String err = !md5(sb + "key=" + Req.str(pay, "PriteKey")).equals(f.get("sign")) ? "签名错误"
				: c == null || c.paid ? "订单不存在或已支付" : !String.valueOf(c.money).equals(f.get("total_fee")) ? "金额不符" : null;
		// Unlike WeChat, this reply carries no appid, mch_id, nonce_str, sign or trade_type, and
		// its prepay_id is just "wx" plus the order number. Also unlike WeChat, a paid, unknown or
		// mismatched order fails in return_code; WeChat answers return_code SUCCESS with
		// result_code FAIL for those.
		return "<xml><return_code>" + (err == null ? "SUCCESS" : "FAIL") + "</return_code><return_msg>" + (err == null ? "OK" : err)
				+ "</return_msg>" + (err == null ? "<result_code>SUCCESS</result_code><prepay_id>wx" + c.no + "</prepay_id>" : "") + "</xml>";
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
