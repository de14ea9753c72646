/*
 * Holds three lists that any code in the process can read and change. Each list is created empty
 * when the class loads and exists only in memory.
 */
package com.talteza.chebao.customer.config;

import com.talteza.chebao.customer.model.BannerInfo;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class DataCache {
    public static List<BannerInfo> banners = new ArrayList<BannerInfo>();
    public static List<CarInfo> cars = new ArrayList<CarInfo>();
    public static List<GroupInfo> groups = new ArrayList<GroupInfo>();
}
