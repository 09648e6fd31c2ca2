/*
 * Parses a response into one map by reading a fixed set of top-level fields plus the rows under
 * LISTLOOP. Validation then checks only that INQNORMALPE is "P", throwing ERRMSG or a fixed
 * message otherwise.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Parser0006_2 extends AbstractParser
{
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String) resMap.get("ERRMSG");
		
		if(!"P".equals(resMap.get("INQNORMALPE"))) {
			throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
		}
	}

	/**
	 * Replaces the generic child-by-child reading with an explicit field list, so elements not
	 * named here are left out of the map.
	 */
	@Override
	public Map<String, Object> xmlToMap( JXParser jxp )
		throws Exception
	{
		String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> map = new HashMap<String, Object>();
		// Each field is looked up by a //NAME descendant path rather than only among the root's
		// children.
		map.put( "SPECIALCODE", jxp.getAttribute( "//SPECIALCODE", VALUE_ATTRIBUTE_NAME ) );
		map.put( "SCRAPIP", jxp.getAttribute( "//SCRAPIP", VALUE_ATTRIBUTE_NAME ) );
		map.put( "SCRAPPCNM", jxp.getAttribute( "//SCRAPPCNM", VALUE_ATTRIBUTE_NAME ) );
		map.put( "INQNORMALPE", jxp.getAttribute( "//INQNORMALPE", VALUE_ATTRIBUTE_NAME ) );
		map.put( "MODULE", jxp.getAttribute( "//MODULE", VALUE_ATTRIBUTE_NAME ) );

		map.put( "USERID", jxp.getAttribute( "//USERID", VALUE_ATTRIBUTE_NAME ) );
		map.put( "USERPASS", jxp.getAttribute( "//USERPASS", VALUE_ATTRIBUTE_NAME ) );
		map.put( "SEARCHKIND", jxp.getAttribute( "//SEARCHKIND", VALUE_ATTRIBUTE_NAME ) );
		map.put( "CORPREGNUMBER", jxp.getAttribute( "//CORPREGNUMBER", VALUE_ATTRIBUTE_NAME ) ); // 사업자등록번호
		map.put( "CORPNAME", jxp.getAttribute( "//CORPNAME", VALUE_ATTRIBUTE_NAME ) ); // 상호

		map.put( "ERRMSG", jxp.getAttribute( "//ERRMSG", VALUE_ATTRIBUTE_NAME ) );
		map.put( "TRANSKEY", jxp.getAttribute( "//TRANSKEY", VALUE_ATTRIBUTE_NAME ) );

		// When no LISTLOOP element exists, the map is returned with no LISTLOOP key at all, so
		// readers must handle the key being absent rather than an empty list.
		Element parent = jxp.getElement( "//LISTLOOP" );

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Element[] listElement = null;
		Element element = null;
		Map<String, Object> listMap = null;
		if( parent != null )
		{
			// Each LIST child of LISTLOOP becomes one row with the same seven keys. A missing
			// field is stored as "", so every row carries all seven keys.
			listElement = jxp.getElements( parent, "LIST" );

			for( int i = 0; i < listElement.length; i++ )
			{
				listMap = new HashMap<String, Object>();

				element = jxp.getElement( listElement[i], "AREAREGO" );
				listMap.put("AREAREGO", element == null?"":jxp.getAttribute(element,
						VALUE_ATTRIBUTE_NAME));
				
				element = jxp.getElement( listElement[i], "CORPGUBUN" );
				listMap.put("CORPGUBUN", element == null?"":jxp.getAttribute(element,
						VALUE_ATTRIBUTE_NAME));
				
				element = jxp.getElement( listElement[i], "CORPKIND" );
				listMap.put("CORPKIND", element == null?"":jxp.getAttribute(element,
						VALUE_ATTRIBUTE_NAME));
				
				element = jxp.getElement( listElement[i], "RERONUM" );
				listMap.put("RERONUM", element == null?"":jxp.getAttribute(element,
						VALUE_ATTRIBUTE_NAME));
				
				element = jxp.getElement( listElement[i], "INCORPNAME" );
				listMap.put("INCORPNAME", element == null?"":jxp.getAttribute(element,
						VALUE_ATTRIBUTE_NAME));
				
				element = jxp.getElement( listElement[i], "WEEKYN" );
				listMap.put("WEEKYN", element == null?"":jxp.getAttribute(element,
						VALUE_ATTRIBUTE_NAME));
				
				element = jxp.getElement( listElement[i], "CLOSEYN" );
				listMap.put("CLOSEYN", element == null?"":jxp.getAttribute(element,
						VALUE_ATTRIBUTE_NAME));
				
				list.add( listMap );
			}
			// The list is stored even when LISTLOOP has no LIST children, giving an empty list in
			// that case.
			map.put( "LISTLOOP", list );

			return map;
		}
		else
		{
			return map;
		}
	}
}
