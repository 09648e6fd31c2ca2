package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Response parser whose field layout depends on the INREGGUBUN value. "1" uses xmlToMap_1, and
 * "2", "3" and "4" share xmlToMap_2.
 */
public class Parser0060_118 extends AbstractParser {
	
	@Override    
	public void validateResponse(Map<String, Object> resMap) throws Exception {
        // 파싱규칙에 따라 응답정보 검증, 이상이 있을경우는 오류메시지를 생성하여 예외처리
        String ERRMSG = (String)resMap.get("ERRMSG");
        // Only an exact "P" passes. A missing INQNORMALPE (null) fails too. A non-empty ERRMSG
        // becomes the exception text; otherwise the generic message is used.
        if(!"P".equals(resMap.get("INQNORMALPE"))) throw new Exception(ERRMSG!=null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");           
	}	
	
    @Override    
    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
    	String VALUE_ATTRIBUTE_NAME = "VALUE";
    	
        Map<String, Object> map = null;
        // INREGGUBUN is read from the document again for each comparison. A missing or unlisted
        // value reaches the else branch and throws.
        if("1".equals(jxp.getAttribute("//INREGGUBUN", VALUE_ATTRIBUTE_NAME))) {
        	map = this.xmlToMap_1(jxp);
        } else if("2".equals(jxp.getAttribute("//INREGGUBUN", VALUE_ATTRIBUTE_NAME))
        		|| "3".equals(jxp.getAttribute("//INREGGUBUN", VALUE_ATTRIBUTE_NAME))	
                || "4".equals(jxp.getAttribute("//INREGGUBUN", VALUE_ATTRIBUTE_NAME))) {
            map = this.xmlToMap_2(jxp);
        } else {
            // The raw INREGGUBUN value goes into the message. A missing value appears as "null",
            // because StringBuilder appends null that way.
            throw new Exception(new StringBuilder("Undefined response value[")
            		.append(jxp.getAttribute("//INREGGUBUN", VALUE_ATTRIBUTE_NAME))
            		.append("] of field [INREGGUBUN].").toString());
        }
        
        return map;
    }
    
    
    /**
     * Layout for INREGGUBUN "1". It holds common fields, the decrypted INREGNUM and JUMINREGNUM,
     * and LIST rows with tax period and amount fields.
     */
    public Map<String, Object> xmlToMap_1(JXParser jxp) throws Exception {
        String VALUE_ATTRIBUTE_NAME = "VALUE";

    	Map<String,Object> map = new HashMap<String,Object>();
    	String dec = null;
    	
        // 응답 파라미터
        map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME)); // String [공통영역]각사별 정의된 특수기호 중계서버에서 검증용
        map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME)); // String [공통영역]스크래핑 중계 서버 IP
        map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME)); // String [공통영역]스크래핑 중계서버 정보입니다.Recv값으로 설정됨
        map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME)); // String [공통영역]중계서버->TAS전달여부="Y"일경우 TAS에서 스크래핑 처리함
        map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME)); // String [공통영역]스크래핑 모듈번호 [iPin]1000[B2B][C2B]2000
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME)); // String [공통영역]스크래핑 응답구분 "P"면 정상조회 (ex:P)
        map.put("INACCNUM", jxp.getAttribute("//INACCNUM", VALUE_ATTRIBUTE_NAME)); // String [요청정보]계좌번호(사업자번호, 외국인발급번호) CRC(010)권한에서 "-"보내면 안됨
        // dec holds the decrypted value, so the same text goes into the map and back into the
        // document.
        map.put("INREGNUM", dec = this.decrypt(jxp.getAttribute("//INREGNUM", VALUE_ATTRIBUTE_NAME))); // String [요청정보](필수)주민번호 [-]기호도 보내야함
        // Writes the plain value back into jxp, so later reads of //INREGNUM from this document no
        // longer see the encrypted form.
        jxp.setAttribute("//INREGNUM", VALUE_ATTRIBUTE_NAME, dec);
        map.put("INREGGUBUN", jxp.getAttribute("//INREGGUBUN", VALUE_ATTRIBUTE_NAME)); // String [요청정보]조회 구분값 1:가맹점조회 + 비사업자번호[주민등록번호] , 2:사업자번호조회 (W배치시 생성)
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME)); // String [공동영역]스크래핑 오류 메시지
        map.put("SUCCESS", jxp.getAttribute("//SUCCESS", VALUE_ATTRIBUTE_NAME)); // String [공동영역]스크래핑 응답전문 성공 : 1/실패 :0/혹은 1로있는 값전부다 실패로보면됨
                                 // 로그인오류시 success에 실패은 여러개가 올라올수있음 예를들어 113이올라오고 114가 올라오는데이럴경우ERRMSG의 실패메시지를 뿌려주면됨
        map.put("SUCCESSNUM", jxp.getAttribute("//SUCCESSNUM", VALUE_ATTRIBUTE_NAME)); // String [공동영역]스크래핑 응답전문 실패 값
        map.put("REQADDR", jxp.getAttribute("//REQADDR", VALUE_ATTRIBUTE_NAME)); // String [공통영역]사업자등록증 주소명1 건물별로 사업자등록증이 각자 나눠져있어서 1번2번 사업자등록증
                                 // 번호가 있는경우에 활용근데 추후 확장시 활용해볼수 있음
        map.put("REQNAME", jxp.getAttribute("//REQNAME", VALUE_ATTRIBUTE_NAME)); // String [출력정보] 성명 (가맹점주명)
        map.put("CORPNAME", jxp.getAttribute("//CORPNAME", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 상호(사업자단위과세 단일당 사업장(지점)을 포함하는 상호가 2개이상 있을수도 있어서
                                 // 받고 추지 상호에 맞게 체크하면됨)
        map.put("JUMINREGNUM", dec = this.decrypt(jxp.getAttribute("//JUMINREGNUM", VALUE_ATTRIBUTE_NAME))); // String [공통영역] 주민번호
        jxp.setAttribute("//JUMINREGNUM", VALUE_ATTRIBUTE_NAME, dec);
        map.put("CORPREGNUM", jxp.getAttribute("//CORPREGNUM", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 사업자번호

        // 반복(다중) 파라미터
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> listMap = null;
        
        // Each LIST child of LISTLOOP becomes one row. With no LIST elements the loop does not
        // run, and LISTLOOP is stored as an empty list.
        Element[] listElement = jxp.getElements(jxp.getElement("//LISTLOOP"), "LIST");
        Element element = null;
        for(int i=0; i<listElement.length; i++) {
            // A new map for each row. Reusing one map would make every list entry the same object
            // holding the last row's values.
            listMap = new HashMap<String,Object>();

            // A missing child element gives "" instead of null, so every row carries all six keys.
            element = jxp.getElement(listElement[i], "TAXSTARTDATE");
            listMap.put("TAXSTARTDATE", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 신고기간 시작일 시작일자 ~ 종료일자 (부가세) 16,17 / (소득세) 03,03 18,19 / (부가세) 16,17,18,19 (부가세) 20161216 / (소득세) 20130103     
            element = jxp.getElement(listElement[i], "TAXENDDATE");
            listMap.put("TAXENDDATE", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 신고기간 종료일 종료일
            element = jxp.getElement(listElement[i], "SALESTAXTOTAL");
            listMap.put("SALESTAXTOTAL", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 신고당시 총매출금액 (과세표준) 총매출금액에는 부가세가 포함된 금액 (부가세) 소계 과세표준금액 / 부가세는 환급세액 (소득세) 합계 세액계
            element = jxp.getElement(listElement[i], "SALESTAXAMT");
            listMap.put("SALESTAXAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 매출세액 (납부할 매출세액 / 차가감납부환급세액) 매출금액에 대한 세액
            element = jxp.getElement(listElement[i], "SALESTAXDUTYAMT");
            listMap.put("SALESTAXDUTYAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 납부면세 금액 납부면세금액
            element = jxp.getElement(listElement[i], "TAXAMT");
            listMap.put("TAXAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String [출력정보] 납부면세 세액
            
            list.add(listMap);
        }        
        // LISTLOOP is always set, even when empty, so callers can iterate without a null check.
        map.put("LISTLOOP", list);
              
        return map;
    }
    
    /**
     * Layout for INREGGUBUN "2", "3" and "4". The common fields match xmlToMap_1. REQJUMIN is
     * decrypted, and LIST rows carry filing category, year, company and amount fields.
     */
    public Map<String, Object> xmlToMap_2(JXParser jxp) throws Exception {
        String VALUE_ATTRIBUTE_NAME = "VALUE";

    	Map<String,Object> map = new HashMap<String,Object>();
    	String dec = null;
    	
        // 응답 파라미터
        map.put("SPECIALCODE", jxp.getAttribute("//SPECIALCODE", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 각사별 정의된 특수기호 중계서버에서 검증용
        map.put("SCRAPIP", jxp.getAttribute("//SCRAPIP", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 중계 서버 IP
        map.put("SCRAPPCNM", jxp.getAttribute("//SCRAPPCNM", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 중계서버 정보입니다.Recv값으로 설정됨
        map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 중계서버->TAS전달여부="Y"일경우 TAS에서 스크래핑 처리함
        map.put("MODULE", jxp.getAttribute("//MODULE", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 모듈번호 [iPin]1000[B2B][C2B]2000
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME)); // String [공통영역] 스크래핑 응답구분 "P"면 정상조회 (ex:P)
        map.put("INACCNUM", jxp.getAttribute("//INACCNUM", VALUE_ATTRIBUTE_NAME)); // String [요청정보] (입력)계좌번호(사업자번호, 외국인발급번호) -기호 보내면안됨
        map.put("INREGNUM", dec = this.decrypt(jxp.getAttribute("//INREGNUM", VALUE_ATTRIBUTE_NAME))); // String [요청정보] (필수)주민번호 [-]기호도 보내야함
        jxp.setAttribute("//INREGNUM", VALUE_ATTRIBUTE_NAME, dec);
        map.put("INREGGUBUN", jxp.getAttribute("//INREGGUBUN", VALUE_ATTRIBUTE_NAME)); // String [요청정보] 조회 구분값 1:가맹점조회 + 비사업자번호[주민등록번호] , 2:사업자번호조회 (W배치시 생성)
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME)); // String [공동영역] 스크래핑 오류 메시지
        map.put("SUCCESS", jxp.getAttribute("//SUCCESS", VALUE_ATTRIBUTE_NAME)); // String [공동영역] 스크래핑 응답전문 성공 : 1/실패 :0/혹은 1로있는 값전부다 실패로보면됨
        map.put("SUCCESSNUM", jxp.getAttribute("//SUCCESSNUM", VALUE_ATTRIBUTE_NAME)); // String [공동영역] 스크래핑 응답전문 실패 값
        map.put("REQADDR", jxp.getAttribute("//REQADDR", VALUE_ATTRIBUTE_NAME)); // String [요청정보] (출력)사업자주소
        map.put("REQNAME", jxp.getAttribute("//REQNAME", VALUE_ATTRIBUTE_NAME)); // String [요청정보] (출력)성명 / 사업자 명
        // REQJUMIN is decrypted and written back into jxp, the same way INREGNUM is above.
        map.put("REQJUMIN", dec = this.decrypt(jxp.getAttribute("//REQJUMIN", VALUE_ATTRIBUTE_NAME))); // String [요청정보] 주민번호/사업자번호 (- 기호포함)
        jxp.setAttribute("//REQJUMIN", VALUE_ATTRIBUTE_NAME, dec);
        
        // 반복(다중) 파라미터
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> listMap = null;
        
        Element[] listElement = jxp.getElements(jxp.getElement("//LISTLOOP"), "LIST");
        Element element = null;
        for(int i=0; i<listElement.length; i++) {
            listMap = new HashMap<String,Object>();

            // Missing row elements become "", as in xmlToMap_1.
            element = jxp.getElement(listElement[i], "REQGUBUN");
            listMap.put("REQGUBUN", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String 출력신고분류 신고분류
            element = jxp.getElement(listElement[i], "REQYEAR");
            listMap.put("REQYEAR", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String 출력신고년도 신고년도
            element = jxp.getElement(listElement[i], "REQCORNAME");
            listMap.put("REQCORNAME", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String 출력회사명 회사명
            element = jxp.getElement(listElement[i], "REQCORNUM");
            listMap.put("REQCORNUM", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String 출력사업자번호 사업자번호
            element = jxp.getElement(listElement[i], "REQAMT");
            listMap.put("REQAMT", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String 출력귀속연도금액 귀속연도 금액-무조건 양수 (환급금액은 음수 아닌 양수로처리)
            element = jxp.getElement(listElement[i], "REQTAX");
            listMap.put("REQTAX", element==null ? "" : jxp.getAttribute(element, "VALUE")); // String 출력지방소득세 금액
            
            list.add(listMap);
        }        
        map.put("LISTLOOP", list);
              
        return map;
    }	
	
}
