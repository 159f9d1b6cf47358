/*
 * Groups result codes by operation in nested classes: real-name auth, SDK init, login submit,
 * account login, registration and payment. Values repeat across groups; for example, 2 is
 * AUTH_EXCEPTION, NOTFOUND_IO_EXP, SUBMIT_FAILED, LOGIN_EXCEPTION, SERVER_EXCEPTION and
 * PAY_CANCEL. A code therefore only has meaning together with the operation that produced it.
 */
package com.xg.sdk.constants;

public class StateCode {
	/**
	 * 实名认证状态码
	 */
	public final class AuthStateCode {
		/**
		 * 异常
		 */
		public static final int AUTH_EXCEPTION = 2;
		/**
		 * 失败
		 */
		public static final int AUTH_FAILED = 4;
	}
	
	
	/**
	 * SDK初始化状态码
	 */
	public final class InitStateCode {
		/**
		 * 缺少参数
		 */
		public static final int PARAMLOSS_ERROR = 1;
		/**
		 * 配置文件未找到
		 */
		public static final int NOTFOUND_IO_EXP = 2;
		/**
		 * 未知异常
		 */
		public static final int INIT_EXCEPTION = 3;
		/**
		 * SDK初始化失败
		 */
		public static final int INIT_FAILED = 4;
	}
	/**
	 * 提交登录状态码
	 */
	public final class SubmitStateCode {
		/**
		 * 提交成功
		 */
		public static final int SUBMIT_SUCCESS = 1;
		/**
		 * 提交失败
		 */
		public static final int SUBMIT_FAILED = 2;
	}
	
	
	/**
	 * 账号登录状态码
	 */
	public final class LoginStateCode {
		/**
		 * SDK初始化失败
		 */
		public static final int SDK_INIT_FAIL = 1;
		/**
		 * 登录异常
		 */
		public static final int LOGIN_EXCEPTION = 2;
		/**
		 * 登录失败
		 */
		public static final int LOGIN_FAILED = 3;
		/**
		 * 登录失败,未实名认证
		 */
		public static final int LOGIN_FAILED_NOT_REALNAME = 4;

	}
	/**
	 * 账号注册状态码
	 */
	public final class RegisterStateCode {
		/**
		 * Registration failure codes: 1 is a server-reported failure, 2 an exception.
		 */
		public static final int SERVER_FAILED = 1;
		public static final int SERVER_EXCEPTION = 2;
	}
	/**
	 * 支付状态码
	 */
	public final class PayStateCode {
		/**
		 * Pay codes 1 to 3 cover failure, cancel and unknown outcome; this group has no success
		 * code.
		 */
		public static final int PAY_FAILED = 1;
		public static final int PAY_CANCEL = 2;
		public static final int PAY_UNKNOWN = 3;
	}

}
