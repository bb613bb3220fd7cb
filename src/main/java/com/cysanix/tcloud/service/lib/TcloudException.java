/*
 * Checked error for the agent service: code 1 means the bind was refused, and any other code gives
 * "Unknown Exception".
 */
package com.cysanix.tcloud.service.lib;

public class TcloudException extends Exception{

	private final int errorCode;

	public TcloudException(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String getMessage() {
		String msg = "Unknown Exception"; 
		switch (errorCode) {
		case 1:
			msg = "Tcloud Agent service is not available";
			break;
		}
		
		return msg;
	}
}
