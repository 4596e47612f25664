/*
 * Gson fills both lists from the cached JSON, and a list whose key is absent stays null.
 */
package libs.entitys.entity;

import java.util.List;

/**
 * - 缓存的用户列表，ml 和 wl 按性别取
 */
public class Hwg_CacheData {
    private List<Hwg_InfoEntity> ml;
    private List<Hwg_InfoEntity> wl;

    public List<Hwg_InfoEntity> getMl() {
        return ml;
    }

    public List<Hwg_InfoEntity> getWl() {
        return wl;
    }
}
