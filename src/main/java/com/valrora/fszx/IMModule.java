/*
 * Connects a Unity game to the io.rong RongIMClient library. Unity calls the public CallIM_
 * methods, which turn integer conversation types into enum constants and forward the request to
 * the client. Results arrive later on the client's callbacks, which build a comma-joined string or
 * JSON and push it with UnitySendMessage to the GameObject "GameManager". CallIM_Init has to run
 * first, because it initializes the client and registers the connection-status and message-receive
 * listeners; CallIM_Connect comes after it. The shared field myselfUserInfo is attached to
 * outgoing text and image messages and reused when a text send is echoed back to Unity.
 */
package com.valrora.fszx;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.ChatRoomMemberInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMModule {
	
	/**
	 * Each message to Unity targets this GameObject name; UnitySendMessage finds the GameObject by
	 * name and calls the named method on it with one string argument.
	 */
	private static final String UNITY_SEND_MESSAGE_NAME = "GameManager";
	/**
	 * Held only to pass to RongIMClient.init in CallIM_Init.
	 */
	private Context context;
	/**
	 * Stays null until CallIM_SetMyselfUserInfo runs, and each call replaces it. Messages sent
	 * before that carry null user info, and callback_ReceiveMessage in this class does not forward
	 * text messages that have no user info.
	 */
	private UserInfo myselfUserInfo;
	/**
	 * Gates both Log overloads; logging is on until EnableLog(false) is called.
	 */
	private boolean enableLog = true;

	public void EnableLog(boolean enable){
		this.enableLog = enable;
	}
	
	public IMModule(Context context) {
        this.context = context;
    }

	/**
	 * The explicit code, not the ordinal, is the number Unity receives as the first field of
	 * IMCallback_Handle, so changing a code changes what Unity sees.
	 */
	private enum IMCallbackState{
		ConnectSuc(0),
		ConnectFailed(1),
		JoinChatRoomSuc(2),
		JoinChatRoomFailed(3),
		QuitChatRoomSuc(4),
		QuitChatRoomFailed(5);
		public int code;
		IMCallbackState(int code){
			this.code = code;
		}
		public int getValue(){
			return this.code;
		}
	}

	/**
	 * Sends the string "code,data" to Unity. For example, joining room "r1" sends "2,r1", and a
	 * failed connect sends "1," followed by the error code's name.
	 */
	private void IMCallback_Handle(IMCallbackState state , String data){
		UnityPlayer.UnitySendMessage(UNITY_SEND_MESSAGE_NAME, "IMCallback_Handle",state.getValue() + "," + data);
	}

	/**
	 * The one-argument form logs at debug level under the tag "[IM]".
	 */
	private void Log(String message){
    	if(enableLog)
    		Log.d("[IM]", message);
	}

	/**
	 * The two-argument form logs at error level and joins tag and message with a comma. Success
	 * messages pass through here too, so the log level does not show the outcome.
	 */
	private void Log(String tag,String message){
		if(enableLog)
			Log.e("[IM]", tag+","+message);
	}

	/**
	 * 建立与融云服务器的连接
	 */
	public void CallIM_Connect(String token){
		Log("[IM]CallIM_Connect");
		// Unity gets exactly one result per connect attempt: ConnectSuc with the user id, or
		// ConnectFailed with the error code name. onDatabaseOpened sends nothing.
		RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
			/**
			 * 连接融云成功
			 */
			@Override
			public void onSuccess(String userid) {
				Log("Java-Connect: 连接成功。,userId = " , userid);
				IMCallback_Handle(IMCallbackState.ConnectSuc,userid);
			}

			/**
			 * 连接融云失败
			 */
			@Override
			public void onError(final RongIMClient.ConnectionErrorCode errorCode) {
				// A token error only adds a log line. Unity still receives the ordinary
				// ConnectFailed code and can tell the cases apart only by the error name text.
				if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
					Log("Java-Connect: token 过期,需要向服务器重新获取 Token 并建立连接 ","");
				}
				IMCallback_Handle(IMCallbackState.ConnectFailed,errorCode.toString());
			}

			@Override
			public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {}
		});
	}

	/**
	 * 断开与融云服务器的连接
	 */
	public void CallIM_Disconnect() {
		// Sends no result to Unity; the status change reaches only the connection listener, which
		// just logs it.
		RongIMClient.getInstance().disconnect();
	}

	/**
	 * 初始化 SDK
	 */
    public void CallIM_Init(String appKey){
    	Log("CallIM_Init: appKey",appKey);
    	// The listeners are registered right after init, so messages and status changes are seen
    	// only once CallIM_Init has run.
    	RongIMClient.init(context,appKey);
		setConnectionStatusListener();
		setOnReceiveMessageListener();
	}

    /**
	 * 加入聊天室
	 * @param targetId 融云 Android SDK 中，参与会话的用户或者讨论组、聊天室等唯一标识符。
	 * @param messageCount 进入聊天室时，要拉取的历史消息数量。
	 */
	public void CallIM_JoinChatRoom(final String targetId, int messageCount) {
		// Both outcomes go to Unity through IMCallback_Handle. On success the code echoes the
		// requested targetId so Unity can match the reply to its request.
		RongIMClient.getInstance().joinChatRoom(targetId, messageCount, new RongIMClient.OperationCallback() {

			@Override
			public void onSuccess() {
				Log("Java-CallIM_JoinChatRoom 加入聊天室成功: " , targetId);
				IMCallback_Handle(IMCallbackState.JoinChatRoomSuc,targetId);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log("Java-CallIM_JoinChatRoom 加入聊天室失败，errorCode: ", errorCode.toString());
				IMCallback_Handle(IMCallbackState.JoinChatRoomFailed,errorCode.toString());
			}
		});
	}

	/**
	 * 退出聊天室.
	 * @param chatRoomId 聊天室 Id。
	 */
	public void CallIM_QuitChatRoom(final String chatRoomId) {
		// On success Unity receives the requested chatRoomId; on failure it receives the error
		// code name.
		RongIMClient.getInstance().quitChatRoom(chatRoomId, new RongIMClient.OperationCallback() {
			@Override
			public void onSuccess() {
				Log("Java-quitChatRoom 退出聊天室成功: ", "");
				IMCallback_Handle(IMCallbackState.QuitChatRoomSuc,chatRoomId);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log("Java-quitChatRoom 退出聊天室失败: ", errorCode.toString());
				IMCallback_Handle(IMCallbackState.QuitChatRoomFailed,errorCode.toString());
			}
		});
	}

	/**
	 * 获取加入的聊天室信息
	 *
	 * @param chatRoomId 要查询的聊天室Id。
	 * @param count 要获取的成员数量。
	 */
	public void CallIM_GetChatRoomInfo(String chatRoomId, int count) {
		this.GetChatRoomInfo(chatRoomId, count);
	}
	private void GetChatRoomInfo(String chatRoomId, int count) {
		// Asks for up to count members in descending member order. Only user ids are forwarded, as
		// a JSON array string such as ["a","b"]. Errors are only logged, so Unity gets no reply
		// when the lookup fails.
		RongIMClient.getInstance().getChatRoomInfo(chatRoomId, count, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC, new RongIMClient.ResultCallback<ChatRoomInfo>() {
			@Override
			public void onSuccess(ChatRoomInfo chatRoomInfo) {
				List<ChatRoomMemberInfo> list = chatRoomInfo.getMemberInfo();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < list.size() ; i++) {
					jsonArray.put(list.get(i).getUserId());
				}
				callback_GetChatRoomInfo(jsonArray.toString());
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log("获取聊天室信息错误 : " + errorCode.toString());
			}
		});
	}


	/**
	 * 刷新消息的接受状态。
	 *
	 * @param messageId 消息的id。
	 * @param flag 接收状态的标志位。bit0：0 表示未下载，1 表示已下载。bit1：0 表示未查看，1 表示已查看。
	 */
	public void CallIM_RefreshReceivedStatus(int messageId, int flag) {
		// The flag goes unchanged into Message.ReceivedStatus; under the bit layout above, 3 means
		// downloaded and viewed. The callback is null, so Unity is never told the outcome.
		Message.ReceivedStatus status = new Message.ReceivedStatus(flag);
		RongIMClient.getInstance().setMessageReceivedStatus(messageId, status, null);
	}

	/**
	 * 退出当前登录账户。
	 */
	public void CallIM_Logout(){
		RongIMClient.getInstance().logout();
	}

	/**
	 * 从消息的数据库中分页拉取本地会话列表
	 * @param startTime 本次分页查询后返回结果中最后面一个 Conversation 的时间，来确定请求一个时间点之间的新的会话列表的数据
	 * @param count 请求会话列表的条目数
	 * @param conversationType 当前会话的会话类型，即单聊、群聊等
	 */
	public void CallIM_GetConversationListByPage(long startTime, int count, int conversationType) {
		// The integer is resolved through getConversationType, so Unity must number types in the
		// enum's declaration order.
		this.getConversationListByPage(startTime, count, this.getConversationType(conversationType));
	}
	private void getConversationListByPage(long startTime, int count, Conversation.ConversationType conversationType) {
		RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {

			@Override
			public void onSuccess(List<Conversation> conversations) {
				// Each conversation goes to Unity as its own message, and isReceiveFinish is true
				// only on the last one. With three results, the flags are false, false, true. An
				// empty list sends nothing, so Unity receives no finish marker.
				int index = 0 ;
				for (Conversation conversation : conversations) {
					index++;
					callback_GetConversationListByPageSuccess(conversation , index == conversations.size());
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// Failures are only logged and send nothing to Unity.
				Log("Java-getConversationListByPage 分页拉取本地会话列表,ErrorCode = ", errorCode.toString());
			}
		}, startTime, count, conversationType);
	}

	/**
	 * 删除本地单个会话和这个会话里的所有消息。
	 * @param targetId 要删除的会话 id。
	 * @param conversationType 要删除的会话类型。
	 */
	public void CallIM_RemoveConversation(String targetId, int conversationType) {
		removeConversation(targetId,this.getConversationType(conversationType));
	}
	private void removeConversation(final String targetId, final Conversation.ConversationType conversationType) {
		// onError is empty, so a failed removal produces no Unity callback. Unity hears back only
		// when the client reports a Boolean result.
		RongIMClient.getInstance().removeConversation(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean success) {
				callback_RemoveConversationSuccess(targetId, conversationType, success);
			}
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) { }
		});
	}
	/**
	 * Returns the constant at that position in values(). For example, 1 gives the second declared
	 * constant. A negative or too-large number throws ArrayIndexOutOfBoundsException.
	 */
	private Conversation.ConversationType getConversationType(int type){
		return Conversation.ConversationType.values()[type];
	}

	/**
	 * 设置全局设置用户信息
	 */
	public void CallIM_SetMyselfUserInfo(String userId, String name, String portraitUri, String extra){
		// The portrait string goes through Uri.parse. The new object replaces any earlier one and
		// is used by every later send.
		this.myselfUserInfo = new UserInfo(userId, name, Uri.parse(portraitUri));
		this.myselfUserInfo.setExtra(extra);
	}

	/**
	 * 获取历史消息
	 */
	public void CallIM_GetHistoryMessages(String targetId, int conversationType, int oldestMessageId, int count) {
		this.getHistoryMessages(targetId,this.getConversationType(conversationType) , oldestMessageId , count);
	}
	private void getHistoryMessages(String targetId,  Conversation.ConversationType conversationType ,int oldestMessageId , int count) {
		// Paging starts from oldestMessageId. As with the conversation list, results go to Unity
		// one per message, with isReceiveFinish true only on the last.
		RongIMClient.getInstance().getHistoryMessages(conversationType,targetId, oldestMessageId, count ,new RongIMClient.ResultCallback<List<Message>>() {
			@Override
			public void onSuccess(List<Message> messages) {
				int index = 0;
				for (Message message : messages){
					index++;
					callback_GetHistoryMessagesSuccess(message , index == messages.size());
				}
			}

           	@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
            	Log("Java-getHistoryMessages 历史消息获取 ,ErrorCode = ", errorCode.toString());
			}
			
		});
	}

	/**
	 * @param imagePath 本地大图像路径
	 */
	public void CallIM_SendImageMessage(String imagePath , String targetId , int conversationType) {
		// The same path is passed as both the thumbnail and the original image, and the shared
		// sender info is attached.
		sendImageMessage(imagePath , imagePath , targetId , this.getConversationType(conversationType),this.myselfUserInfo);
	}

	/**
	 * @param imagePath 本地缩略图像路径
	 * @param localPath 本地原图路径
	 * @param targetId 会话 Id。
	 * @param conversationType 会话类型。
	 * @param userInfo 发送者信息
	 */
	private void sendImageMessage(final String imagePath , final String localPath, String targetId, Conversation.ConversationType conversationType, UserInfo userInfo) {
		// 构建消息内容，传入图片Uri
		final ImageMessage imageMessage = ImageMessage.obtain(Uri.parse("file://" + imagePath), Uri.parse("file://" + localPath));
		// userInfo is null if CallIM_SetMyselfUserInfo has not been called.
		imageMessage.setUserInfo(userInfo);
		// 发送图片消息,通过callback获取状态和进度
		RongIMClient.getInstance().sendImageMessage(conversationType, targetId, imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
			@Override
			public void onAttached(Message message) {

			}
			@Override
			public void onError(Message message, RongIMClient.ErrorCode code) {
				Log("Java-sendImageMessage 发送图片失败 "  ,code.toString());
				// The target and type come from the failed message object, not from the arguments
				// of this call.
				callback_SendImageMessageSuccess(localPath , message.getTargetId(),message.getConversationType(),false);
			}

			@Override
			public void onProgress(Message message, int progress) {
			}

			@Override
			public void onSuccess(Message message) {
				Log("Java-sendImageMessage 发送图片成功 "  , "");
				callback_SendImageMessageSuccess(localPath , message.getTargetId(),message.getConversationType(),true);
			}
		});
	}

	/**
	 * 发送文本消息
	 * @param content       消息的内容。
	 * @param targetId      会话 Id。
	 * @param conversationType      会话类型。
	 */
	public void CallIM_SendTextMessage(String content, String targetId, int conversationType){
		sendTextMessage(content, targetId, this.getConversationType(conversationType),this.myselfUserInfo);
	}
	private void sendTextMessage(final String content, final String targetId, final Conversation.ConversationType conversationType, UserInfo userInfo) {
		// 创建消息内容
		TextMessage txtMsg = TextMessage.obtain(content);
		txtMsg.setUserInfo(userInfo);
		// Wraps the text content with its target and conversation type to form the message handed
		// to sendMessage.
		final Message message = Message.obtain(targetId, conversationType, txtMsg);

		// Both outcomes report the captured arguments, not fields of the returned message, through
		// callback_SendTextMessageSuccess.
		RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
			@Override
			public void onAttached(Message message) { }
			@Override
			public void onSuccess(Message message) {
				Log("Java-sendTextMessage 发送消息成功 ",message.getContent().toString());
				callback_SendTextMessageSuccess(content,targetId,conversationType,true);
			}
			@Override
			public void onError(Message message, RongIMClient.ErrorCode errorCode) {
				Log("Java-sendTextMessage 发送消息失败 ",errorCode.toString());
				callback_SendTextMessageSuccess(content,targetId,conversationType,false);
			}
		});
	}

	/**
	 * 设置消息接收监听器。
	 * 所有接收到的消息都经由此处设置的监听器处理。
	 */
	private void setOnReceiveMessageListener() {
		RongIMClient.getInstance();
		
		RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
			
			@Override
			public boolean onReceived(Message message,int nLeft, boolean hasPkg, boolean offline) {
				// isSync is true only when no messages remain (nLeft is 0) and no further package
				// is pending. For example, nLeft 2 gives false and nLeft 0 with hasPkg false gives
				// true. The same value is forwarded to Unity as isReceiveFinish and returned.
				boolean isSync = hasPkg || nLeft != 0 ? false : true; // 是否是批量离线同步结束
				callback_ReceiveMessage(message,offline,isSync);
				return isSync;
			}
		});
	}

	private void setConnectionStatusListener(){
		// 设置连接状态变化的监听器
		RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
			@Override
			public void onChanged(ConnectionStatus status) {
				// Every branch only logs. Unity is not told about any status change, including
				// being kicked offline by another client.
				switch (status) {
					case CONNECTED://连接成功。
						Log("Java-setConnectionStatusListener: 连接成功。","");
						break;
					case CONNECTING://连接中。
						Log("Java-setConnectionStatusListener: 连接中...","");
						break;
					case NETWORK_UNAVAILABLE://网络不可用。
						Log("Java-setConnectionStatusListener: 网络不可用。","");
						break;
					case UNCONNECTED://未连接。
						Log("Java-setConnectionStatusListener: 服务器异常或无法连接。","");
						break;
					case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
						Log("Java-setConnectionStatusListener: 用户账户在其他设备登录，本机会被踢掉线。","");
						break;
					case TOKEN_INCORRECT:
						Log("Java-setConnectionStatusListener: Token 不正确。","");
						break;
					case SIGN_OUT:
						Log("Java-setConnectionStatusListener: 断开连接。","");
						break;
					case CONN_USER_BLOCKED:
						Log("Java-setConnectionStatusListener: 用户被开发者后台封禁。","");
						break;
					case SUSPEND:
						Log("Java-setConnectionStatusListener: SUSPEND 挂起。","");
						break;
					case TIMEOUT:
						Log("Java-setConnectionStatusListener: 连接超时。","");
						break;
					default:
						break;
				}
			}
		});
	}

    /**
     * Carries the JSON array of member user ids built in GetChatRoomInfo.
     */
    private void callback_GetChatRoomInfo(String userids) {
		UnityPlayer.UnitySendMessage(UNITY_SEND_MESSAGE_NAME, "IMCallback_GetChatRoomInfo", userids);
	}
	/**
	 * conversationType is put here as the enum object itself, while callback_ReceiveMessage puts
	 * the numeric getValue().
	 */
	private void callback_GetHistoryMessagesSuccess(Message message , boolean isReceiveFinish){
			JSONObject json = new JSONObject();
			try {
				json.put("targetId", message.getTargetId());
				json.put("conversationType",message.getConversationType());
				json.put("messageId",message.getMessageId());
				json.put("isRead", message.getReceivedStatus().isRead());
				json.put("flag", message.getReceivedStatus().getFlag());
				json.put("sentTime", message.getSentTime());
				json.put("objectName", message.getObjectName());
				json.put("isReceiveFinish", isReceiveFinish);
				// The exact class is matched, so any other content type produces no Unity
				// callback. Sender fields are left out of messages sent without user info.
				if (message.getContent().getClass().equals(TextMessage.class)){
					TextMessage textMessage = (TextMessage)message.getContent();
					json.put("content", textMessage.getContent());
					if (textMessage.getUserInfo() != null){
						json.put("senderUserId",textMessage.getUserInfo().getUserId());
						json.put("senderUserName",textMessage.getUserInfo().getName());
						json.put("senderPortraitUri",textMessage.getUserInfo().getPortraitUri());
					}
					UnityPlayer.UnitySendMessage(UNITY_SEND_MESSAGE_NAME, "IMCallback_GetHistoryTextMessagesSuccess", json.toString());
					Log ("Java-GetHistoryTextMessagesSuccess 历史文本消息获取返回: " , json.toString() );
				}else if (message.getContent().getClass().equals(ImageMessage.class)){
					ImageMessage imageMessage = (ImageMessage)message.getContent();
					// Only the path part of each Uri is sent, without its scheme.
					json.put("thumbUri", imageMessage.getThumUri().getPath());
					json.put("localUri", imageMessage.getLocalUri().getPath());
					if (imageMessage.getUserInfo() != null){
						json.put("senderUserId",imageMessage.getUserInfo().getUserId());
						json.put("senderUserName",imageMessage.getUserInfo().getName());
						json.put("senderPortraitUri",imageMessage.getUserInfo().getPortraitUri());
					}
					UnityPlayer.UnitySendMessage(UNITY_SEND_MESSAGE_NAME, "IMCallback_GetHistoryImageMessagesSuccess", json.toString());
					Log ("Java-GetHistoryImageMessagesSuccess 历史图片消息获取返回: " , json.toString() );
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	/**
	 * Handles both real-time and offline messages. isReceiveFinish is the isSync flag computed in
	 * the receive listener.
	 */
	private void callback_ReceiveMessage(Message message , boolean offline, boolean isReceiveFinish) {
		JSONObject json = new JSONObject();
		try {
			json.put("targetId", message.getTargetId());
			// Sends the numeric type value, matching callback_SendTextMessageSuccess.
			json.put("conversationType",message.getConversationType().getValue());
			json.put("messageId",message.getMessageId());
			json.put("isRead", message.getReceivedStatus().isRead());
			json.put("flag", message.getReceivedStatus().getFlag());
			json.put("sentTime", message.getSentTime());
			json.put("objectName", message.getObjectName());
			json.put("offline", offline);
			json.put("isReceiveFinish", isReceiveFinish);

			if (message.getContent().getClass().equals(TextMessage.class)){
				TextMessage textMessage = (TextMessage)message.getContent();

				// A text message without sender info is logged and never reaches Unity. Image
				// messages are forwarded in that case, just without sender fields.
				if (textMessage.getUserInfo() == null){
					Log("user is null");
				}else{
					json.put("content", textMessage.getContent());
					json.put("senderUserId",textMessage.getUserInfo().getUserId());
					json.put("senderUserName",textMessage.getUserInfo().getName());
					json.put("senderPortraitUri",textMessage.getUserInfo().getPortraitUri());
					// extra is sent only for text messages; the image branch leaves it out.
					json.put("extra",textMessage.getUserInfo().getExtra());
					UnityPlayer.UnitySendMessage(UNITY_SEND_MESSAGE_NAME, "IMCallback_ReceiveTextMessage", json.toString());
					Log ("Java-ReceiveTextMessage 接收实时或者离线文本消息: " , json.toString() );
				}
			}else if (message.getContent().getClass().equals(ImageMessage.class)){
				ImageMessage imageMessage = (ImageMessage)message.getContent();
				json.put("thumbUri", imageMessage.getThumUri().getPath());
				json.put("localUri", imageMessage.getLocalUri().getPath());
				// Sender fields are left out of images sent without user info.
				if (imageMessage.getUserInfo() != null){
					json.put("senderUserId",imageMessage.getUserInfo().getUserId());
					json.put("senderUserName",imageMessage.getUserInfo().getName());
					json.put("senderPortraitUri",imageMessage.getUserInfo().getPortraitUri());
				}
				UnityPlayer.UnitySendMessage(UNITY_SEND_MESSAGE_NAME, "IMCallback_ReceiveImageMessage", json.toString());
				Log ("Java-ReceiveImageMessage 接收实时或者离线图片消息: " , json.toString() );
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds one JSON object per conversation. isReceiveFinish marks the last item of the page.
	 */
	private void callback_GetConversationListByPageSuccess(Conversation conversation,boolean isReceiveFinish) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("conversationType",conversation.getConversationType());//会话类型 （单聊、群聊等，所有 Conversation.ConversationType 先定义的会话类型）。
			jsonObject.put("targetId",conversation.getTargetId());//会话 ID。
			jsonObject.put("conversationTitle",conversation.getConversationTitle());//会话的标题。
			jsonObject.put("portraitUrl",conversation.getPortraitUrl());  //获取会话的头像Url地址。
			jsonObject.put("isRead",conversation.getReceivedStatus().isRead()); //获取消息的已读和未读 true 已读 false 未读
			jsonObject.put("flag",conversation.getReceivedStatus().getFlag());//获取消息接收状态的 Flag，bit0 表示是否下载，bit1 表示是否查看。如果 flag 为0x03，表示消息既下载又阅读过；如果 flag 为0x01，表示消息下载过，而未查看。
			jsonObject.put("objectName",conversation.getObjectName());//获取该会话消息类型的名字。
			jsonObject.put("sentTime",conversation.getSentTime());//获得会话消息的发送时间
			jsonObject.put("senderUserId",conversation.getSenderUserId());//获取用户 Id。
			jsonObject.put("senderUserName",conversation.getSenderUserName());//获取用户名称。
			// This field is filled from getPortraitUrl, the same value as portraitUrl above.
			jsonObject.put("senderPortraitUrl",conversation.getPortraitUrl());//  portraitUrl; 头像地址。
			jsonObject.put("isReceiveFinish",isReceiveFinish);
			UnityPlayer.UnitySendMessage(UNITY_SEND_MESSAGE_NAME, "IMCallback_GetConversationListByPageSuccess", jsonObject.toString());
			Log ("Java-callback_GetConversationListByPageSuccess 分页拉取本地会话列表: " , jsonObject.toString() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * success is the Boolean the client returned; the error path never reaches this method.
     */
    private void callback_RemoveConversationSuccess(String targetId, Conversation.ConversationType conversationType, Boolean success) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("targetId", targetId);
			jsonObject.put("conversationType", conversationType);
			jsonObject.put("success", success);
			UnityPlayer.UnitySendMessage(UNITY_SEND_MESSAGE_NAME, "IMCallback_RemoveConversationSuccess", jsonObject.toString());
			Log ("Java-callback_RemoveConversationSuccess 删除会话返回: " , jsonObject.toString() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * success is false when called from onError and true from onSuccess.
     */
    private void callback_SendImageMessageSuccess(String filePath, String targetId, Conversation.ConversationType conversationType, Boolean success) {
		try {
            JSONObject jsonObject = new JSONObject();
			jsonObject.put("localImagePath", filePath);
			jsonObject.put("targetId", targetId);
			jsonObject.put("conversationType", conversationType);
			jsonObject.put("success", success);
			UnityPlayer.UnitySendMessage(UNITY_SEND_MESSAGE_NAME, "IMCallback_SendImageMessageSuccess", jsonObject.toString());
			Log ("Java-callback_SendImageMessageSuccess 发送图片信息返回: " , jsonObject.toString() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Called from both onSuccess and onError of sendTextMessage; "success" tells the two apart, as
	 * in IMCallback_SendImageMessageSuccess. The sent text reaches Unity through the same
	 * IMCallback_ReceiveTextMessage handler as incoming messages.
	 */
	private void callback_SendTextMessageSuccess(String content, String targetId, Conversation.ConversationType conversationType, Boolean success) {
		// Builds a record shaped like an incoming text message, so Unity can handle it with the
		// same handler it uses for received messages.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("targetId", targetId);
			jsonObject.put("conversationType", conversationType.getValue());
			// messageId is the current time in milliseconds as a string, not a client message id.
			// It is a string here, while received messages send a number.
			jsonObject.put("messageId", String.valueOf(System.currentTimeMillis()));
			// isRead is the string "true", while received messages send a boolean.
			jsonObject.put("isRead", "true");
			// flag 1 means bit0 set (downloaded) and bit1 clear (not viewed).
			jsonObject.put("flag", 1);
			// sentTime comes from a second clock read, so it can differ from messageId by a
			// millisecond.
			jsonObject.put("sentTime", System.currentTimeMillis());
			jsonObject.put("objectName","");
			jsonObject.put("offline",false);
			jsonObject.put("isReceiveFinish",true);
			jsonObject.put("content", content);
			jsonObject.put("success", success);
			// Sender fields come from the shared myselfUserInfo and are left out entirely while it
			// is null.
			if (this.myselfUserInfo != null){
				jsonObject.put("senderUserId",this.myselfUserInfo.getUserId());
				jsonObject.put("senderUserName",this.myselfUserInfo.getName());
				jsonObject.put("senderPortraitUri",this.myselfUserInfo.getPortraitUri());
				jsonObject.put("extra",this.myselfUserInfo.getExtra());
			}
			Log ("Java-callback_SendTextMessageSuccess 发送文本信息返回: " );
			UnityPlayer.UnitySendMessage(UNITY_SEND_MESSAGE_NAME, "IMCallback_ReceiveTextMessage", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
