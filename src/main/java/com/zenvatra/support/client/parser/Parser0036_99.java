/*
 * Turns a rate-inquiry XML response into nested maps and checks its status. Header fields come
 * from the VALUE attribute of descendant paths. Four sections, BONDRATE, CDRATE, CPRATE and
 * FINALRATE, are then each handled by the same block. If a section holds a LISTLOOP, its
 * INQUIRYDATE and one map per LIST child are gathered and stored under the section name. Sections
 * are independent, so any subset may appear in the result. validateResponse reads only INQNORMALPE
 * and ERRMSG from it.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 금리 조회 응답 파서
 *
 */
public class Parser0036_99 extends AbstractParser {

	/**
	 * 응답 유효성 검사
	 * 해당업무별 응답코드 오류조건 구현
	 * @param resMap
	 * @throws Exception
	 */
	@Override
	public void validateResponse(Map<String, Object> resMap) throws Exception {
		String ERRMSG = (String)resMap.get("ERRMSG");

		// Only an INQNORMALPE of exactly "P" passes, and a missing key fails. Otherwise the
		// response's ERRMSG is thrown, or the default message when ERRMSG is null or empty.
		if (!"P".equals(resMap.get("INQNORMALPE"))){
			throw new Exception((ERRMSG == null || "".equals(ERRMSG)) ? "스크래핑 중 오류가 발생하였습니다." : ERRMSG);
		}

	}


	/**
	 * xml문서를 map형태로 변환한다.
	 * 
	 * @param jxp
	 * @return
	 * @exception Exception
	 */
	@Override
	public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
		// Every header field below is read from this attribute name.
		final String VALUE_ATTRIBUTE_NAME = "VALUE";
		Map<String, Object> rtnMap = new HashMap<String, Object>();

		rtnMap.put("INQNORMALPE", 			jxp.getAttribute("//INQNORMALPE", 			VALUE_ATTRIBUTE_NAME));
		rtnMap.put("ERRMSG",				jxp.getAttribute("//ERRMSG",					VALUE_ATTRIBUTE_NAME));
		rtnMap.put("SPECIALCODE", 			jxp.getAttribute("//SPECIALCODE", 			VALUE_ATTRIBUTE_NAME));
		rtnMap.put("MODULE", 				jxp.getAttribute("//MODULE", 				VALUE_ATTRIBUTE_NAME));
		rtnMap.put("SCRAPIP", 				jxp.getAttribute("//SCRAPIP", 				VALUE_ATTRIBUTE_NAME));
		rtnMap.put("SCRAPPCNM", 			jxp.getAttribute("//SCRAPPCNM", 			VALUE_ATTRIBUTE_NAME));	
		rtnMap.put("TRANSKEY", 				jxp.getAttribute("//TRANSKEY", 				VALUE_ATTRIBUTE_NAME));
		rtnMap.put("RESTYPE", 				jxp.getAttribute("//RESTYPE", 				VALUE_ATTRIBUTE_NAME));
		rtnMap.put("SSA_REQ_DATE", 			jxp.getAttribute("//SSA_REQ_DATE", 			VALUE_ATTRIBUTE_NAME));
		rtnMap.put("SSA_RES_DATE", 			jxp.getAttribute("//SSA_RES_DATE", 			VALUE_ATTRIBUTE_NAME));
		rtnMap.put("LSA_REQ_DATE", 			jxp.getAttribute("//LSA_REQ_DATE", 			VALUE_ATTRIBUTE_NAME));
		rtnMap.put("LSA_RES_DATE", 			jxp.getAttribute("//LSA_RES_DATE", 			VALUE_ATTRIBUTE_NAME));
        
		// One result list per section is created up front. A list is attached to the output only
		// when its section's LISTLOOP is found.
		List<Map<String, Object>> listBONDRATE =  new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listCDRATE =    new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listCPRATE =    new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listFINALRATE = new ArrayList<Map<String, Object>>();
		
		// ==============================
		// BONDRATE 채권평가업무
		// ==============================
		// 부모 element
		Element elementBONDRATE = jxp.getElement("//BONDRATE");
		Map<String, Object> BONDRATEMap = new HashMap<String, Object>();
		// This LISTLOOP lookup decides whether the section is emitted; the section-element lookup
		// above does not. A BONDRATE with no LISTLOOP is left out entirely.
		Element bondRate = jxp.getElement("//BONDRATE/LISTLOOP");

		
	
