/*
 * Plain blocking-socket test client that opens a Socket and writes five JSON messages one second
 * apart. Each message is framed either by a four-byte length prefix or by a trailing CRLF,
 * according to NettyConf.frameType. It then reads the server's replies with the matching framing
 * until the stream ends. The frame type must stay the same between sending and receiving, since
 * both sides branch on it.
 */
package com.rennorex.netty.boot;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rennorex.netty.NettyConf;
import com.rennorex.netty.def.FrameType;
import com.rennorex.tcg.util.BBU;

import io.netty.buffer.ByteBuf;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 引导客户端,传统Socket方式
 * 
 */
public class BootClientRaw {

	private final Logger LOGGER = LoggerFactory.getLogger(BootClientRaw.class);
	private String name;

	public BootClientRaw(String name) {
		this.name = name;
	}

	/**
	 * clientName is not used here; log lines use the name given to the constructor. Any exception,
	 * including a refused connection, is logged rather than thrown.
	 */
	public void start(String host, int port, String clientName) {
		OutputStream clientRequest = null;
		InputStream clientResponse = null;
		try {
			Socket socket = new Socket(host, port);
			clientRequest = socket.getOutputStream();
			clientResponse = socket.getInputStream();

			// 分5次请求发送
			for (int i = 0; i < 5; i++) {
				try {
					// 发送客户端的请求
					byte[] jsonContent = getSendingJson(i);
					if (NettyConf.frameType == FrameType.length) {
						// writeInt is big-endian, so a 20-byte body is preceded by 00 00 00 14,
						// the same layout handReceived decodes.
						new DataOutputStream(clientRequest).writeInt(jsonContent.length);
					}
					clientRequest.write(jsonContent);
					if (NettyConf.frameType == FrameType.delimiter) {
						clientRequest.write("\r\n".getBytes());
					}
					clientRequest.flush();

					// An interrupt during the pause only prints its trace; the loop goes on to the
					// next message.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LOGGER.info("" + name + "号客户端的请求发送完成，等待服务器返回信息");

			// 等待接收服务器端的返回信息
			handReceived(clientResponse);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			try {
				// Closing the socket's streams also closes the socket itself.
				if (clientRequest != null)
					clientRequest.close();
				if (clientResponse != null)
					clientResponse.close();
			} catch (IOException e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 构建待发送的信息
	 */
	private byte[] getSendingString(int i) {
		String str = "这是" + name + " 客户端的" + i + "号请求。\r\n";
		byte[] src = str.getBytes();
		if (NettyConf.frameType == FrameType.delimiter) {
			return src;
		} else if (NettyConf.frameType == FrameType.length) {
			ByteBuf buf = BBU.buffer();
			BBU.writeAutoBytes(buf, src);
			byte[] bytes = new byte[buf.readableBytes()];
			buf.readBytes(bytes);
			return bytes;
		}
		return null;
	}
	
	private byte[] getSendingJson(int i) throws JsonProcessingException {
		// 构建json字符串发送
		Map<String, Object> sth = new HashMap<>();
		// Each message is a JSON object with id set to the loop index and a fixed text value,
		// encoded by Jackson as UTF-8 bytes.
		sth.put("id", i);
		sth.put("text", "新时代");
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsBytes(sth); // 对象转json数据
	}
	
	/**
	 * 接收处理服务器端的响应信息
	 * 
	 * @param clientResponse
	 * @throws IOException
	 */
	private void handReceived(InputStream clientResponse) throws IOException {
		if(NettyConf.frameType == FrameType.delimiter) {
			// 读取服务器端返回的信息
			int maxLen = 1024;
			byte[] contextBytes = new byte[maxLen];
			// 需要借助 inputStream 自己解析数据
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			// Reads until end of stream, so this returns only after the server closes the
			// connection; chunk boundaries from read are logged but not treated as message
			// boundaries.
			while (true) {
				int realLen = clientResponse.read(contextBytes, 0, maxLen);
				// 该次请求处理完成，跳出循环
				if (realLen == -1) {
					break;
				}
				// 读取到实质内容
				String partMsg = new String(contextBytes, 0, realLen);
				LOGGER.info("realLen={}, partMsg={}", realLen, partMsg);

				message.write(contextBytes, 0, realLen);
			}
			LOGGER.info("接收到来自服务器的信息:" + message);
		} else if(NettyConf.frameType == FrameType.length) {
			byte[] lb = new byte[4]; // 读取4个字节的长度头部
			while(true) {
				// readNBytes blocks until 4 bytes arrive or the stream ends, so fewer than 4 means
				// end of stream.
				int realLen = clientResponse.readNBytes(lb, 0, 4);
				if (realLen < 4) break;
				System.out.println("1 realLen=" + realLen);
				
				// 大端序长度头部，字节按无符号处理
				int length = (lb[3] & 0xFF) + ((lb[2] & 0xFF) << 8) +
						((lb[1] & 0xFF) << 16) + ((lb[0] & 0xFF) << 24);
				// For example, header bytes 00 00 01 02 give 1*256 + 2 = 258.
				LOGGER.info("本次消息长={}", length);
				byte[] cb = new byte[length]; // 按长度读取主体内容
				realLen = clientResponse.readNBytes(cb, 0, length);
				System.out.println("2 realLen=" + realLen);
				// 读取到实质内容
				String partMsg = new String(cb, 0, length);
				
				LOGGER.info("接收到来自服务器的信息:" + partMsg);
			}
		}
	}

}
