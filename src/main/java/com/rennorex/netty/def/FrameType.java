package com.rennorex.netty.def;

/**
 * 数据包的分帧方式
 */
public enum FrameType
{
	/** 4字节长度头部 + 内容 */
	length,
	/** 以换行分隔 */
	delimiter
}
