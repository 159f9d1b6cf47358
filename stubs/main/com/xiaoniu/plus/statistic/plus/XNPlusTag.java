package com.xiaoniu.plus.statistic.plus;

/**
 * Stand-in for the NiuDataPlus SDK report tags (not public): which report channel a URL is for.
 */
public class XNPlusTag {

    public static final String TAG_BIG_DATA = "big_data";

    public static final String TAG_BUSINESS = "business";
}
