package com.jalrarix.bbs.model;

import java.util.List;

public class ShippingStationDetail {
	public String station_id, station_name;
	public List<ShippingStationTimes> station_times;
}
