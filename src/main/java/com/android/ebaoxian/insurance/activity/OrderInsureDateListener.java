/*
 * Checks a date picked on the insure screen against the selected product's effect mode and a
 * 31-day window. On success it writes the date to the activity's date button as a formatted
 * string; on failure it shows a toast and leaves the button unchanged.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.android.ebaoxian.insurance.product.ProductItem;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期后的处理
 */
class OrderInsureDateListener implements DatePickerDialog.OnDateSetListener {

	/** 下单的activity */
	final OrderInsureActivity activity;
    
    /** 构造函数 */
    OrderInsureDateListener(OrderInsureActivity activityIn) {
    	activity = activityIn;
    }

    @Override
	public void onDateSet(DatePicker dateView, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Only the date fields change, so selectedTime keeps the current time of day.
		calendar.set(year, month, day);
		long selectedTime = calendar.getTimeInMillis();

		// 当前时间
		Calendar current = Calendar.getInstance();
		// 今天零点零分的时间戳
		calendar.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH),
				current.get(Calendar.DAY_OF_MONTH), 0, 0);
		// Hour and minute are zeroed, but seconds and milliseconds keep their current values, as
		// they do in selectedTime, so those parts cancel out in the differences below.
		long todayTime = calendar.getTimeInMillis();

		ProductItem item = (ProductItem) activity.productList.get(activity.selectedIndex);
		if (item.getEffectMode() == 0) {// 保单生效方式为今日
			if (selectedTime < todayTime) {
				InsuranceUtils.showToast(activity, "您选择的时间必须大于等于今日");
				return;
			}
		} else {// 保单生效方式为次日
			// Tomorrow plus the current time of day is at least todayTime + 86400000, while today
			// is below it, so the earliest date accepted here is tomorrow.
			if (selectedTime < todayTime + 86400000) {
				InsuranceUtils.showToast(activity, "您选择的时间必须大于今日");
				return;
			}
		}

		// 31天的毫秒数，即31*24*60*60*1000
		if (selectedTime - todayTime > 31 * 86400000L) {
			// Picking a date 31 days ahead gives 31 days plus the current hours and minutes, which
			// passes only in the first minute after midnight; a date 30 days ahead passes.
			InsuranceUtils.showToast(activity, "您选择的时间必须在30天之内");
			return;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date(selectedTime);
		activity.btnDate.setText(dateFormat.format(date));
	}

}
