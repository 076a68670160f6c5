/*
 * Wraps one FragmentsActivity page type; the public tabType field can be changed after
 * construction.
 */
package com.QuariRia.SmartLife.data.event;

import com.QuariRia.SmartLife.Fragments.FragmentsActivity;

public class SwitchTabEvent {
    public SwitchTabEvent(FragmentsActivity.PageType tabType) {
        this.tabType = tabType;
    }

    public FragmentsActivity.PageType tabType;
}
