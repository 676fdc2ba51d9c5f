/*
 * Parses the update descriptor XML into a four-slot array holding version, versionName,
 * updateContent and url, in that order.
 */
package com.veldelin.tv.util;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtil {
	
	public static String[]updateXml(InputStream is)throws Exception{
		String[]update=null;
		XmlPullParser parser=Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The array is created at START_DOCUMENT, so slots for tags missing from the
				// document stay null.
				update=new String[4];
				break;
			case XmlPullParser.START_TAG:
				if("version".equals(parser.getName())){//服务器xml文件里面的标签
					
					// Steps to the event after the start tag and reads its text; the loop's own
					// next() then moves past that event.
					eventType=parser.next();
					update[0]=parser.getText();
					
				}else if("versionName".equals(parser.getName())){
					
					eventType=parser.next();
					update[1]=parser.getText();
					
				}else if("updateContent".equals(parser.getName())){
					
					eventType=parser.next();
					update[2]=parser.getText();
					
				}else if("url".equals(parser.getName())){
					
					eventType=parser.next();
					update[3]=parser.getText();
				}
				
				break;
			}
			eventType =parser.next();
		}
		return update;
	}

}
