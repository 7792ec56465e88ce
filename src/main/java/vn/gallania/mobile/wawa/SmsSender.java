/*
 * Sends one text message on a new thread: send stores the text and number in fields, then run
 * opens an sms connection to "+" and the number, sends the message and closes the connection.
 */
package vn.gallania.mobile.wawa;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

import unnamed.Dialogs;

public final class SmsSender implements Runnable {
	private String message;
	private String phoneNumber;

	public final void run() {
		StringBuffer sb = new StringBuffer(20);
		sb.append("sms://+");
		sb.append(phoneNumber);
		String address = sb.toString();

		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open(address);
			TextMessage txtMsg = (TextMessage) conn.newMessage("text");
			txtMsg.setAddress(address);
			txtMsg.setPayloadText(message);
			conn.send(txtMsg);
		} catch (Exception e) {
			e.printStackTrace();

			// Every failure is printed; only a "No SIM Card" message also shows the user a dialog
			// asking for a SIM.
			if ("No SIM Card".equals(e.getMessage())) {
				Dialogs.show(
						"Thông báo",
						"Không gửi được tin nhắn. Bạn hãy lắp thẻ SIM vào máy.\nNếu bạn dùng điện thoại 2 sim 2 sóng, bạn cần chọn sim ưu tiên trước khi chạy ứng dụng.",
						"OK", null);
			}
		}
		// conn stays null when opening fails, so close runs only for an opened connection.
		if (conn != null) {
			try {
				conn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void send(String message, String phoneNumber) {
		this.message = message;
		this.phoneNumber = phoneNumber;
		Thread sendingThread = new Thread(this);
		sendingThread.start();
	}
}
