/*
 * Builds recharge package lists for two card sections, sino and cnpc, from a nested XML response.
 * Packages are gathered into one shared scratch list that is cleared when a section opens and
 * copied into that section's own list when it closes. Inside a package, a money element starts a
 * new OilMoneyModel list, which is filled from OilMoneyResult elements and attached to the package
 * at its end tag. Because of this, the elements must come in the order info, section, package,
 * money, OilMoneyResult.
 */
package com.android.cheyooh.oilcard.xml;

import android.util.Xml;

import com.android.cheyooh.Models.oilcard.OilMoneyModel;
import com.android.cheyooh.Models.oilcard.OilPackageModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class OilPackageParser extends BaseResultData {
	private static final String TAG = OilPackageParser.class.getSimpleName();
	
	private ArrayList<OilPackageModel> sinoPackages = null;
	private ArrayList<OilPackageModel> cnpcPackages = null;
	/**
	 * Created at the info element and reused by both sections. Because addAll copies the entries
	 * it holds at that moment, clearing it for the next section leaves the earlier section's list
	 * intact.
	 */
	private ArrayList<OilPackageModel> tempPackages = null;
	
	/**
	 * The package whose end tag receives the current moneyModels list.
	 */
	private OilPackageModel currentPackage;
	private ArrayList<OilMoneyModel> moneyModels = null;
	
	/**
	 * Each of these two flags is true only when its section's support attribute is exactly "1";
	 * any other value, or a missing one, gives false.
	 */
	private boolean sinoSupported;
	private boolean cnpcSupported;
	
	public ArrayList<OilPackageModel> getCnpcPackages() {
		return cnpcPackages;
	}
	
	public ArrayList<OilPackageModel> getSinoPackages() {
		return sinoPackages;
	}

	public OilPackageParser(String tag) {
		super.tag = tag;
	}

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is)) {
			return false;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equals("info")) {
						Map<String, String> attrs = parseAttributes(parser);
						if (!parseInfoTag(attrs)) {
							LogUtil.debug(TAG, "parseInfoTag error...");
							return false;
						}
						tempPackages = new ArrayList<OilPackageModel>();
					} else if(tagName.equals("sino")) {
						//带充中石化套餐
						Map<String, String> attrs = parseAttributes(parser);
						String sino = attrs.get("support");
						if ("1".equals(sino)) {
							sinoSupported = true;
						} else {
							sinoSupported = false;
						}
						tempPackages.clear();
						sinoPackages = new ArrayList<OilPackageModel>();
					} else if(tagName.equals("cnpc")) {
						//带充中石油套餐
						Map<String, String> attrs = parseAttributes(parser);
						String cnpc = attrs.get("support");
						if ("1".equals(cnpc)) {
							cnpcSupported = true;
						} else {
							cnpcSupported = false;
						}
						// Clearing removes packages gathered for the previous section, which that
						// section's end tag has already copied into its own list.
						tempPackages.clear();
						cnpcPackages = new ArrayList<OilPackageModel>();
					} else if(tagName.equals("package")) {
						//套餐内容
						Map<String, String> attrs = parseAttributes(parser);
						currentPackage = buildPackage(attrs);
						tempPackages.add(currentPackage);
					} else if(tagName.equals("money")) {
						//各档面额充值
						moneyModels = new ArrayList<OilMoneyModel>();
					} else if(tagName.equals("OilMoneyResult")) {
						Map<String, String> attrs = parseAttributes(parser);
						OilMoneyModel oilMoney = buildMoneyModel(attrs);
						moneyModels.add(oilMoney);
					}
					break;
				case XmlPullParser.END_TAG:
					if(tagName.equals("sino")) {
						//带充中石化套餐解析完毕，添加全部套餐到列表中
						sinoPackages.addAll(tempPackages);
					} else if(tagName.equals("cnpc")) {
						cnpcPackages.addAll(tempPackages);
					} else if(tagName.equals("package")) {						
						// Attaches the money list built since the most recent money element.
						currentPackage.setMoneyModels(moneyModels);						
					} else if(tagName.equals("money")) {
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(TAG, "parseXml error:" + e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Parses discount as a double and term as an int. A missing or non-numeric attribute throws,
	 * and parse catches that and returns false. For example, discount "0.95" and term "12" give
	 * 0.95 and 12.
	 */
	private OilPackageModel buildPackage(Map<String, String> attrs) {
		if (attrs == null) {
			return null;
		}
		OilPackageModel outPackage = new OilPackageModel();
		outPackage.setDiscount(Double.parseDouble(attrs.get("discount")));
		outPackage.setTerm(Integer.parseInt(attrs.get("term")));
		return outPackage;
	}
	
	/**
	 * Only sum is converted to an int; productId and both prices stay strings.
	 */
	private OilMoneyModel buildMoneyModel(Map<String, String> attrs) {
		if (attrs == null) {
			return null;
		}
		OilMoneyModel oilMoney = new OilMoneyModel();
		oilMoney.setSum(Integer.parseInt(attrs.get("sum")));
		oilMoney.setProductId(attrs.get("productId"));
		oilMoney.setDisplayPrice(attrs.get("displayPrice"));
		oilMoney.setActualPrice(attrs.get("actualPrice"));
		return oilMoney;
	}
}
