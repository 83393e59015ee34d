/*
 * Sends the car-rental app's server calls and reports their progress back to the screen that made
 * them. Each public method prepares a request object with iniRequest, picks a fixed endpoint and a
 * progress message, and passes them to one of three private POST helpers or to the download
 * helper. The POST helpers serialize the request with the shared Gson and post it as the form
 * field "queryJsonStr" through the shared HttpUtils. They then report START, LOADING, SUCCESS or
 * FAILURE to an OnHttpStateListener. A progress dialog on the bound Activity is shown on start and
 * dismissed on every completion path.
 */
package com.fenrovex.carlease.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenrovex.carlease.api.vo.BaseRequest;
import com.fenrovex.carlease.api.vo.BaseResponse;
import com.fenrovex.carlease.api.vo.ExRequestParams;
import com.fenrovex.carlease.api.vo.car.OrderCancelRequest;
import com.fenrovex.carlease.api.vo.car.OrderCancelResponse;
import com.fenrovex.carlease.api.vo.car.OrderStartRequest;
import com.fenrovex.carlease.api.vo.car.OrderStartResponse;
import com.fenrovex.carlease.api.vo.car.OrderStopRequest;
import com.fenrovex.carlease.api.vo.car.OrderStopResponse;
import com.fenrovex.carlease.api.vo.car.OverRequest;
import com.fenrovex.carlease.api.vo.car.OverResponse;
import com.fenrovex.carlease.api.vo.car.PayRequest;
import com.fenrovex.carlease.api.vo.car.PayResponse;
import com.fenrovex.carlease.api.vo.car.QueryOrderStatusRequest;
import com.fenrovex.carlease.api.vo.car.QueryOrderStatusResponse;
import com.fenrovex.carlease.api.vo.car.SendHonkingRequest;
import com.fenrovex.carlease.api.vo.car.SendHonkingResponse;
import com.fenrovex.carlease.api.vo.car.TravelReportRequest;
import com.fenrovex.carlease.api.vo.car.TravelReportResponse;
import com.fenrovex.carlease.api.vo.car.UpdateBluetoothMacRequest;
import com.fenrovex.carlease.api.vo.car.UpdateBluetoothMacResponse;
import com.fenrovex.carlease.api.vo.car.ValidOrderRequest;
import com.fenrovex.carlease.api.vo.car.ValidOrderResponse;
import com.fenrovex.carlease.api.vo.login.AppUpdateRequest;
import com.fenrovex.carlease.api.vo.login.AppUpdateResponse;
import com.fenrovex.carlease.api.vo.login.BindPhoneRequest;
import com.fenrovex.carlease.api.vo.login.BindPhoneResponse;
import com.fenrovex.carlease.api.vo.login.CheckLoginRequest;
import com.fenrovex.carlease.api.vo.login.CheckLoginResponse;
import com.fenrovex.carlease.api.vo.login.RegisterUploadDrivingRequest;
import com.fenrovex.carlease.api.vo.login.RegisterUploadDrivingResponse;
import com.fenrovex.carlease.api.vo.login.RegisterUploadIdentifyRequest;
import com.fenrovex.carlease.api.vo.login.RegisterUploadIdentifyResponse;
import com.fenrovex.carlease.api.vo.login.RegisterUserRequest;
import com.fenrovex.carlease.api.vo.login.RegisterUserResponse;
import com.fenrovex.carlease.api.vo.login.ResetPasswordRequest;
import com.fenrovex.carlease.api.vo.login.ResetPasswordResponse;
import com.fenrovex.carlease.api.vo.login.SmsCodeBindPhoneRequest;
import com.fenrovex.carlease.api.vo.login.SmsCodeBindPhoneResponse;
import com.fenrovex.carlease.api.vo.login.SmsCodePasswordRequest;
import com.fenrovex.carlease.api.vo.login.SmsCodePasswordResponse;
import com.fenrovex.carlease.api.vo.mess.GetCardInfoRequest;
import com.fenrovex.carlease.api.vo.mess.GetCardInfoResponse;
import com.fenrovex.carlease.api.vo.mess.GetDrivereportListRequest;
import com.fenrovex.carlease.api.vo.mess.GetDrivereportListResponse;
import com.fenrovex.carlease.api.vo.mess.GetPriceRequest;
import com.fenrovex.carlease.api.vo.mess.GetPriceResponse;
import com.fenrovex.carlease.api.vo.mess.ListAreaInfoRequest;
import com.fenrovex.carlease.api.vo.mess.ListAreaInfoResponse;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoRequest;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoResponse;
import com.fenrovex.carlease.api.vo.pay.IsPaySuccessRequest;
import com.fenrovex.carlease.api.vo.pay.IsPaySuccessResponse;
import com.fenrovex.carlease.api.vo.pay.PayRecordRequest;
import com.fenrovex.carlease.api.vo.pay.PayRecordResponse;
import com.fenrovex.carlease.api.vo.pay.PayWXUnifiedorderRequest;
import com.fenrovex.carlease.api.vo.pay.PayWXUnifiedorderResponse;
import com.fenrovex.carlease.api.vo.pay.PayZFBRequest;
import com.fenrovex.carlease.api.vo.pay.PayZFBResponse;
import com.fenrovex.carlease.util.FileUtil;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: InterfaceApi
 * @Description: 定义一系列处理请求的API接口
 */
