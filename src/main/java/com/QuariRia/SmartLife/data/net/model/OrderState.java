/*
 * Maps integer order states to named constants; fromValue scans every constant in declaration
 * order and returns the first whose value matches.
 */
package com.QuariRia.SmartLife.data.net.model;

public enum OrderState {
    WAIT_PAY(0),
    WAIT_SEND(1),
    WAIT_RECEIVE(2),
    RECEIVED(3),
    EVALUATED(4),
    CLOSE(6),
    UNKONWN(-1);

    public int value;

    OrderState(int value) {
        this.value = value;
    }

    public static OrderState fromValue(int value) {
        OrderState[] values = OrderState.values();
        for (OrderState state : values) {
            if (state.value == value) {
                return state;
            }
        }
        // Reached for any unlisted number, such as 5, which no constant holds, as well as for -1
        // itself.
        return UNKONWN;
    }
}
