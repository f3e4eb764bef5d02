/*
 * Maps a free-form place string to the region its province belongs to, returning either a short
 * region code or a localized region name. On every call, both methods rebuild seven groups of
 * province names from string resources and store them in a static map. They then scan every group
 * and return the key of the first group whose province name appears as a substring of the input.
 * An empty result means no group matched, or the input was null or empty.
 */
package com.ixvenor.hengyoumi.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixvenor.hengyoumi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProvinceUtils {

	/**
	 * Keyed by the two-letter codes hd, hn, hz, xb, db, hb and xn. Each chooseArea call refills
	 * it, and its put calls replace the same seven entries, so the map does not grow.
	 */
	private static Map<String, List<String>> locationMap = new HashMap<String, List<String>>();
	/**
	 * Keyed by the localized region-name resources; each chooseAreaName call refills it in the
	 * same way.
	 */
	private static Map<String, List<String>> locationNameMap = new HashMap<String, List<String>>();

	/**
	 * 把地点作为参数，获取对应的area参数
	 * @param mContext
	 * @param priovince
	 * @return
	 */
	public static String chooseArea(Context mContext,String priovince ){
		// The lists are built fresh from resources on every call, so the names follow the
		// configuration of mContext at the time of the call.
		List<String> hdList = new ArrayList<String>();
		hdList.add(mContext.getResources().getString(R.string.str_jiangsu));
		hdList.add(mContext.getResources().getString(R.string.str_anhui));
		hdList.add(mContext.getResources().getString(R.string.str_zhejiang));
		hdList.add(mContext.getResources().getString(R.string.str_shanghai));
		
		List<String> hnList = new ArrayList<String>();
		hnList.add(mContext.getResources().getString(R.string.str_guangdong));
		hnList.add(mContext.getResources().getString(R.string.str_hainan));
		hnList.add(mContext.getResources().getString(R.string.str_fujian));
		
		List<String> hzList = new ArrayList<String>();
		hzList.add(mContext.getResources().getString(R.string.str_hunan));
		hzList.add(mContext.getResources().getString(R.string.str_hubei));
		
		List<String> xbList = new ArrayList<String>();
		xbList.add(mContext.getResources().getString(R.string.str_xinjiang));
		xbList.add(mContext.getResources().getString(R.string.str_gansu));
		xbList.add(mContext.getResources().getString(R.string.str_ningxia));
		xbList.add(mContext.getResources().getString(R.string.str_shanxi_xian));
		
		List<String> dbList = new ArrayList<String>();
		dbList.add(mContext.getResources().getString(R.string.str_heilongjiang));
		dbList.add(mContext.getResources().getString(R.string.str_jilin));
		dbList.add(mContext.getResources().getString(R.string.str_liaoning));
		
		List<String> hbList = new ArrayList<String>();
		hbList.add(mContext.getResources().getString(R.string.str_beijing));
		hbList.add(mContext.getResources().getString(R.string.str_tianjin));
		hbList.add(mContext.getResources().getString(R.string.str_neimeng));
		hbList.add(mContext.getResources().getString(R.string.str_shanxi));
		hbList.add(mContext.getResources().getString(R.string.str_hebei));
		hbList.add(mContext.getResources().getString(R.string.str_henan));
		hbList.add(mContext.getResources().getString(R.string.str_shandong));
		
		List<String> xnList = new ArrayList<String>();
		xnList.add(mContext.getResources().getString(R.string.str_sichuan));
		xnList.add(mContext.getResources().getString(R.string.str_chongqing));
		xnList.add(mContext.getResources().getString(R.string.str_yunnan));
		xnList.add(mContext.getResources().getString(R.string.str_guizhou));
		xnList.add(mContext.getResources().getString(R.string.str_guangxi));
		
		locationMap.put("hd", hdList);
		locationMap.put("hn", hnList);
		locationMap.put("hz", hzList);
		locationMap.put("xb", xbList);
		locationMap.put("db", dbList);
		locationMap.put("hb", hbList);
		locationMap.put("xn", xnList);
		
		// The scan follows HashMap iteration order, which is not fixed. This only matters when the
		// input contains names from more than one group; the code returned then depends on that
		// order.
		Set<Map.Entry<String, List<String>>> set = locationMap.entrySet();
		Iterator<Map.Entry<String, List<String>>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<String>> mapentry = iterator.next();
			String key = mapentry.getKey();
			List<String> tempValues = mapentry.getValue();
			for(int i = 0;i<tempValues.size();i++){
				// The test uses contains, not equals, so a full address that includes a province
				// name also matches. For example, if the input is the str_jiangsu text followed by
				// a city name, the hd group matches and "hd" is returned. The emptiness check runs
				// for every name but gives the same answer each time.
				if(!TextUtils.isEmpty(priovince)&&priovince.contains(tempValues.get(i))){
					return key;
				}
			}
        }
		// Reached when the input is null, empty, or contains none of the listed names.
		return "";
	}
	/**
	 * 传迚地名取得区的名字
	 * @param mContext
	 * @param priovince
	 * @return
	 */
	public static String chooseAreaName(Context mContext,String priovince ){
		// Uses the same seven groups and province lists as chooseArea; a change to the grouping in
		// one method must be made in the other, or the code and name results will disagree.
		List<String> hdList = new ArrayList<String>();
		hdList.add(mContext.getResources().getString(R.string.str_jiangsu));
		hdList.add(mContext.getResources().getString(R.string.str_anhui));
		hdList.add(mContext.getResources().getString(R.string.str_zhejiang));
		hdList.add(mContext.getResources().getString(R.string.str_shanghai));
		
		List<String> hnList = new ArrayList<String>();
		hnList.add(mContext.getResources().getString(R.string.str_guangdong));
		hnList.add(mContext.getResources().getString(R.string.str_hainan));
		hnList.add(mContext.getResources().getString(R.string.str_fujian));
		
		List<String> hzList = new ArrayList<String>();
		hzList.add(mContext.getResources().getString(R.string.str_hunan));
		hzList.add(mContext.getResources().getString(R.string.str_hubei));
		
		List<String> xbList = new ArrayList<String>();
		xbList.add(mContext.getResources().getString(R.string.str_xinjiang));
		xbList.add(mContext.getResources().getString(R.string.str_gansu));
		xbList.add(mContext.getResources().getString(R.string.str_ningxia));
		xbList.add(mContext.getResources().getString(R.string.str_shanxi_xian));
		
		List<String> dbList = new ArrayList<String>();
		dbList.add(mContext.getResources().getString(R.string.str_heilongjiang));
		dbList.add(mContext.getResources().getString(R.string.str_jilin));
		dbList.add(mContext.getResources().getString(R.string.str_liaoning));
		
		List<String> hbList = new ArrayList<String>();
		hbList.add(mContext.getResources().getString(R.string.str_beijing));
		hbList.add(mContext.getResources().getString(R.string.str_tianjin));
		hbList.add(mContext.getResources().getString(R.string.str_neimeng));
		hbList.add(mContext.getResources().getString(R.string.str_shanxi));
		hbList.add(mContext.getResources().getString(R.string.str_hebei));
		hbList.add(mContext.getResources().getString(R.string.str_henan));
		hbList.add(mContext.getResources().getString(R.string.str_shandong));
		
		List<String> xnList = new ArrayList<String>();
		xnList.add(mContext.getResources().getString(R.string.str_sichuan));
		xnList.add(mContext.getResources().getString(R.string.str_chongqing));
		xnList.add(mContext.getResources().getString(R.string.str_yunnan));
		xnList.add(mContext.getResources().getString(R.string.str_guizhou));
		xnList.add(mContext.getResources().getString(R.string.str_guangxi));
		
		// Each key is a region-name resource string, one per group, so the returned value is
		// already display text rather than a code.
		locationNameMap.put(mContext.getResources().getString(R.string.str_area_hd), hdList);
		locationNameMap.put(mContext.getResources().getString(R.string.str_area_hn), hnList);
		locationNameMap.put(mContext.getResources().getString(R.string.str_area_hz), hzList);
		locationNameMap.put(mContext.getResources().getString(R.string.str_area_xb), xbList);
		locationNameMap.put(mContext.getResources().getString(R.string.str_area_db), dbList);
		locationNameMap.put(mContext.getResources().getString(R.string.str_area_hb), hbList);
		locationNameMap.put(mContext.getResources().getString(R.string.str_area_xn), xnList);
		
		Set<Map.Entry<String, List<String>>> set = locationNameMap.entrySet();
		Iterator<Map.Entry<String, List<String>>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<String>> mapentry = iterator.next();
			String key = mapentry.getKey();
			List<String> tempValues = mapentry.getValue();
			for(int i = 0;i<tempValues.size();i++){
				// Uses the same substring match and null-or-empty check as chooseArea, and returns
				// the region-name key of the first matching group.
				if(!TextUtils.isEmpty(priovince)&&priovince.contains(tempValues.get(i))){
					return key;
				}
			}
        }
		// Empty when no group matched, as in chooseArea.
		return "";
	}
	
}
