/*
 * Holds one command with its parameter, device id and app cookie, and reports whether the command
 * is complete enough to act on.
 */
package com.tortanix.udp;

import com.tortanix.tool.Logger;

public class UdpData {
	private int m_nCmd=-1;
	private String m_sMacId;
	private String m_sAppCooke;
	private String m_SParam;
	private String TAG=UdpData.class.getName();
	public UdpData()
	{
		
	}
	public UdpData(int nCmd,String sParam,String sMacId,String sAppCooke)
	{
		m_nCmd=nCmd;
		m_SParam=sParam;
		m_sMacId=sMacId;
		m_sAppCooke=sAppCooke;
	}
	/**
	 * The checks run in order and only the first failure is logged. A no-argument instance keeps
	 * command -1, so it stays invalid until setData is called.
	 */
	public boolean bValidCmd()
	{
		boolean bRet=false;
		if(m_nCmd<0)
		{
			Logger.info(TAG, "命令无效，不在有效范围内");
		}
		else if(m_sAppCooke==null||m_sAppCooke.length()<=0)
		{
			Logger.info(TAG, "命令无效，验证码为空");
			
		}
		else if(m_sMacId==null||m_sMacId.length()<=0)
		{
			Logger.info(TAG, "命令无效，设备编号为空\t");	
		}
		else
		{
			bRet=true;
		}
		return bRet;
	}
	public void setData(int nCmd,String sParam,String sMacId,String sAppCooke)
	{
		m_nCmd=nCmd;
		m_SParam=sParam;
		m_sMacId=sMacId;
		m_sAppCooke=sAppCooke;
	}
	public int getCmd()
	{
		return m_nCmd;
	}
	public String getParam()
	{
		return m_SParam;
	}
	public String getAppCooke()
	{
		return m_sAppCooke;
	}
	public String getMacId()
	{
		return m_sMacId;
	}
	
}