public class InterfaceApi {

	/**
	 * Charset handed to every RequestParams and ExRequestParams built here, so form fields and the
	 * JSON inside them are encoded as UTF-8.
	 */
	private static final String httpCharset = "UTF-8";
	/**
	 * 60 * 1000 = 60000 milliseconds, passed to the HttpUtils constructor as its connection
	 * timeout; one instance serves every call below.
	 */
	private static final int httpConnTimeout = 60 * 1000;
	
	/**
	 * Single client shared by every request and download this instance starts.
	 */
	private HttpUtils http;
	/**
	 * Fixed at construction; every progress dialog and toast from the callbacks targets this
	 * Activity, so the instance should live no longer than that screen.
	 */
	private Activity selfActivity;// 用于显示进度对话框与提示
	private static final String LOGTAG = InterfaceApi.class.getSimpleName();
	/**
	 * Used in both directions: it serializes requests and parses responses, so any Date field is
	 * written and read as "yyyy-MM-dd HH:mm:ss".
	 */
	private Gson gson;

	/**
	 * Builds the client and the Gson once; the object can then run any number of calls, each with
	 * its own callback.
	 */
	public InterfaceApi(Activity selfActivity) {
		this.selfActivity = selfActivity;
		http = new HttpUtils(httpConnTimeout);
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}

