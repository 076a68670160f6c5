/*
 * Parcel-tracking response: a result wrapper with the tracking number, carrier, logo, delivery
 * state and the list of trace entries. Only isFirst is writable, so the screen marks the newest
 * entry itself after the data arrives. LogisticsViewBinder then reads that flag to choose the row
 * colors.
 */
package com.QuariRia.SmartLife.module.logistics;

import java.util.List;

/**
 * 快递物流信息
 */
public class LogisticsModel {
    /**
     * Null when the response carries no result, so check it before calling getResult().getList().
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String number;//快递单号
        private String expName;//快递公司
        private String logo;
        private String deliverystatus;//"0".."3" 物流状态
        private List<ListBean> list;//物流轨迹，最新在前

        public String getNumber() {
            return number;
        }

        public String getExpName() {
            return expName;
        }

        public String getLogo() {
            return logo;
        }

        public String getDeliverystatus() {
            return deliverystatus;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String time;
            private String status;
            /**
             * Starts at 1 for every entry, so all rows render as older ones until code sets 0 on
             * the newest entry, which is the first element of list.
             */
            private int isFirst = 1;//本地字段：0 为最新一条

            public String getTime() {
                return time;
            }

            public String getStatus() {
                return status;
            }

            public int getIsFirst() {
                return isFirst;
            }

            public void setIsFirst(int isFirst) {
                this.isFirst = isFirst;
            }
        }
    }
}
