/*
 * Tests the query tab's lookup of a policy by its number, and the find screen that lists the
 * policy numbers held under an ID card. issuePolicy places and pays an order through
 * InsuranceManager and reads back the policy number the server issued. The tests then type that
 * number into the query or find it by card. texts flattens a view tree into one '|'-separated
 * string so a whole result panel can be compared at once. Successful lookups are remembered in
 * each input's history adapter and in InsuranceManager's logs, which are checked after both good
 * and failed queries.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.host.AppHost;
import com.android.ebaoxian.insurance.product.InsuPolicyInfo;
import com.android.ebaoxian.insurance.product.InsuranceRange;
import com.android.ebaoxian.insurance.product.InsureOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 8 and 9: the query tab looks up a policy by number, or finds a card's policy numbers. */
@RunWith(RobolectricTestRunner.class)
public class PolicyQueryTest {

	private InsuranceActivity main;

	@Before
	public void openMainScreen() {
		AppHost.online();
		main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	@Test
	public void policyNumberShowsThePolicyAndJoinsTheHistory() {
		// Starts tomorrow, so the shown period begins the day after the test runs.
		Date begin = new Date(System.currentTimeMillis() + 86400000L);
		String policy = issuePolicy("520103197202290973", 102, 2, begin);
		ProlicyQueryActivity query = queryTab();

		// policyNoInput's adapter holds the history of numbers queried.
		query.policyNoInput.setText(policy);
		query.findViewById(R.id.btnPolicyQuery_Query).performClick();
		View rows = query.findViewById(R.id.llProlicyQuery_Prolicy);
		// The result panel turns visible once the server's answer is shown.
		AppHost.waitUntil(() -> rows.getVisibility() == View.VISIBLE);
		String shown = texts(rows);
		String day = new SimpleDateFormat("yyyy年MM月dd日").format(begin);
		// Each label and value must appear; the period is checked only up to its start day and
		// separator.
		for (String row : new String[] { "投保姓名：|李四", "身份证号：|520103197202290973", "保险产品：|国寿综合意外保险",
				"保险价格：|10元", "购买份数：|2份", "承保公司：|中国人寿", "保险期效：|" + day + "至" }) {
			assertTrue(shown, shown.contains(row));
		}
		// Amounts scale with the 2 copies: 20万 per copy times 2 gives 40.0万元.
		assertEquals("|意外身故、残疾|40.0万元|意外医疗|4.0万元|住院津贴|100.0元/天",
				texts(query.findViewById(R.id.llProlicyQuery_RangeItem)));
		Adapter history = query.policyNoInput.getAdapter();
		assertEquals(1, history.getCount());
		// The successful number is now the only history entry.
		assertEquals(policy, history.getItem(0));

		// A lone space counts as empty input.
		query.policyNoInput.setText(" ");
		query.findViewById(R.id.btnPolicyQuery_Query).performClick();
		assertEquals("请输入保单号", ShadowToast.getTextOfLatestToast());

		query.policyNoInput.setText("P00000000000000");
		query.findViewById(R.id.btnPolicyQuery_Query).performClick();
		AppHost.waitUntil(() -> "您输入的保单号有误，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
		// The failed query hides the earlier result and adds nothing to the logs, which still hold
		// one number.
		assertEquals(View.GONE, rows.getVisibility());
		assertEquals(1, InsuranceManager.getInstance(query).getPolicyLogs().size());
	}

	@Test
	public void forgottenNumberIsFoundByIdCardAndTappedIntoTheQuery() {
		String older = issuePolicy("630122198810100976", 101, 1, new Date());
		// Two policies on one card; the find screen lists the newer one first.
		String newer = issuePolicy("630122198810100976", 101, 3, new Date());
		queryTab().findViewById(R.id.btnPolicyQuery_Forget).performClick();
		FindProlicyActivity find = (FindProlicyActivity) main.getLocalActivityManager().getCurrentActivity();
		// The main screen's title changes for the hosted find screen.
		assertEquals("找回保单号", ((TextView) main.findViewById(R.id.tvInsurance_Title)).getText().toString());

		// Differs from the valid card only in its last digit, the check digit, so validation
		// rejects it.
		find.idCardEdit.setText("630122198810100977");
		find.findViewById(R.id.btnFindProlicy_Find).performClick();
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

		// The stand-in keeps the plain card and answers only what decrypts with the shared key.
		find.idCardEdit.setText("630122198810100976");
		find.findViewById(R.id.btnFindProlicy_Find).performClick();
		AppHost.waitUntil(() -> find.prolicyListLayout.getVisibility() == View.VISIBLE);
		ViewGroup items = find.findViewById(R.id.llFindProlicy_ProlicyItem);
		// Entries are numbered from 1, newest first.
		assertEquals("|1|" + newer + "|2|" + older, texts(items));
		// A card that found policies is saved to the card history.
		assertEquals("630122198810100976", find.idCardEdit.getAdapter().getItem(0));

		((ViewGroup) items.getChildAt(2)).getChildAt(2).performClick();
		ProlicyQueryActivity query = (ProlicyQueryActivity) main.getLocalActivityManager().getCurrentActivity();
		View rows = query.findViewById(R.id.llProlicyQuery_Prolicy);
		AppHost.waitUntil(() -> rows.getVisibility() == View.VISIBLE);
		assertEquals(older, query.policyNoInput.getText().toString());
		assertTrue(texts(rows).contains("购买份数：|1份"));
	}

	@Test
	public void idCardWithoutPoliciesGetsItsToastAndIsNotRemembered() {
		queryTab().findViewById(R.id.btnPolicyQuery_Forget).performClick();
		FindProlicyActivity find = (FindProlicyActivity) main.getLocalActivityManager().getCurrentActivity();
		find.idCardEdit.setText("650102199311250972");
		find.findViewById(R.id.btnFindProlicy_Find).performClick();
		// With no policies for the card only the toast appears; the list stays hidden and the card
		// is not logged.
		AppHost.waitUntil(() -> "没有查到符合条件的投保记录，请重新查询。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, find.prolicyListLayout.getVisibility());
		assertNull(InsuranceManager.getInstance(find).getIdCardLogs());
		// The find screen stays open for another try.
		assertFalse(find.isFinishing());
	}

	@Test
	public void severalCopiesScaleTheAmountsNumberAndKeepItsText() {
		ProlicyQueryActivity query = queryTab();
		InsuPolicyInfo info = new InsuPolicyInfo();
		// Price 1000 and 2 copies, fed straight to the screen.
		info.setSellPrice("1000");
		info.setProductNum("2");
		info.setInsuRange(InsuranceRange.parseRanges("<InsuRange><Range><RangeItem>意外身故</RangeItem><Amount>最高1,000元</Amount>"
				+ "</Range><Range><RangeItem>意外医疗</RangeItem><Amount>按实际费用</Amount></Range></InsuRange>"));
		// Message 0 carrying an InsuPolicyInfo is shown as a query result without a server call.
		query.handler.obtainMessage(0, info).sendToTarget();
		// A condition that is already true lets the posted message run before the check.
		AppHost.waitUntil(() -> true);
		// A number inside an amount doubles with 2 copies, losing its thousands comma and keeping
		// the words around it; an amount without a number stays as it is.
		assertEquals("|意外身故|最高2000.0元|意外医疗|按实际费用", texts(query.findViewById(R.id.llProlicyQuery_RangeItem)));
	}

	@Test
	public void screensOpenedOutsideTheMainScreenOnlyAskToContactUs() {
		Robolectric.buildActivity(ProlicyQueryActivity.class).setup();
		assertEquals("请联系我们的客户人员", ShadowToast.getTextOfLatestToast());
		// Clears the first toast so the next assertion can only pass on the find screen's own
		// toast.
		ShadowToast.reset();
		Robolectric.buildActivity(FindProlicyActivity.class).setup();
		assertEquals("请联系我们的客户人员", ShadowToast.getTextOfLatestToast());
	}

	private ProlicyQueryActivity queryTab() {
		main.findViewById(R.id.rbTab_Query).performClick();
		// The tab hosts the query screen as the main screen's current local activity.
		return (ProlicyQueryActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** An order placed and paid through the app's manager; the server issues its policy on the notice. */
	private String issuePolicy(String idCard, int product, int count, Date begin) {
		InsuranceManager manager = InsuranceManager.getInstance(main);
		InsureOrder order = new InsureOrder();
		order.setType(product);
		order.setProductNum(count);
		order.setPeriodStart(begin);
		order.setPrice(18);
		order.setMobile("13800138000");
		order.setEmail("");
		order.setRecName("李四");
		order.setIdCard(idCard);
		manager.submitInsurance(order);
		// The total is set after submit and before the pay notice: 500 per copy for 101, 1000 for
		// 102, so 2 copies of 102 notify 2000.
		order.setTotalPrice((product == 101 ? 500 : 1000) * count);
		assertEquals("0000", manager.notifyPayResult(order).getResultCode());
		// The server's record for the order carries the policy number issued on the notice.
		return ((InsureOrder) manager.queryOrderRecords(order.getOrderId(), null, 1).get(0)).getPolicyNo();
	}

	/**
	 * Walks the tree depth-first: each TextView, buttons included, adds '|' and its text, and
	 * other leaves add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return "|" + ((TextView) view).getText();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
