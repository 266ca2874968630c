/*
 * Constants read at server start-up: whether SSL is on, the WebSocket path, and how incoming
 * frames are delimited.
 */
package com.rennorex.netty;

import com.rennorex.netty.def.FrameType;

public class NettyConf
{
	/** 是否采用ssl */
	public static final boolean SSL = true;
	/** Websocket的访问路径 */
	public static final String WEBSOCKET_PATH = "/websocket";

	/**←←←←←←←←←←←←←数据包定义相关←←←←←←←←←←←←←*/
	/** 数据包的解析方式，见frameType */
	public static final FrameType frameType = FrameType.length;          //普通的长度标识
}
