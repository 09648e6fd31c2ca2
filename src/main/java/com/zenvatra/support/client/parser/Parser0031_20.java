/*
 * Converts an XML response, read through JXParser, into nested Java maps, and rejects a response
 * whose INQNORMALPE flag is not "P". xmlToMap copies the VALUE attribute of nineteen top-level
 * elements into flat keys. It gathers the children of 기본내용 into one flat map, and turns each of
 * fourteen list sections into a map whose 리스트 entry is a list of per-item maps. Every key equals
 * the name of the element it came from. validateResponse reads the INQNORMALPE and ERRMSG keys
 * that xmlToMap writes, so it expects a map built that way. A missing field becomes an empty
 * string, a missing 기본내용 leaves no key, and a missing list section leaves an empty map.
 */
package com.zenvatra.support.client.parser;

import com.zenvatra.xml.parser.JXParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Holds no fields, so an instance keeps no state between calls. Each xmlToMap call builds a new
 * result map from the JXParser it is given, and validateResponse only reads the map passed in.
 */
public class Parser0031_20 extends AbstractParser {

    /**
     * Accepts the response only when resMap's INQNORMALPE value is exactly the string "P".
     * Otherwise it throws a plain Exception carrying the response's own ERRMSG, or a fixed
     * fallback message when ERRMSG is null or empty. It returns nothing and changes nothing in
     * resMap, so passing means only that no exception was thrown.
     */
    @Override
    public void validateResponse(Map<String, Object> resMap) throws Exception {

        // ERRMSG is read before the check but used only when the check fails. If the key is
        // absent, casting null yields null and the fallback message is chosen.
        String ERRMSG = (String)resMap.get("ERRMSG");
        // Calling equals on the literal keeps a null or missing INQNORMALPE from throwing
        // NullPointerException; such a value simply fails the check. Example: "P" returns
        // normally, while "E", "p" or null all lead to the throw, since the comparison is
        // case-sensitive.
        if(!"P".equals(resMap.get("INQNORMALPE"))) {
            // Example: ERRMSG "timeout" becomes the exception message as is, while ERRMSG null or
            // "" falls back to the fixed text. A message made only of spaces is not empty, so it
            // is passed through unchanged.
            throw new Exception(ERRMSG != null && !"".equals(ERRMSG) ? ERRMSG : "스크래핑 중 오류가 발생하였습니다.");
        }
    }
    