		if (bondRate != null) {
			// INQUIRYDATE is taken from the BONDRATE element, the parent of LISTLOOP. It is handed
			// the same BONDRATEMap that later receives LIST, so in the output it sits beside the
			// rows.
			ParserUtil.setChildMap(BONDRATEMap, jxp, elementBONDRATE, "INQUIRYDATE");
			
			Element[] bondRateElementList = jxp.getElements(bondRate, "LIST");
			for (int j = 0; j < bondRateElementList.length; j++) {
				
				// 자식 element
				Map<String, Object> LISTMap = new HashMap<String, Object>();
				
				// Each LIST row copies its named children into a fresh map. Bond rows carry NO,
				// KIND, KINDNAME and CREDITRAT plus term columns from M3 through Y50.
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "NO");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "KIND");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "KINDNAME");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "CREDITRAT");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "M3");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "M6");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "M9");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y1");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y1M6");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y2");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y2M6");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y3");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y4");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y5");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y7");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y10");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y20");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y30");
				ParserUtil.setChildMap(LISTMap, jxp, bondRateElementList[j], "Y50");
							
				listBONDRATE.add(LISTMap);
				
			}
			
			// The resulting path is rtnMap BONDRATE, then LISTLOOP, then LIST, then the row map.
			// For example, the M3 value of the second row is at BONDRATE.LISTLOOP.LIST[1].M3, and
			// the date is at BONDRATE.LISTLOOP.INQUIRYDATE. The listloopMap wrapper below adds the
			// LISTLOOP level to that path.
			BONDRATEMap.put("LIST", listBONDRATE);	
			
			Map<String, Object> listloopMap =  new HashMap<String, Object>();
			listloopMap.put("LISTLOOP", BONDRATEMap);
			rtnMap.put("BONDRATE", listloopMap);											
		
		}
				
				
		// ==============================
		// CDRATE CD금리업무
		// ==============================
		// 부모 element
		Element elementCDRATE = jxp.getElement("//CDRATE");
		Map<String, Object> CDRATEMap = new HashMap<String, Object>();
		Element cdRate = jxp.getElement("//CDRATE/LISTLOOP");
		
	
		// The same absence rule as the bond section applies: no CDRATE/LISTLOOP means no CDRATE
		// key in the result.
		if (cdRate != null) {
			ParserUtil.setChildMap(CDRATEMap, jxp, elementCDRATE, "INQUIRYDATE");
			
			Element[] cdRateElementList = jxp.getElements(cdRate, "LIST");
			for (int j = 0; j < cdRateElementList.length; j++) {
				
				// 자식 element
				Map<String, Object> LISTMap = new HashMap<String, Object>();
				
				// CD and CP rows read an identical field set: NO, CREDITRAT, GUBUN, ORGNAME and
				// terms D7 through Y1. The two blocks differ only in their lookup paths and output
				// key.
				ParserUtil.setChildMap(LISTMap, jxp, cdRateElementList[j], "NO");
				ParserUtil.setChildMap(LISTMap, jxp, cdRateElementList[j], "CREDITRAT");
				ParserUtil.setChildMap(LISTMap, jxp, cdRateElementList[j], "GUBUN");
				ParserUtil.setChildMap(LISTMap, jxp, cdRateElementList[j], "ORGNAME");
				ParserUtil.setChildMap(LISTMap, jxp, cdRateElementList[j], "D7");
				ParserUtil.setChildMap(LISTMap, jxp, cdRateElementList[j], "D15");
				ParserUtil.setChildMap(LISTMap, jxp, cdRateElementList[j], "M1");
				ParserUtil.setChildMap(LISTMap, jxp, cdRateElementList[j], "M3");
				ParserUtil.setChildMap(LISTMap, jxp, cdRateElementList[j], "M6");
				ParserUtil.setChildMap(LISTMap, jxp, cdRateElementList[j], "Y1");
				
				
				listCDRATE.add(LISTMap);
				
			}
			
			CDRATEMap.put("LIST", listCDRATE);	
			
			Map<String, Object> listloopMap =  new HashMap<String, Object>();
			// The nesting matches BONDRATE, for example CDRATE.LISTLOOP.LIST[0].D7.
			listloopMap.put("LISTLOOP", CDRATEMap);	
			rtnMap.put("CDRATE", listloopMap);											
		
		}
		
		
		// ==============================
		// CPRATE CP금리업무
		// ==============================
		// 부모 element
		Element elementCPRATE = jxp.getElement("//CPRATE");
		Map<String, Object> CPRATEMap = new HashMap<String, Object>();
		Element cpRate = jxp.getElement("//CPRATE/LISTLOOP");
		
	
		// CPRATE is emitted only when //CPRATE/LISTLOOP exists, and its INQUIRYDATE is taken from
		// the CPRATE element.
		if (cpRate != null) {
			ParserUtil.setChildMap(CPRATEMap, jxp, elementCPRATE, "INQUIRYDATE");
			
			Element[] cpRateElementList = jxp.getElements(cpRate, "LIST");
			for (int j = 0; j < cpRateElementList.length; j++) {
				// 자식 element
				Map<String, Object> LISTMap = new HashMap<String, Object>();
				
				ParserUtil.setChildMap(LISTMap, jxp, cpRateElementList[j], "NO");
				ParserUtil.setChildMap(LISTMap, jxp, cpRateElementList[j], "CREDITRAT");
				ParserUtil.setChildMap(LISTMap, jxp, cpRateElementList[j], "GUBUN");
				ParserUtil.setChildMap(LISTMap, jxp, cpRateElementList[j], "ORGNAME");
				ParserUtil.setChildMap(LISTMap, jxp, cpRateElementList[j], "D7");
				ParserUtil.setChildMap(LISTMap, jxp, cpRateElementList[j], "D15");
				ParserUtil.setChildMap(LISTMap, jxp, cpRateElementList[j], "M1");
				ParserUtil.setChildMap(LISTMap, jxp, cpRateElementList[j], "M3");
				ParserUtil.setChildMap(LISTMap, jxp, cpRateElementList[j], "M6");
				ParserUtil.setChildMap(LISTMap, jxp, cpRateElementList[j], "Y1");								
				
				listCPRATE.add(LISTMap);
				
			}
			
			CPRATEMap.put("LIST", listCPRATE);		
			Map<String, Object> listloopMap =  new HashMap<String, Object>();
			listloopMap.put("LISTLOOP", CPRATEMap);
			rtnMap.put("CPRATE", listloopMap);											
		
		}
		
		// ==============================
		// FINALRATE
		// ==============================
		// 부모 element
		Element elementFINALRATE = jxp.getElement("//FINALRATE");
		Map<String, Object> FINALRATEMap = new HashMap<String, Object>();
		Element fnRate = jxp.getElement("//FINALRATE/LISTLOOP");
		
	
		// FINALRATE is the last of the four independent sections; a missing LISTLOOP again leaves
		// its key out.
		if (fnRate != null) {
			ParserUtil.setChildMap(FINALRATEMap, jxp, elementFINALRATE, "INQUIRYDATE");
			
			Element[] fnRateElementList = jxp.getElements(fnRate, "LIST");
			for (int j = 0; j < fnRateElementList.length; j++) {

				// 자식 element
				Map<String, Object> LISTMap = new HashMap<String, Object>();

				// Final-rate rows have their own columns in place of the term buckets. Each row
				// carries NO, KINDNAME and TERM, then TODAYAM, TODAYPM, YESTERDAY1, YESTERDAY2,
				// TOP and LOW.
				ParserUtil.setChildMap(LISTMap, jxp, fnRateElementList[j], "NO");
				ParserUtil.setChildMap(LISTMap, jxp, fnRateElementList[j], "KINDNAME");
				ParserUtil.setChildMap(LISTMap, jxp, fnRateElementList[j], "TERM");
				ParserUtil.setChildMap(LISTMap, jxp, fnRateElementList[j], "TODAYAM");
				ParserUtil.setChildMap(LISTMap, jxp, fnRateElementList[j], "TODAYPM");
				ParserUtil.setChildMap(LISTMap, jxp, fnRateElementList[j], "YESTERDAY1");
				ParserUtil.setChildMap(LISTMap, jxp, fnRateElementList[j], "YESTERDAY2");
				ParserUtil.setChildMap(LISTMap, jxp, fnRateElementList[j], "TOP");
				ParserUtil.setChildMap(LISTMap, jxp, fnRateElementList[j], "LOW");
				
				listFINALRATE.add(LISTMap);
				
			}
			
			// The output shape mirrors the other sections: FINALRATE.LISTLOOP.LIST holds the rows
			// and FINALRATE.LISTLOOP.INQUIRYDATE holds the date.
			FINALRATEMap.put("LIST", listFINALRATE);	
			Map<String, Object> listloopMap =  new HashMap<String, Object>();
			listloopMap.put("LISTLOOP", FINALRATEMap);				
			rtnMap.put("FINALRATE", listloopMap);											
			
		}									
		// The map holds the header fields plus whichever of the four section keys were found. A
		// response with no sections still returns its header fields, leaving validateResponse to
		// judge the status.
		return rtnMap;

	}
	
}
