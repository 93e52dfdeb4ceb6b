/*
 * Shows a screen for confirming and resubmitting an insurance order that arrives in the launching
 * Intent. It lists the order holder's details and the products of the order's sort, and lets the
 * user pick a product, a number of copies and a start date. Choosing a product rebuilds the copy
 * spinner, total price, coverage rows and default start date; changing the copy count rescales the
 * coverage amounts. On submit, the input is validated, prices and the period end are computed into
 * the order, and a background mobile check is started. Listeners and a handler get this instance
 * and share its package-private fields.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.InsuranceRange;
import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.product.ProductItem;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.IdCardValidator;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The order, application, errorMessage, loadingDialog and networkAvailable used here are inherited
 * from the base activity, not declared in this class.
 */
public class OrderInsureActivity extends BaseInsureActivity {

	private Button btnSubmit, btnBack;
	private TextView tvProductName;
	TextView tvSum;
	private Spinner spinnerNum, spinnerPrice;
	Button btnDate;
	private LinearLayout llRange, llEmail;
	private TextView tvRealName, tvIdCard, tvEmail, tvMobile, tvPayType,
			tvDeclaration, tvClause, tvSpecial;
	private CheckBox cbRead;
	String pdfUrl;
	private View emailLine;

	/**
	 * Number of copies chosen; it starts from the order's product number and multiplies both the
	 * total price and the coverage amounts.
	 */
	Integer productCount = 1;
	/**
	 * Position in productList of the product currently shown; confirmOrder reads it to pick the
	 * product that is priced and saved.
	 */
	int selectedIndex;
	List productList;
	List numberList;

	/**
	 * Each listener and the handler is built with this activity, so they can call back into its
	 * package-private methods and fields.
	 */
	View.OnClickListener clickListener = new OrderInsureClickListener(this);
	DatePickerDialog.OnDateSetListener dateListener = new OrderInsureDateListener(this);
	AdapterView.OnItemSelectedListener productListener = new OrderInsureProductListener(
			this);
	AdapterView.OnItemSelectedListener priceListener = new OrderInsurePriceListener(this);
	Handler handler = new OrderInsureHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered under its fully qualified class name string with the
		// application object.
		setContentView(R.layout.order_insure);
		application.registerActivity(
				"com.android.ebaoxian.insurance.activity.OrderInsureActivity",
				this);