    /**
     * Builds the result in one pass over the document: first the flat top-level values, then 기본내용,
     * then fourteen list sections in a fixed order, each stored under its section name. Sections
     * are found with // paths, so a section is located wherever it sits in the tree. Fields inside
     * a section or list item are looked up from that element. Exceptions from JXParser are not
     * caught here and reach the caller.
     */
    @Override
    public Map<String, Object> xmlToMap(JXParser jxp) throws Exception {
        
        // The attribute name read on every element. Each field's text is taken only from a VALUE
        // attribute, never from the element body.
        String VALUE_ATTRIBUTE_NAME = "VALUE";
        // The result map. A HashMap keeps no key order, so callers must look values up by name.
        // The nineteen top-level puts that follow use // paths, which match the named element
        // anywhere in the document. They store whatever getAttribute returns, with no null check.
        // INQNORMALPE and ERRMSG are the two that validateResponse reads.
        Map<String, Object> map = new HashMap<String, Object>();

        // 공통
        map.put("INQNORMALPE", jxp.getAttribute("//INQNORMALPE", VALUE_ATTRIBUTE_NAME));
        map.put("INMODULE", jxp.getAttribute("//INMODULE", VALUE_ATTRIBUTE_NAME));
        map.put("INCOURTNAME", jxp.getAttribute("//INCOURTNAME", VALUE_ATTRIBUTE_NAME));
        map.put("ININCIDENTYEAR", jxp.getAttribute("//ININCIDENTYEAR", VALUE_ATTRIBUTE_NAME));
        map.put("ININCIDENTGUBUN", jxp.getAttribute("//ININCIDENTGUBUN", VALUE_ATTRIBUTE_NAME));
        map.put("ININCIDENTNUM", jxp.getAttribute("//ININCIDENTNUM", VALUE_ATTRIBUTE_NAME));
        map.put("INUSERNAME", jxp.getAttribute("//INUSERNAME", VALUE_ATTRIBUTE_NAME));
        map.put("INUSERNAME2", jxp.getAttribute("//INUSERNAME2", VALUE_ATTRIBUTE_NAME));
        map.put("INDPREQUEST", jxp.getAttribute("//INDPREQUEST", VALUE_ATTRIBUTE_NAME));
        map.put("INCAPTCHAOPTION", jxp.getAttribute("//INCAPTCHAOPTION", VALUE_ATTRIBUTE_NAME));
        map.put("INCAPTCHAURL", jxp.getAttribute("//INCAPTCHAURL", VALUE_ATTRIBUTE_NAME));
        map.put("INUSERIP", jxp.getAttribute("//INUSERIP", VALUE_ATTRIBUTE_NAME));
        map.put("INUSERPORT", jxp.getAttribute("//INUSERPORT", VALUE_ATTRIBUTE_NAME));
        // FULLOUTPUT, FULLOUTPUT1 and FULLOUTPUT2 are three separate keys read from three separate
        // elements; none of them is combined or parsed here.
        map.put("FULLOUTPUT", jxp.getAttribute("//FULLOUTPUT", VALUE_ATTRIBUTE_NAME));
        map.put("FULLOUTPUT1", jxp.getAttribute("//FULLOUTPUT1", VALUE_ATTRIBUTE_NAME));
        map.put("FULLOUTPUT2", jxp.getAttribute("//FULLOUTPUT2", VALUE_ATTRIBUTE_NAME));
        map.put("ERRMSG", jxp.getAttribute("//ERRMSG", VALUE_ATTRIBUTE_NAME));
        map.put("RESTYPE", jxp.getAttribute("//RESTYPE", VALUE_ATTRIBUTE_NAME));
        map.put("TRANSKEY", jxp.getAttribute("//TRANSKEY", VALUE_ATTRIBUTE_NAME));
        
        // Scratch variables reused by every section below. tmpMap is replaced with a new object at
        // the start of each section, list each time a section is found, and listMap for each item.
        // As a result, no map or list already stored in the result is changed by a later section.
        Map<String, Object> tmpMap = null;
        Element parent = null; // 부모
        Element child = null; // 자식
        List<Map<String, Object>> list = null;
        Map<String, Object> listMap = null;
        Element[] listElement = null;
        
        // 기본내용
        tmpMap = new HashMap<String, Object>();
        // Finds 기본내용 anywhere in the document. Unlike the list sections, its fields are direct
        // name-value pairs with no 리스트 items.
        parent = jxp.getElement("//기본내용");
        // When 기본내용 is absent, nothing is added to map for it, so map.get("기본내용") returns null
        // rather than an empty map. Callers must handle that case apart from the list sections,
        // which always leave a map.
        if(parent != null) {
            // Each field follows one pattern: find the named child under parent, then store its
            // VALUE attribute under the same name, or "" when the child is missing. Example: a
            // child 사건번호 with VALUE="A-1" gives the tmpMap entry 사건번호 = "A-1"; with no such child
            // the entry is 사건번호 = "". The child variable is overwritten by each lookup, so every
            // put must use the lookup just before it.
            child = jxp.getElement(parent, "사건번호");
            tmpMap.put("사건번호", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "관할집행관사무소");
            tmpMap.put("관할집행관사무소", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "사건명");
            tmpMap.put("사건명", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "채무자");
            tmpMap.put("채무자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "원고");
            tmpMap.put("원고", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "피고");
            tmpMap.put("피고", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "제3채무자");
            tmpMap.put("제3채무자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "청구금액");
            tmpMap.put("청구금액", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "사건항고");
            tmpMap.put("사건항고", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "재판부");
            tmpMap.put("재판부", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "담당계");
            tmpMap.put("담당계", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "담당집행관");
            tmpMap.put("담당집행관", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            // This child shares its name with the 담보내용 list section read further down, whose //
            // path skips it.
            child = jxp.getElement(parent, "담보내용");
            tmpMap.put("담보내용", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "접수일");
            tmpMap.put("접수일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "개시결정일");
            tmpMap.put("개시결정일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            // 종국결과 also appears as a key inside 당사자내용 items, as do 결정문송달일, 판결도달일 and 확정일. The
            // values are kept apart because each lookup starts from its own parent element and
            // lands in its own map.
            child = jxp.getElement(parent, "종국결과");
            tmpMap.put("종국결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "종국일자");
            tmpMap.put("종국일자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "원소소가");
            tmpMap.put("원소소가", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "피고소가");
            tmpMap.put("피고소가", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "수리구분");
            tmpMap.put("수리구분", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "병합구분");
            tmpMap.put("병합구분", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "항고인");
            tmpMap.put("항고인", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "항고일");
            tmpMap.put("항고일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "항고신청결과");
            tmpMap.put("항고신청결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "항고접수일");
            tmpMap.put("항고접수일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "항고종국일");
            tmpMap.put("항고종국일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "항고결과");
            tmpMap.put("항고결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "상소인");
            tmpMap.put("상소인", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "상소일");
            tmpMap.put("상소일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "상소각하일");
            tmpMap.put("상소각하일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "기록송부일");
            tmpMap.put("기록송부일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "이의신청일");
            tmpMap.put("이의신청일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "해제내용");
            tmpMap.put("해제내용", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "채권이의마감일");
            tmpMap.put("채권이의마감일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "변제계획인가일");
            tmpMap.put("변제계획인가일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "면책결정일");
            tmpMap.put("면책결정일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "절차폐지결정일");
            tmpMap.put("절차폐지결정일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "제소신청일");
            tmpMap.put("제소신청일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "환급금액");
            tmpMap.put("환급금액", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "환급대상금액");
            tmpMap.put("환급대상금액", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "신청인");
            tmpMap.put("신청인", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "피신청인");
            tmpMap.put("피신청인", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "채권자");
            tmpMap.put("채권자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "피고인명");
            tmpMap.put("피고인명", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "보존여부");
            tmpMap.put("보존여부", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "회생위원");
            tmpMap.put("회생위원", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "기록보존인계일");
            tmpMap.put("기록보존인계일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "폐기여부");
            tmpMap.put("폐기여부", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "형제번호");
            tmpMap.put("형제번호", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "상소제기내용");
            tmpMap.put("상소제기내용", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "인지액");
            tmpMap.put("인지액", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "송달료구분");
            tmpMap.put("송달료구분", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "송달료당사자명");
            tmpMap.put("송달료당사자명", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "송달료금액");
            tmpMap.put("송달료금액", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "송달료결과");
            tmpMap.put("송달료결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "확정일");
            tmpMap.put("확정일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "보관금잔액");
            tmpMap.put("보관금잔액", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "보관금미지급이자");
            tmpMap.put("보관금미지급이자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "보관금결과");
            tmpMap.put("보관금결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "변제현황결과");
            tmpMap.put("변제현황결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "변제주기");
            tmpMap.put("변제주기", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "변제기일");
            tmpMap.put("변제기일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "매월변제예정금액");
            tmpMap.put("매월변제예정금액", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "전체변제회차");
            tmpMap.put("전체변제회차", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "출금대상금액");
            tmpMap.put("출금대상금액", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "출금대상기준일");
            tmpMap.put("출금대상기준일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "현재변제회차");
            tmpMap.put("현재변제회차", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "채무자미납회차");
            tmpMap.put("채무자미납회차", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "잔여변제회차");
            tmpMap.put("잔여변제회차", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "재산처분금액납입예정");
            tmpMap.put("재산처분금액납입예정", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "재산처분금액납입");
            tmpMap.put("재산처분금액납입", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "변제현황채권자법원");
            tmpMap.put("변제현황채권자법원", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "변제현황채권자사건번호");
            tmpMap.put("변제현황채권자사건번호", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "변제현황입금요청버튼");
            tmpMap.put("변제현황입금요청버튼", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "변제현황입금요청결과");
            tmpMap.put("변제현황입금요청결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "상대방");
            tmpMap.put("상대방", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "채권자신청인");
            tmpMap.put("채권자신청인", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "재항고인");
            tmpMap.put("재항고인", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "재항고일");
            tmpMap.put("재항고일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "재항고결과");
            tmpMap.put("재항고결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "공시최고일");
            tmpMap.put("공시최고일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "상고기록접수통지서발송일");
            tmpMap.put("상고기록접수통지서발송일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "종국예정일");
            tmpMap.put("종국예정일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "결정문송달일");
            tmpMap.put("결정문송달일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            child = jxp.getElement(parent, "판결도달일");
            tmpMap.put("판결도달일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
            
            // Once 기본내용 exists, every field key is present in tmpMap even if the document lacks
            // most of its children. Callers can therefore read any of them without a containsKey
            // check.
            map.put("기본내용", tmpMap);
        }

        // 최근기일내용
        tmpMap = new HashMap<String, Object>();
        // Each list section below has the same shape: a fresh tmpMap, a // lookup of the section
        // element, and, when it is found, one map per 리스트 child. Example: a 최근기일내용 with two 리스트
        // children yields {리스트=[{인덱스, 물건번호, 일자, 시각, 기일구분, 기일장소, 결과}, {same seven keys}]}.
        parent = jxp.getElement("//최근기일내용");
        if (parent != null) {
            // A new list is made for each found section, so the list stored by an earlier section
            // is never appended to.
            list = new ArrayList<Map<String, Object>>();
            // Only 리스트 elements under the section are read; other children of the section are
            // ignored. When getElements returns an empty array, the loop is skipped and an empty
            // list is still stored.
            listElement = jxp.getElements(parent, "리스트");
            // Items are added in the order getElements returns them. List position comes from that
            // order, not from the 인덱스 value, which is copied as text.
            for(int i=0; i<listElement.length; i++) {
                // A new map per item is required. Reusing one map would make every list entry
                // point at the same object, holding only the last item's values.
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "물건번호");
                listMap.put("물건번호", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "일자");
                listMap.put("일자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "시각");
                listMap.put("시각", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "기일구분");
                listMap.put("기일구분", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "기일장소");
                listMap.put("기일장소", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "결과");
                listMap.put("결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            // The list sits under the fixed key 리스트 inside the section map, not directly under the
            // section name. Callers therefore go map, then section, then 리스트, then item.
            tmpMap.put("리스트", list);
        }
        // Stored even when the section is missing, so map.get("최근기일내용") is never null. A missing
        // section shows up as an empty map with no 리스트 key, while a present section with no items
        // has an empty list.
        map.put("최근기일내용", tmpMap);
        
        // 담보내용
        tmpMap = new HashMap<String, Object>();
        // The // path matches a 담보내용 element at any depth, except the same-named child under
        // 기본내용.
        parent = jxp.getElement("//담보내용[not(parent::기본내용)]");
        // Each item carries five keys: 인덱스 plus two 현금담보 and two 보증보험 fields. Example: a 리스트 with
        // only a 현금담보금 child of VALUE="100" gives 현금담보금 = "100" and "" for the other four keys.
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "현금담보금");
                listMap.put("현금담보금", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "현금담보제공일");
                listMap.put("현금담보제공일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "보증보험담보금");
                listMap.put("보증보험담보금", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "보증보험담보제공일");
                listMap.put("보증보험담보제공일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        // This list map is stored under the top-level key 담보내용. The same-named field read from
        // 기본내용 lives one level down, under map.get("기본내용"), so the two never overwrite each other.
        map.put("담보내용", tmpMap);
        
        // 최근제출서류접수내용
        tmpMap = new HashMap<String, Object>();
        // Items carry three keys: 인덱스, 일자 and 내용. 보정명령내용 further down uses the same shape with 결과
        // added.
        parent = jxp.getElement("//최근제출서류접수내용");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "일자");
                listMap.put("일자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "내용");
                listMap.put("내용", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("최근제출서류접수내용", tmpMap);
        
        // 관련사건내용
        tmpMap = new HashMap<String, Object>();
        // Items carry five keys. 사건번호 here is read from each 리스트 item and is separate from the
        // 사건번호 field stored under 기본내용.
        parent = jxp.getElement("//관련사건내용");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "법원");
                listMap.put("법원", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "사건번호");
                listMap.put("사건번호", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "구분");
                listMap.put("구분", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "결과");
                listMap.put("결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("관련사건내용", tmpMap);
        
        // 당사자내용
        tmpMap = new HashMap<String, Object>();
        // Items carry nine keys, the most of any list item in this parser. Several of them repeat
        // field names used in 기본내용, but they are read per item, so one item's values never replace
        // the section-level ones.
        parent = jxp.getElement("//당사자내용");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "구분");
                listMap.put("구분", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "이름");
                listMap.put("이름", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "종국결과");
                listMap.put("종국결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "판결송달일");
                listMap.put("판결송달일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "결정문송달일");
                listMap.put("결정문송달일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "정본송달일");
                listMap.put("정본송달일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "판결도달일");
                listMap.put("판결도달일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "확정일");
                listMap.put("확정일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("당사자내용", tmpMap);
        
        // 보정명령내용
        tmpMap = new HashMap<String, Object>();
        // Items carry four keys: 인덱스, 일자, 내용 and 결과.
        parent = jxp.getElement("//보정명령내용");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "일자");
                listMap.put("일자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "내용");
                listMap.put("내용", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "결과");
                listMap.put("결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("보정명령내용", tmpMap);

        // 심급내용
        tmpMap = new HashMap<String, Object>();
        // Items carry four keys. The element read and the key written are both spelled 시건번호, so
        // changing the spelling in only one of the two places would leave that key "" for every
        // item.
        parent = jxp.getElement("//심급내용");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "법원");
                listMap.put("법원", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "시건번호");
                listMap.put("시건번호", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "결과");
                listMap.put("결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("심급내용", tmpMap);
        
        // 피고인및죄명내용
        tmpMap = new HashMap<String, Object>();
        // Items carry three keys: 인덱스, 이름 and 죄명.
        parent = jxp.getElement("//피고인및죄명내용");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "이름");
                listMap.put("이름", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "죄명");
                listMap.put("죄명", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("피고인및죄명내용", tmpMap);
        
        // 변호인내용
        tmpMap = new HashMap<String, Object>();
        // Items carry three keys: 인덱스, 구분 and 이름. This is the same shape as 소송관계인내용 at the end,
        // but the two are kept under separate section keys.
        parent = jxp.getElement("//변호인내용");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "구분");
                listMap.put("구분", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "이름");
                listMap.put("이름", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("변호인내용", tmpMap);
        
        // 송달내역
        tmpMap = new HashMap<String, Object>();
        // The path //송달내역 also matches the 송달내역 field inside each 리스트 item. Unlike the 담보내용
        // lookup, it has no predicate to exclude those, so the element found depends on which
        // match getElement returns when there are several.
        parent = jxp.getElement("//송달내역");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "송달일");
                listMap.put("송달일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                // This item field shares the section's name, but the lookup starts from the 리스트
                // element, so it reads that item's own 송달내역 child.
                child = jxp.getElement(listElement[i], "송달내역");
                listMap.put("송달내역", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "송달결과");
                listMap.put("송달결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("송달내역", tmpMap);
        
        // 대리인내용
        tmpMap = new HashMap<String, Object>();
        // Items carry five keys, adding 일자 and 내용 to the 인덱스, 구분 and 이름 set used by 변호인내용.
        parent = jxp.getElement("//대리인내용");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "구분");
                listMap.put("구분", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "이름");
                listMap.put("이름", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "일자");
                listMap.put("일자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "내용");
                listMap.put("내용", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("대리인내용", tmpMap);
        
        // 전체진행내용
        tmpMap = new HashMap<String, Object>();
        // Items carry five keys, including 구분컬러. Like every other field, it is copied as the raw
        // VALUE text with no conversion.
        parent = jxp.getElement("//전체진행내용");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "일자");
                listMap.put("일자", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "내용");
                listMap.put("내용", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));                
                child = jxp.getElement(listElement[i], "결과");
                listMap.put("결과", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));                
                child = jxp.getElement(listElement[i], "구분컬러");
                listMap.put("구분컬러", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));                
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("전체진행내용", tmpMap);
        
        // 변제현황채권자현황
        tmpMap = new HashMap<String, Object>();
        // Items carry six keys. Keys are the element names unchanged, so callers must use each one
        // exactly as written here, for example 변체회차별변제예정금액.
        parent = jxp.getElement("//변제현황채권자현황");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "채권번호");
                listMap.put("채권번호", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "변제회차");
                listMap.put("변제회차", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "변체회차별변제예정금액");
                listMap.put("변체회차별변제예정금액", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "변제시작일");
                listMap.put("변제시작일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "변제종료일");
                listMap.put("변제종료일", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("변제현황채권자현황", tmpMap);
        
        // 소송관계인내용
        tmpMap = new HashMap<String, Object>();
        // The last section read. Its items carry three keys: 인덱스, 구분 and 이름.
        parent = jxp.getElement("//소송관계인내용");
        if (parent != null) {
            list = new ArrayList<Map<String, Object>>();
            listElement = jxp.getElements(parent, "리스트");
            for(int i=0; i<listElement.length; i++) {
                listMap = new HashMap<String, Object>();
                child = jxp.getElement(listElement[i], "인덱스");
                listMap.put("인덱스", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "구분");
                listMap.put("구분", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                child = jxp.getElement(listElement[i], "이름");
                listMap.put("이름", child == null ? "" : jxp.getAttribute(child, VALUE_ATTRIBUTE_NAME));
                list.add(listMap);
            }
            tmpMap.put("리스트", list);
        }
        map.put("소송관계인내용", tmpMap);
        
        // The returned map holds the nineteen top-level keys and all fourteen list-section keys,
        // plus 기본내용 only when that element was found. This method never calls validateResponse, so
        // the INQNORMALPE check is not applied here.
        return map;
    }
}
