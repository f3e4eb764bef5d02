/*
 * Keeps one process-wide AreaInfo list in a static field. saveAreaList stores the caller's list
 * reference rather than a copy, so getAreaList returns that same object.
 */
package com.ixvenor.hengyoumi.common.util;

import com.ixvenor.hengyoumi.modle.entity.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public class AreaUtil {

    public static final String AREA_LIST = "area_list";

    public static List<AreaInfo> areaList = new ArrayList<AreaInfo>();

    public static void saveAreaList(List<AreaInfo> list) {
        AreaUtil.areaList = list;
    }

    public static List<AreaInfo> getAreaList() {
        return areaList;
    }

}
