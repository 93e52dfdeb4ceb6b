/*
 * Lists the user's insurance orders, which are loaded once from InsuranceManager, and keeps their
 * policy numbers and statuses current with the server. On each resume it checks the network.
 * Offline, it draws the cached list; online, checkUpdates picks the ids that are due for a
 * refresh, and fetchOrders runs LoadOrdersRunnable on a new thread while a progress dialog shows.
 * applyUpdate merges returned orders into InsuranceManager and the in-memory orderList, stamps the
 * refresh time in the "Insurance" preferences, and redraws. The two tab buttons share one
 * OrderTabClickListener.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.product.OrderListAdapter;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderActivity extends UpdateActivity {
	private TextView titleView;
	private ListView listView;
	private List orderList;
	Button validButton;
	Button invalidButton;
	/**
	 * Selects what refreshList draws: false lists policy-holding orders with status 0, and true
	 * lists those with any other status.
	 */
	Boolean showValid = false;
	private LinearLayout tabLayout;
	private TextView tipView;
	/**
	 * Both flags start true and are cleared only by checkUpdates when a fetch starts; nothing in
	 * this class sets them back, and refreshList does nothing until both are true.
	 */
	Boolean orderSynced = true;
	Boolean expireSynced = true;
	
	Handler handler = new OrderHandler(this);
	
	View.OnClickListener tabClickListener = new OrderTabClickListener(this);


	/**
	 * Receives the total count and the status-0 count. Both tabs pass the same pair, e.g. 5
	 * policy-holding orders with 2 at status 0 give (5, 2) on either tab.
	 */
	private void showCounts(int allCount, int invalidCount) {
		titleView.setText(Html.fromHtml("共<font color=\"#d73e08\">" + allCount 
				+ "条</font>投保成功记录，<font color=\"#d73e08\">" 
				+ invalidCount + "条</font>已过期，请及时续保"));
	}
	
	private void fetchOrders(String orderIds, int status) {
		// Any earlier dialog is closed first, so when checkUpdates starts both fetches only the
		// second dialog stays open.
		if (loadingDialog != null) {
			dismissLoading();
		}
		loadingDialog = InsuranceUtils.showProgressDialog(this, 
				"正在检测数据,整个过程可能需要一段时间，请稍后...");
		new Thread(new LoadOrdersRunnable(this, status, orderIds, null)).start();
	}

	void applyUpdate(List orders, int status) {
		// An empty reply redraws without writing a timestamp, so the next resume fetches the same
		// ids again.
		if (orders == null || orders.size() == 0) {
			refreshList();
			return;
		}
		SharedPreferences sharedPreferences =  this.getSharedPreferences("Insurance", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		// Status 1 is the pending-order refresh, which copies policy number, status and order
		// time; any other status is the expiry refresh, which copies the status alone.
		if (status == 1) {
			InsuranceManager.getInstance(this).updateOrderPolicies(orders);
			Iterator i = orders.iterator();
			Iterator j;
			InsureOrder order;
			InsureOrder existingOrder;
			while (i.hasNext()) {
				order = (InsureOrder) i.next();
				j = orderList.iterator();
				while (j.hasNext()) {
					existingOrder = (InsureOrder) j.next();
					// Ids match case-insensitively, and every in-memory order with that id is
					// updated, so the list reflects the reply without reloading it from
					// InsuranceManager.
					if (order.getOrderId().equalsIgnoreCase(existingOrder.getOrderId())) {
						existingOrder.setPolicyNo(order.getPolicyNo()); 
						existingOrder.setStatus(order.getStatus());
						existingOrder.setOrderTime(order.getOrderTime());
					}
				}
			}
			// checkUpdates compares this against a 120000 ms window.
			editor.putLong("UpdateOrderTime", System.currentTimeMillis());
		} else {
			InsuranceManager.getInstance(this).updateOrderStates(orders);
			Iterator i = orders.iterator();
			Iterator j;
			InsureOrder order;
			InsureOrder existingOrder;
			while (i.hasNext()) {
				order = (InsureOrder) i.next();
				j = orderList.iterator();
				while (j.hasNext()) {
					existingOrder = (InsureOrder) j.next();
					if (order.getOrderId().equalsIgnoreCase(existingOrder.getOrderId())) {
						existingOrder.setStatus(order.getStatus());
					}
				}
			}

			// checkUpdates compares this against an 86400000 ms window.
			editor.putLong("UpdateExpireOrderTime", System.currentTimeMillis());
		}
		editor.commit();
		
		this.refreshList();
		
	}
	
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvOrderList_Title);
		listView = (ListView) findViewById(R.id.lvInsureOrder_List);
		orderList = InsuranceManager.getInstance(this).getOrders();
		
    	invalidButton = (Button) findViewById(R.id.btnOrderList_Invalid);
    	validButton = (Button) findViewById(R.id.btnOrderList_Valid);
    	invalidButton.setOnClickListener(tabClickListener);
    	validButton.setOnClickListener(tabClickListener);
    	
    	tabLayout = (LinearLayout) findViewById(R.id.llOrderList_Tab);
    	tipView = (TextView) findViewById(R.id.tvOrder_Tip);
		
		setMenuLocation(titleView);
	}



	private void checkUpdates() {
		// With no stored orders there is nothing to check, so only the empty-state tip is shown.
		if (orderList == null || orderList.size() == 0) {
			tabLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
	    	tipView.setVisibility(View.VISIBLE);
	    	
			return;
		}
		InsureOrder order;
		Iterator i = orderList.iterator();
		
    	StringBuilder validIdList = new StringBuilder();
    	StringBuilder invalidIdList = new StringBuilder();
    	
    	// Orders without a policy number go to the first list. Orders with one go to the second
    	// list only when their status is non-zero, so status-0 policies are never fetched here.
    	// Each id ends with a comma, e.g. "a,b,".
    	while (i.hasNext()) {
    		order = (InsureOrder)i.next();
    		if (StringUtils.isEmpty(order.getPolicyNo())) {
    			// 等待受理
   				validIdList.append(order.getOrderId()).append(",");
       		
    		} else {
    			// 已受理,检测下是否已过期过期
    			if (order.getStatus() != 0) {
    		   		invalidIdList.append(order.getOrderId()).append(",");
    		   	}
    		}
    	}
    	if (validIdList.length() <= 0 && invalidIdList.length() <= 0) {
    		this.refreshList();
    	} else {
    		SharedPreferences sharedPreferences =  this.getSharedPreferences("Insurance", Context.MODE_PRIVATE); 

    		if (validIdList.length() > 0 ) {
    			long nLastUpdateTime = sharedPreferences.getLong("UpdateOrderTime", 0);
    			long nCurrentTime = System.currentTimeMillis();
    			
    			// Pending orders are fetched at most once per two minutes after the last stored
    			// update. A missing key reads as 0, so the first run always fetches.
    			if (nCurrentTime > (nLastUpdateTime + 120000L)) {
					orderSynced = false;
    		    	fetchOrders(validIdList.toString(), 1);
    			}
    		}
    	    if (invalidIdList.length() > 0 ) {
    			long nLastUpdateExpireTime = sharedPreferences.getLong("UpdateExpireOrderTime", 0);
    			long nCurrentTime = System.currentTimeMillis();
    			// Expiry checks wait one day after the last stored expiry update.
    			if (nCurrentTime > (nLastUpdateExpireTime + 86400000L)) {
    				expireSynced = false;
    				fetchOrders(invalidIdList.toString(), 0);
    			}
    		}
    	    // Draws now only when no fetch was started in this call; otherwise drawing is deferred
    	    // by the cleared flags.
    	    if (orderSynced && expireSynced) {
    	    	this.refreshList();
    	    }

    	}

	}
	
	final void refreshList() {
		// These early returns skip dismissLoading, so a progress dialog that is already shown
		// stays up in those cases.
		if (orderList == null || orderList.size() == 0 || !orderSynced || !expireSynced) {
			return;
		}
		int validCount = 0;
		Iterator i;
		List shownOrders;
		if (!showValid) {
        	shownOrders = new ArrayList();
			i = orderList.iterator();
			while(i.hasNext()) {
				InsureOrder order = (InsureOrder)i.next();
				if (StringUtils.isEmpty(order.getPolicyNo())) {
		    	} else {
		    		validCount ++;
		    		if (order.getStatus() == 0) {
		    			shownOrders.add(order);
		    		}
		    	}
			}
			// validCount counts every order with a policy number, and shownOrders holds only those
			// at status 0.
			showCounts(validCount, shownOrders.size());
		} else {
			shownOrders = new ArrayList();
	    	if (networkAvailable) {
	        	i = orderList.iterator();
	    		validCount = 0;
	        	while(i.hasNext()) {
	        		InsureOrder order = (InsureOrder)i.next();
	        		if (StringUtils.isEmpty(order.getPolicyNo())) {
	        			
	        		} else {
	            		validCount ++;
	            		if (order.getStatus() != 0) {
	                		shownOrders.add(order);
	            		}
	            	}
	        	}
	        	
			} else {
	        	i = orderList.iterator();
		    	validCount = 0;
	        	while(i.hasNext()) {
	        		InsureOrder order = (InsureOrder)i.next();
	        		if (StringUtils.isEmpty(order.getPolicyNo())) {
	        			
	        		} else {
	            		validCount ++;
	            		if (order.getStatus() != 0) {
	            			// Offline, status-1 orders are shown as copies with status -1, so the
	            			// stored orders are not changed. A null copy is skipped, which lowers
	            			// the shown count and raises the second number passed to showCounts.
	            			if (order.getStatus() == 1) {
	                			InsureOrder orderTemp = order.copy();
	                			if (orderTemp != null) {
	                				orderTemp.setStatus(-1);
	                				shownOrders.add(orderTemp);
	                			}
	            			}else {
	            				shownOrders.add(order);
	            			}
	            		}
	            	}
	        	}
	        
		    		
			}
			// validCount minus the non-zero-status rows gives the status-0 count, which matches
			// the other tab.
			showCounts(validCount, validCount-shownOrders.size());

		}
		
		// A validCount of 0 means no order has a policy number, so the empty-state tip replaces
		// the tabs and list.
		if (validCount == 0) {
			tabLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
	    	tipView.setVisibility(View.VISIBLE);
		} else {
		
	    	tipView.setVisibility(View.GONE);
			tabLayout.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			OrderListAdapter orderListAdapter = new OrderListAdapter(this, shownOrders);
			
			listView.setAdapter(orderListAdapter);
		}
	
		dismissLoading();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		application.registerActivity("com.android.ebaoxian.insurance.activity.OrderActivity", this);			
	    initViews();
	}

	
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean r;
    	switch(i){
    	case KeyEvent.KEYCODE_BACK: // 屏蔽BACK键
    		// Returns false without calling super, so the default back handling never starts.
    		r = false;
    		break;
    	default:
    		r = super.onKeyDown(i, keyevent);
    		break;
    		
    	}
    	return r;
    }
    @Override
    protected void onResume() {
    	super.onResume();
		// Stored in the inherited networkAvailable field, which refreshList reads to choose the
		// offline display path.
		networkAvailable = CommonUtils.isNetworkAvailable(this);
		if (!networkAvailable) {
			if (orderList == null || orderList.size() == 0) {
				InsuranceUtils.logDebug("Insurance", "暂时没有成功的投保记录");
				tabLayout.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
		    	tipView.setVisibility(View.VISIBLE);
		    	return;
			} else {
		    	tipView.setVisibility(View.GONE);
				tabLayout.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
				this.refreshList();
			}
		} else {
			checkUpdates();
		}
		InsuranceUtils.logDebug("Insurance", "OrderActivity:onResume");
    }
    
}
