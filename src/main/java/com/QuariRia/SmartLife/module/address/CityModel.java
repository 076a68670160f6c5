/*
 * Three-level region tree: a list of provinces, each with its cities, each city with its areas.
 * Every level has a string id and a display name.
 */
package com.QuariRia.SmartLife.module.address;

import java.util.List;

/**
 * 省市区数据（assets/region.txt）：province → city → area
 */
public class CityModel {
    private List<ProvinceBean> province;

    public List<ProvinceBean> getProvince() {
        return province;
    }

    /**
     * The ids are strings at every level, the same type as AddressModel's province_id, city_id and
     * district_id.
     */
    public static class ProvinceBean {
        private String id;
        private String region_name;
        private List<CityBean> city;

        public String getId() {
            return id;
        }

        public String getRegion_name() {
            return region_name;
        }

        public List<CityBean> getCity() {
            return city;
        }
    }

    public static class CityBean {
        private String id;
        private String region_name;
        private List<AreaBean> area;

        public String getId() {
            return id;
        }

        public String getRegion_name() {
            return region_name;
        }

        public List<AreaBean> getArea() {
            return area;
        }
    }

    /**
     * Leaf level, with no child list.
     */
    public static class AreaBean {
        private String id;
        private String region_name;

        public String getId() {
            return id;
        }

        public String getRegion_name() {
            return region_name;
        }
    }
}
