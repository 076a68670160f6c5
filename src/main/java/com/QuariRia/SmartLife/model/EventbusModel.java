/*
 * Immutable EventBus message holding an action name and an optional string payload.
 * LogisticsChooseViewBinder posts one with action "itemclick" and a company name.
 */
package com.QuariRia.SmartLife.model;

/** EventBus 消息：动作名 + 可选字符串内容 */
public class EventbusModel {
    private final String action;
    private final String string;

    /**
     * The payload is left null, so receivers must allow for a missing string.
     */
    public EventbusModel(String action) {
        this(action, null);
    }

    public EventbusModel(String action, String string) {
        this.action = action;
        this.string = string;
    }

    public String getAction() {
        return action;
    }

    public String getString() {
        return string;
    }
}
