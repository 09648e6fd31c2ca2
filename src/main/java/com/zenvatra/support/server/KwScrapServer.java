/*
 * Serves captcha audio over HTTP in two steps. A SAVE request carries base64 audio and a TRANSKEY,
 * stores the decoded bytes in the HTTP session or as a .wav file in a given folder, and answers
 * with a JSONP result. A later PLAY request with the same TRANSKEY streams those bytes back as
 * audio/wav. Both calls must use the same saveType and filePath so that PLAY looks where SAVE
 * wrote. In file mode every save first deletes files older than two minutes.
 */
package com.zenvatra.support.server;

import com.zenvatra.io.JOutputStream;
import com.zenvatra.support.ScrapUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;

public class KwScrapServer {

	public static final String CAPTCHA_COMMAND_SAVE = "SAVE";
	public static final String CAPTCHA_COMMAND_PLAY = "PLAY";
	public static final int CAPTCHA_SAVE_SESSION = 1;
	public static final int CAPTCHA_SAVE_FILE = 2;

	/**
	 * Seconds, scaled to milliseconds in the age check: a file last modified 150 s ago gives
	 * 150000 > 120000 and is deleted.
	 */
	private static final long FILE_CLEAR_TIMEOUT = 120; // timeout 120초

	/**
	 * Captcha 사운드 저장 또는 플레이
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public static final void captchaSound(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Session mode ignores filePath, so passing null here is harmless.
		captchaSound(request, response, CAPTCHA_SAVE_SESSION, null);
	}

	/**
	 * Captcha 사운드 저장 또는 플레이
	 * 
	 * @param request
	 * @param response
	 * @param saveType - SAVE_SESSION: session 사용, SAVE_FILE: 파일 사용
	 * @param filePath - SAVE_FILE 사용시 해당 값은 저장할 경로 정보
	 * @throws Exception
	 */
	public static final void captchaSound(HttpServletRequest request, HttpServletResponse response, int saveType, String filePath) throws Exception {

		String command = request.getParameter("command");
		// A missing or unknown command matches neither branch, and nothing is written to the
		// response.
		if (CAPTCHA_COMMAND_SAVE.equals(command)) {
			saveCaptchaSound(request, response, saveType, filePath);
		}
		else if (CAPTCHA_COMMAND_PLAY.equals(command)) {
			playCaptchaSound(request, response, saveType, filePath);
		}
	}

	/**
	 * All four file helpers are static synchronized, so they share the class lock. Clearing,
	 * writing and reading therefore never interleave, and the nested getFolder calls simply
	 * re-enter that lock.
	 */
	private static synchronized File getFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	/**
	 * Runs only before a file-mode save, so files that are read but never replaced stay until the
	 * next save.
	 */
	private static synchronized void clearTimeoutFile(String path) {
		File[] files = getFolder(path).listFiles(new FileFilter() {
			public boolean accept(File file) {
				if ( (System.currentTimeMillis()-file.lastModified() ) > (FILE_CLEAR_TIMEOUT*1000) ) {
					return true;
				}
				return false;
			}
		});
		for(int i=0; i<files.length; i++) {
			files[i].delete();
		}
	}

	private static synchronized void saveSoundFile(String path, String TRANSKEY, byte[] soundBytes) throws Exception {
		File folder = getFolder(path);
		FileOutputStream fos = null;
		try {
			// 경로 구분자를 제거하여 폴더 밖으로 저장되지 않도록 한다.
			fos = new FileOutputStream(new File(folder, new File(TRANSKEY + ".wav").getName()));
			fos.write(soundBytes);
			fos.flush();
		}
		catch(Exception e) {
			throw e;
		} finally {
			try{ if (fos!=null) fos.close(); } catch(Exception e) {}
		}
	}

	private static synchronized byte[] readSoundFile(String path, String TRANSKEY) throws Exception {

		File folder = getFolder(path);

		FileInputStream fis = null;
		JOutputStream jos = null;
		File file = null;
		byte[] wavBytes = null;
		try {
			// 경로 구분자를 제거하여 폴더 밖의 파일을 읽지 않도록 한다.
			file = new File(folder, new File(TRANSKEY + ".wav").getName());
			if (!file.exists()) return new byte[0];
			jos = new JOutputStream();
			fis = new FileInputStream(file);
			jos.write(fis);
			wavBytes = jos.getBytes();
		}
		catch(Exception e) {
			throw e;
		} finally {
			try{ if (jos!=null) jos.close(); } catch(Exception e) {}
			try{ if (fis!=null) fis.close(); } catch(Exception e) {}
		}
		return wavBytes;
	}


