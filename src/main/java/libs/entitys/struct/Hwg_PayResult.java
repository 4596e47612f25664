/*
 * Gson target for an order reply: fields absent from the JSON stay 0 or null, so wxLink is null
 * when no link is sent.
 */
package libs.entitys.struct;

/**
 * - 下单结果，status 为 0 时订单已生成
 */
public class Hwg_PayResult {
    private int status;
    private String order;
    private String info;
    private String wxLink;

    public int getStatus() {
        return status;
    }

    public String getOrder() {
        return order;
    }

    public String getInfo() {
        return info;
    }

    public String getWxLink() {
        return wxLink;
    }
}
