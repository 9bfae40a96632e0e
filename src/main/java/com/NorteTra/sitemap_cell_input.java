/*
 * Activity that gathers cell-search parameters on tabs (net, local, label, and a city tab added
 * only outside the English UI) and sends them back to its caller. onCreate binds the views and
 * hands this activity to the tab, radio-group and button listeners. It also reads the phone type
 * from the launching intent, which decides whether the fields are labelled for CDMA (SID/NID/BID)
 * or LAC/CI. The check methods parse text into the shared fields lac, cid, bid, city,
 * cellIdWithCity and lable, in base 10 or 16 per the dec/hex radio group, and return false after a
 * toast on bad input. returnSearchParams writes those fields into the launching intent's bundle
 * and finishes with RESULT_OK.
 */
package com.NorteTra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

public class sitemap_cell_input extends Activity {
	private TextView titleView;
	private EditText lableInput;
	private EditText cityInput;
	EditText cibidInput;
	private TextView cityLabelView;
	private TextView cibidLabelView;
	private Button cityButton;
	private TextView bidLocalLabel;
	EditText bidCidLocalInput;
	TextView lacNetLabel;
	TextView cidNetLabel;
	TextView bidNetLabel;
	EditText lacNetInput;
	EditText cidNetInput;
	EditText bidNetInput;
	private Button localButton;
	private Button netButton;
	private Button labelSearchButton;
	TextView netInfoView;
	TabHost tabHost;
	RadioGroup decHexGroup;
	RadioGroup operatorGroup;

	/**
	 * The launching intent. Its extras bundle supplies MyPhoneType on entry and is reused by
	 * returnSearchParams for the results, so the input keys travel back alongside the result keys.
	 */
	Intent intent;
	Bundle bundle;

	/**
	 * Tab positions follow the order of the addTab calls: net 0, local 1, label 2, and city 3 only
	 * when the city tab is added. Otherwise cityTabIndex stays 0.
	 */
	int localTabIndex;
	int labelTabIndex;
	private int cityTabIndex;
	int netTabIndex;

	/**
	 * Holds the MyPhoneType extra. When it equals TelephonyManager.PHONE_TYPE_CDMA, the labels
	 * switch to SID/NID/BID and checkBidCid fills bid instead of cid.
	 */
	private int phoneType;

	int searchType;
	/**
	 * Integer.MAX_VALUE is the starting value of bid, cid, lac and cellIdWithCity. A field that no
	 * check method has parsed goes back to the caller with this value.
	 */
	int bid = Integer.MAX_VALUE;
	int cid = Integer.MAX_VALUE, lac = Integer.MAX_VALUE;   //CellID 地址区域（本地区域、城市及国家的区域编码ID）
	int cellIdWithCity = Integer.MAX_VALUE; //CellID
	String lable = " "; //标签
	String city = ""; //城市
	/**
	 * Chooses the validation in checkNetInputsByOperator: 1 runs checkNetInputs, 2 and 3 run
	 * checkCiLac, and any other value fails. It is returned under the SrhOperatorType key.
	 */
	int searchOperatorType = 2;

