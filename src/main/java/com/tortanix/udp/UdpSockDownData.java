/*
 * Decodes one framed datagram from the UDP server into a command code and a GBK-decoded text
 * payload. ParaData checks the 0xAA header, strips it, undoes byte escaping and compares the
 * trailing XOR checksum. ParaData2 then checks the length fields, and ParaTransData stores the
 * command and payload. Callers read the result through GetParaCmd and GetCurRevData once ParaData
 * returns true, and each call overwrites that state.
 */
package com.tortanix.udp;

import android.content.Context;

import com.tortanix.tool.Logger;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class UdpSockDownData {
	private static final String TAG=UdpSockDownData.class.getName();

	private int m_nCurCmd=0;
	String m_sCurRevData;
	
	public UdpSockDownData(Context context)
	{
	}
	public boolean ParaData(byte [] paraBuf)
	{
		boolean bRet=false;
		StringBuffer mbuffer = new StringBuffer();
		if (paraBuf != null) {
			for (byte b : paraBuf) {

				mbuffer.append(Integer.toHexString(b & 0xFF));
				mbuffer.append("--");
			}
		}
		Logger.info(TAG, mbuffer.toString());
		// Resetting first means a frame rejected before ParaTransData reports command 0.
		m_nCurCmd=0;
		if(paraBuf!=null&&paraBuf.length>=8)
		{
			if(paraBuf[0]==(byte)0xaa)
			{
				int nBufLen;
				ByteArrayOutputStream buffer=new ByteArrayOutputStream(paraBuf.length);
				nBufLen=0;
				int n=paraBuf.length;
				// 还原转义字节：EF 45 -> AA，EF 00 -> EF
				for(int i=1;i<n;i++)
				{
					if(paraBuf[i]==(byte)0xef&&i+1<n&&paraBuf[i+1]==(byte)0x45)
					{
						buffer.write(0xaa);
						i++;
					}
					else if(paraBuf[i]==(byte)0xef&&i+1<n&&paraBuf[i+1]==(byte)0x0)
					{
						buffer.write(0xef);
						i++;
					}
					else
					{
						buffer.write(paraBuf[i]);
					}
					// nBufLen counts unescaped bytes, so an escaped pair adds one, and it excludes
					// the stripped 0xAA header.
					nBufLen++;
				}
				if(nBufLen<4)
				{
					Logger.info(TAG, "Para Data :包数据太短了");
					return bRet;
				}
				int ToalBufLen=nBufLen;
				if(nBufLen!=ToalBufLen)
				{
					Logger.info(TAG, "nBufLen="+nBufLen);
					Logger.info(TAG, "ToalBufLen="+ToalBufLen);
					Logger.info(TAG, "Para Data :包数据长度不对");
				}
				byte nCheckSum=0;
				byte [] unescaped=buffer.toByteArray();
				// The last unescaped byte holds the XOR of every byte before it, with the header
				// excluded.
				for(int i=0;i<ToalBufLen-1;i++)
				{
					nCheckSum^=unescaped[i];
				}
				if(nCheckSum!=unescaped[ToalBufLen-1])
				{
					Logger.info(TAG, "Para Data :校验位不对");
				}
				bRet=ParaData2(buffer.toByteArray(),nBufLen);
			}
			else
			{
				Logger.info(TAG, "Para Data :包头不对");
			}
		}
		
		return bRet;
	}
	
	private boolean ParaData2(byte [] paraBuf,int nBufLen)
	{
		boolean bRet=false;
		if(paraBuf!=null&&nBufLen>0)
		{
			// Unescaped layout: bytes 0-1 are the big-endian total, which must equal the unescaped
			// count; bytes 4-5 are the sub-packet length; byte 6 is the command; the payload
			// follows, then the checksum. For example, total 12 needs sub-length 7 and gives a
			// 4-byte payload at 7..10 with the checksum at 11.
			int nToalLen=((paraBuf[0]&0xff)<<8)+(paraBuf[1]&0xff);
			if(nToalLen==nBufLen&&nToalLen>=8)
			{
				int nTransBufLen=((paraBuf[4]&0xff)<<8)+(paraBuf[5]&0xff);
				if(nTransBufLen==nToalLen-5)
				{
					bRet=ParaTransData(paraBuf[6],paraBuf,7,nTransBufLen-3);
				}
			}
		}
		return bRet;
	}
	
	private boolean ParaTransData(int nCmd,byte [] buf,int nOff,int nLen)
	{
		boolean bRet=false;
		m_nCurCmd=nCmd;
		if(buf!=null&&nOff+1<=buf.length&&nOff>=0&&nLen>=0)
		{
			ByteArrayOutputStream buffer=new ByteArrayOutputStream(nLen);
			buffer.write(buf, nOff, nLen);
			
			try {
				m_sCurRevData=new String(buffer.toByteArray(),"gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Logger.info(TAG, "收到UDP服务器的指令"+m_nCurCmd);
			Logger.info(TAG, "收到UDP服务器的数据"+m_sCurRevData);
			bRet=true;
		}
		else
		{
			m_sCurRevData="";
		}
		return bRet;
	}
	public int GetParaCmd()
	{
		return m_nCurCmd;
	}
	public String GetCurRevData()
	{
		return m_sCurRevData;
	}
	
}
