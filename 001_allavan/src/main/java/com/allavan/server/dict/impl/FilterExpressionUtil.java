/*
 * Filter operators that compare a value against a target string, each returning a boolean. The
 * ordering tests parse both sides as doubles and fall back to plain string comparison when either
 * side fails to parse. Each negated operator is the exact inverse of its partner. Inputs are
 * assumed non-null: a null src makes the equality, list, like and regex tests throw.
 */
package com.allavan.server.dict.impl;

import com.allavan.web.taglib.util.StringUtil;

import java.util.List;

public class FilterExpressionUtil {
	
	/**
	 * Case-sensitive equality, with no numeric parsing, so "1" and "1.0" are not equal.
	 */
	public static boolean eq(String src ,String target){
		if(src.equals(target)){
			return true;
		}
		return false;
	}
	
	public static boolean ne(String src ,String target){
		return !eq(src, target);
	}
	
	/**
	 * Example: "9" vs "10" parses and gives 9 < 10, true. "9" vs "x" falls back to compareTo,
	 * where '9' sorts before 'x', also true.
	 */
	public static boolean lt(String src ,String target){
		try{
			double srcValue = Double.parseDouble(src);
			double targetValue = Double.parseDouble(target);
			if(srcValue<targetValue){
				return true;
			}
			return false;
		}catch(Exception ex){
			if(src.compareTo(target)<0){
				return true;
			}
			return false;
		}
	}
	
	/**
	 * As the inverse of lt, this includes equality: "5" vs "5.0" gives true.
	 */
	public static boolean ge(String src ,String target){
		return !lt(src, target);
	}
	
	public static boolean gt(String src ,String target){
		try{
			double srcValue = Double.parseDouble(src);
			double targetValue = Double.parseDouble(target);
			if(srcValue>targetValue){
				return true;
			}
			return false;
		}catch(Exception ex){
			if(src.compareTo(target)>0){
				return true;
			}
			return false;
		}
	}
	
	/**
	 * As the inverse of gt, this also includes equality.
	 */
	public static boolean le(String src ,String target){
		return !gt(src, target);
	}
	
	/**
	 * The target is split into a list by StringUtil.splitString, and src must equal one item
	 * exactly.
	 */
	public static boolean in(String src ,String target){
		List list= StringUtil.splitString(target); 
		for(int i=0;i<list.size();i++){
			if(src.equals(list.get(i))){
				return true;
			}
		}
		return false;
	}
	
	public static boolean notIn(String src ,String target){
		return !in(src, target);
	}
	
	/**
	 * The target holds "min,max", split at the first comma, and both ends are inclusive. Example:
	 * "5" with "1,10" gives 1 <= 5 <= 10, true. A target with no comma always gives false.
	 */
	public static boolean between(String src ,String target){
		int pos = target.indexOf(",");
		if(pos==-1){
			return false;
		}else{
			String min = target.substring(0, pos);
			String max = target.substring(pos+1,target.length());
			
			try{
				double srcValue = Double.parseDouble(src);
				double minValue = Double.parseDouble(min);
				double maxValue = Double.parseDouble(max);
				if(srcValue>=minValue&&srcValue<=maxValue){
					return true;
				}
				return false;
			}catch(Exception ex){
				if(src.compareTo(min)>=0&&src.compareTo(max)<=0){
					return true;
				}
				return false;
			}			
		}
	}
	
	public static boolean notBetween(String src ,String target){
		return !between(src, target);
	}
	
	/**
	 * Example: "%ab%" matches "cabd" by containment. A lone "%" fails the length check and falls
	 * to the second branch, where the empty prefix matches every value.
	 */
	public static boolean like(String src ,String target){
		String pattern = "";
		//1、%str% ：设定为包含str
		if(target.length()>1&&target.startsWith("%")&&target.endsWith("%")){
			pattern = target.substring(1, target.length()-1);
			if(src.indexOf(pattern)!=-1){
				return true;
			}
			return false;
		}
		//2、str% ：设定为以str开头
		else if(target.endsWith("%")){
			pattern = target.substring(0, target.length()-1);
			if(src.startsWith(pattern)){
				return true;
			}
			return false;
		}
		//3、%str ：设定为以str结尾
		else if(target.startsWith("%")){
			pattern = target.substring(1, target.length());
			if(src.endsWith(pattern)){
				return true;
			}
			return false;
		}
		//4、str ：设定为以str等于
		else{
			if(src.equals(target)){
				return true;
			}
			return false;
		}
	}
	
	public static boolean notLike(String src ,String target){
		return !like(src, target);
	}
	
	/**
	 * String.matches needs the whole src to match the regex, not just a part of it.
	 */
	public static boolean matches(String src ,String target){
		if(src.matches(target)){
			return true;
		}
		return false;
	}
	
	public static boolean notMatches(String src ,String target){
		return !matches(src, target);
	}

}
