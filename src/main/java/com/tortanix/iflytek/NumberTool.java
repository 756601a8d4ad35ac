/*
 * Converts between digits and Chinese numerals in recognized speech. toNumber returns the value of
 * the first numeral character it finds, otherwise the first run of ASCII digits, otherwise 0.
 * toString replaces each ASCII digit with its Chinese numeral and keeps every other character.
 */
package com.tortanix.iflytek;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字转数字的工具类
 */
public class NumberTool {
	public static int toNumber(String Str){
		int Number=0;
		char[] mychars=Str.toCharArray();
		for(char mychar:mychars){
			// Characters are scanned left to right. A matching case breaks out of the switch and
			// returns at once, while the default case continues, so only the first matching
			// character decides the result.
			switch (mychar) {
				case 0x4E00:
					// For the case that yields 1, finding 最后 anywhere in the text returns the
					// sentinel Last (-101) instead.
					if(Str.contains("最后")){
						Number=Last;
					}else{
						Number=1;
					}
					break;
				case 0x4E8C:
					Number=2;
					break;
				case 0x4E09:
					Number=3;
					break;
				case 0x56DB:
					Number=4;
					break;
				case 0x4E94:
					Number=5;
					break;
				case 0x516D:
					Number=6;
					break;
				case 0x4E03:
					Number=7;
					break;
				case 0x516B:
					Number=8;
					break;
				case 0x4E5D:
					Number=9;
					break;
				case 0x96F6:
					Number=0;
					break;
				case 0x5341:
					Number=10;
					break;
				default:
					//不是中文数字，看下一个字
					continue;
			}
			return Number;
		}
		// For example, "第12个" gives 12. With no digits, find fails and group throws
		// IllegalStateException. A run too large for int throws NumberFormatException. Both are
		// caught and give 0.
		try {
			Pattern p=Pattern.compile("\\d+");//正则表达式
			Matcher m=p.matcher(Str);//操作的字符串
			m.find();
	        Number=Integer.valueOf(m.group());//返回由以前匹配操作所匹配的输入子序列
		} catch (Exception e) {
			Number=0;
		}
		
		return Number;
	}
	public static int Last=-101;
	public static String toString(String Str){
		char[] mychars=Str.toCharArray();
		StringBuffer mBuffer=new StringBuffer();
		for(char mychar:mychars){
			switch (mychar) {
				case '1':
					mBuffer.append("一");
					break;
				case '2':
					mBuffer.append("二");
					break;
				case '3':
					mBuffer.append("三");
					break;
				case '4':
					mBuffer.append("四");
					break;
				case '5':
					mBuffer.append("五");
					break;
				case '6':
					mBuffer.append("六");
					break;
				case '7':
					mBuffer.append("七");
					break;
				case '8':
					mBuffer.append("八");
					break;
				case '9':
					mBuffer.append("九");
					break;
				case '0':
					mBuffer.append("零");
					break;
				default:
					mBuffer.append(mychar);
					break;
			}
		}
		return mBuffer.toString();
	}
}
