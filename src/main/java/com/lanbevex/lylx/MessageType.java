package com.lanbevex.lylx;

/**
 * Messages the shell sends to the engine through U3DInterface.SendMessage.
 */
public enum MessageType
{
	ON_LOGIN, ON_CHANGE_USER, ON_LOGOUT
}
