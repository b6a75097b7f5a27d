// Stand-in for the AMap SDK's offline-map province (com.amap.api.maps.offlinemap.Province): a plain
// value. No offline map data exists here, so a province knows only what it is given. Written from
// the app's calls.
package com.amap.api.maps.offlinemap;

public class Province {

    private String provinceName;
    private String provinceCode;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