	/**
	 * 封装网络请求
	 * 
	 * @param url
	 *            请求地址
	 * @param request
	 *            请求参数
	 * @param tClass
	 *            响应数据类型
	 * @param listener
	 *            状态监听器
	 * @param message
	 *            页面显示
	 */
	private <Request extends BaseRequest, Response extends BaseResponse> void baseHttpRequest(
			String url, Request request, final Class<Response> tClass,
			final OnHttpStateListener<Response> listener, final String message) {

		// Gson writes a null request as the JSON text "null", so public methods that skip
		// iniRequest on a null request still send a body.
		String requestJson = gson.toJson(request);
		// 封装参数
		RequestParams requestParams = new RequestParams(httpCharset);
		// The whole request goes as one form field; every endpoint below receives its parameters
		// as a JSON string under this name rather than as separate fields.
		requestParams.addBodyParameter("queryJsonStr", requestJson);

		// Only the URL and the response class name are logged here; the request JSON is not
		// written to the log.
		Log.e(LOGTAG, "url=" + url);
		Log.e(LOGTAG, "queryJsonStr for " + tClass.getSimpleName());

		// 发送请求
		http.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					// Shows the dialog with the caller's message; the same message value is passed
					// to dismissProgressDialog at each completion path, so the two calls always
					// see the same string.
					@Override
					public void onStart() {
						Log.d(LOGTAG, "onStart");
						UIUtil.showProgressDialog(selfActivity, message);

						if (listener != null) {
							listener.OnHttpState(
									OnHttpStateListener.Type.START, null);
						}
					}

					// Plain POSTs report LOADING with no data; only downloadFile passes byte
					// counts.
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Log.d(LOGTAG, "onLoading：total=" + total + "；current="
								+ current + "；isUploading=" + isUploading);

						if (listener != null) {
							listener.OnHttpState(
									OnHttpStateListener.Type.LOADING, null);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Stays null when the body is missing or cannot be parsed, which sends
						// control to the "请求数据异常" branch below.
						Response response = null;

						try {
							String jsonStr = responseInfo.result;
							// Removes CR, LF and spaces only for the log line (spaces inside JSON
							// values are removed too); the parse on the next line uses the raw
							// string. A null result throws here and is caught, leaving response
							// null.
							Log.e(LOGTAG,
									"onSuccess："
											+ "jsonStr="
											+ jsonStr.replaceAll("\r", "")
													.replaceAll("\n", "")
													.replaceAll(" ", ""));
							// Gson returns null for an empty body rather than throwing, which also
							// ends in the null-response branch.
							response = gson.fromJson(jsonStr, tClass);
						} catch (Exception e) {
							Log.e(LOGTAG, "onSuccess error" + e.toString());
						}

						// With a null listener the whole block is skipped, so no server-error
						// toast appears, but the dialog is still dismissed below.
						if (listener != null) {
							try {
								if (response != null) {
									// Status 0 is the only success value. For example, status 1
									// with error "x" shows toast "x" and reports FAILURE with null
									// data. Status 1 with an empty error shows the default
									// "获得信息错误".
									if (response.getStatus() != 0) {
										String mess = "获得信息错误";
										if (!StringToolkit.isEmpty(response
												.getError()))
											mess = response.getError();
										UIUtil.showToast(selfActivity, mess);
										listener.OnHttpState(
												OnHttpStateListener.Type.FAILURE, null);
									} else {
										listener.OnHttpState(
												OnHttpStateListener.Type.SUCCESS,
												response);
									}
								}else{
							    	UIUtil.showToast(selfActivity,"请求数据异常");
							    	listener.OnHttpState(
							    			OnHttpStateListener.Type.FAILURE, null);
								}
							} catch (Exception e) {
								// Catches exceptions thrown by the listener itself, so a crash in
								// caller code cannot skip the dialog dismissal that follows.
								Log.e(LOGTAG, "json error:" + e.toString());
							}
						}

						// Reached on every onSuccess path: success, server error, parse failure,
						// and a throwing listener.
						UIUtil.dismissProgressDialog(message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport-level failure, such as a timeout or no connection; no response
						// body is parsed here.
						Log.e(LOGTAG, "onFailure：" + msg);

						if (listener != null) {
							// The network-error toast is shown only when a listener exists;
							// uploadFilesRequest shows its toast regardless.
							UIUtil.showToast(selfActivity, "访问网络异常");
							listener.OnHttpState(
									OnHttpStateListener.Type.FAILURE, null);
						}

						UIUtil.dismissProgressDialog(message);
					}

				});
	}

	/**
	 * Downloads url into filePath and reports byte progress. It has no JSON, status check or
	 * toast: success or failure goes only to the listener and the dialog.
	 */
	private void downloadFile(String url, String filePath,
			final OnHttpStateListener<long[]> listener, final String message) {

		Log.e(LOGTAG, "url=" + url);
		Log.e(LOGTAG, "filePath=" + filePath);

		// 发送请求
		http.download(url, filePath, false, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				Log.d(LOGTAG, "onStart");
				UIUtil.showProgressDialog(selfActivity, message);

				if (listener != null) {
					listener.OnHttpState(OnHttpStateListener.Type.START, null);
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				Log.d(LOGTAG, "onLoading：total=" + total + "；current=" + current
						+ "；isUploading=" + isUploading);

				if (listener != null) {
					// Ordered {current, total}, the reverse of the callback's arguments. For
					// example, 512 of 2048 bytes arrives as {512, 2048}, so listeners read index 0
					// as bytes done.
					long[] data = { current, total };
					listener.OnHttpState(OnHttpStateListener.Type.LOADING, data);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Log.d(LOGTAG, "onSuccess：");

				if (listener != null) {
					// SUCCESS carries null; the caller already knows the file location because it
					// supplied filePath.
					listener.OnHttpState(OnHttpStateListener.Type.SUCCESS, null);
				}

				UIUtil.dismissProgressDialog(message);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e(LOGTAG, "onFailure：" + msg);

				if (listener != null) {
					// No toast on download failure; the listener alone must tell the user.
					listener.OnHttpState(OnHttpStateListener.Type.FAILURE, null);
				}

				UIUtil.dismissProgressDialog(message);
			}
		});
	}

	/**
	 * 封装网络请求（不校验响应状态码，解析成功即回调）
	 * 
	 * @param url
	 *            请求地址
	 * @param request
	 *            请求参数
	 * @param tClass
	 *            响应数据类型
	 * @param listener
	 *            状态监听器
	 * @param message
	 *            页面显示
	 */
	private <Request extends BaseRequest, Response extends BaseResponse> void simpleBaseHttpRequest(
			String url, Request request, final Class<Response> tClass,
			final OnHttpStateListener<Response> listener, final String message) {

		// Builds and sends the request exactly as baseHttpRequest does; the only difference is in
		// onSuccess, which does not check the response status.
		String requestJson = gson.toJson(request);
		// 封装参数
		RequestParams requestParams = new RequestParams(httpCharset);
		requestParams.addBodyParameter("queryJsonStr", requestJson);

		Log.e(LOGTAG, "url=" + url);
		Log.e(LOGTAG, "queryJsonStr for " + tClass.getSimpleName());

		// 发送请求
		http.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Log.d(LOGTAG, "onStart");
						UIUtil.showProgressDialog(selfActivity, message);

						if (listener != null) {
							listener.OnHttpState(
									OnHttpStateListener.Type.START, null);
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Log.d(LOGTAG, "onLoading：total=" + total + "；current="
								+ current + "；isUploading=" + isUploading);

						if (listener != null) {
							listener.OnHttpState(
									OnHttpStateListener.Type.LOADING, null);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Response response = null;

						try {
							String jsonStr = responseInfo.result;
							Log.e(LOGTAG,
									"onSuccess："
											+ "jsonStr="
											+ jsonStr.replaceAll("\r", "")
													.replaceAll("\n", "")
													.replaceAll(" ", ""));
							response = gson.fromJson(jsonStr, tClass);
						} catch (Exception e) {
							Log.e(LOGTAG, "onSuccess error" + e.toString());
						}

						if (listener != null) {
							try {
								// Any parsed response is reported as SUCCESS, even one with a
								// non-zero status. Callers of this helper (checkLogin,
								// queryOrderStatus, appNewVersion) must read getStatus themselves.
								if (response != null) {
										listener.OnHttpState(
												OnHttpStateListener.Type.SUCCESS,
												response);
								}else{
							    	// A null response still counts as failure here, just as in
							    	// baseHttpRequest.
							    	UIUtil.showToast(selfActivity,"请求数据异常");
							    	listener.OnHttpState(
							    			OnHttpStateListener.Type.FAILURE, null);
								}
							} catch (Exception e) {
								Log.e(LOGTAG, "json error:" + e.toString());
							}
						}

						UIUtil.dismissProgressDialog(message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(LOGTAG, "onFailure：" + msg);

						if (listener != null) {
							UIUtil.showToast(selfActivity, "访问网络异常");
							listener.OnHttpState(
									OnHttpStateListener.Type.FAILURE, null);
						}

						UIUtil.dismissProgressDialog(message);
					}

				});
	}

	/**
	 * 上传文件请求集合
	 * 
	 * @param url
	 *            表单地址
	 * @param paramFileName
	 *            图片文件名的参数名
	 * @param paramFiles
	 *            图片文件的参数名集合
	 * @param filePaths
	 *            上传文件地址集合
	 * @param request
	 *            参数
	 * @param tClass
	 *            响应类型
	 * @param listener
	 *            状态监听器
	 */
	private <Request extends BaseRequest, Response extends BaseResponse> void uploadFilesRequest(
			String url, String paramFileName, List<String> paramFiles,
			List<String> filePaths, Request request,
			final Class<Response> tClass,
			final OnHttpStateListener<Response> listener, final String message) {

		// Multipart form parameters, so text fields and files can travel in one POST.
		ExRequestParams exParams = new ExRequestParams(httpCharset);
		// 添加参数
		String requestJson = gson.toJson(request);
		// The JSON field is added before any files, whether or not files follow.
		exParams.addBodyParameter("queryJsonStr", requestJson);

		// 添加文件
		if (filePaths != null && filePaths.size() > 0) {
			for (int i = 0; i < filePaths.size(); i++) {
				String filePath = filePaths.get(i);
				// Each file adds two fields: its bare file name under paramFileName, and the file
				// itself under paramFiles.get(i). For two paths that gives "fileNames" twice plus
				// "files1" and "files2". paramFiles must be at least as long as filePaths, or
				// get(i) throws IndexOutOfBoundsException.
				exParams.addBodyParameter(paramFileName,
						FileUtil.getFileNameByPath(filePath));

				// File is built from the path without an existence check here; a missing file
				// surfaces only when the body is written.
				exParams.addBodyParameter(paramFiles.get(i),
						new File(filePath));
			}
		}

		Log.e(LOGTAG, "url=" + url);
		Log.e(LOGTAG, "queryJsonStr for " + tClass.getSimpleName());

		// 发送请求
		http.send(HttpRequest.HttpMethod.POST, url, exParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Log.e(LOGTAG, "onStart");
						UIUtil.showProgressDialog(selfActivity, message);

						if (listener != null) {
							listener.OnHttpState(
									OnHttpStateListener.Type.START, null);
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Log.e(LOGTAG, "onLoading：total=" + total + "；current="
								+ current + "；isUploading=" + isUploading);

						if (listener != null) {
							listener.OnHttpState(
									OnHttpStateListener.Type.LOADING, null);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(LOGTAG, "onSuccess：");
						Response response = null;

						try {
							String jsonStr = responseInfo.result;
							Log.e(LOGTAG,
									"onSuccess：jsonStr="
											+ jsonStr.replaceAll("\r", "")
													.replaceAll("\n", "")
													.replaceAll(" ", ""));

							response = gson.fromJson(jsonStr, tClass);
						} catch (Exception e) {
							Log.e(LOGTAG, "onSuccess error" + e.toString());
						}

						if (listener != null) {
							try {
								if (response != null) {
									if (response.getStatus() != 0) {
										String mess = "获得信息错误";
										if (!StringToolkit.isEmpty(response
												.getError()))
											mess = response.getError();
										UIUtil.showToast(selfActivity, mess);
										listener.OnHttpState(
												OnHttpStateListener.Type.FAILURE, null);
									} else {
										listener.OnHttpState(
												OnHttpStateListener.Type.SUCCESS,
												response);
									}
								}else{
							    	UIUtil.showToast(selfActivity,"请求数据异常");
							    	listener.OnHttpState(
							    			OnHttpStateListener.Type.FAILURE, null);
								}
							} catch (Exception e) {
								Log.e(LOGTAG, "json error:" + e.toString());
							}
						}

						UIUtil.dismissProgressDialog(message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(LOGTAG, "onFailure：" + msg);
						Log.e(LOGTAG, "onFailure HttpException error："
								+ error.toString());
						// Unlike the other helpers, the failure toast is shown even when the
						// listener is null.
						UIUtil.showToast(selfActivity, "上传文件异常");
						if (listener != null) {
							listener.OnHttpState(
									OnHttpStateListener.Type.FAILURE, null);
						}

						UIUtil.dismissProgressDialog(message);
					}

				});
	}

	/**
	 * 检查账号是否登录
	 * @param request
	 * @param listener
	 */
	public void phoneLoginCheckLogin(CheckLoginRequest request,
			OnHttpStateListener<CheckLoginResponse> listener) {
		// iniRequest runs before serialization so whatever it sets on the request is included in
		// the JSON; a null request skips it and goes out as "null".
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/checkLogin.json";
		// Uses the unchecked helper, so a not-logged-in status reaches the listener as SUCCESS and
		// must be told apart by its status.
		simpleBaseHttpRequest(url, request, CheckLoginResponse.class, listener,"登录中，请稍等");
	}
	
	/**
	 * 注册帐号
	 * 
	 * @param request
	 * @param listener
	 */
	public void phoneLogin_smsCodeRegisterUser(SmsCodeBindPhoneRequest request,
			OnHttpStateListener<SmsCodeBindPhoneResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		// Registration by SMS code reuses the bind-phone request and response types; only the
		// endpoint differs from phoneLogin_smsCodeBindPhone.
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/smsCodeRegisterUser.json";
		baseHttpRequest(url, request, SmsCodeBindPhoneResponse.class, listener,"发送请求，请稍等");
	}

	/**
	 * 短信绑定手机号
	 * 
	 * @param request
	 * @param listener
	 */
	public void phoneLogin_smsCodeBindPhone(SmsCodeBindPhoneRequest request,
			OnHttpStateListener<SmsCodeBindPhoneResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/smsCodeBindPhone.json";
		baseHttpRequest(url, request, SmsCodeBindPhoneResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 短信忘记密码获取验证码
	 * @param request
	 * @param listener
	 */
	public void phoneLogin_smsCodePassword(SmsCodePasswordRequest request,
			OnHttpStateListener<SmsCodePasswordResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/smsCodePassword.json";
		baseHttpRequest(url, request, SmsCodePasswordResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 绑定手机号，转到登录接口
	 * @param request
	 * @param listener
	 */
	public void phoneLogin_bindPhone(BindPhoneRequest request,
			OnHttpStateListener<BindPhoneResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/bindPhone.json";
		baseHttpRequest(url, request, BindPhoneResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 获取计费方式
	 * @param listener
	 */
	public void phoneMess_getPrice(OnHttpStateListener<GetPriceResponse> listener) {
		// Takes no caller input; the request carries only what iniRequest fills in.
		GetPriceRequest request = new GetPriceRequest();
		request.iniRequest();
		String url = "https://wap.rental.example:8989/wgs/phoneMess/getPrice.json";
		// A null message is passed, and the same null goes to show and dismiss.
		baseHttpRequest(url, request, GetPriceResponse.class, listener,
				null);
	}

	/**
	 * 获取车辆信息
	 * @param request
	 * @param listener
	 */
	public void phoneMess_listCarInfo(ListCarInfoRequest request,
			OnHttpStateListener<ListCarInfoResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneMess/listCarInfo.json";
		baseHttpRequest(url, request, ListCarInfoResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 获取地区信息
	 * @param listener
	 */
	public void phoneMess_listAreaInfo(
			OnHttpStateListener<ListAreaInfoResponse> listener) {
		// Like getPrice, it builds its own request and passes a null message.
		ListAreaInfoRequest request = new ListAreaInfoRequest();
		request.iniRequest();
		String url = "https://wap.rental.example:8989/wgs/phoneMess/listAreaInfo.json";
		baseHttpRequest(url, request, ListAreaInfoResponse.class, listener,
				null);
	}
	
	/**
	 * 不需要身份认证，快速包车
	 * @param request
	 * @param listener
	 */
	public void phoneCar_orderStartFast(OrderStartRequest request,
			OnHttpStateListener<OrderStartResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/orderStartFast.json";
		baseHttpRequest(url, request, OrderStartResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 发起包车
	 * @param request
	 * @param listener
	 */
	public void phoneCar_orderStart(OrderStartRequest request,
			OnHttpStateListener<OrderStartResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/orderStart.json";
		baseHttpRequest(url, request, OrderStartResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 查询订单状态
	 * @param request
	 * @param listener
	 */
	public void phoneCar_queryOrderStatus(QueryOrderStatusRequest request,
			OnHttpStateListener<QueryOrderStatusResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/queryOrderStatus.json";
		// Unchecked helper with null message: every parsed status comes back as SUCCESS for the
		// caller to interpret.
		simpleBaseHttpRequest(url, request, QueryOrderStatusResponse.class,
				listener, null);
	}

	/**
	 * 停车
	 * @param request
	 * @param listener
	 */
	public void phoneCar_orderStop(OrderStopRequest request,
			OnHttpStateListener<OrderStopResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/orderStop.json";
		baseHttpRequest(url, request, OrderStopResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 不需要身份认证，取消快速包车订单
	 * @param request
	 * @param listener
	 */
	public void phoneCar_orderCancelFast(OrderCancelRequest request,
			OnHttpStateListener<OrderCancelResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/orderCancelFast.json";
		baseHttpRequest(url, request, OrderCancelResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 取消订单
	 * @param request
	 * @param listener
	 */
	public void phoneCar_orderCancel(OrderCancelRequest request,
			OnHttpStateListener<OrderCancelResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/orderCancel.json";
		baseHttpRequest(url, request, OrderCancelResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 订单支付
	 * @param request
	 * @param listener
	 */
	public void phoneCar_pay(PayRequest request,
			OnHttpStateListener<PayResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/pay.json";
		baseHttpRequest(url, request, PayResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 上传行驶轨迹
	 * @param request
	 * @param listener
	 */
	public void phoneCar_TravelReport(TravelReportRequest request,
			OnHttpStateListener<TravelReportResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/travelReport.json";
		// Null message, like the other background calls here.
		baseHttpRequest(url, request, TravelReportResponse.class, listener,
				null);
	}

	/**
	 * 报停和重新上线
	 * @param request
	 * @param listener
	 */
	public void phoneCar_over(OverRequest request,
			OnHttpStateListener<OverResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/over.json";
		baseHttpRequest(url, request, OverResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 上传推送id
	 * @param request
	 * @param listener
	 */
	public void phoneLogin_pushUpdateChannelId(BaseRequest request,
			OnHttpStateListener<BaseResponse> listener) {
		// Typed only as BaseRequest and BaseResponse, so the listener sees just the shared status
		// and error fields.
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/pushUpdateChannelId.json";
		baseHttpRequest(url, request, BaseResponse.class, listener,
				"发送请求，请稍等");
	}
	
	/**
	 * 账号注册
	 * @param request
	 * @param listener
	 */

	public void phoneLogin_registerUser(RegisterUserRequest request,
			OnHttpStateListener<RegisterUserResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/registerUser.json";
		baseHttpRequest(url, request, RegisterUserResponse.class, listener,
				"发送请求，请稍等");
	}
	
	/**
	 * 重新设置密码
	 * @param request
	 * @param listener
	 */

	public void phoneLogin_resetPassword(ResetPasswordRequest request,
			OnHttpStateListener<ResetPasswordResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/resetPassword.json";
		baseHttpRequest(url, request, ResetPasswordResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 获取交易记录
	 * @param request
	 * @param listener
	 */
	public void pay_payRecord(PayRecordRequest request,
			OnHttpStateListener<PayRecordResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/pay/payRecord.json";
		baseHttpRequest(url, request, PayRecordResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 账号充值
	 * @param request
	 * @param listener
	 */
	public void pay_payZFB(PayZFBRequest request,
			OnHttpStateListener<PayZFBResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/pay/payZFB.json";
		baseHttpRequest(url, request, PayZFBResponse.class, listener,
				"发送请求，请稍等");
	}

	/**
	 * 微信生成支付订单
	 * @param request
	 * @param listener
	 */
	public void pay_payWXUnifiedorder(PayWXUnifiedorderRequest request,
			OnHttpStateListener<PayWXUnifiedorderResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/pay/payWXUnifiedorder.json";
		baseHttpRequest(url, request, PayWXUnifiedorderResponse.class,
				listener, "发送请求，请稍等");
	}

	/**
	 * 查询是否付款
	 * @param request
	 * @param listener
	 */
	public void pay_isPaySuccess(IsPaySuccessRequest request,
			OnHttpStateListener<IsPaySuccessResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/pay/isPaySuccess.json";
		baseHttpRequest(url, request, IsPaySuccessResponse.class, listener,
				"发送请求，请稍等");
	}
	
	/**
	 * 获取银行卡信息
	 * @param request
	 * @param listener
	 */
	public void phoneMess_getCardInfo(GetCardInfoRequest request,
			OnHttpStateListener<GetCardInfoResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneMess/getCardInfo.json";
		baseHttpRequest(url, request, GetCardInfoResponse.class, listener,
				"发送请求，请稍等");
	}
	
	/**
	 * 获取新版本信息
	 * @param listener
	 */
	public void appNewVersion(
			OnHttpStateListener<AppUpdateResponse> listener) {
		AppUpdateRequest request = new AppUpdateRequest();
		request.iniRequest();
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/appNewVersion.json";
		// Unchecked helper, so the listener gets the parsed version info even when the status is
		// non-zero.
		simpleBaseHttpRequest(url, request, AppUpdateResponse.class, listener,"检查更新");
	}
	
	/**
	 * 下载APK
	 * @param downloadUrl
	 * @param filePath
	 * @param listener
	 */
	public void downloadApk(String downloadUrl,String filePath,
			OnHttpStateListener<long[]> listener){
		// Passes a null message to downloadFile; progress is expected to come through the
		// listener's long[] data.
		downloadFile(downloadUrl, filePath, listener,null);
	}
	
	/**
	 * 上传身份证
	 * @param registerUploadIdentifyRequest
	 * @param listener
	 */
	public void phoneLogin_registerUploadIdentify(
			RegisterUploadIdentifyRequest registerUploadIdentifyRequest,
			OnHttpStateListener<RegisterUploadIdentifyResponse> listener) {
		// Null requests skip iniRequest but still reach uploadFilesRequest, where they serialize
		// as "null" with no files.
		if (registerUploadIdentifyRequest != null) {
			registerUploadIdentifyRequest.iniRequest();
		}

		List<String> filePath = new ArrayList<String>();
		List<String> fileParaName = new ArrayList<String>();
		// Both image paths are required. If either is null or empty, neither file is attached and
		// only the JSON is posted. For example, path1 set and path2 empty gives zero files.
		if (registerUploadIdentifyRequest != null
				&& !TextUtils.isEmpty(registerUploadIdentifyRequest
				.getIdentifyImgFileName1())
				&& !TextUtils.isEmpty(registerUploadIdentifyRequest
						.getIdentifyImgFileName2())) {
			filePath.add(registerUploadIdentifyRequest
					.getIdentifyImgFileName1());
			filePath.add(registerUploadIdentifyRequest
					.getIdentifyImgFileName2());
			// Part names are added in the same order as the paths, so the first image goes as
			// "files1" and the second as "files2".
			fileParaName.add("files1");
			fileParaName.add("files2");
		} 
		
		Log.e(LOGTAG, "filePath.size():" + filePath.size());
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/registerUploadIdentify.json";
		
		uploadFilesRequest(url, "fileNames", fileParaName, filePath,
				registerUploadIdentifyRequest,
				RegisterUploadIdentifyResponse.class, listener,
				"保存中，请等待...");
	}
	
	/**
	 * 上传驾照
	 * @param registerUploadDrivingRequest
	 * @param listener
	 */
	public void phoneLogin_registerUploadDriving(RegisterUploadDrivingRequest registerUploadDrivingRequest,
			OnHttpStateListener<RegisterUploadDrivingResponse> listener){
		if(registerUploadDrivingRequest != null){
			registerUploadDrivingRequest.iniRequest();
		}
		
		List<String> filePath = new ArrayList<String>();
		List<String> fileParaName = new ArrayList<String>();
		// Same both-or-neither rule as the identity upload: two non-empty paths attach two files,
		// anything else attaches none.
		if(registerUploadDrivingRequest != null
			&& !TextUtils.isEmpty(registerUploadDrivingRequest.getDrivingImgFileName1()) 
			&& !TextUtils.isEmpty(registerUploadDrivingRequest.getDrivingImgFileName2())){ 
			filePath.add(registerUploadDrivingRequest.getDrivingImgFileName1());
			filePath.add(registerUploadDrivingRequest.getDrivingImgFileName2());
			// Index-aligned with filePath, which uploadFilesRequest relies on when it reads
			// paramFiles.get(i).
			fileParaName.add("files1");
			fileParaName.add("files2");
		}
		
		String url = "https://wap.rental.example:8989/wgs/phoneLogin/registerUploadDriving.json";
		
		uploadFilesRequest(url, "fileNames", fileParaName, filePath,
				registerUploadDrivingRequest,
				RegisterUploadDrivingResponse.class, listener,
				"保存中，请等待...");
	}
	
	/**
	 * 获取行驶关怀信息
	 * @param request
	 * @param listener
	 */
	public void phoneMess_getDrivereportList(GetDrivereportListRequest request,
			OnHttpStateListener<GetDrivereportListResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneMess/getDrivereportList.json";
		baseHttpRequest(url, request, GetDrivereportListResponse.class, listener,
				"发送请求，请稍等");
	}
	
	/**
	 * 判断用户是否有正在进行中的包车订单
	 * @param request
	 * @param listener
	 */
	public void phoneCar_validOrder(ValidOrderRequest request,
			OnHttpStateListener<ValidOrderResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/validOrder.json";
		baseHttpRequest(url, request, ValidOrderResponse.class, listener,
				"发送请求，请稍等");
	}
	
	/**
	 * 发送车辆鸣笛
	 * @param terminalId
	 * @param listener
	 */
	public void phoneCar_sendHonking(String terminalId,
			OnHttpStateListener<SendHonkingResponse> listener) {
		// Builds a fresh request, runs iniRequest, then sets the terminal id, so the id given here
		// is what is serialized. A null terminalId is passed through unchecked.
		SendHonkingRequest request = new SendHonkingRequest();
		request.iniRequest();
		request.setTerminal(terminalId);
		String url = "https://wap.rental.example:8989/wgs/phoneCar/sendHonking.json";
		baseHttpRequest(url, request, SendHonkingResponse.class, listener,
				"发送请求，请稍等");
	}
	
	/**
	 * 发送蓝牙MAC地址
	 * @param request
	 * @param listener
	 */
	public void phoneCar_updateBluetoothMac(UpdateBluetoothMacRequest request,
			OnHttpStateListener<UpdateBluetoothMacResponse> listener) {
		if (request != null) {
			request.iniRequest();
		}
		String url = "https://wap.rental.example:8989/wgs/phoneCar/updateBluetoothMac.json";
		// An empty string rather than null is the message, and the same value is passed to both
		// show and dismiss.
		baseHttpRequest(url, request, UpdateBluetoothMacResponse.class, listener,
				"");
	}
}
