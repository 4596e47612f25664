/*
 * Pairs two event names with the int codes that are sent as message what values.
 */
package libs.entitys;

/**
 * - 页面间的消息
 */
public enum FragEvents {
    Action_VIP(2106),
    Action_ALY_ORDER(2110);

    private final int flag;

    FragEvents(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
