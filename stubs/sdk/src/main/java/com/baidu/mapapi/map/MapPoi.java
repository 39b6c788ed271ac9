// Stand-in for the Baidu map POI that a tap on the base map can hit (the stand-in map has none).
package com.baidu.mapapi.map;

public class MapPoi {
}
