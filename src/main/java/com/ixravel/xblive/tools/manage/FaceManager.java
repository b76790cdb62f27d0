/*
 * Maps bracketed emoticon codes to Android drawable resource ids, held in five tables (normal,
 * rich, vip, guard, game) that a lazily created singleton builds once. getFaceId searches four of
 * the tables in a fixed order to turn a code found in text into an image. getGameFaceId covers
 * only the game table. getFaceKeys lists one table's codes in insertion order, which is the order
 * a picker built from it would show. The getters return the live tables rather than copies.
 */
package com.ixravel.xblive.tools.manage;

import com.ixravel.xblive.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class FaceManager {

    /**
     * Lazily matches the shortest run of non-whitespace between square brackets and captures it;
     * for "[/微笑/]" the captured group is "/微笑/".
     */
    private Pattern EMOTION_URL ;

    /**
     * Single shared instance, created on the first getInstance call and returned unchanged
     * afterwards.
     */
    private static FaceManager instance;


    /**
     * LinkedHashMap keeps insertion order, so key lists for every table come out in the order the
     * entries are put in initFaceMap.
     */
    private LinkedHashMap<String, Integer> mFaceMap;

    private LinkedHashMap<String, Integer> richFaceMap;

    private LinkedHashMap<String, Integer> vipFaceMap;

    private LinkedHashMap<String, Integer> guardFaceMap;

    private LinkedHashMap<String, Integer> gameFaceMap;




    /**
     * The constructor compiles the pattern and fills every table, so no lookup or getter ever sees
     * a null map.
     */
    private FaceManager() {
        EMOTION_URL= Pattern.compile("\\[(\\S*?)\\]");
        initFaceMap();
    }

    /**
     * The instance is built on the first call; every later call returns the same object and the
     * same tables.
     */
    public static FaceManager getInstance() {

        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    private void initFaceMap() {
        mFaceMap = new LinkedHashMap<String, Integer>();
        mFaceMap.put("[/安慰/]", R.drawable.f01);
        mFaceMap.put("[/鄙视/]", R.drawable.f02);
        mFaceMap.put("[/闭嘴/]", R.drawable.f03);
        mFaceMap.put("[/吃惊/]", R.drawable.f04);
        mFaceMap.put("[/发火/]", R.drawable.f06);
        mFaceMap.put("[/发愣/]", R.drawable.f07);
        mFaceMap.put("[/鼓掌/]", R.drawable.f08);
        mFaceMap.put("[/害羞/]", R.drawable.f09);
        mFaceMap.put("[/汗/]", R.drawable.f10);
        mFaceMap.put("[/好可怜/]", R.drawable.f11);
        mFaceMap.put("[/惊恐/]", R.drawable.f13);
        mFaceMap.put("[/抠鼻/]", R.drawable.f14);
        mFaceMap.put("[/哭/]", R.drawable.f15);
        mFaceMap.put("[/酷酷/]", R.drawable.f16);
        mFaceMap.put("[/狂笑/]", R.drawable.f17);
        mFaceMap.put("[/亲亲/]", R.drawable.f18);
        mFaceMap.put("[/色色/]", R.drawable.f19);
        mFaceMap.put("[/伤心/]", R.drawable.f20);
        mFaceMap.put("[/调皮/]", R.drawable.f21);
        mFaceMap.put("[/偷笑/]", R.drawable.f22);
        // "[delete]" first enters the normal table here, right after "[/偷笑/]", and this is the
        // position it keeps in key order.
        mFaceMap.put("[delete]", R.drawable.expression_remove);
        mFaceMap.put("[/微笑/]", R.drawable.f23);
        mFaceMap.put("[/委屈/]", R.drawable.f24);
        mFaceMap.put("[/喜欢/]", R.drawable.f25);
        mFaceMap.put("[/疑问/]", R.drawable.f26);
        mFaceMap.put("[/晕/]", R.drawable.f27);
        mFaceMap.put("[/再见/]", R.drawable.f28);
        mFaceMap.put("[/贼笑/]", R.drawable.f29);
        mFaceMap.put("[/炸弹/]", R.drawable.f30);
        // Putting an existing key into a LinkedHashMap only replaces its value and keeps its
        // original position, so "[delete]" stays between "[/偷笑/]" and "[/微笑/]".
        mFaceMap.put("[delete]", R.drawable.expression_remove);

        richFaceMap = new LinkedHashMap<String, Integer>();
        richFaceMap.put("[/喜欢你/]", R.drawable.rich_f01);
        richFaceMap.put("[/怒/]", R.drawable.rich_f02);
        richFaceMap.put("[/桑心/]", R.drawable.rich_f03);
        richFaceMap.put("[/真棒/]", R.drawable.rich_f04);
        richFaceMap.put("[/超人/]", R.drawable.rich_f06);
        richFaceMap.put("[/兜风/]", R.drawable.rich_f07);
        richFaceMap.put("[/鞭炮/]", R.drawable.rich_f08);
        richFaceMap.put("[/敲木鱼/]", R.drawable.rich_f09);
        richFaceMap.put("[/来人/]", R.drawable.rich_f10);
        richFaceMap.put("[/不说话/]", R.drawable.rich_f11);
        richFaceMap.put("[/抠鼻屎/]", R.drawable.rich_f12);
        // The rich, vip and guard tables each end with the "[delete]" key, so it is the last item
        // their key lists return.
        richFaceMap.put("[delete]", R.drawable.expression_remove);

        vipFaceMap = new LinkedHashMap<String, Integer>();
        vipFaceMap.put("[/好happy/]", R.drawable.vip_f01);
        vipFaceMap.put("[/怒了/]", R.drawable.vip_f02);
        vipFaceMap.put("[/不开心/]", R.drawable.vip_f03);
        vipFaceMap.put("[/累/]", R.drawable.vip_f04);
        vipFaceMap.put("[/蠢/]", R.drawable.vip_f05);
        vipFaceMap.put("[/悠哉/]", R.drawable.vip_f06);
        vipFaceMap.put("[/快上菜/]", R.drawable.vip_f07);
        vipFaceMap.put("[/养眼啊/]", R.drawable.vip_f08);
        vipFaceMap.put("[/我打/]", R.drawable.vip_f09);
        vipFaceMap.put("[/唧唧歪歪/]", R.drawable.vip_f10);
        vipFaceMap.put("[/买买买/]", R.drawable.vip_f11);
        vipFaceMap.put("[/炸了你/]", R.drawable.vip_f12);
        vipFaceMap.put("[delete]", R.drawable.expression_remove);

        guardFaceMap = new LinkedHashMap<String, Integer>();
        guardFaceMap.put("[/go/]", R.drawable.guard_go);
        guardFaceMap.put("[/抱抱/]", R.drawable.guard_bb);
        guardFaceMap.put("[/出来/]", R.drawable.guard_cl);
        guardFaceMap.put("[/打瞌睡/]", R.drawable.guard_dks);
        guardFaceMap.put("[/跪搓板/]", R.drawable.guard_gcb);
        guardFaceMap.put("[/抠鼻子/]", R.drawable.guard_kbz);
        guardFaceMap.put("[/冷/]", R.drawable.guard_l);
        guardFaceMap.put("[/明白了/]", R.drawable.guard_mbl);
        guardFaceMap.put("[/生病/]", R.drawable.guard_sb);
        guardFaceMap.put("[/睡觉/]", R.drawable.guard_sj);
        guardFaceMap.put("[/玩儿/]", R.drawable.guard_we);
        guardFaceMap.put("[/羞涩/]", R.drawable.guard_xs);
        guardFaceMap.put("[/萤火虫/]", R.drawable.guard_yhc);
        guardFaceMap.put("[delete]", R.drawable.expression_remove);

        // The game table holds plain words without brackets and has no "[delete]" entry; getFaceId
        // never consults it.
        gameFaceMap = new LinkedHashMap<String, Integer>();
        gameFaceMap.put("骰子", R.drawable.dice1);
        gameFaceMap.put("猜拳", R.drawable.cloth);
    }

    /**
     * Checks the normal, rich, vip and guard tables in that order and returns the first hit, so a
     * key present in several tables, such as "[delete]", resolves from the normal table; returns
     * -1 when no table holds the string. Calling containsKey before get avoids unboxing a null
     * Integer for a missing key.
     */
    public int getFaceId(String faceStr) {
        return mFaceMap.containsKey(faceStr) ? mFaceMap.get(faceStr) : richFaceMap.containsKey(faceStr) ? richFaceMap
                .get(faceStr) : vipFaceMap.containsKey(faceStr) ? vipFaceMap.get(faceStr) :guardFaceMap.containsKey(faceStr)?guardFaceMap.get(faceStr):-1;
    }


    /**
     * Looks only in the game table: "骰子" gives the dice1 drawable, while a bracketed code such as
     * "[/微笑/]" gives -1.
     */
    public int getGameFaceId(String faceStr){
        return gameFaceMap.containsKey(faceStr)?gameFaceMap.get(faceStr):-1;
    }

    /**
     * type must be non-null because equals is called on it. "normal", "vip", "guard", "richer" and
     * "game" each select a table; any other value leaves map null and yields an empty list. The
     * result is a new ArrayList of the keys in insertion order, so callers may change it without
     * touching the table.
     */
    public List<String> getFaceKeys(String type) {
        Map<String, Integer> map = null;
        if (type.equals("normal")) {
            map = mFaceMap;
        } else if (type.equals("vip")) {
            map = vipFaceMap;
        } else if(type.equals("guard"))
            map = guardFaceMap;
         else if (type.equals("richer")) {
            map = richFaceMap;
        } else if (type.equals("game")) {
            map = gameFaceMap;
        }
        List<String> keys = new ArrayList<String>();
        if (map != null) {
            Set<String> set = map.keySet();
            for (Iterator iter = set.iterator(); iter.hasNext(); ) {
                String key = (String) iter.next();
                keys.add(key);
            }
        }
        return keys;
    }


    /**
     * Returns the table itself, so changes made through it, or through the other getters, alter
     * what getFaceId and getFaceKeys see.
     */
    public Map<String, Integer> getmFaceMap() {
        return mFaceMap;
    }

    public Map<String, Integer> getRichFaceMap() {
        return richFaceMap;
    }

    public Map<String, Integer> getVipFaceMap() {
        return vipFaceMap;
    }
    public Map<String,Integer> getGuardFaceMap(){
        return guardFaceMap;
    }



}
