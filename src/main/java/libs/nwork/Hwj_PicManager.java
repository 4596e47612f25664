/*
 * Appends the id to a fixed path, and api.base is not applied here.
 */
package libs.nwork;

/**
 * - 图片地址
 */
public class Hwj_PicManager {

    public static String getPicUrl(String picId) {
        return "https://api.example/api/v1/pic/" + picId;
    }
}
