package com.zenvatra.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A byte buffer that can be filled from a whole input stream.
 */
public class JOutputStream extends ByteArrayOutputStream {

	public void write(InputStream in) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while((n = in.read(buf)) != -1) {
			write(buf, 0, n);
		}
	}

	public byte[] getBytes() {
		return toByteArray();
	}
}