	//检测文本框数据
	final Boolean checkLable() {
		// The trimmed label is stored only when non-empty. A field of only spaces leaves lable
		// unchanged and returns false after a toast, and any exception also yields false.
		Boolean readyflag = true;
		try {
			String lableInputString = lableInput.getText().toString().trim();
			int iLablelength = lableInputString.length();
			if (iLablelength > 0)
				lable = lableInputString;
			else {
				readyflag = false;
				if(AppConfig.englishUi) {
					Toast.makeText(sitemap_cell_input.this, "Input lable Please", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(sitemap_cell_input.this, "请输入Lable",Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			readyflag = false;
			if(AppConfig.englishUi) {
				Toast.makeText(sitemap_cell_input.this, "Input valid info Please", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(sitemap_cell_input.this, "请输入有效的信息！",Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
		}

		return readyflag;
	}

	/**
	 * Radix is 10 or 16 from isDecimalInput, so "1A" gives 26 in hex mode but throws in decimal
	 * mode and lands in the catch. An empty CellID field also makes parseInt throw
	 * NumberFormatException. An empty city does not stop the CellID parse, so two toasts can
	 * appear.
	 */
	final Boolean checkCityCellId() {
		Boolean readyflag = true;
		boolean decimal = isDecimalInput();
		try {
			int radix = decimal?10:16;
			//城市
			String cityString = cityInput.getText().toString().trim();
			if (cityString.length() > 0)
				city = cityString;
			else {
				readyflag = false;
				if(AppConfig.englishUi) {
					Toast.makeText(sitemap_cell_input.this, "Input City Please", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(sitemap_cell_input.this, "请输入城市",Toast.LENGTH_SHORT).show();
				}
			}
			String cibidcityString = cibidInput.getText().toString().trim();
			if (cibidcityString !=  null)
				cellIdWithCity = Integer.parseInt(cibidcityString, radix);
			else {
				readyflag = false;
				if(AppConfig.englishUi) {
					Toast.makeText(sitemap_cell_input.this, "Input CellID Please", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(sitemap_cell_input.this, "请输入CellID",Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			readyflag = false;
			if(AppConfig.englishUi) {
				Toast.makeText(sitemap_cell_input.this, "Input valid info Please", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(sitemap_cell_input.this, "请输入有效的信息！",Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
		}

		return readyflag;
	}

	/**
	 * Uses Integer.parseInt with no radix, so the local field is read as decimal whatever the
	 * dec/hex choice. "255" gives 255, while "ff" throws and the catch returns false.
	 */
	final Boolean checkBidCid() {
		Boolean readyflag = true;
		try {
			// bidCidLocalInput
			if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
				String bidLocalString = bidCidLocalInput.getText().toString().trim();
				if (bidLocalString != null)
					bid = Integer.parseInt(bidLocalString);
				else {
					readyflag = false;
					if(AppConfig.englishUi) {
						Toast.makeText(sitemap_cell_input.this, "Input BID Please", Toast.LENGTH_SHORT).show();;
					} else {
						Toast.makeText(sitemap_cell_input.this, "请输入BID",Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				String bidLocalString = bidCidLocalInput.getText().toString().trim();
				if (bidLocalString != null)
					cid = Integer.parseInt(bidLocalString);
				else {
					readyflag = false;
					if(AppConfig.englishUi) {
						Toast.makeText(sitemap_cell_input.this, "Input CID  Please", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(sitemap_cell_input.this, "请输入CID",Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			readyflag = false;
			if(AppConfig.englishUi) {
				Toast.makeText(sitemap_cell_input.this, "Input valid info Please", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(sitemap_cell_input.this, "请输入有效的信息！",Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
		}

		return readyflag;
	}

	/**
	 * Parses bid, then lac, then cid. The first unparsable or empty field jumps to the catch, so
	 * earlier fields keep their new values and later ones keep their old values. In hex mode, BID
	 * "1F", SID "10" and NID "zz" set bid to 31 and lac to 16, leave cid untouched, and return
	 * false.
	 */
	final Boolean checkNetInputs() {
		Boolean readyflag = true;
		boolean decimal = isDecimalInput();
		try {
			int radix = decimal?10:16;

			String bidNetString = bidNetInput.getText().toString().trim();
			if (bidNetString != null)
				bid = Integer.parseInt(bidNetString, radix);
			else {
				readyflag = false;
				if(AppConfig.englishUi) {
					Toast.makeText(sitemap_cell_input.this, "Input BID Please", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(sitemap_cell_input.this, "请输入BID",Toast.LENGTH_SHORT).show();
				}
			}
			String lacString = lacNetInput.getText().toString().trim();
			if (lacString != null)
				lac = Integer.parseInt(lacString, radix);
			else {
				readyflag = false;
				if(AppConfig.englishUi) {
					Toast.makeText(sitemap_cell_input.this, "Input SID  Please", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(sitemap_cell_input.this, "请输入SID",Toast.LENGTH_SHORT).show();
				}
			}
			String cidNetString = cidNetInput.getText().toString().trim();
			if (cidNetString !=  null)
				cid = Integer.parseInt(cidNetString, radix);
			else {
				readyflag = false;
				if(AppConfig.englishUi) {
					Toast.makeText(sitemap_cell_input.this, "Input NID  Please", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(sitemap_cell_input.this, "请输入NID",Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			readyflag = false;
			if(AppConfig.englishUi) {
				Toast.makeText(sitemap_cell_input.this, "Input valid num Please", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(sitemap_cell_input.this, "请输入有效的数值",Toast.LENGTH_SHORT).show();
			}
		}

		return readyflag;
	}

	/**
	 * Reads cid from the CI field first, then lac, in the chosen radix. BID is not read here, so
	 * bid keeps whatever value it already had.
	 */
	final Boolean checkCiLac() {
		Boolean readyflag = true;
		boolean decimal = isDecimalInput();
		try {
			int radix = decimal?10:16;

			String cidNetString = cidNetInput.getText().toString().trim();
			if (cidNetString != null)
				cid = Integer.parseInt(cidNetString, radix);
			else {
				readyflag = false;
				if(AppConfig.englishUi) {
					Toast.makeText(sitemap_cell_input.this, "Input CI  Please", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(sitemap_cell_input.this, "请输入CI",Toast.LENGTH_SHORT).show();
				}
			}
			String lacString = lacNetInput.getText().toString().trim();
			if (lacString !=  null)
				lac = Integer.parseInt(lacString, radix);
			else {
				readyflag = false;
				if(AppConfig.englishUi) {
					Toast.makeText(sitemap_cell_input.this, "Input LAC  Please", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(sitemap_cell_input.this, "请输入LAC",Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			readyflag = false;
			if(AppConfig.englishUi) {
				Toast.makeText(sitemap_cell_input.this, "Input valid num Please", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(sitemap_cell_input.this, "请输入有效的数值",Toast.LENGTH_SHORT).show();
			}
		}

		return readyflag;
	}

	/**
	 * Only radioDec yields decimal. radioHex, no selection (getCheckedRadioButtonId returns -1) or
	 * any other id yields hexadecimal.
	 */
	private Boolean isDecimalInput() {
		int checkedId = decHexGroup.getCheckedRadioButtonId();
		if (checkedId==R.id.radioDec)
			return true;
		else if (checkedId==R.id.radioHex)
			return false;
		else {
			return false;
		}
	}

	// 隐藏或显示运营商及进制选择
	static void setOptionGroupsHidden(sitemap_cell_input activity, boolean hidden) {
		// When showing, the operator group becomes visible only outside the English UI, matching
		// onCreate, which hides it there. The dec/hex group is shown in both cases.
		if (hidden) {
			activity.operatorGroup.setVisibility(View.GONE);
			activity.decHexGroup.setVisibility(View.GONE);
		} else {
			if (!AppConfig.englishUi) {
				activity.operatorGroup.setVisibility(View.VISIBLE);
			}
			activity.decHexGroup.setVisibility(View.VISIBLE);
		}
	}

	// 将查询参数返回给调用者并关闭
	static void returnSearchParams(sitemap_cell_input activity) {
		// Every parameter is written whatever the search type, so fields the chosen tab never
		// parsed return their defaults (Integer.MAX_VALUE, " " or ""). bundle must be non-null
		// here.
		activity.bundle.putInt("bSearchType", activity.searchType);
		activity.bundle.putInt("lac_sid", activity.lac);
		activity.bundle.putInt("cid_nid", activity.cid);
		activity.bundle.putInt("BID", activity.bid);
		activity.bundle.putString("city", activity.city);
		activity.bundle.putInt("cellIDWithCity", activity.cellIdWithCity);
		activity.bundle.putString("Lable", activity.lable);
		activity.bundle.putInt("SrhOperatorType", activity.searchOperatorType);
		activity.intent.putExtras(activity.bundle);
		// setResult must precede finish so that RESULT_OK and the intent reach the activity that
		// started this one for a result.
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}

	// 按运营商类型检查网络查询输入
	static Boolean checkNetInputsByOperator(sitemap_cell_input activity) {
		// Operator 1 needs BID, SID and NID, while 2 and 3 share the CI/LAC check. Any other value
		// returns false without a toast.
		Boolean readyflag = true;
		switch (activity.searchOperatorType) {
			case 1:
				readyflag = activity.checkNetInputs();
				break;
			case 2:
				readyflag = activity.checkCiLac();
				break;
			case 3:
				readyflag = activity.checkCiLac();
				break;
			default:
				readyflag = false;
				break;
		}
		return readyflag;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView. Its result says whether the
		// titlebar layout can be installed, and setTitle is the fallback when no myTitle view is
		// found.
		boolean customTitleSupported = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sitemapschcell);
		if (customTitleSupported)
			getWindow()
					.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		titleView = ((TextView) findViewById(R.id.myTitle));
		if (titleView !=  null)
			titleView.setText("SignalSiteMap search cell");
		else
			setTitle("SignalSiteMap search cell");

		intent = getIntent();		// 获取已有的intent对象
		bundle = intent.getExtras();// 获取Bundle对象
		// Assumes the launching intent carries extras, since bundle is dereferenced here. A
		// missing MyPhoneType key reads as 0, which is not PHONE_TYPE_CDMA, so the LAC/CI layout
		// is used.
		phoneType = bundle.getInt("MyPhoneType");

		netInfoView = ((TextView) findViewById(R.id.textView1));

		cityLabelView = ((TextView) findViewById(R.id.view_City));
		cibidLabelView = ((TextView) findViewById(R.id.view_CIBIDCity));
		cityInput = ((EditText) findViewById(R.id.edit_City));
		cibidInput = ((EditText) findViewById(R.id.edit_CIBIDCity));
		cibidInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		cityButton = ((Button) findViewById(R.id.buttonStartSearchCellCity));
		cityButton.setOnClickListener(cityClickListener);
		// In the English UI the city widgets are hidden and the city tab is not added below, so
		// checkCityCellId has no visible input there.
		if (AppConfig.englishUi) {
			cityLabelView.setVisibility(View.GONE);
			cibidLabelView.setVisibility(View.GONE);
			cityInput.setVisibility(View.GONE);
			cibidInput.setVisibility(View.GONE);
			cityButton.setVisibility(View.GONE);
		}

		bidLocalLabel = ((TextView) findViewById(R.id.view_BIDCidLocal));
		bidCidLocalInput = ((EditText) findViewById(R.id.edit_BIDCidLocal));
		bidCidLocalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		localButton = ((Button) findViewById(R.id.buttonStartSearchCellLocal));
		localButton.setOnClickListener(localClickListener);

		lacNetLabel = ((TextView) findViewById(R.id.view_lacNet));
		cidNetLabel = ((TextView) findViewById(R.id.view_cidNet));
		bidNetLabel = ((TextView) findViewById(R.id.view_BIDNet));
		lacNetInput = ((EditText) findViewById(R.id.edit_lacNet));
		lacNetInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		cidNetInput = ((EditText) findViewById(R.id.edit_cidNet));
		cidNetInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		bidNetInput = ((EditText) findViewById(R.id.edit_BIDNet));
		bidNetInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		netButton = ((Button) findViewById(R.id.buttonStartSearchCellNet));
		netButton.setOnClickListener(netClickListener);

		lableInput = ((EditText) findViewById(R.id.edit_Lable));
		labelSearchButton = ((Button) findViewById(R.id.buttonStartSearchLable));
		labelSearchButton.setOnClickListener(labelClickListener);

		decHexGroup = (RadioGroup) findViewById(R.id.radioGroupDecHex);
		decHexGroup.setOnCheckedChangeListener(new NumberInputModeListener(this));

		operatorGroup = (RadioGroup) findViewById(R.id.radioGroupOperator);
		if (AppConfig.englishUi) {
			operatorGroup.setVisibility(View.GONE);
		}
		// This listener is registered before the operatorGroup.check call at the end of onCreate,
		// so that preselection fires it.
		operatorGroup.setOnCheckedChangeListener(new NetworkTypeListener(this));

		tabHost = (TabHost) findViewById(R.id.tabhostschcell);
		// setup() is required before adding tabs to a TabHost obtained with findViewById.
		tabHost.setup();

		TabHost.TabSpec tabspecNet = tabHost.newTabSpec("tag1");
		tabspecNet.setContent(R.id.tabSchNet);
		TextView tvNet = new TextView(this);
		tvNet.setBackgroundColor(0x1155CC);
		tvNet.setText(this.getString(R.string.schTypeNet));
		tvNet.setGravity(Gravity.CENTER);
		tabspecNet.setIndicator(tvNet);
		tabHost.addTab(tabspecNet);
		netTabIndex = 0;

		TabHost.TabSpec tabspecLocal = tabHost.newTabSpec("tag2");
		tabspecLocal.setContent(R.id.tabSchLocal);
		TextView tvLocal = new TextView(this);
		tvLocal.setBackgroundColor(0x1155CC);
		tvLocal.setText(this.getString(R.string.schTypeLocal));
		tvLocal.setGravity(Gravity.CENTER);
		tabspecLocal.setIndicator(tvLocal);
		tabHost.addTab(tabspecLocal);
		localTabIndex = 1;

		TabHost.TabSpec tabspecLable = tabHost.newTabSpec("tag3");
		tabspecLable.setContent(R.id.tabSchLabel);
		TextView tvLable = new TextView(this);
		tvLable.setBackgroundColor(0xDBE4F8);
		tvLable.setText(this.getString(R.string.schTypeLable));
		tvLable.setGravity(Gravity.CENTER);
		tabspecLable.setIndicator(tvLable);
		tabHost.addTab(tabspecLable);
		labelTabIndex = 2;

		if (!AppConfig.englishUi) {
			TabHost.TabSpec tabspecCity = tabHost.newTabSpec("tag4");
			tabspecCity.setContent(R.id.tabSchCity);
			TextView tvCity = new TextView(this);
			tvCity.setBackgroundColor(0xDBE4F8);
			tvCity.setText(this.getString(R.string.schTypeCity));
			tvCity.setGravity(Gravity.CENTER);
			tabspecCity.setIndicator(tvCity);
			tabHost.addTab(tabspecCity);
			cityTabIndex = 3;
		}

		// The net tab is shown first, so searchType and the info text are set by hand to match it.
		tabHost.setCurrentTab(0);
		searchType = AppConfig.defaultSearchType;
		netInfoView.setText(this.getString(R.string.schTypeNetInfo));

		// Registered after setCurrentTab(0), so the initial selection does not invoke
		// SearchTabChangeListener.
		tabHost.setOnTabChangedListener(new SearchTabChangeListener(this));

		// Preselects the operator radio and relabels the net fields. CDMA phones show the
		// SID/NID/BID inputs and label the local field BID; other phones hide the BID row and use
		// LAC/CI.
		if(phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			operatorGroup.check(R.id.radioChinaNet);
			lacNetLabel.setText(" CDMASID ");
			cidNetLabel.setText(" CDMANID ");
			bidNetLabel.setText(" CDMABID ");
			bidNetLabel.setVisibility(View.VISIBLE);
			bidNetInput.setVisibility(View.VISIBLE);
			bidLocalLabel.setText(" CDMABID ");
		} else {
			operatorGroup.check(R.id.radioCMCC);
			lacNetLabel.setText(" LAC ");
			cidNetLabel.setText(" CI ");
			bidNetLabel.setVisibility(View.GONE);
			bidNetInput.setVisibility(View.GONE);
			bidLocalLabel.setText(" CI ");
		}
	}

	//city
	private View.OnClickListener cityClickListener = new CellTypeCityClickListener(
			this);

	//LAC and CID Local
	private View.OnClickListener localClickListener = new CellTypeLocalClickListener(
			this);

	// net module
	private View.OnClickListener netClickListener = new CellTypeNetClickListener(
			this);

	//Label
	private View.OnClickListener labelClickListener = new CellTypeLabelClickListener(
			this);
}
