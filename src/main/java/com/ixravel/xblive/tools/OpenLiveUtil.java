/*
 * Turns a string-array resource of comma-separated numbers into a two-dimensional array, then
 * rebuilds row i as text by parsing each number as a byte and casting it to a char. getUrl reads
 * the resource and calls getTwoDimensionalArray; the caller picks the row with i.
 */
package com.ixravel.xblive.tools;

import android.content.Context;

import com.ixravel.xblive.R;

import java.lang.reflect.Array;

public class OpenLiveUtil {
	//动态数组生成
		public static String[][] getTwoDimensionalArray(String[] args){
			String[][] result = null;
			String[] temp =null;
			for(int i=0;i<args.length;i++){
				//根据,隔开一组数组
				temp = args[i].split(",");
				if(result ==null){
					//利用反射生成二维数组
					int[] size = {args.length,temp.length};
					// The column count comes from the first row only, so every later row must have
					// as many fields; a longer row throws ArrayIndexOutOfBoundsException and a
					// shorter one leaves null cells. An empty args array returns null.
					result = (String[][]) Array.newInstance(String.class, size);
				}
				//赋值到二维数组
				for(int j=0;j<temp.length;j++){
					result[i][j] = temp[j];
				}
			}	
			
			return result;
		}
		
		//根据二维数组i值解析
		public static String getUrl(Context context,int i){
			//获取配置文件中的配置项，转成动态数组
			String[] args = context.getResources().getStringArray(R.array.open_name);
			
			String[][] result = OpenLiveUtil.getTwoDimensionalArray(args);
			byte[] buf= new byte[result[i].length];
			char[] data = new char[buf.length];
			for(int j=0;j<result[i].length;j++){
				//去掉空格
				buf[j] =  Byte.parseByte(result[i][j].trim());
				data[j] = (char)buf[j];
			}
			String url =  new String(data); 
			return url;
		}
}
