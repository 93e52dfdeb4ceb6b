/*
 * Shows one insurance product category. initViews reads the sort and product ids from the intent,
 * queries the matching products and posts a load task. groupProducts, which takes the same
 * arguments as that task, groups the products by trimmed insurer name and then calls
 * setupCompanyTabs. setupCompanyTabs leads to setupPriceSpinner, which calls showProduct to fill
 * the detail views and rebuild the coverage rows. The steps share their state through fields:
 * productsByCompany, selectedCompany, products (the current insurer's list) and selectedIndex, an
 * index into that list. goInsure reads those fields, plus quantity and the date button's text, to
 * build the extras for the purchase screen.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.InsuranceRange;
import com.android.ebaoxian.insurance.product.ProductItem;
import com.android.ebaoxian.insurance.product.ProductSort;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;
import com.baidu.mobstat.StatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductActivity extends UpdateActivity
{
	private Button backButton;

	private TextView nameView;

	private TextView sortNameView;

	private TextView crowdView;

	private TextView clauseView;

	private TextView specialView;

	private TextView ageView;

	private TextView characterView;

	private LinearLayout telLayout;

	private TextView exampleView;

	private Spinner numSpinner;

	private Spinner priceSpinner;

	/**
	 * Shows the selected product's sell price converted from cents to yuan, for one copy, not
	 * multiplied by quantity.
	 */
	TextView sumView;

	/**
	 * Number of copies being bought; above 1 it scales each coverage amount shown and the premium
	 * goInsure sends.
	 */
	Integer quantity = 1;

	// 保障范围列表的布局
	private LinearLayout rangeLayout;

	private Button insureButton;

	Button dateButton;

	/**
	 * Products of the selected insurer and the backing list of the price spinner; setupCompanyTabs
	 * reassigns it from productsByCompany.
	 */
	List products;

	List numberOptions;

	/**
	 * Index into products of the product being shown; -1 means none chosen yet, which
	 * selectDefaultIndex or setupPriceSpinner resolves.
	 */
	int selectedIndex = -1;

	/**
	 * Trimmed insurer name that keys productsByCompany for the current tab.
	 */
	String selectedCompany;

	LinearLayout companyLayout;

	private LinearLayout companyNameLayout;

	private TextView companyNameView;

	private LinearLayout characterLayout;

	private LinearLayout exampleLayout;

	@SuppressWarnings("rawtypes")
	LinkedHashMap productsByCompany;

	private View characterLine;

	private View companyLine;

	// 按钮点击监听器
	View.OnClickListener clickListener = new ProductClickListener(this);

	/**
	 * Receives the date picked in the dialog that showDatePicker opens.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new ProductDateListener(this);

	/**
	 * Attached only when the price spinner holds two or more products.
	 */
	AdapterView.OnItemSelectedListener priceSelectListener = new ProductSpinnerListener(this);

	/**
	 * Attached only when the purchase limit allows two or more copies.
	 */
	AdapterView.OnItemSelectedListener numSelectListener = new ProductQuantityListener(this);

	/**
	 * Fills the detail views for products[selectIndex]. An empty list closes the activity with a
	 * discontinued-product toast, and an index at or past the end leaves the views untouched.
	 * selectedIndex changes only when a product is shown.
	 */
	void showProduct(int selectIndex)
	{
		if (null == products || products.size() == 0)
		{
			InsuranceUtils.showToast(this, "很抱歉，该产品已停售，请选择其它产品");
			finish();
			return;
		}
		if (selectIndex < products.size())
		{
			ProductItem product = (ProductItem) products.get(selectIndex);
			ageView.setText(product.getAgeRange());
			// 显示可投保人群
			crowdView.setText(product.getInsuCrowd());
			// 显示被保险人性质
			if (StringUtils.isEmpty(product.getProductCharacter()))
			{
				characterLayout.setVisibility(View.GONE);
				characterLine.setVisibility(View.GONE);
			}
			else
			{
				characterLayout.setVisibility(View.VISIBLE);
				characterLine.setVisibility(View.VISIBLE);
				characterView.setText(product.getProductCharacter());
			}
			// 显示产品名称
			nameView.setText(product.getProductExtName());
			// 选项_购买份数
			setupNumberSpinner(product.getLimitMax());
			// 显示保额
			sumView.setText(CommonUtils.centsToYuan(product.getSellPrice()) + "元");
			selectedIndex = selectIndex;
			// 设置起始日期，需要时为下一天

			String pattern = "yyyy年MM月dd日";
			// This display pattern must match the one parsed back in showDatePicker and goInsure,
			// or parsing the button text fails.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			long time = System.currentTimeMillis();
			// 显示保险额度
			showRanges(product);
			long startDate = time;
			// Effect mode 1 starts cover on the next day: 86400000 ms is 24 hours added to the
			// current time.
			if (product.getEffectMode() == 1)
			{
				startDate = time + 86400000L;
			}
			Date date = new Date(startDate);

			dateButton.setText(sdf.format(date));
			if (StringUtils.isEmpty(product.getInsuExample()))
			{
				exampleLayout.setVisibility(View.GONE);
			}
			else
			{
				exampleLayout.setVisibility(View.VISIBLE);
				// The example text is HTML markup, rendered with Html.fromHtml.
				exampleView.setText(Html.fromHtml(product.getInsuExample()));
			}
		}
	}

	/**
	 * Picks the tab shape by position: with three tabs, index 0 gets the left shape, 2 the right
	 * and 1 the center. Only called when there are two or more tabs.
	 */
	void setTabBackground(Button button, int index, int size)
	{
		if (index == 0)
		{
			button.setBackgroundResource(R.drawable.tab_press_left);
		}
		else if (index == size - 1)
		{
			button.setBackgroundResource(R.drawable.tab_press_right);
		}
		else
		{
			button.setBackgroundResource(R.drawable.tab_press_center);
		}
	}

	/**
	 * A tab gets a click handler only while the grouping map exists and is non-empty; the handler
	 * receives the company, the button and its index.
	 */
	private void bindCompanyButton(Button button, String company, int index)
	{
		if (null != productsByCompany && productsByCompany.size() != 0)
		{
			button.setOnClickListener(new ProductTabClickListener(this, company, button, index));
		}
	}

	/**
	 * Rebuilds the coverage table with one horizontal row per range: the name at 70% width, a 1 px
	 * divider, then the amount at 30%. A 1 px horizontal line separates rows, with none after the
	 * last row.
	 */
	private void showRanges(ProductItem product)
	{
		if (null == product.getInsuRangeList() || product.getInsuRangeList().size() == 0)
		{
			return;
		}
		rangeLayout.removeAllViews();
		Iterator it = product.getInsuRangeList().iterator();
		int i = 0;
		while (it.hasNext())
		{
			i++;
			LinearLayout ranges = new LinearLayout(this);
			ranges.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			ranges.setOrientation(LinearLayout.HORIZONTAL);
			InsuranceRange range = (InsuranceRange) it.next();
			TextView nameView = new TextView(this);
			nameView.setText(range.getRangeItem());
			nameView.setTextAppearance(this, R.style.product_range_item_left);
			nameView.setGravity(Gravity.LEFT);
			nameView.setPadding(12, 4, 0, 4);

			TextView valueView = new TextView(this);
			// Value views get ids 1 to n in list order, so updatePremiums can find them by id
			// without rebuilding the rows.
			valueView.setId(i);
			// 根据数量计算保费
			if (quantity > 1)
			{
				// Above one copy, the trimmed amount string is scaled by quantity through
				// CommonUtils.multiplyAmount; at one copy the amount text is shown as stored.
				String premium = range.getAmount().trim();
				valueView.setText(CommonUtils.multiplyAmount(premium, this.quantity));
			}
			else
			{
				valueView.setText(range.getAmount());
			}

			valueView.setTextAppearance(this, R.style.product_range_item_right);
			valueView.setGravity(Gravity.CENTER);
			ranges.addView(nameView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f));
			View verticalView = new View(this);
			verticalView.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT));
			verticalView.setBackgroundResource(R.color.product_range_border);
			ranges.addView(verticalView);
			ranges.addView(valueView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
			rangeLayout.addView(ranges);
			// The last row skips the separator line.
			if (i == product.getInsuRangeList().size())
			{
				continue;
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			View lineView = new View(this);
			lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
			lineView.setBackgroundResource(R.color.product_range_border);
			layout.addView(lineView);
			rangeLayout.addView(layout);
		}
	}

	/**
	 * Sets selectedIndex to the first product whose defaultSetting is 1. If none has it,
	 * selectedIndex keeps its value, and setupPriceSpinner later turns -1 into 0.
	 */
	void selectDefaultIndex(@SuppressWarnings("rawtypes") List products)
	{
		for (int i = 0; i < products.size(); i++)
		{
			ProductItem product = (ProductItem) products.get(i);
			if (product.getDefaultSetting() == 1)
			{
				selectedIndex = i;
				break;
			}
		}
	}

	/**
	 * Groups the products by trimmed insurer and skips items whose insurer is blank. When
	 * productId is positive and matches an item, it records that item's company, its position in
	 * the company's list and its sort name as the starting selection. Example: items A (insurer
	 * X), B (Y) and C (X, id 7) with productId 7 give X=[A,C], Y=[B], selectedIndex 1 and
	 * selectedCompany X. An empty result closes the activity.
	 */
	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	final void groupProducts(List products, int productId, int sortId, String productSortName)
	{
		Iterator it = products.iterator();
		while (it.hasNext())
		{
			ProductItem item = (ProductItem) it.next();
			if (StringUtils.isEmpty(item.getInsurer().trim()))
			{
				continue;
			}
			if (productsByCompany.containsKey(item.getInsurer().trim()))
			{
				((List) productsByCompany.get(item.getInsurer().trim())).add(item);
				if (productId <= 0 || productId != item.getProductExtId())
				{
					continue;
				}
				// Size minus one, because the item was just appended to the end of the list.
				selectedIndex = ((List) productsByCompany.get(item.getInsurer().trim())).size() - 1;
				productSortName = item.getSortName();
				selectedCompany = item.getInsurer().trim();
				continue;
			}
			else
			{
				List datas = new ArrayList();
				datas.add(item);
				if (productId > 0 && productId == item.getProductExtId())
				{
					// The first of its company's list.
					selectedIndex = 0;
					selectedCompany = item.getInsurer().trim();
					productSortName = item.getSortName();
					InsuranceUtils.logDebug("Insurance", "ProductId:" + productId);
				}
				productsByCompany.put(item.getInsurer().trim(), datas);
			}
		}

		// The map is empty when every item had a blank insurer.
		if (null == productsByCompany || productsByCompany.size() == 0)
		{
			InsuranceUtils.showToast(this, "很抱歉，该产品已停售，请选择其它产品");
			finish();
		}
		else
		{
			// productSortName is the sort name passed in, unless a matching productId replaced it
			// with that product's own sort name.
			sortNameView.setText(productSortName);
			setupCompanyTabs();
			dismissLoading();
		}
	}

	/**
	 * Binds the views and click handlers, then reads the ProductSort and ProductId extras. With
	 * neither a sort id nor a product id, or when the query returns nothing, it shows the
	 * discontinued-product toast and finishes.
	 */
	private void initViews()
	{
		sortNameView = (TextView) findViewById(R.id.tvProduct_SortName);
		nameView = (TextView) findViewById(R.id.tvProduct_Name);
		crowdView = (TextView) findViewById(R.id.tvProduct_InsuCrowd);
		characterView = (TextView) findViewById(R.id.tvProduct_Character);
		ageView = (TextView) findViewById(R.id.tvProduct_Age);
		sumView = (TextView) findViewById(R.id.tvProduct_Sum);
		numSpinner = (Spinner) findViewById(R.id.spinnerProduct_Num);
		priceSpinner = (Spinner) findViewById(R.id.spinnerProduct_Price);
		rangeLayout = (LinearLayout) findViewById(R.id.llProduct_range);

		insureButton = (Button) findViewById(R.id.btnProduct_Insure);
		insureButton.setOnClickListener(clickListener);

		dateButton = (Button) findViewById(R.id.btnProduct_Date);
		dateButton.setOnClickListener(clickListener);

		backButton = (Button) findViewById(R.id.btnProduct_Back);
		backButton.setOnClickListener(clickListener);
		clauseView = (TextView) findViewById(R.id.tvProduct_Clause);
		specialView = (TextView) findViewById(R.id.tvProduct_Special);
		// Underlined labels; taps on them go to clickListener.
		clauseView.setText(Html.fromHtml("<u>" + "保险条款" + "</u>"));
		clauseView.setMovementMethod(LinkMovementMethod.getInstance());
		specialView.setText(Html.fromHtml("<u>" + "特别说明" + "</u>"));
		specialView.setMovementMethod(LinkMovementMethod.getInstance());
		clauseView.setOnClickListener(clickListener);
		specialView.setOnClickListener(clickListener);
		telLayout = (LinearLayout) findViewById(R.id.llProduct_Telphone);
		exampleView = (TextView) findViewById(R.id.tvProduct_InsureExample);
		telLayout.setOnClickListener(clickListener);
		companyLayout = (LinearLayout) findViewById(R.id.llProduct_InsuranceCompany);
		companyNameLayout = (LinearLayout) findViewById(R.id.llProduct_CompanyName);
		companyNameView = (TextView) findViewById(R.id.tvProduct_CompanyName);
		characterLayout = (LinearLayout) findViewById(R.id.llProduct_Character);
		exampleLayout = (LinearLayout) findViewById(R.id.llProduct_Example);
		characterLine = findViewById(R.id.vProduct_CharacterLine);
		companyLine = findViewById(R.id.vProduct_CompanyLine);

		Intent intent = getIntent();

		int productId = 0;
		int sortId = 0;

		String productSortName = "";
		if (null != intent)
		{
			ProductSort productSort = (ProductSort) intent.getSerializableExtra("ProductSort");
			if (null != productSort)
			{
				sortId = productSort.getSortId();
				productSortName = productSort.getSortName();
			}
			productId = intent.getIntExtra("ProductId", 0);
		}
		if (productId == 0 && sortId == 0)
		{
			InsuranceUtils.showToast(this, "很抱歉，该产品已停售，请选择其它产品");
			finish();
			return;
		}
		else
		{
			// Either id may be zero here, but not both.
			List products = InsuranceDataManager.getInstance(this).queryProducts(sortId, productId);
			if (null != products && products.size() != 0)
			{
				// The map must exist before the load task runs, because groupProducts adds to it
				// without creating it.
				productsByCompany = new LinkedHashMap();
				String message = "正在加载数据，请稍后...";
				// groupProducts calls dismissLoading once the tabs are set up.
				loadingDialog = InsuranceUtils.showProgressDialog(this, message);

				runOnUiThread(new ProductLoadTask(this, products, productId, sortId, productSortName));
				setMenuLocation(backButton);

			}
			// 如果未查询到产品
			else
			{
				InsuranceUtils.showToast(this, "很抱歉，该产品已停售，请选择其它产品");
				finish();
			}
		}
	}

	// 设置购买份数
	private void setupNumberSpinner(int maxNum)
	{
		// Builds labels from 1份 to maxNum份. With a limit below 2 the spinner is shown disabled and
		// gets no listener; a limit of 0 gives an empty list.
		numberOptions = new ArrayList();
		for (int i = 1; i <= maxNum; i++)
		{
			numberOptions.add(i + "份");
		}
		ArrayAdapter adapter = null;
		if (maxNum < 2)
		{
			adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_disable, numberOptions);
			numSpinner.setBackgroundResource(R.drawable.droplist_focus);
			numSpinner.setEnabled(false);
		}
		else
		{
			adapter = new ArrayAdapter(this, R.layout.simple_spinner_item, numberOptions);
			numSpinner.setBackgroundResource(R.drawable.drop_list);
			numSpinner.setEnabled(true);
			numSpinner.setOnItemSelectedListener(numSelectListener);
		}
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		numSpinner.setAdapter(adapter);
	}

	/**
	 * Rewrites the coverage amounts in place for a new quantity, finding each value view by the
	 * ids 1..n that showRanges assigned. It must follow showRanges for the same product so that
	 * every id exists.
	 */
	void updatePremiums(ProductItem product)
	{
		if (null == product.getInsuRangeList() || product.getInsuRangeList().size() == 0)
		{
			return;
		}
		for (int i = 0; i < product.getInsuRangeList().size(); i++)
		{
			TextView valueView = (TextView) rangeLayout.findViewById(i + 1);
			// 根据数量计算保费
			if (quantity > 1)
			{
				String premium = ((InsuranceRange) product.getInsuRangeList().get(i)).getAmount().trim();
				valueView.setText(CommonUtils.multiplyAmount(premium, this.quantity));
			}
			else
			{
				valueView.setText(((InsuranceRange) product.getInsuRangeList().get(i)).getAmount());
			}
		}
	}

	/**
	 * Hides the soft keyboard, then opens a date picker set to the date on the button, falling
	 * back to today if the text can't be parsed.
	 */
	final void showDatePicker()
	{
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		String pattern = "yyyy年MM月dd日";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		DatePickerDialog dialog = null;
		Date currentDate = null;
		try
		{
			currentDate = sdf.parse(dateButton.getText().toString());
		}
		catch (ParseException e)
		{
			InsuranceUtils.logError("Insurance", e);
		}
		if (null == currentDate)
		{
			Calendar currentCalendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this, dateSetListener, currentCalendar.get(Calendar.YEAR), currentCalendar
					.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
		}
		else
		{
			// Date.getYear counts from 1900, hence the +1900. getMonth is zero-based, like
			// DatePickerDialog's month argument.
			dialog = new DatePickerDialog(this, dateSetListener, currentDate.getYear() + 1900,
					currentDate.getMonth(), currentDate.getDate());
		}
		dialog.show();
	}

	/**
	 * Without a network connection it only shows a toast. Otherwise it packs the selected product,
	 * quantity, premium, start and end times, payment platforms and operators into extras and
	 * starts the insure screen. A quantity of 0 or above the limit, or an unparsable date, stops
	 * it with a toast.
	 */
	final void goInsure()
	{
		if (!CommonUtils.isNetworkAvailable(this))
		{
			InsuranceUtils.showToast(this, this.getString(R.string.tip_network_error));
		}
		else
		{
			ProductItem product = (ProductItem) products.get(selectedIndex);

			Bundle data = new Bundle();
			data.putInt("ProductId", product.getProductExtId());
			data.putString("ProductName", product.getProductExtName());

			if (this.quantity != 0 && this.quantity <= product.getLimitMax())
			{
				// Same unit as getSellPrice, which showProduct shows through centsToYuan.
				int premium = this.quantity * product.getSellPrice();
				// Example: 3 copies at a sell price of 1500 give an Amount of 4500, that is 45
				// yuan.
				data.putInt("ProductNum", this.quantity);
				data.putInt("Amount", premium);
				// 保险的起始日期
				String pattern = "yyyy年MM月dd日";
				SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				try
				{
					Date startDate = sdf.parse(dateButton.getText().toString());
					// The pattern has no time part, so StartDate is local midnight of the chosen
					// day.
					data.putLong("StartDate", startDate.getTime());

					// 保险的结束日期
					Date endDate = null;
					Calendar endDateCal = Calendar.getInstance();
					endDateCal.setTime(startDate);
					// Sell mode 0 takes the first run of digits in safeDay as a day count and adds
					// that count minus one. So 30天 ends 29 days after the start, covering 30 days
					// inclusive.
					if (product.getSellMode() == 0)
					{
						int days = 0;
						Pattern pp = Pattern.compile("\\d+");
						Matcher ma = pp.matcher(product.getSafeDay());
						if (ma.find())
						{
							days = Integer.parseInt(ma.group());
						}
						days--;
						endDateCal.add(Calendar.DATE, days);
						endDate = endDateCal.getTime();
					}
					else
					{
						// Other sell modes cover one month inclusive: a start on the 15th ends on
						// the 14th of the next month.
						endDateCal.add(Calendar.MONTH, 1);
						endDateCal.add(Calendar.DATE, -1);
						endDate = endDateCal.getTime();
					}
					data.putLong("EndDate", endDate.getTime());
				}
				catch (ParseException e)
				{
					InsuranceUtils.logError("Insurance", e);
					InsuranceUtils.showToast(this, "请重新选择日期");
					return;
				}
				data.putString("PayPlatforms", product.getPayPlatforms());
				data.putString("Operators", product.getOperators());
				// Records an Insure event labelled pass with the statistics service before leaving
				// the screen.
				StatService.onEvent(this, "Insure", "pass", 1);
				// An implicit intent whose action string is the insure screen's class name.
				Intent intent = new Intent("com.android.ebaoxian.insurance.activity.InsureActivity");
				intent.putExtras(data);
				startActivity(intent);
			}
			else
			{
				InsuranceUtils.showToast(this, "请选择合适的产品数量");
			}
		}

	}

	/**
	 * Binds the current insurer's products to the price spinner, selects selectedIndex and shows
	 * that product, turning -1 into 0 first. ArrayAdapter labels each entry with the product's
	 * toString. A single product leaves the spinner disabled with no listener.
	 */
	final void setupPriceSpinner()
	{
		if (selectedIndex == -1)
		{
			selectedIndex = 0;
		}
		if (null == products || products.size() == 0)
		{
			return;
		}
		ArrayAdapter adapter = null;
		if (products.size() < 2)
		{
			adapter = new ArrayAdapter(this, R.layout.simple_spinner_item_disable, products);
			priceSpinner.setBackgroundResource(R.drawable.droplist_focus);
			priceSpinner.setEnabled(false);
		}
		else
		{
			adapter = new ArrayAdapter(this, R.layout.simple_spinner_item, products);
			priceSpinner.setBackgroundResource(R.drawable.drop_list);
			priceSpinner.setEnabled(true);
			priceSpinner.setOnItemSelectedListener(priceSelectListener);
		}
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		priceSpinner.setAdapter(adapter);
		priceSpinner.setSelection(selectedIndex);
		showProduct(selectedIndex);

	}

	/**
	 * Rebuilds the insurer area: a single company shows its name row, while several companies show
	 * one tab each in map order. It then refreshes the date button, loads the selected insurer's
	 * products, picks a default product when none was chosen and fills the price spinner.
	 * selectedCompany is set by updateDateButton's call, either from the only key, from the first
	 * tab or earlier by groupProducts.
	 */
	private void setupCompanyTabs()
	{
		companyLayout.removeAllViews();
		Set set = productsByCompany.keySet();
		if (set.size() > 1)
		{
			companyLayout.setVisibility(View.VISIBLE);
			companyNameLayout.setVisibility(View.GONE);
			companyLine.setVisibility(View.GONE);
		}
		else
		{
			companyLayout.setVisibility(View.GONE);
			companyNameLayout.setVisibility(View.VISIBLE);
			companyLine.setVisibility(View.VISIBLE);
			selectedCompany = (String) set.iterator().next();
			products = (List) productsByCompany.get(selectedCompany);
			companyNameView.setText(selectedCompany);
		}
		if (set.size() > 1)
		{
			int i = 0;
			for (Iterator itr = set.iterator(); itr.hasNext(); i++)
			{
				String company = (String) itr.next();
				Button companyButton = new Button(this, null, R.style.insurance_company);
				companyButton.setText(company);
				// Tab ids are their 0-based positions.
				companyButton.setId(i);
				// With no insurer preselected, the first tab becomes the selected one.
				if (StringUtils.isEmpty(selectedCompany))
				{
					if (i == 0)
					{
						selectedCompany = company;
						companyButton.setTextColor(Color.WHITE);
						setTabBackground(companyButton, i, set.size());
					}
					else
					{
						companyButton.setTextColor(-6710887);
						companyButton.setBackgroundDrawable(null);
					}
				}
				else if (company.equalsIgnoreCase(selectedCompany))
				{
					companyButton.setTextColor(Color.WHITE);
					setTabBackground(companyButton, i, set.size());
				}
				else
				{
					companyButton.setTextColor(-6710887);
					companyButton.setBackgroundDrawable(null);
				}
				companyButton.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, 0.5f);
				bindCompanyButton(companyButton, company, i);
				companyLayout.addView(companyButton, layoutParams);
			}

		}
		updateDateButton();
		products = (List) productsByCompany.get(selectedCompany);
		if (selectedIndex == -1)
		{
			selectDefaultIndex(products);
		}
		setupPriceSpinner();
	}

	/**
	 * For one specific insurer name, matched ignoring case, the start-date button is disabled and
	 * greyed, so the default start date stays fixed; every other insurer gets an enabled button.
	 */
	final void updateDateButton()
	{
		if (selectedCompany.equalsIgnoreCase("中国人保"))
		{
			dateButton.setBackgroundResource(R.drawable.date_btn_focus);
			dateButton.setTextColor(-6710887);
			dateButton.setEnabled(false);
		}
		else
		{
			dateButton.setBackgroundResource(R.drawable.date_btn_bg);
			dateButton.setTextColor(-16759147);
			dateButton.setEnabled(true);
		}

	}

	/**
	 * The layout must be set before initViews looks up its views; the activity registers with the
	 * application under its class name first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_item);
		application.registerActivity("com.android.ebaoxian.insurance.activity.ProductActivity", this);
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		// Drops the list and map references before the base class tears down.
		products = null;
		numberOptions = null;
		productsByCompany = null;
		super.onDestroy();
	}

}
