package com.zenvatra.support.client.parser;

import java.util.Map;

/**
 * 외국인등록증 확인 조회 파서
 *
 */
public class Parser0039_1 extends AbstractParser {

   /**
    * 응답 유효성 검사
    * 해당업무별 응답코드 오류조건 구현
    * @param resMap
    * @throws Exception
    */
   @Override
   public void validateResponse(Map<String, Object> resMap) throws Exception {
       String ERRMSG = (String)resMap.get("ERRMSG");
       
       if (!"P".equals(resMap.get("INQNORMALPE"))){
           throw new Exception((ERRMSG == null || "".equals(ERRMSG)) ? "스크래핑 중 오류가 발생하였습니다." : ERRMSG);
       }
       // This runs only after the status check passes. REGCHECKYN must be exactly "Y", and a
       // non-empty ERRMSG overrides the mismatch message.
       if (!"Y".equals(resMap.get("REGCHECKYN"))){
           throw new Exception((ERRMSG == null || "".equals(ERRMSG)) ? "외국인등록증 정보가 불일치합니다." : ERRMSG);
       }
       
   }
}
