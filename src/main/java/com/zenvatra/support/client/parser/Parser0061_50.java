package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Response parser that chooses a layout from DOCTYPE and PRINTGUBUN. Any combination it does not
 * handle falls back to the inherited xmlToMap.
 */
public class Parser0061_50 extends AbstractParser {
	
	@Override    
	public void validateResponse(Map<String, Object> resMap) throws Exception {
        // 파싱규칙에 따라 응답정보 검증, 이상이 있을경우는 오류메시지를 생성하여 예외처리
        String ERRMSG = (String)resMap.get("ERRMSG");
        // Only an exact "P" in INQNORMALPE passes. A non-empty ERRMSG is preferred over the
        // generic text.
        if(!"P".equals(resMap.get("INQNORMALPE"))) throw new Exception(ERRMSG!=null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");           
	}
	
    @Override    
    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
    	String VALUE_ATTRIBUTE_NAME = "VALUE";
 	
    	Map<String,Object> map = null;
        // Only DOCTYPE "1" with PRINTGUBUN "JOB" or "LOCAL" gets a dedicated layout. Every other
        // value, including a missing one, goes to super.xmlToMap.
        if("1".equals(jxp.getAttribute("//DOCTYPE", VALUE_ATTRIBUTE_NAME))) {
        	if("JOB".equals(jxp.getAttribute("//PRINTGUBUN", VALUE_ATTRIBUTE_NAME))) {
        		map = this.xmlToMap_1(jxp);
        	} else if("LOCAL".equals(jxp.getAttribute("//PRINTGUBUN", VALUE_ATTRIBUTE_NAME))) {
        		map = this.xmlToMap_2(jxp);
        	} else {
        		map = super.xmlToMap(jxp);
        	}        	
        } else if("2".equals(jxp.getAttribute("//DOCTYPE", VALUE_ATTRIBUTE_NAME))) {
        	map = super.xmlToMap(jxp);
        } else {
        	map = super.xmlToMap(jxp);
        }
        
    	return map;
    }
    
    
    /**
     * JOB layout. Each LIST row holds PAYMON and two sets of four amounts, with prefixes J and S.
     */
    public Map<String, Object> xmlToMap_1(JXParser jxp) throws Exception {
        String VALUE_ATTRIBUTE_NAME = "VALUE";

    	Map<String,Object> map = new HashMap<String,Object>();
    	
        // 응답 파라미터
        map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 각사별 정의된 특수기호 중계서버에서 검증용
        map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 중계 서버 IP
        map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 중계서버 정보입니다.Recv값으로 설정됨
        map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 중계서버->TAS전달여부="Y"일경우 TAS에서 스크래핑 처리함
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 응답구분 "P"면 정상조회 (ex:P)
        map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 모듈번호 [iPin]1000[B2B][C2B]2000
        map.put("DOCTYPE", jxp.getAttribute("//DOCTYPE", VALUE_ATTRIBUTE_NAME)); // String [요청정보] 1=갑근세납부내역, 2=납부내역 증빙서류, 5=원천세 과세미달 환급신청서
        map.put("PRINTNUM", jxp.getAttribute("//PRINTNUM", VALUE_ATTRIBUTE_NAME)); // String [요청정보] 발행건수 가변(신규은 최대 100건겨우는400건, 조회는최대 10건)
        map.put("PRINTGUBUN", jxp.getAttribute("//PRINTGUBUN", VALUE_ATTRIBUTE_NAME)); // String [요청정보] LOCAL,JOB
        map.put("BIRTHDAY", jxp.getAttribute("//BIRTHDAY", VALUE_ATTRIBUTE_NAME)); // String [요청정보] 예)970315
        map.put("USERNAME", jxp.getAttribute("//USERNAME", VALUE_ATTRIBUTE_NAME)); // String [요청정보] 예)홍길동
        // USERNAME is replaced in the map by its decrypted value. It is not written back into jxp,
        // so the document keeps the encrypted form.
        map.put("USERNAME", decrypt((String)map.get("USERNAME"))); // String [요청정보] 예)홍길동
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 오류 메시지

        // 반복(다중) 파라미터
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> listMap = null;
        
        // One row per LIST child of LISTLOOP. With none present, LISTLOOP is an empty list.
        Element[] listElement = jxp.getElements(jxp.getElement("//LISTLOOP"), "LIST");
        Element element = null;
        for(int i=0; i<listElement.length; i++) {
            // A new map per row, so list entries do not share state.
            listMap = new HashMap<String,Object>();

            // Missing child elements give "", so every row has all ten keys.
            element = jxp.getElement(listElement[i], "INSUNUM");
            listMap.put("INSUNUM", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 출력문서에서 표시할 인순번 개인단위 인순번(포참사람들 단수개로 총개인부합)
            element = jxp.getElement(listElement[i], "PAYMON");
            listMap.put("PAYMON", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 지급년월 예:201601
            element = jxp.getElement(listElement[i], "JGHNOTIAMT");
            listMap.put("JGHNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 주현 총지급액
            element = jxp.getElement(listElement[i], "JGCNOTIAMT");
            listMap.put("JGCNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 주현 갑근세
            element = jxp.getElement(listElement[i], "JNHNOTIAMT");
            listMap.put("JNHNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 주현 지방소득세
            element = jxp.getElement(listElement[i], "JNCNOTIAMT");
            listMap.put("JNCNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 주현 농어촌특별세
            element = jxp.getElement(listElement[i], "SGHNOTIAMT");
            listMap.put("SGHNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 소득세 총지급액
            element = jxp.getElement(listElement[i], "SGCNOTIAMT");
            listMap.put("SGCNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 소득세 갑근세
            element = jxp.getElement(listElement[i], "SNHNOTIAMT");
            listMap.put("SNHNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 소득세 지방소득세
            element = jxp.getElement(listElement[i], "SNCNOTIAMT");
            listMap.put("SNCNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 소득세 농어촌특별세
            
            list.add(listMap);
        }        
        map.put("LISTLOOP", list);
              
        return map;
    }

    /**
     * LOCAL layout. It has the same header fields as xmlToMap_1, but rows carry a single set of
     * four amounts prefixed L.
     */
    public Map<String, Object> xmlToMap_2(JXParser jxp) throws Exception {
        String VALUE_ATTRIBUTE_NAME = "VALUE";

    	Map<String,Object> map = new HashMap<String,Object>();
    	
        // 응답 파라미터
        map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 각사별 정의된 특수기호 중계서버에서 검증용
        map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 중계 서버 IP
        map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 중계서버 정보입니다.Recv값으로 설정됨
        map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 중계서버->TAS전달여부="Y"일경우 TAS에서 스크래핑 처리함
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 응답구분 "P"면 정상조회 (ex:P)
        map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 모듈번호 [iPin]1000[B2B][C2B]2000
        map.put("DOCTYPE", jxp.getAttribute("//DOCTYPE", VALUE_ATTRIBUTE_NAME)); // String [요청정보] 1=갑근세납부내역, 2=납부내역 증빙서류, 5=원천세 과세미달 환급신청서
        map.put("PRINTNUM", jxp.getAttribute("//PRINTNUM", VALUE_ATTRIBUTE_NAME)); // String [요청정보] 발행건수 가변(신규은 최대 100건겨우는400건, 조회는최대 10건)
        map.put("PRINTGUBUN", jxp.getAttribute("//PRINTGUBUN", VALUE_ATTRIBUTE_NAME)); // String [요청정보] LOCAL,JOB
        map.put("BIRTHDAY", jxp.getAttribute("//BIRTHDAY", VALUE_ATTRIBUTE_NAME)); // String [요청정보] 예)970315
        map.put("USERNAME", jxp.getAttribute("//USERNAME", VALUE_ATTRIBUTE_NAME)); // String [요청정보] 예)홍길동
        // Only the map value is decrypted. The document still holds the encrypted USERNAME.
        map.put("USERNAME", decrypt((String)map.get("USERNAME"))); // String [요청정보] 예)홍길동
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 오류 메시지
        map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME)); // String TAS로 전달여부 Y일경우만 TAS에서 스크래핑 처리됨

        // 반복(다중) 파라미터
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> listMap = null;
        
        Element[] listElement = jxp.getElements(jxp.getElement("//LISTLOOP"), "LIST");
        Element element = null;
        for(int i=0; i<listElement.length; i++) {
            // A new map for each LIST row. Missing children below become "".
            listMap = new HashMap<String,Object>();

            element = jxp.getElement(listElement[i], "INSUNUM");
            listMap.put("INSUNUM", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 출력문서에서 표시할 인순번 개인단위 인순번(포참사람들 단수개로 총개인부합)
            element = jxp.getElement(listElement[i], "PAYMON");
            listMap.put("PAYMON", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 지급년월 예:201601
            element = jxp.getElement(listElement[i], "LGHNOTIAMT");
            listMap.put("LGHNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 총지급액
            element = jxp.getElement(listElement[i], "LGCNOTIAMT");
            listMap.put("LGCNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 갑근세
            element = jxp.getElement(listElement[i], "LNHNOTIAMT");
            listMap.put("LNHNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 지방소득세
            element = jxp.getElement(listElement[i], "LNCNOTIAMT");
            listMap.put("LNCNOTIAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 농어촌특별세
            
            list.add(listMap);
        }        
        map.put("LISTLOOP", list);
              
        return map;
    }
	
	
}
