/*
 * Shared values for the tag library: exception type names, the default locale, the allowed
 * property source kinds and view/edit mode codes. validatePropertyType checks a property type
 * against PROPERTY_TYPE and reports a failure as a tag exception.
 */
package com.allavan.web;

import com.allavan.web.exception.EOSTagExceptionUtil;

import java.util.Locale;

import javax.servlet.jsp.JspException;

/**
 * Tag 标签常用的变量
 *
 */
public class Constants {

	/**
	 * Names passed to EOSTagExceptionUtil to pick which kind of tag exception is raised.
	 */
	public static enum EOS_TAG_EXCEPTION_TYPE{
		EOSBooleanParseException, EOSEnumParseException, EOSNumberParseException,
		EOSParentTagNotFoundException, EOSFormatException, EOSException};

	//系统的Locale
	public static final Locale LOCALE = Locale.getDefault();
	
	//控件属性类型
	public static enum PROPERTY_TYPE{cookie, header, scope, parameter}
	
	public static final String EXCEPTION_XPATH = "_exception";
	public static final int C_VIEW = 1;
	public static final int C_EDIT = 2;
	
	public static final String BASESCOPE = "scope";
	 
	public static boolean hasImprimatur = true;
	
	/**
	 * The input is lowercased before valueOf, so "Cookie" passes. An unknown name fails valueOf,
	 * and a null fails toLowerCase; both are caught and raised as an EOSEnumParseException with
	 * code 170000002.
	 */
	public static void validatePropertyType(String propertyType)throws JspException{
		try{
			Constants.PROPERTY_TYPE.valueOf(propertyType.toLowerCase());
		}
		catch(Exception iae){
			EOSTagExceptionUtil.throwEOSTagException("170000002", (propertyType + " not in propertyType!"), EOS_TAG_EXCEPTION_TYPE.EOSEnumParseException,iae);			
		}
	}
}
