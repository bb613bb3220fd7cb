/*
 * Checked error for the app service: code 1 means the bind was refused, and any other code gives
 * "Unknown Exception".
 */
package com.cysanix.tcloud.service.lib;

public class TcloudAppException extends Exception{

	private final int errorCode;

	public TcloudAppException(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String getMessage() {
		String msg = "Unknown Exception"; 
		switch (errorCode) {
		case 1:
			msg = "Tcloud App service is not available";
			break;
		}
		
		return msg;
	}
}
