/*
 * Gson fills in name, which stays null when the JSON lacks it.
 */
package libs.entitys.entity;

/**
 * - 缓存的用户
 */
public class Hwg_InfoEntity {
    private String name;

    public String getName() {
        return name;
    }
}