	private static void saveCaptchaSound(HttpServletRequest request, HttpServletResponse response, int saveType, String filePath) throws Exception {

		String TRANSKEY 		= request.getParameter("TRANSKEY");
		Map<String, String> info 	= new HashMap<String, String>();
		String callback			= request.getParameter("callback");
		// The callback must be a dotted identifier: "jq.cb_1" passes, while "a(b)" or a missing
		// value falls back to "callback".
		callback 			= (callback==null || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*") ? "callback" : callback);
		String CAPTCHAAUDIO = request.getParameter("CAPTCHAAUDIO");

		try {
			if (saveType==CAPTCHA_SAVE_SESSION) {
				// CAPTCHAAUDIO 정보를 세션에 업데이트 한다.
				request.getSession().setAttribute("KWSCRAP_TRANSKEY", TRANSKEY);
				request.getSession().setAttribute("KWSCRAP_CAPTCHAAUDIO", ScrapUtil.decodeBase64String(CAPTCHAAUDIO, "UTF-8"));
			}
			else if (saveType==CAPTCHA_SAVE_FILE) {
				// Stale files are removed before the new file is written, so a fresh file is never
				// older than the timeout.
				clearTimeoutFile(filePath);
				byte[] soundBytes = null;
				try {
					soundBytes = ScrapUtil.decodeBase64String(CAPTCHAAUDIO, "UTF-8");
					saveSoundFile(filePath, TRANSKEY, soundBytes);
				}
				catch(Exception e) {
					throw e;
				}
			}
			// Reached also when saveType is neither constant, in which case nothing is stored but
			// RESULT is still "Y".
			info.put("RESULT", "Y");
			info.put("MESSAGE", "");
		}
		catch(Exception e) {
			// Any decode or write failure becomes RESULT "N" with the exception message, and the
			// response is still sent.
			info.put("RESULT", "N");
			info.put("MESSAGE", e.getMessage());
		}

		response.setHeader("Content-Type", "application/json; charset=UTF-8");
		StringWriter sw = new StringWriter();
		try {
			new ObjectMapper().writeValue(sw, info);
			// The output has the form callback({"RESULT":"Y","MESSAGE":""}), wrapping the JSON map
			// in a call to the callback.
			response.getWriter().append(callback).append("(").append(sw.toString()).append(")");
		}
		catch(Exception e) {
		}
		response.getWriter().flush();
		response.getWriter().close();
	}


	private static void playCaptchaSound(HttpServletRequest request, HttpServletResponse response, int saveType, String filePath) throws Exception {

		String TRANSKEY 	= request.getParameter("TRANSKEY");
		response.setStatus(HttpServletResponse.SC_OK);
		response.setHeader("Content-Type", "audio/wav");
		byte[] wavBytes = null;

		try {
			if (saveType==CAPTCHA_SAVE_SESSION) {
				// Audio is returned only when the session holds both attributes and its stored
				// TRANSKEY equals the request's. Any other case sends an empty body with status
				// 200.
				if (request.getSession().getAttribute("KWSCRAP_TRANSKEY")==null ||
					request.getSession().getAttribute("KWSCRAP_CAPTCHAAUDIO")==null ||
					!(request.getSession().getAttribute("KWSCRAP_TRANSKEY").equals(TRANSKEY))) {
					wavBytes = new byte[0]; //session 유효성 Exception처리
				}
				else {
					wavBytes = (byte[])request.getSession().getAttribute("KWSCRAP_CAPTCHAAUDIO");
				}
			}
			else if (saveType==CAPTCHA_SAVE_FILE) {
				wavBytes = readSoundFile(filePath, TRANSKEY);
			}
			response.getOutputStream().write( wavBytes==null? new byte[0] : wavBytes );
			response.getOutputStream().flush();
			response.getOutputStream().close();
		}
		catch(Exception e) {
			// Tries to end the response with an empty body, then rethrows the original exception
			// to the caller.
			try{
				response.getOutputStream().write(new byte[0]);
				response.getOutputStream().flush();
				response.getOutputStream().close();
			} catch(Exception ee) {}
			throw e;
		}
	}
}
