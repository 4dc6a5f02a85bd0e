/*
 * Collects the amount, and for card-based pay types the card number and password, for one payment,
 * then returns them to the calling activity as its result. onCreate reads selectedIndex,
 * resultCode, user_id, amounts and an optional rateDesc from the intent extras. Depending on
 * resultCode it shows an editable amount, card fields or neither, and it fills a grid of preset
 * amounts through AmountSelectorAdapter with one entry preselected. payButtonClicked validates the
 * input and finishes with setResult(resultCode, intent), so the pay type travels back as the
 * result code. Leaving with back finishes without setting a result.
 */
package com.galrizo.kenopay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ValueCollector extends Activity {
	private String userId;
	private String rateDesc = null;
	String amount;
	GridView amountGrid;
	EditText amountEdit;
	private EditText cardNumberEdit;
	private EditText cardPasswordEdit;
	private EditText idCardEdit;
	private String cardNumber;
	private String cardPassword;
	private TextView titleView;
	private TextView rateDescView;
	/**
	 * Serves as the pay type: it indexes Kenopay.payTypeNames, chooses which inputs are visible
	 * and is returned as the activity result code.
	 */
	private int resultCode;
	private LinearLayout amountLayout;
	private LinearLayout cardInfoLayout;
	Resources resources = null;
	
	public void backButtonClicked(View v) {
 		finish();
 	}

	
	public void onBackPressed() {
		this.backButtonClicked(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resources = this.getResources();
		
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(resources.getIdentifier("zzzzz_kenopay_value_collector", "layout", getPackageName()));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, resources.getIdentifier("zzzzz_kenopay_titlebar", "layout", getPackageName()));
		Bundle b = this.getIntent().getExtras();
		// Without extras nothing can be set up, so the activity finishes and the view lookups
		// below are skipped.
		if (b == null) {
			finish();
		} else {
			setRequestedOrientation(Kenopay.orientation);
			int selectedIndex = b.getInt("selectedIndex");
			resultCode = b.getInt("resultCode");
			this.userId = b.getString("user_id");
			// resultCode must be a valid index into the names loaded at application start; for
			// example, 4 selects the fifth name.
			String title = Kenopay.payTypeNames[resultCode];
			String[] amounts = b.getStringArray("amounts");
			// amounts must be present and selectedIndex within it; this preset becomes the amount
			// used when the amount field is hidden.
			amount = amounts[selectedIndex];
			// The rate label text is replaced only when the extra is present; otherwise it keeps
			// the layout's text.
			if (b.containsKey("rateDesc")) {
				rateDesc = b.getString("rateDesc");
				rateDescView = (TextView)findViewById(resources.getIdentifier("zzzzz_kenopay_ratedesc_tv", "id", getPackageName()));
				rateDescView.setText("请选择支付金额("+rateDesc +"):");
			}
			
			this.amountEdit = (EditText)findViewById(resources.getIdentifier("zzzzz_kenopay_amount_et", "id", getPackageName()));
			cardNumberEdit = (EditText) findViewById(resources.getIdentifier("zzzzz_kenopay_card_number_et", "id", getPackageName()));
			cardPasswordEdit = (EditText) findViewById(resources.getIdentifier("zzzzz_kenopay_card_password_et", "id", getPackageName()));
			idCardEdit = (EditText) findViewById(resources.getIdentifier("zzzzz_kenopay_card_number_sfz", "id", getPackageName()));
			amountLayout = (LinearLayout)findViewById(resources.getIdentifier("zzzzz_kenopay_amount_ll", "id", getPackageName()));
			cardInfoLayout = (LinearLayout)findViewById(resources.getIdentifier("zzzzz_kenopay_cardinfo_ll", "id", getPackageName()));
			titleView = (TextView)getWindow().findViewById(resources.getIdentifier("zzzzz_kenopay_title_tv", "id", getPackageName()));
			titleView.setText(title + "支付");
			// Codes 1, 2, 3, 7, 8 and 9 show an editable amount prefilled with the preset; 4, 5
			// and 6 show card fields and keep the preset amount; 10 hides both; any other code
			// leaves the layout as declared.
			switch(resultCode){
			case 1:
			case 2:
			case 3:
			case 7:
			case 8:
			case 9:
				amountLayout.setVisibility(View.VISIBLE);
				cardInfoLayout.setVisibility(View.GONE);
				this.amountEdit.setText(amounts[selectedIndex]);
				break;
			case 4:
			case 5:
			case 6:
				amountLayout.setVisibility(View.GONE);
				cardInfoLayout.setVisibility(View.VISIBLE);
				break;
			case 10:
				amountLayout.setVisibility(View.GONE);
				cardInfoLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			amountGrid = (GridView)findViewById(resources.getIdentifier("zzzzz_kenopay_gridViewA", "id", getPackageName()));
			amountGrid.setOnItemClickListener(new ValueCollectorItemClickListener(this));
			// Each preset is wrapped in a one-key map under "money", matching the adapter's from
			// array that binds it to the money text view.
			ArrayList<HashMap<String, String>> amountItems = new ArrayList<HashMap<String,String>>();
			for (String amount : amounts) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("money", amount);
				amountItems.add(map);
			}
			AmountSelectorAdapter amountAdapter = new AmountSelectorAdapter(this,
					amountItems, resources.getIdentifier("zzzzz_kenopay_moneyitem", "layout", getPackageName()),
					new String[] { "money" }, new int[] {resources.getIdentifier("zzzzz_kenopay_money", "id", getPackageName()) });
			// The index is set before setAdapter, so the adapter has it before the grid first
			// requests item views.
			amountAdapter.selectedIndex = selectedIndex;
			amountGrid.setAdapter(amountAdapter);
		}
	}
	
	public void payButtonClicked(View v) {
		Bundle b = new Bundle();
		// The amount is re-read from the text field only when that field is shown; otherwise it
		// keeps its last assigned value, initially the preset.
		if (amountLayout.getVisibility() == View.VISIBLE) {
			amount = amountEdit.getText().toString();			
		}
		cardNumber = cardNumberEdit.getText().toString();
		cardPassword = cardPasswordEdit.getText().toString();
		// An empty amount or exactly "0" is rejected first, so "00" passes this check; card fields
		// are required only when the card layout is visible.
		if (amount.length() == 0 || amount.equals("0")) {
			Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
		} else if ((cardInfoLayout.getVisibility() == View.VISIBLE) && (cardNumber.length() == 0 || cardPassword.length() == 0)) {
			Toast.makeText(this, "充值卡信息不能为空", Toast.LENGTH_SHORT).show();
		} else {
			b.putString("amount", amount);
			b.putString("cardNo", cardNumber);
			b.putString("cardPassWd", cardPassword);
			Intent i = this.getIntent();
			// The launching intent is reused, but replaceExtras drops its incoming extras, so the
			// caller receives only amount, cardNo and cardPassWd.
			i.replaceExtras(b);
			setResult(resultCode, i);// 设置返回码
			finish();
		}
	}
}
