/*
 * Holds two lists of layout settings, navs and userCenter, each made of its own nested bean type.
 * Both beans share visible, icon, targeturl and webviewTitle; a NavsBean adds an int poptype,
 * while a UserCenterBean adds leftText and rightText. Nothing here filters entries by visible, so
 * code that draws them must check that value itself.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class Uiconfig {
    /**
     * Both lists are null until set and are returned as the same references, so callers should
     * check for null before looping.
     */
    private List<NavsBean> navs;
    private List<UserCenterBean> userCenter;

    public List<NavsBean> getNavs() {
        return navs;
    }

    public void setNavs(List<NavsBean> navs) {
        this.navs = navs;
    }

    public List<UserCenterBean> getUserCenter() {
        return userCenter;
    }

    public void setUserCenter(List<UserCenterBean> userCenter) {
        this.userCenter = userCenter;
    }

    public static class NavsBean {
        /**
         * An int rather than a boolean, so it can hold more than two values; it reads 0 when never
         * set.
         */
        private int visible;
        private String icon;
        /**
         * Present only on NavsBean, and it defaults to 0.
         */
        private int poptype;
        private String targeturl;
        private String webviewTitle;

        public int getVisible() {
            return visible;
        }

        public void setVisible(int visible) {
            this.visible = visible;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getPoptype() {
            return poptype;
        }

        public void setPoptype(int poptype) {
            this.poptype = poptype;
        }

        public String getTargeturl() {
            return targeturl;
        }

        public void setTargeturl(String targeturl) {
            this.targeturl = targeturl;
        }

        public String getWebviewTitle() {
            return webviewTitle;
        }

        public void setWebviewTitle(String webviewTitle) {
            this.webviewTitle = webviewTitle;
        }
    }

    public static class UserCenterBean {
        private int visible;
        private String icon;
        /**
         * leftText and rightText are two separate labels that only UserCenterBean carries.
         */
        private String leftText;
        private String rightText;
        /**
         * Paired with webviewTitle in both beans, and each is a string stored without any checks.
         */
        private String targeturl;
        private String webviewTitle;

        public int getVisible() {
            return visible;
        }

        public void setVisible(int visible) {
            this.visible = visible;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLeftText() {
            return leftText;
        }

        public void setLeftText(String leftText) {
            this.leftText = leftText;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public String getTargeturl() {
            return targeturl;
        }

        public void setTargeturl(String targeturl) {
            this.targeturl = targeturl;
        }

        public String getWebviewTitle() {
            return webviewTitle;
        }

        public void setWebviewTitle(String webviewTitle) {
            this.webviewTitle = webviewTitle;
        }
    }
}
