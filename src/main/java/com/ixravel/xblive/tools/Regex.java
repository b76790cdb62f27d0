package com.ixravel.xblive.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regex {

	public Regex() {
		
	}
	
	/**
	 * 过滤字符串中符合表达式的部分
	 * @param str 过滤指定字符串
	 * @param arg,过滤部分字符串表达式
	 * @return 过滤结果
	 */
	public String getString(String str , String arg){
		// arg is a regex, not a literal. Every match is removed, then the result is trimmed. For
		// example, getString(" a1b2 ", "\\d") returns "ab".
		// 用于匹配
		Pattern pattern = Pattern.compile(arg);
	
		// 定义字符串
		Matcher matcher = pattern.matcher(str);

		// 将符合条件替换掉
		return (matcher.replaceAll("") + "").trim();
	}
	
}
