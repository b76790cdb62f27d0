/*
 * Plain data holder for a list of GameDataBean entries. Each entry carries two strings, value_name
 * and value_type, and two ints, value_offset and value_byte. The getter and setter pairs follow
 * JavaBean naming, so a mapper that binds by property name can fill them.
 */
package com.ixravel.xblive.games.ly.been;

import java.util.List;

public class LYNetMessage {
    private List<GameDataBean> game_data;

    public List<GameDataBean> getGame_data() {
        return game_data;
    }

    public void setGame_data(List<GameDataBean> game_data) {
        this.game_data = game_data;
    }

    /**
     * Static nesting lets instances be created without an outer LYNetMessage, as reflective
     * mappers need.
     */
    public static class GameDataBean {
        private String value_name;
        private String value_type;
        private int value_offset;
        private int value_byte;

        public String getValue_name() {
            return value_name;
        }

        public void setValue_name(String value_name) {
            this.value_name = value_name;
        }

        public String getValue_type() {
            return value_type;
        }

        public void setValue_type(String value_type) {
            this.value_type = value_type;
        }

        public int getValue_offset() {
            return value_offset;
        }

        public void setValue_offset(int value_offset) {
            this.value_offset = value_offset;
        }

        public int getValue_byte() {
            return value_byte;
        }

        public void setValue_byte(int value_byte) {
            this.value_byte = value_byte;
        }
    }
}
