package com.zenvatra.telegram.tcp;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Sends one message over TCP and reads one reply framed by an ASCII decimal length header.
 */
public class JTcpManager {

	/** lengthType value: the length in the header counts the header itself too. */
	public static final int LENGTH_INCLUDES_HEADER = 1;

	private static final JTcpManager INSTANCE = new JTcpManager();

	public static JTcpManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes message as given (no terminator), then reads a headerSize-byte header whose
	 * lengthSize digits at lengthOffset give the reply length, and the rest of the reply. The
	 * charset argument is not used: the reply is returned as bytes. A connect or read timeout
	 * is thrown as an exception whose cause is the SocketTimeoutException.
	 */
	public byte[] sendMessageWithoutEOF(String host, int port, int socketTimeout, String charset, byte[] message,
			int headerSize, int lengthOffset, int lengthSize, int lengthType, boolean withHeader) throws Exception {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), socketTimeout);
			socket.setSoTimeout(socketTimeout);
			OutputStream out = socket.getOutputStream();
			out.write(message);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[headerSize];
			in.readFully(header);
			int length = Integer.parseInt(new String(header, lengthOffset, lengthSize, "US-ASCII").trim());
			if(lengthType == LENGTH_INCLUDES_HEADER) length -= headerSize;
			byte[] reply = new byte[withHeader ? headerSize + length : length];
			if(withHeader) System.arraycopy(header, 0, reply, 0, headerSize);
			in.readFully(reply, reply.length - length, length);
			return reply;
		}catch(SocketTimeoutException e) {
			throw new Exception("Timed out after " + socketTimeout + " ms talking to " + host + ":" + port, e);
		}finally {
			socket.close();
		}
	}
}
