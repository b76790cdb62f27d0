/*
 * Holds the chat emoticon tables: four tier maps from "[/name/]" tags to drawable ids, plus a game
 * map keyed by bare words. One lazily created instance fills every map in its constructor. After
 * that, getFaceId resolves a tag to an id, getFaceKeys lists a map's tags in insertion order, and
 * the getters hand out the maps themselves.
 */
package com.ixravel.xblive.tools;

import com.ixravel.xblive.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 表情下标加载器
 */
public class FaceManager {
	private static FaceManager instance;
	
	private Pattern EMOTION_URL = Pattern.compile(
			"\\[(\\S*?)\\]");
	
	/**
	 * 普通会员表情
	 */
	private LinkedHashMap<String, Integer> mFaceMap;
	/**
	 * 贵族会员表情
	 */
	private LinkedHashMap<String, Integer> richFaceMap;
	/**
	 * VIP会员表情
	 */
	private LinkedHashMap<String, Integer> vipFaceMap;
	/**
	 * 守护会员表情
	 */
	private LinkedHashMap<String, Integer> guardFaceMap;
	/**
	 * 游戏表情
	 */
	private LinkedHashMap<String, Integer> gameFaceMap;

	private FaceManager() {
		initFaceMap();
	}


	/**
	 * Created on the first call and returned unchanged after that, so the maps are built only
	 * once.
	 */
	public static FaceManager getInstance() {
		if (instance == null) {
			instance = new FaceManager();
		}
		return instance;
	}

	/**
	 * 初始化表情
	 */
	private void initFaceMap() {
		// LinkedHashMap keeps put order, which is the order getFaceKeys returns the tags in.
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
		// Each of the four tier maps has a "[delete]" key for the remove icon. Here the key is put
		// twice, and a repeated put in a LinkedHashMap keeps the first position, so
		// getFaceKeys("normal") lists "[delete]" 21st, between "[/偷笑/]" and "[/微笑/]".
		mFaceMap.put("[delete]", R.drawable.expression_remove);
		mFaceMap.put("[/微笑/]", R.drawable.f23);
		mFaceMap.put("[/委屈/]", R.drawable.f24);
		mFaceMap.put("[/喜欢/]", R.drawable.f25);
		mFaceMap.put("[/疑问/]", R.drawable.f26);
		mFaceMap.put("[/晕/]", R.drawable.f27);
		mFaceMap.put("[/再见/]", R.drawable.f28);
		mFaceMap.put("[/贼笑/]", R.drawable.f29);
		mFaceMap.put("[/炸弹/]", R.drawable.f30);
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

		gameFaceMap = new LinkedHashMap<String, Integer>();
		// Game keys carry no brackets and are not searched by getFaceId; they are read only
		// through getGameFaceId and getFaceKeys("game").
		gameFaceMap.put("骰子", R.drawable.dice1);
		gameFaceMap.put("猜拳", R.drawable.cloth);
	}

	/**
	 * Maps are tried normal, rich, VIP, guard; the first that holds the tag wins, so a tag present
	 * in two maps gets the earlier map's id. Anything else, game keys included, gives -1.
	 */
	public  int getFaceId(String str) {
		if (mFaceMap.containsKey(str)) {
			return mFaceMap.get(str);
		}else if(richFaceMap.containsKey(str)){
			return richFaceMap.get(str);
		}else if(vipFaceMap.containsKey(str)){
			return vipFaceMap.get(str);
		}else if(guardFaceMap.containsKey(str)){
			return guardFaceMap.get(str);
		}
		return -1;
	}

	public  int getGameFaceId(String str) {
		if (gameFaceMap.containsKey(str)) {
			return gameFaceMap.get(str);
		}
		return -1;
	}

	/**
	 * type must be "normal", "vip", "guard", "richer" or "game"; any other string gives an empty
	 * list, and null throws on equals. The returned list is new, so editing it leaves the map
	 * alone.
	 */
	public List<String> getFaceKeys(String type){
		LinkedHashMap<String, Integer> faceMap = null;
		if(type.equals("normal")){
			faceMap = mFaceMap;
		}else if(type.equals("vip")){
			faceMap = vipFaceMap;
		}else if(type.equals("guard")){
			faceMap = guardFaceMap;
		}else if(type.equals("richer")){
			faceMap = richFaceMap;
		}else if (type.equals("game")) {
			faceMap = gameFaceMap;
		}
		List<String> faceKeys = new ArrayList<String>();
		if(faceMap != null){
			Set<String> keySets = faceMap.keySet();
			Iterator<String> iter = keySets.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				faceKeys.add(key);
			}
		}
		return faceKeys;
	}
	
	/**
	 * Returns the live map rather than a copy, so changes a caller makes affect later getFaceId
	 * lookups.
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

	public Map<String, Integer> getGuardFaceMap() {
		return guardFaceMap;
	}
	
}
