package jp.quavalor.android.scapp.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jp.quavalor.popinfo.sdk.Popinfo;

/**
 * Firebase Messaging 管理 Service
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * 新しいメッセージを受け取った時に呼ばれる
	 * @param remoteMessage
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		/* Popinfo が提供するメソッドで Push 受信を処理する */
		Popinfo.fcmMessageHandler(this, remoteMessage);
	}

	/**
	 * FCM レジストレーショントークンが更新されたときに生成されるので、ここで受け取る
	 * @param s 新しく設定されたトークン
	 */
	@Override
	public void onNewToken(String s) {
        /* 受信したトークンを Popinfo 内部に登録する */
		Popinfo.setToken(this, s);
	}
}
