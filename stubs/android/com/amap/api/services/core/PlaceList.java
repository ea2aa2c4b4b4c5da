// Stand-in for AMap's search service (com.amap.api:search): the served versions' constructors throw a checked
// exception that the app does not catch, and the searches need AMap's servers. This small place list stands in for
// AMap's data: POI search, geocoding and reverse geocoding in this package work over it.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
    /** title|address|province|city|district|city code|adcode|latitude|longitude */
    private static final String[] ROWS = {
            "无锡站|梁溪区兴昌北路1号|江苏省|无锡市|梁溪区|0510|320213|31.5887|120.3018",
            "三阳广场|梁溪区中山路343号|江苏省|无锡市|梁溪区|0510|320213|31.5758|120.3001",
            "惠山古镇|惠山区惠山直街|江苏省|无锡市|惠山区|0510|320206|31.5870|120.2630",
            "鼋头渚|滨湖区鼋渚路1号|江苏省|无锡市|滨湖区|0510|320211|31.5231|120.2245",
            "长春站|宽城区长白路5号|吉林省|长春市|宽城区|0431|220103|43.9060|125.3210",
            "人民广场|南关区人民大街|吉林省|长春市|南关区|0431|220102|43.8880|125.3245",
            "长春西站|绿园区西站路|吉林省|长春市|绿园区|0431|220106|43.8590|125.2160",
            "西安钟楼|莲湖区东西南北大街交汇处|陕西省|西安市|莲湖区|029|610104|34.2610|108.9423",
            "西安北站|未央区元朔路|陕西省|西安市|未央区|029|610112|34.3760|108.9390",
            "天安门|东城区东长安街|北京市||东城区|010|110101|39.9087|116.3975",
            "中关村|海淀区中关村大街|北京市||海淀区|010|110108|39.9830|116.3080",
            "人民广场|黄浦区人民大道|上海市||黄浦区|021|310101|31.2317|121.4726",
    };

    public final String title, address, province, city, district, cityCode, adcode;
    public final LatLonPoint point;

    private PlaceList(String[] f) {
        title = f[0];
        address = f[1];
        province = f[2];
        city = f[3];
        district = f[4];
        cityCode = f[5];
        adcode = f[6];
        point = new LatLonPoint(Double.parseDouble(f[7]), Double.parseDouble(f[8]));
    }

    public static List<PlaceList> all() {
        List<PlaceList> list = new ArrayList<>();
        for (String row : ROWS) list.add(new PlaceList(row.split("\\|", -1)));
        return list;
    }

    /** the places in this city (its name or code), or all when no listed city has that name or code */
    public static List<PlaceList> in(String city) {
        List<PlaceList> found = new ArrayList<>();
        for (PlaceList p : all()) {
            if (city != null && (city.equals(p.cityCode) || city.equals(p.city) || city.equals(p.province))) found.add(p);
        }
        return found.isEmpty() ? all() : found;
    }

    public String region() {
        return province + city + district;
    }

    public PoiItem toPoi() {
        return new PoiItem(title, address, district, point);
    }

    /** metres between two points on a sphere of the earth's mean radius */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }
}
