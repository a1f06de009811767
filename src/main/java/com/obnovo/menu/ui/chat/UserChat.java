/*
 * Holds one chat list entry: the other user or group, and the newest message with its id and date.
 * It also holds flags for unread, sent-by-self, blocked and group chat, plus a state code and
 * member count. Each value is exposed both as a public field and through a getter and setter.
 */
package com.obnovo.menu.ui.chat;

import java.util.Date;

public class UserChat
{
	/**
	 * Strings start empty rather than null, so string methods can be called on a fresh entry.
	 */
	public String strUserId = "";
	public String strUserName = "";
	public String strNewestMessage = "";
	public String strUserProfileUrl = "";
	public String strNewestMessageId = "";
	public String strGroupId = "";
	public boolean boolGroupChat = false;
	/**
	 * The only reference field without a default; it stays null until setMessageDate is called.
	 */
	public Date messageDate;
	public boolean boolUnRead = false;
	public boolean boolSelfMessage = false;
	public boolean boolBlock = false;
	/**
	 * Starts at -1 while memberCount starts at 0; neither setter checks its argument.
	 */
	public int state = -1;
	public int memberCount = 0;

	public void setStrUserId(String strUserId)
	{
		this.strUserId = strUserId;
	}

	public String getStrUserId()
	{
		return strUserId;
	}

	public void setStrNewestMessage(String strNewestMessage)
	{
		this.strNewestMessage = strNewestMessage;
	}

	public String getStrNewestMessage()
	{
		return strNewestMessage;
	}

	public void setStrUserProfileUrl(String strUserProfileUrl)
	{
		this.strUserProfileUrl = strUserProfileUrl;
	}

	public String getStrUserProfileUrl()
	{
		return this.strUserProfileUrl;
	}

	public void setStrUserName(String strUserName)
	{
		this.strUserName = strUserName;
	}

	public String getStrUserName()
	{
		return this.strUserName;
	}

	public void setMessageDate(Date date)
	{
		this.messageDate = date;
	}

	public Date getMessageDate()
	{
		return messageDate;
	}

	public void setBoolUnRead(boolean boolUnRead)
	{
		this.boolUnRead = boolUnRead;
	}

	public boolean isBoolUnRead()
	{
		return this.boolUnRead;
	}

	public void setStrNewestMessageId(String strNewestMessageId)
	{
		this.strNewestMessageId = strNewestMessageId;
	}

	public String getStrNewestMessageId()
	{
		return this.strNewestMessageId;
	}

	public void setBoolSelfMessage(boolean boolSelfMessage)
	{
		this.boolSelfMessage = boolSelfMessage;
	}

	public boolean isBoolSelfMessage()
	{
		return this.boolSelfMessage;
	}

	public void setBoolBlock(boolean boolBlock)
	{
		this.boolBlock = boolBlock;
	}

	public boolean isBoolBlock()
	{
		return this.boolBlock;
	}

	public String getStrGroupId()
	{
		return strGroupId;
	}

	public void setStrGroupId(String strGroupId)
	{
		this.strGroupId = strGroupId;
	}

	public boolean isBoolGroupChat()
	{
		return boolGroupChat;
	}

	public void setBoolGroupChat(boolean boolGroupChat)
	{
		this.boolGroupChat = boolGroupChat;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public int getMemberCount()
	{
		return memberCount;
	}

	public void setMemberCount(int count)
	{
		this.memberCount = count;
	}

}
