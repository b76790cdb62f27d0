/*
 * Holds a nested response of the form data.gift, a list of entries with a cash string and a link
 * string. There are only getters and setters, and each field stays null until it is set.
 */
package com.ixravel.xblive.bean;

import java.util.List;

public class GiftListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<GiftBean> gift;

        public List<GiftBean> getGift() {
            return gift;
        }

        public void setGift(List<GiftBean> gift) {
            this.gift = gift;
        }

        /**
         * Here cash is a String, while GiftModel stores its cash as an int.
         */
        public static class GiftBean {
            private String cash;
            private String link;

            public String getCash() {
                return cash;
            }

            public void setCash(String cash) {
                this.cash = cash;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }
        }
    }
}
