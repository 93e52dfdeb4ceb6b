/*
 * Collects the insured person's details for a product order and submits them. initViews reads the
 * product's operators and payment platforms from the intent extras and shows only the matching pay
 * options, and fillAutoComplete offers stored contact values. submitInsure trims the four inputs
 * and runs validateInput. It then copies product fields from the same extras into an InsureOrder
 * and records the chosen platform. Finally it hands off to verifyMobile, which checks the number
 * on a worker thread.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.IdCardValidator;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InsureActivity extends UpdateActivity {

	private Button submitButton;
	private Button backButton;
	private TextView declarationText;
	private Button homeButton;
	private AutoCompleteTextView userNameInput;
	private AutoCompleteTextView idInput;
	AutoCompleteTextView mobileInput;
	private AutoCompleteTextView emailInput;
	RadioGroup payTypeGroup;
	RadioButton mmPayRadio;
	private RadioButton alipayRadio;
	/**
	 * Built again on every submit that passes the network check.
	 */
	InsureOrder insureOrder;
	View.OnFocusChangeListener focusListener = new PhoneFocusListener(this);
	private CheckBox readCheckBox;

	private void initViews() {
		userNameInput = (AutoCompleteTextView) findViewById(R.id.etInsure_UserName);
		idInput = (AutoCompleteTextView) findViewById(R.id.etInsure_Id);
		mobileInput = (AutoCompleteTextView) findViewById(R.id.etInsure_Mobile);
		emailInput = (AutoCompleteTextView) findViewById(R.id.etInsure_Email);
		submitButton = (Button) findViewById(R.id.btnInsure_Submit);
		payTypeGroup = (RadioGroup) findViewById(R.id.rgInsure_PayType);
		backButton = (Button) findViewById(R.id.btnInsure_back);
		readCheckBox = (CheckBox) findViewById(R.id.cbInsure_read);
		backButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		// MM pay is checked by default; the extras read below decide which radios are visible.
		payTypeGroup.check(R.id.rbInsure_MMPay);
		this.mobileInput.setOnFocusChangeListener(focusListener);
		mmPayRadio = (RadioButton) findViewById(R.id.rbInsure_MMPay);
		alipayRadio = (RadioButton) findViewById(R.id.rbInsure_Alipay);
		declarationText = (TextView) findViewById(R.id.tvInsure_Declaration);
		declarationText
				.setText(Html
						.fromHtml("<u>投保声明</u>"));
		declarationText.setOnClickListener(clickListener);
		homeButton = (Button) findViewById(R.id.btnInsure_Home);
		homeButton.setOnClickListener(clickListener);
		if (getIntent() == null) {
			InsuranceUtils.showToast(this, "请选择产品！");
			finish();
		} else {
			Bundle b = getIntent().getExtras();
			if (b == null) {
				InsuranceUtils.showToast(this, "请选择产品！");
				finish();
			} else {
				operators = b.getString("Operators");
				String payPlatforms = b.getString("PayPlatforms");
				// PayPlatforms is a comma-separated list whose entries each begin with a platform
				// id before a "|". For example, "15|a,18|b" makes both radios visible. An entry
				// whose first field is not a number parses to 0 and shows nothing.
				if (!StringUtils.isEmpty(payPlatforms)) {
					String[] platforms = payPlatforms.split(",");
					if (platforms != null && platforms.length != 0) {
						payTypeGroup.setVisibility(View.VISIBLE);
						for (String s : platforms) {
							if (!StringUtils.isEmpty(s)) {
								String[] platform = s.split("\\|");
								if (platform != null && platform.length != 0) {
									int p = 0;
									try {
										p = Integer.parseInt(platform[0]);
									} catch (Exception e) {
									}
									switch (p) {
									case 15:
										mmPayRadio.setVisibility(View.VISIBLE);
										break;
									case 18:
										alipayRadio.setVisibility(View.VISIBLE);
										break;
									default:
										break;
									}
								}
							}
						}
					} else {
						// A value made only of commas, such as ",,", splits to an empty array. The
						// pay options are then hidden and the selection cleared, so a later submit
						// hits the default case and shows the unavailable-payment toast.
						mmPayRadio.setVisibility(View.GONE);
						alipayRadio.setVisibility(View.GONE);
						payTypeGroup.setVisibility(View.GONE);
						payTypeGroup.check(-1);
					}
				}
				fillAutoComplete();
				this.setMenuLocation(backButton);
			}
		}
	}

	private void fillAutoComplete() {
		InsuranceManager manager = InsuranceManager.getInstance(this);
		HashMap<String, List<String>> info = manager.getContactLists();
		// Adapters are attached only when the manager returns exactly four lists, read under
		// RealName, IdCard, Mobile and Email.
		if (info != null && info.size() == 4) {
			ArrayAdapter<String> userNameAdapter = new ArrayAdapter<String>(
					this, R.layout.auto_complete_item, info
							.get("RealName"));
			userNameInput.setAdapter(userNameAdapter);
			ArrayAdapter<String> idAdapter = new ArrayAdapter<String>(this,
					R.layout.auto_complete_item, info
							.get("IdCard"));
			idInput.setAdapter(idAdapter);
			ArrayAdapter<String> mobileAdapter = new ArrayAdapter<String>(this,
					R.layout.auto_complete_item, info
							.get("Mobile"));
			mobileInput.setAdapter(mobileAdapter);
			ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(this,
					R.layout.auto_complete_item, info
							.get("Email"));
			emailInput.setAdapter(emailAdapter);
		}
	}

	/**
	 * Checks the extras again because the order's product fields come from them; without a network
	 * only the error toast is shown.
	 */
	final void submitInsure() {
		if (getIntent() == null) {
			InsuranceUtils.showToast(this, "请选择产品！");
			finish();
		} else {
			Bundle b = getIntent().getExtras();
			if (b == null) {
				InsuranceUtils.showToast(this, "请选择产品！");
				finish();
			} else {
				this.networkAvailable = CommonUtils
						.isNetworkAvailable(this);
				if (networkAvailable == false) {
					InsuranceUtils.showToast(this,
							this.getString(R.string.tip_network_error));
				} else {
					insureOrder = new InsureOrder();
					insureOrder.setRecName(userNameInput.getText().toString()
							.trim());
					insureOrder.setIdCard(idInput.getText().toString().trim());
					insureOrder.setMobile(mobileInput.getText().toString().trim());
					insureOrder.setEmail(emailInput.getText().toString()
							.trim());
					if (validateInput(insureOrder.getRecName(),
							insureOrder.getIdCard(), insureOrder.getMobile(),
							insureOrder.getEmail())) {
						insureOrder.setType(b.getInt("ProductId"));
						insureOrder.setProductNum(b.getInt("ProductNum"));
						insureOrder.setTotalPrice(b.getInt("Amount"));
						long start = b.getLong("StartDate");
						insureOrder.setPeriodStart(new Date(start));
						long end = b.getLong("EndDate");
						insureOrder.setPeriodEnd(new Date(end));
						insureOrder.setProductExtName(b.getString("ProductName"));
						// setPrice stores the chosen platform id, 15 or 18, but only when that
						// radio is both checked and visible. A checked but hidden radio skips
						// setPrice, and any price still 0 afterwards ends in the same
						// unavailable-payment toast.
						switch (payTypeGroup.getCheckedRadioButtonId()) {
						case R.id.rbInsure_MMPay:
							if (mmPayRadio.getVisibility() == View.VISIBLE) {
								insureOrder.setPrice(15);
							}
							break;
						case R.id.rbInsure_Alipay:
							if (alipayRadio.getVisibility() == View.VISIBLE) {
								insureOrder.setPrice(18);
							}
							break;
						default:
							InsuranceUtils.showToast(this,
									"很抱歉！当前产品无法使用支付方式，请联系我们的客服");
							return;
						}
						InsuranceUtils.logDebug("Insurance", "PayPlatFormId:"
								+ insureOrder.getPrice());
						if (insureOrder.getPrice() != 0) {
							verifyMobile(0, insureOrder.getMobile());
						} else {
							InsuranceUtils.showToast(this,
									"很抱歉！当前产品无法使用支付方式，请联系我们的客服");
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing when the last network check failed. Type 0, which submit uses, first shows a
	 * cancelable loading dialog; the check itself runs in CheckPhoneRunnable on a new thread.
	 */
	void verifyMobile(int type, String mobile) {
		if (networkAvailable) {
			if (type == 0) {
				this.showCancelableLoading("正在验证手机号码，请稍候...");
			}
			new Thread(new CheckPhoneRunnable(this, type, mobile)).start();
		}
	}

	/**
	 * The checks run in a fixed order, and the first failure shows its own toast and returns
	 * false. The order is: name, ID card, mobile, email only when it is non-empty, the declaration
	 * checkbox, and last that the product listed some operators.
	 */
	protected boolean validateInput(String recName, String idCard,
			String mobile, String email) {
		boolean result = false;
		if (!StringUtils.isUserName(recName)) {
			InsuranceUtils.showToast(this, getString(R.string.err_username));
			return result;
		}
		IdCardValidator idValidator = new IdCardValidator();
		if (!idValidator.isValid(idCard)) {
			InsuranceUtils.showToast(this, getString(R.string.err_idcard));
			return result;
		}
		if (!StringUtils.isMobile(mobile)) {
			InsuranceUtils.showToast(this, getString(R.string.err_mobile));
			return result;
		}
		if (email.length() > 0) {
			if (!StringUtils.isEmail(email)) {
				InsuranceUtils.showToast(this, getString(R.string.err_email));
				return result;
			}
		}
		if (!readCheckBox.isChecked()) {
			InsuranceUtils.showToast(this, "请先了解投保声明");
			return result;
		}
		if (StringUtils.isEmpty(operators)) {
			InsuranceUtils.showToast(this, "很抱歉！该产品不支持您的手机号码购买");
			return result;
		}
		return true;
	}

	View.OnClickListener clickListener = new InsureClickListener(this);
	Handler handler = new InsureHandler(this);
	String operators;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insure);
		// Registering under its class name lets InsuranceApplication.finishOthers finish this
		// screen along with the others.
		application.registerActivity("com.android.ebaoxian.insurance.activity.InsureActivity", this);
		initViews();
	}
}
