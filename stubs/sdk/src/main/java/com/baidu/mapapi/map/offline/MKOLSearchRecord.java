// Stand-in for the Baidu offline map city record (a province record lists its cities).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