		// Clears any error text left in the inherited field before the views are set up.
		errorMessage = "";
		initViews();
	}

	private void initViews() {
		tvProductName = (TextView) findViewById(R.id.tvOrderInsure_ProductName);
		tvSum = (TextView) findViewById(R.id.tvOrderInsure_Sum);
		spinnerNum = (Spinner) findViewById(R.id.spinnerOrderInsure_ProductNum);
		spinnerPrice = (Spinner) findViewById(R.id.spinnerOrderInsure_ProductPrice);

		btnDate = (Button) findViewById(R.id.btnOrderInsure_Date);
		btnDate.setOnClickListener(clickListener);

		llRange = (LinearLayout) findViewById(R.id.llOrderInsure_Range);

		btnSubmit = (Button) findViewById(R.id.btnOrderInsure_Submit);
		btnSubmit.setOnClickListener(clickListener);

		tvRealName = (TextView) findViewById(R.id.tvOrderInsure_RealName);
		tvIdCard = (TextView) findViewById(R.id.tvOrderInsure_IDCard);
		tvEmail = (TextView) findViewById(R.id.tvOrderInsure_Email);
		tvMobile = (TextView) findViewById(R.id.tvOrderInsure_Mobile);
		llEmail = (LinearLayout) findViewById(R.id.llOrderInsure_Email);

		tvPayType = (TextView) findViewById(R.id.tvOrderInsure_PayType);

		tvDeclaration = (TextView) findViewById(R.id.tvOrderInsure_Declaration);
		tvDeclaration.setText(Html.fromHtml("<u>投保声明</u>"));
		tvClause = (TextView) findViewById(R.id.tvOrderInsure_Clause);
		tvClause.setText(Html.fromHtml("<u>保险条款</u>"));
		tvSpecial = (TextView) findViewById(R.id.tvOrderInsure_Special);
		tvSpecial.setText(Html.fromHtml("<u>特别说明</u>"));
		tvDeclaration.setOnClickListener(clickListener);
		tvClause.setOnClickListener(clickListener);
		tvSpecial.setOnClickListener(clickListener);

		cbRead = (CheckBox) findViewById(R.id.cbOrderInsure_Read);

		btnBack = (Button) findViewById(R.id.btnOrderInsure_Back);
		btnBack.setOnClickListener(clickListener);

		emailLine = findViewById(R.id.vOrderInsure_EmailLine);

		Intent intent = getIntent();
		if (intent != null) {
			order = (InsureOrder) intent.getSerializableExtra("InsureOrder");
		}
		// Without an order the activity shows a toast and finishes, and none of the spinners or
		// listeners below are set up.
		if (order == null) {
			InsuranceUtils.showToast(this, "请选择投保记录");
			finish();
		} else {
			// The e-mail fills the email field and is later checked as the email, so its row
			// is hidden when it is empty.
			if (StringUtils.isEmpty(order.getEmail())) {
				llEmail.setVisibility(View.GONE);
				emailLine.setVisibility(View.GONE);
			} else {
				llEmail.setVisibility(View.VISIBLE);
				emailLine.setVisibility(View.VISIBLE);
			}
			tvEmail.setText(order.getEmail());
			tvIdCard.setText(order.getIdCard());
			tvMobile.setText(order.getMobile());
			// Only prices 15 and 18 set a payment label; any other price leaves the view's layout
			// text unchanged.
			switch (order.getPrice()) {
			case 15:
				tvPayType.setText("中国移动话费支付");
				break;
			case 18:
				tvPayType.setText("支付宝支付");
				break;
			default:
				break;
			}

			tvRealName.setText(order.getRecName());
			// The date button is locked when the insurer is "中国人保", ignoring case.
			updateDateButton(order.getInsurer());

			// Products of the order's sort are loaded here; productCount must be set before
			// initProductSpinner, because selectProduct uses it for the sum and the coverage rows.
			productList = InsuranceDataManager.getInstance(this).queryProducts(
					order.getSortId(), 0);
			productCount = order.getProductNum();
			pdfUrl = order.getOperators();

			initProductSpinner(order);

			initMmPay(false);
			setMenuLocation(btnBack);
		}
	}

	/**
	 * A disabled button stops showDatePicker from being reached by a tap, so the start date stays
	 * at what selectProduct wrote.
	 */
	private void updateDateButton(String name) {
		if ("中国人保".equalsIgnoreCase(name)) {
			btnDate.setBackgroundResource(R.drawable.date_btn_focus);
			btnDate.setTextColor(getResources().getColor(
					R.color.insurance_text));
			btnDate.setEnabled(false);
		} else {
			btnDate.setBackgroundResource(R.drawable.date_btn_bg);
			// An explicit ARGB colour literal is used here, while the locked state takes its
			// colour from resources.
			btnDate.setTextColor(0xff004695);
			btnDate.setEnabled(true);
		}

	}

	/**
	 * With one product, the spinner is disabled and selectedIndex keeps its current value, 0 on
	 * first run. With two or more, it moves to the first product whose extension id equals the
	 * order type; if none matches, the old index is kept.
	 */
	private void initProductSpinner(InsureOrder order) {
		if (productList == null || productList.size() == 0) {
			return;
		}

		ArrayAdapter<ProductItem> adapter;
		if (productList.size() >= 2) {
			adapter = new ArrayAdapter<ProductItem>(this,
					R.layout.simple_spinner_item, productList);
			spinnerPrice.setBackgroundResource(R.drawable.drop_list);
			spinnerPrice.setEnabled(true);
			// select the first product that matches the order
			for (int i = 0; i < productList.size(); i++) {
				ProductItem productItem = (ProductItem) productList.get(i);
				if (productItem.getProductExtId() == order.getType()) {
					selectedIndex = i;
					break;
				}
			}
		} else {
			adapter = new ArrayAdapter<ProductItem>(this,
					R.layout.simple_spinner_item_disable, productList);
			spinnerPrice.setBackgroundResource(R.drawable.droplist_focus);
			spinnerPrice.setEnabled(false);
		}
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinnerPrice.setAdapter(adapter);
		spinnerPrice.setSelection(selectedIndex);
		// The listener is attached after setSelection, and selectProduct is then called directly,
		// so the screen is filled even without a selection callback.
		spinnerPrice.setOnItemSelectedListener(productListener);

		selectProduct(selectedIndex);
	}

	/**
	 * Opens a date dialog at the date shown on the button, or at today when the button text does
	 * not parse with the pattern.
	 */
	final void showDatePicker() {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		SimpleDateFormat parser = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = null;
		try {
			date = parser.parse(btnDate.getText().toString());
		} catch (ParseException e1) {
			InsuranceUtils.logError("Insurance", e1);
		}

		if (date == null) {
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, dateListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else {
			// Date.getYear counts from 1900, so 124 becomes 2024; getMonth is zero-based, which is
			// the form DatePickerDialog takes.
			int year = date.getYear() + 1900;
			new DatePickerDialog(this, dateListener, year, date.getMonth(),
					date.getDate()).show();
		}
	}

	/**
	 * An index past the end of the list, or an empty list, leaves the screen unchanged.
	 */
	void selectProduct(int index) {
		if (productList == null || productList.size() == 0
				|| index >= productList.size()) {
			return;
		}

		ProductItem productItem = (ProductItem) productList.get(index);
		updateNumberSpinner(productItem.getLimitMax());

		tvProductName.setText(productItem.getProductExtName());
		// The per-copy price is multiplied by the copy count before conversion; for example, 500
		// at 3 copies passes 1500 to centsToYuan, and 元 is added to the result.
		tvSum.setText(CommonUtils.centsToYuan(productItem.getSellPrice()
				* productCount.intValue()) + "元");

		// Switching product also resets the start date below, so a date chosen earlier is replaced
		// by today or tomorrow.
		selectedIndex = index;

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日");
		// 起保日期 当前日 或 次日 根据EffectMode
		long now = System.currentTimeMillis();
		// 产品保障范围随产品切换
		showProductRange(productItem);
		if (productItem.getEffectMode() == 1) {
			// 次日
			now += 24 * 3600 * 1000;
		}
		Date date = new Date(now);
		btnDate.setText(fmt.format(date));
	}

	/**
	 * Rebuilds the coverage table from scratch: one row per range, with a name cell and an amount
	 * cell, and a 1-pixel divider between rows.
	 */
	private void showProductRange(ProductItem productItem) {
		llRange.removeAllViews();
		if (productItem.getInsuRangeList() == null
				|| productItem.getInsuRangeList().size() == 0) {
			return;
		}

		int index = 0;
		for (Iterator iterator = productItem.getInsuRangeList().iterator(); iterator
				.hasNext();) {
			InsuranceRange range = (InsuranceRange) iterator.next();
			// range index is also the id of the amount view, used by fillRangeAmounts
			index++;

			LinearLayout rangeLayout = new LinearLayout(this);
			rangeLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			rangeLayout.setOrientation(LinearLayout.HORIZONTAL);

			TextView rangeItem = new TextView(this);
			rangeItem.setText(range.getRangeItem());
			rangeItem
					.setTextAppearance(this, R.style.product_range_item_left);
			rangeItem.setGravity(Gravity.LEFT);
			rangeItem.setPadding(12, 4, 0, 4);

			TextView rangeAmount = new TextView(this);
			// Amount views get ids 1 to n in list order; fillRangeAmounts finds them again through
			// findViewById(i + 1).
			rangeAmount.setId(index);
			if (productCount.intValue() > 1) {
				// "10万元" at 3 copies becomes "30.0万元".
				String temp = range.getAmount().trim();
				rangeAmount.setText(CommonUtils.multiplyAmount(temp, productCount.intValue()));
			} else {
				rangeAmount.setText(range.getAmount());
			}

			rangeAmount.setTextAppearance(this,
					R.style.product_range_item_right);
			rangeAmount.setGravity(Gravity.CENTER);

			// Width 0 with weights 0.7 and 0.3 splits the row width 70/30 between the name and the
			// amount, with the 1-pixel line between them.
			LayoutParams leftParam = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 0.7f);
			rangeLayout.addView(rangeItem, leftParam);

			View line = new View(this);
			line.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));
			line.setBackgroundResource(R.color.product_range_border);
			rangeLayout.addView(line);

			LayoutParams amountParam = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 0.3f);
			rangeLayout.addView(rangeAmount, amountParam);

			llRange.addView(rangeLayout);

			// The divider is skipped once index reaches the list size, so no line follows the last
			// row.
			if (index != productItem.getInsuRangeList().size()) {
				LinearLayout lineLayout = new LinearLayout(this);
				lineLayout.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				lineLayout.setOrientation(LinearLayout.VERTICAL);
				View lineView = new View(this);
				lineView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
				lineView.setBackgroundResource(R.color.product_range_border);
				lineLayout.addView(lineView);
				llRange.addView(lineLayout);
			}
		}
	}

	/**
	 * Checks run in order: network, holder input, pay platform, copy count, then date. The first
	 * failure shows a toast and returns, and the order is changed only after all of them pass.
	 */
	final void confirmOrder() {
		networkAvailable = CommonUtils.isNetworkAvailable(this);
		if (!networkAvailable) {
			InsuranceUtils
					.showToast(this, getString(R.string.tip_network_error));
			return;
		}
		ProductItem productItem = (ProductItem) productList.get(selectedIndex);

		if (validateInput(order.getRecName(), order.getIdCard(),
				order.getMobile(), order.getEmail())) {
			if (checkPayPlatform(order.getPayPlatforms(),
					String.valueOf(order.getPrice()))) {
				int totalPrice;
				// A sell mode of 0 sells by copies and checks the count against limitMax. Any
				// other mode charges a single price and forces productCount to 1.
				if (productItem.getSellMode() == 0) {
					// 按份售卖
					if (productCount == 0
							|| productCount > productItem.getLimitMax()) {
						InsuranceUtils.showToast(this, "请选择合适的产品数量");
						return;
					}
					totalPrice = productItem.getSellPrice()
							* productCount.intValue();
				} else {
					// 按周期售卖没有数量
					totalPrice = productItem.getSellPrice();
					productCount = 1;
				}

				Date startDate, endDate;
				SimpleDateFormat parser = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					// The date on the button is the period start, and the period end is computed
					// from it below.
					startDate = parser.parse(btnDate.getText().toString());
					Calendar c = Calendar.getInstance();
					c.setTime(startDate);

					if (productItem.getSellMode() == 0) {
						// The first run of digits in the safe-day text gives the length. For
						// example, text containing 30 gives 30, and after days-- the end is start
						// plus 29 days, so the period counts both ends.
						Pattern pattern = Pattern.compile("\\d+");
						Matcher matcher = pattern.matcher(productItem
								.getSafeDay());
						int days = 0;
						if (matcher.find()) {
							days = Integer.parseInt(matcher.group());
						}
						days--;
						c.add(Calendar.DAY_OF_MONTH, days);
						endDate = c.getTime();
					} else {
						// Period-priced products end one day before the same date next month; a
						// start on the 10th ends on the 9th of the following month.
						c.add(Calendar.MONTH, 1);
						c.add(Calendar.DAY_OF_MONTH, -1);
						endDate = c.getTime();
					}
				} catch (ParseException e) {
					InsuranceUtils.logError("Insurance", e);
					InsuranceUtils.showToast(this, "请重新选择日期");
					return;
				}
				order.setType(productItem.getProductExtId());
				order.setProductNum(productCount);
				order.setTotalPrice(totalPrice);
				order.setPeriodStart(startDate);
				order.setPeriodEnd(endDate);
				order.setProductExtName(productItem.getProductExtName());
				// A renewal is a new order: its id comes from the server (none if the submit
				// fails, which stops the payment) and its policy number with the order refresh.
				order.setOrderId(null);
				order.setPolicyNo(null);

				// Type 0 starts the first check, which also shows the progress dialog.
				verifyMobile(0, order.getMobile());

			}

		}
	}

	/**
	 * Runs the mobile check on a new thread so the UI thread is not blocked while it works.
	 */
	void verifyMobile(int type, String mobile) {
		// Only the first call opens the dialog; later types reuse the one already showing.
		if (type == 0) {
			loadingDialog = InsuranceUtils.showProgressDialog(this, "正在验证手机号码，请稍候...");
		}
		new Thread(new OrderInsureQueryTask(this, type, mobile)).start();
	}

	// 根据产品可选最大份数更新份数下拉列表
	private void updateNumberSpinner(int max) {
		numberList = new ArrayList();
		for (int i = 1; i <= max; i++) {
			numberList.add(i + "份");
		}
		ArrayAdapter<String> adapter;
		if (max < 2) {
			adapter = new ArrayAdapter<String>(this,
					R.layout.simple_spinner_item_disable, numberList);
			spinnerNum.setBackgroundResource(R.drawable.droplist_focus);
			spinnerNum.setEnabled(false);
		} else {
			adapter = new ArrayAdapter<String>(this,
					R.layout.simple_spinner_item, numberList);
			spinnerNum.setBackgroundResource(R.drawable.drop_list);
			spinnerNum.setEnabled(true);
		}
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinnerNum.setAdapter(adapter);
		if (max >= 2) {
			// The spinner position is zero-based, so a count of 2 selects position 1.
			spinnerNum.setSelection(productCount - 1);
			spinnerNum.setOnItemSelectedListener(priceListener);
		}
	}

	// 切换份数更新各项保障额度
	void fillRangeAmounts(ProductItem productItem) {
		if (productItem.getInsuRangeList() == null
				|| productItem.getInsuRangeList().size() == 0) {
			return;
		}

		for (int i = 0; i < productItem.getInsuRangeList().size(); i++) {
			TextView tv = (TextView) llRange.findViewById(i + 1);
			// A count of 1 restores the raw amount text, so lowering the count back to 1 undoes
			// earlier scaling.
			if (productCount.intValue() > 1) {
				String temp = ((InsuranceRange) productItem.getInsuRangeList()
						.get(i)).getAmount().trim();
				tv.setText(CommonUtils.multiplyAmount(temp, productCount.intValue()));
			} else {
				tv.setText(((InsuranceRange) productItem.getInsuRangeList()
						.get(i)).getAmount());
			}
		}
	}

	/**
	 * Checks the name, then the ID card, then the mobile, then the email, then the agreement box.
	 * The nesting stops at the first failure, so only one toast is shown. An empty email passes,
	 * because the email is optional.
	 */
	protected boolean validateInput(String recName, String idCard,
			String mobile, String email) {
		boolean valid = true;
		if (!StringUtils.isUserName(recName)) {
			InsuranceUtils.showToast(this, getString(R.string.err_username));
			valid = false;
		} else {
			IdCardValidator v = new IdCardValidator();
			if (!v.isValid(idCard)) {
				InsuranceUtils.showToast(this, getString(R.string.err_idcard));
				valid = false;
			} else {
				if (!StringUtils.isMobile(mobile)) {
					InsuranceUtils.showToast(this,
							getString(R.string.err_mobile));
					valid = false;
				} else if (!StringUtils.isEmpty(email) && !StringUtils.isEmail(email)) {
					InsuranceUtils.showToast(this, getString(R.string.err_email));
					valid = false;
				} else if (!cbRead.isChecked()) {
					InsuranceUtils.showToast(this,
							"请选择我已阅读并同意，投保声明，投保条款");
					valid = false;
				}
			}
		}
		return valid;
	}
}
