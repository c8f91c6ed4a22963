/*
 * Wraps each server call in a static method that builds one request object, posts it to serverUrl
 * through HttpClient2 and parses the raw reply into a typed response. Every method then passes the
 * request and its first response to executeWithRetry, which acts only when the server reports an
 * invalid token. When it returns a non-null raw reply, that reply is parsed again and replaces the
 * first response. executeWithRetry may call refreshPublicKey, which updates the keys and device id
 * held in DPayUserSession before the same request object is resent. The static serverUrl and
 * invalidating fields are shared by every caller and read fresh on each send.
 */
package com.norvania.dpaysdk.net;

import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.request2.AccountRequest;
import com.norvania.dpaysdk.request2.ChangePasswordRequest;
import com.norvania.dpaysdk.request2.BaseRequest;
import com.norvania.dpaysdk.request2.BindEmailRequest;
import com.norvania.dpaysdk.request2.CartAddRequest;
import com.norvania.dpaysdk.net.request.ConsumeRequest;
import com.norvania.dpaysdk.request2.CreateOrderRequest;
import com.norvania.dpaysdk.request2.ExitRequest;
import com.norvania.dpaysdk.request2.FeedbackRequest;
import com.norvania.dpaysdk.request2.HeartbeatRequest;
import com.norvania.dpaysdk.request2.InitRequest;
import com.norvania.dpaysdk.request2.InitRequest2;
import com.norvania.dpaysdk.request2.LoginRequest;
import com.norvania.dpaysdk.request2.LoginTypeRequest;
import com.norvania.dpaysdk.request2.OrderQueryRequest;
import com.norvania.dpaysdk.request2.OrderSubmitRequest;
import com.norvania.dpaysdk.request2.PageRequest;
import com.norvania.dpaysdk.request2.PhoneIdRequest;
import com.norvania.dpaysdk.request2.PlatformCodeRequest;
import com.norvania.dpaysdk.request2.PlatformRequest;
import com.norvania.dpaysdk.request2.ProductIdsRequest;
import com.norvania.dpaysdk.request2.ProductListRequest;
import com.norvania.dpaysdk.request2.ProductSearchRequest;
import com.norvania.dpaysdk.request2.RechargeOrderRequest;
import com.norvania.dpaysdk.request2.RechargeRequest;
import com.norvania.dpaysdk.request2.RegisterRequest;
import com.norvania.dpaysdk.request2.ResponseTimeRequest;
import com.norvania.dpaysdk.request2.TypedPageRequest;
import com.norvania.dpaysdk.request2.UinProductRequest;
import com.norvania.dpaysdk.request2.UinRequest;
import com.norvania.dpaysdk.request2.UserUpdateRequest;
import com.norvania.dpaysdk.network.response.AccountResponse;
import com.norvania.dpaysdk.network.response.AppDetailResponse;
import com.norvania.dpaysdk.network.response.AuthUrlResponse;
import com.norvania.dpaysdk.network.response.BalanceResponse;
import com.norvania.dpaysdk.network.response.BaseResponse;
import com.norvania.dpaysdk.network.response.ChargeResponse;
import com.norvania.dpaysdk.network.response.ConsumeResponse;
import com.norvania.dpaysdk.network.response.EmptyResponse;
import com.norvania.dpaysdk.network.response.ExitResponse;
import com.norvania.dpaysdk.network.response.FullUserInfoResponse;
import com.norvania.dpaysdk.network.response.GoodsBalanceResponse;
import com.norvania.dpaysdk.network.response.GoodsCategoryListResponse;
import com.norvania.dpaysdk.network.response.GoodsDetailsListResponse;
import com.norvania.dpaysdk.network.response.GoodsListResponse;
import com.norvania.dpaysdk.network.response.GoodsOrderResponse;
import com.norvania.dpaysdk.network.response.GoodsPurchaseResponse;
import com.norvania.dpaysdk.network.response.GoodsRecordDetailResponse;
import com.norvania.dpaysdk.network.response.GoodsRecordsResponse;
import com.norvania.dpaysdk.network.response.LogoutResponse;
import com.norvania.dpaysdk.network.response.MessageListResponse;
import com.norvania.dpaysdk.network.response.PayStatusResponse;
import com.norvania.dpaysdk.network.response.RawResponse;
import com.norvania.dpaysdk.network.response.SessionResponse;
import com.norvania.dpaysdk.network.response.TokenResponse;
import com.norvania.dpaysdk.network.response.UserInfoResponse;
import com.norvania.dpaysdk.network.response.UserInfoResponse2;
import com.norvania.dpaysdk.network.response.UserNameLookupResponse;
import com.norvania.dpaysdk.network.response.UserNameResponse;
import com.norvania.dpaysdk.network.response.WithdrawResponse;
import com.norvania.dpaysdk.request.KeyedRequest;
import com.norvania.dpaysdk.utils.ErrorReporter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PayApi {

    /**
     * Address of the billing/account server; a setting that runs and tests may point elsewhere.
     */
    public static String serverUrl = "http://sdk-server.example/phone/index.php";

    /**
     * Set by executeWithRetry for the span of a session refresh and read by it to choose between
     * refreshing and resending. It is volatile, so a write from one thread is seen by reads in
     * another.
     */
    private static volatile boolean invalidating = false;

    /**
     * Sends a PlatformRequest carrying phoneStatus and parses the reply as BalanceResponse. If new
     * URL(serverUrl) throws, the exception is printed and null is returned, so callers must check
     * for null; every request method below follows the same rule.
     */
    public static BalanceResponse requestStatus(int phoneStatus) {
        PlatformRequest auth = new PlatformRequest(phoneStatus);
        BalanceResponse response = null;
        try {
            response = new BalanceResponse(HttpClient2.sendRequest(new URL(serverUrl), auth));
            // executeWithRetry returns null unless the first reply's result code is
            // INVALIDATE_TOKEN, so in the common case the first parsed response is the one
            // returned.
            RawResponse rawResponse = executeWithRetry(auth, response);
            if (rawResponse != null) {
                response = new BalanceResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends an InitRequest with no arguments and parses the reply as AppDetailResponse;
     * requestConfig builds the same request and response types.
     */
    public static AppDetailResponse requestInit() {
        InitRequest initRequest = new InitRequest();
        AppDetailResponse response = null;
        try {
            response = new AppDetailResponse(HttpClient2.sendRequest(new URL(serverUrl), initRequest));
            RawResponse rawResponse = executeWithRetry(initRequest, response);
            if (rawResponse != null) {
                response = new AppDetailResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Passes userName, telphone and isBindTel, in that order, to a LoginTypeRequest and parses the
     * reply as UserInfoResponse.
     */
    public static UserInfoResponse requestPayment(String userName, String telphone, int isBindTel) {
        LoginTypeRequest login = new LoginTypeRequest(userName, telphone, isBindTel);
        UserInfoResponse response = null;
        try {
            response = new UserInfoResponse(HttpClient2.sendRequest(new URL(serverUrl), login));
            RawResponse rawResponse = executeWithRetry(login, response);
            if (rawResponse != null) {
                response = new UserInfoResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Uses the ConsumeRequest from the net.request package rather than request2, handing value to
     * it unchanged.
     */
    public static ConsumeResponse requestConsume(String value) {
        ConsumeRequest consumeRequest = new ConsumeRequest(value);
        ConsumeResponse response = null;
        try {
            response = new ConsumeResponse(HttpClient2.sendRequest(new URL(serverUrl), consumeRequest));
            RawResponse rawResponse = executeWithRetry(consumeRequest, response);
            if (rawResponse != null) {
                response = new ConsumeResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Takes no arguments; an AccountRequest is sent and the reply read as AuthUrlResponse.
     */
    public static AuthUrlResponse requestAccount() {
        AccountRequest accountRequest = new AccountRequest();
        AuthUrlResponse response = null;
        try {
            response = new AuthUrlResponse(HttpClient2.sendRequest(new URL(serverUrl), accountRequest));
            RawResponse rawResponse = executeWithRetry(accountRequest, response);
            if (rawResponse != null) {
                response = new AuthUrlResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends a HeartbeatRequest, and the reply, including any resent one, is parsed as
     * UserNameLookupResponse.
     */
    public static UserNameLookupResponse requestSettings() {
        HeartbeatRequest heartbeatRequest = new HeartbeatRequest();
        UserNameLookupResponse response = null;
        try {
            response = new UserNameLookupResponse(HttpClient2.sendRequest(new URL(serverUrl), heartbeatRequest));
            RawResponse rawResponse = executeWithRetry(heartbeatRequest, response);
            if (rawResponse != null) {
                response = new UserNameLookupResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends an ExitRequest and reads the reply as UserNameResponse.
     */
    public static UserNameResponse requestVersion() {
        ExitRequest exitRequest = new ExitRequest();
        UserNameResponse response = null;
        try {
            response = new UserNameResponse(HttpClient2.sendRequest(new URL(serverUrl), exitRequest));
            RawResponse rawResponse = executeWithRetry(exitRequest, response);
            if (rawResponse != null) {
                response = new UserNameResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Each call builds its own InitRequest, and a resend inside executeWithRetry reuses this
     * call's object rather than building a new one.
     */
    public static AppDetailResponse requestConfig() {
        InitRequest configRequest = new InitRequest();
        AppDetailResponse response = null;
        try {
            response = new AppDetailResponse(HttpClient2.sendRequest(new URL(serverUrl), configRequest));
            RawResponse rawResponse = executeWithRetry(configRequest, response);
            if (rawResponse != null) {
                response = new AppDetailResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * activityId is the only input to UinRequest; PayApiFacade.requestAccountDetail passes the
     * logged-in user id here.
     */
    public static BalanceResponse requestBalance(int activityId) {
        UinRequest uinRequest = new UinRequest(activityId);
        BalanceResponse response = null;
        try {
            response = new BalanceResponse(HttpClient2.sendRequest(new URL(serverUrl), uinRequest));
            RawResponse rawResponse = executeWithRetry(uinRequest, response);
            if (rawResponse != null) {
                response = new BalanceResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * All four arguments go into RechargeOrderRequest in the same order, and the reply is parsed
     * as TokenResponse.
     */
    public static TokenResponse requestCharge(String orderId, String timestamp, int rechargeType, int credits) {
        RechargeOrderRequest encodeOrder = new RechargeOrderRequest(orderId, timestamp, rechargeType, credits);
        TokenResponse response = null;
        try {
            response = new TokenResponse(HttpClient2.sendRequest(new URL(serverUrl), encodeOrder));
            RawResponse rawResponse = executeWithRetry(encodeOrder, response);
            if (rawResponse != null) {
                response = new TokenResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The response constructor also receives the order id and extra value read back from
     * createOrderRequest after it is built; the resend path calls the same getters on the same
     * request object.
     */
    public static GoodsBalanceResponse requestTransfer(ArrayList products, float totalPrice, String token) {
        CreateOrderRequest createOrderRequest = new CreateOrderRequest(products, totalPrice, token);
        GoodsBalanceResponse response = null;
        try {
            response = new GoodsBalanceResponse(HttpClient2.sendRequest(new URL(serverUrl), createOrderRequest),
                    createOrderRequest.getOrderId(), createOrderRequest.getExtra());
            RawResponse rawResponse = executeWithRetry(createOrderRequest, response);
            if (rawResponse != null) {
                response = new GoodsBalanceResponse(rawResponse,
                        createOrderRequest.getOrderId(), createOrderRequest.getExtra());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * userName and password go into a LoginRequest. A token-expired reply takes the same
     * refresh-and-resend path as any other call, so a login can trigger a session refresh.
     */
    public static FullUserInfoResponse requestLogin(String userName, String password) {
        LoginRequest loginRequest = new LoginRequest(userName, password);
        FullUserInfoResponse response = null;
        try {
            response = new FullUserInfoResponse(HttpClient2.sendRequest(new URL(serverUrl), loginRequest));
            RawResponse rawResponse = executeWithRetry(loginRequest, response);
            if (rawResponse != null) {
                response = new FullUserInfoResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Builds a FeedbackRequest from replyId, title and content in that order and parses the reply
     * as LogoutResponse; PayApiFacade.requestFeedback reaches the server through here.
     */
    public static LogoutResponse requestSign(int replyId, String title, String content) {
        FeedbackRequest request = new FeedbackRequest(replyId, title, content);
        LogoutResponse response = null;
        try {
            response = new LogoutResponse(HttpClient2.sendRequest(new URL(serverUrl), request));
            RawResponse rawResponse = executeWithRetry(request, response);
            if (rawResponse != null) {
                response = new LogoutResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * platformPrefix and appId are passed to PlatformCodeRequest, and the reply is parsed as
     * UserInfoResponse2.
     */
    public static UserInfoResponse2 requestQuota(String platformPrefix, int appId) {
        PlatformCodeRequest platformCodeRequest = new PlatformCodeRequest(platformPrefix, appId);
        UserInfoResponse2 response = null;
        try {
            response = new UserInfoResponse2(HttpClient2.sendRequest(new URL(serverUrl), platformCodeRequest));
            RawResponse rawResponse = executeWithRetry(platformCodeRequest, response);
            if (rawResponse != null) {
                response = new UserInfoResponse2(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends uin, bindType, realName, idNumber and phoneNumber in a UserUpdateRequest; the reply is
     * parsed as EmptyResponse, as in requestAuth and requestUserInfo.
     */
    public static EmptyResponse requestCard(int uin, int bindType, String realName, String idNumber, String phoneNumber) {
        UserUpdateRequest userUpdateRequest = new UserUpdateRequest(uin, bindType, realName, idNumber, phoneNumber);
        EmptyResponse response = null;
        try {
            response = new EmptyResponse(HttpClient2.sendRequest(new URL(serverUrl), userUpdateRequest));
            RawResponse rawResponse = executeWithRetry(userUpdateRequest, response);
            if (rawResponse != null) {
                response = new EmptyResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * rechargeType and pageSize go into a PageRequest; PayApiFacade.requestGoodsCategories passes
     * its displayAmount as pageSize.
     */
    public static GoodsCategoryListResponse requestPageList(int rechargeType, int pageSize) {
        PageRequest listRequest = new PageRequest(rechargeType, pageSize);
        GoodsCategoryListResponse response = null;
        try {
            response = new GoodsCategoryListResponse(HttpClient2.sendRequest(new URL(serverUrl), listRequest));
            RawResponse rawResponse = executeWithRetry(listRequest, response);
            if (rawResponse != null) {
                response = new GoodsCategoryListResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * goodsIds is handed as a raw ArrayList to ProductIdsRequest; this method adds no check on its
     * contents or size.
     */
    public static GoodsDetailsListResponse requestBatch(ArrayList goodsIds) {
        ProductIdsRequest productIdsRequest = new ProductIdsRequest(goodsIds);
        GoodsDetailsListResponse response = null;
        try {
            response = new GoodsDetailsListResponse(HttpClient2.sendRequest(new URL(serverUrl), productIdsRequest));
            RawResponse rawResponse = executeWithRetry(productIdsRequest, response);
            if (rawResponse != null) {
                response = new GoodsDetailsListResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * search, pageType, start and limit form a ProductListRequest. requestLimit has the same
     * four-argument shape but sends a ProductSearchRequest and parses a GoodsRecordsResponse.
     */
    public static GoodsListResponse requestRecord(String search, int pageType, int start, int limit) {
        ProductListRequest productListRequest = new ProductListRequest(search, pageType, start, limit);
        GoodsListResponse response = null;
        try {
            response = new GoodsListResponse(HttpClient2.sendRequest(new URL(serverUrl), productListRequest));
            RawResponse rawResponse = executeWithRetry(productListRequest, response);
            if (rawResponse != null) {
                response = new GoodsListResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * productId and productCount go into a CartAddRequest, and the reply is read as ExitResponse.
     */
    public static ExitResponse requestReport(int productId, int productCount) {
        CartAddRequest addRequest = new CartAddRequest(productId, productCount);
        ExitResponse response = null;
        try {
            response = new ExitResponse(HttpClient2.sendRequest(new URL(serverUrl), addRequest));
            RawResponse rawResponse = executeWithRetry(addRequest, response);
            if (rawResponse != null) {
                response = new ExitResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * uuid is the sole argument of a PhoneIdRequest, and the reply is read as AccountResponse.
     */
    public static AccountResponse requestOrderStatus(String uuid) {
        PhoneIdRequest request = new PhoneIdRequest(uuid);
        AccountResponse response = null;
        try {
            response = new AccountResponse(HttpClient2.sendRequest(new URL(serverUrl), request));
            RawResponse rawResponse = executeWithRetry(request, response);
            if (rawResponse != null) {
                response = new AccountResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Looks up orderId through an OrderQueryRequest and parses a GoodsOrderResponse.
     */
    public static GoodsOrderResponse requestCoupon(String orderId) {
        OrderQueryRequest couponRequest = new OrderQueryRequest(orderId);
        GoodsOrderResponse response = null;
        try {
            response = new GoodsOrderResponse(HttpClient2.sendRequest(new URL(serverUrl), couponRequest));
            RawResponse rawResponse = executeWithRetry(couponRequest, response);
            if (rawResponse != null) {
                response = new GoodsOrderResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * As in requestTransfer, the order id is taken from the request object and handed to both the
     * first and the resent GoodsPurchaseResponse.
     */
    public static GoodsPurchaseResponse requestSubmit(ArrayList products, String successCallback) {
        OrderSubmitRequest submitRequest = new OrderSubmitRequest(products, successCallback);
        GoodsPurchaseResponse response = null;
        try {
            response = new GoodsPurchaseResponse(HttpClient2.sendRequest(new URL(serverUrl), submitRequest), submitRequest.getOrderId());
            RawResponse rawResponse = executeWithRetry(submitRequest, response);
            if (rawResponse != null) {
                response = new GoodsPurchaseResponse(rawResponse, submitRequest.getOrderId());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Argument order is channelId, then consumeId. requestRecharge takes the same two strings in
     * the opposite order, so call sites must match each signature.
     */
    public static PayStatusResponse requestVerify(String channelId, String consumeId) {
        RechargeRequest request = new RechargeRequest(channelId, consumeId);
        PayStatusResponse response = null;
        try {
            response = new PayStatusResponse(HttpClient2.sendRequest(new URL(serverUrl), request));
            RawResponse rawResponse = executeWithRetry(request, response);
            if (rawResponse != null) {
                response = new PayStatusResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * nickname, phone and parentName go into a RegisterRequest in that order.
     */
    public static EmptyResponse requestAuth(String nickname, String phone, String parentName) {
        RegisterRequest registerRequest = new RegisterRequest(nickname, phone, parentName);
        EmptyResponse response = null;
        try {
            response = new EmptyResponse(HttpClient2.sendRequest(new URL(serverUrl), registerRequest));
            RawResponse rawResponse = executeWithRetry(registerRequest, response);
            if (rawResponse != null) {
                response = new EmptyResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The three strings are passed by position to ChangePasswordRequest, and the reply is parsed
     * as ConsumeResponse.
     */
    public static ConsumeResponse requestAccountUpdate(String first, String second, String third) {
        ChangePasswordRequest request = new ChangePasswordRequest(first, second, third);
        ConsumeResponse response = null;
        try {
            response = new ConsumeResponse(HttpClient2.sendRequest(new URL(serverUrl), request));
            RawResponse rawResponse = executeWithRetry(request, response);
            if (rawResponse != null) {
                response = new ConsumeResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Builds BindEmailRequest(consumeId, channelId) and parses the reply as WithdrawResponse.
     */
    public static WithdrawResponse requestRecharge(String consumeId, String channelId) {
        BindEmailRequest request = new BindEmailRequest(consumeId, channelId);
        WithdrawResponse response = null;
        try {
            response = new WithdrawResponse(HttpClient2.sendRequest(new URL(serverUrl), request));
            RawResponse rawResponse = executeWithRetry(request, response);
            if (rawResponse != null) {
                response = new WithdrawResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * pageId and parentId form a UinProductRequest, and the reply is read as
     * GoodsRecordDetailResponse.
     */
    public static GoodsRecordDetailResponse requestHistory(int pageId, int parentId) {
        UinProductRequest request = new UinProductRequest(pageId, parentId);
        GoodsRecordDetailResponse response = null;
        try {
            response = new GoodsRecordDetailResponse(HttpClient2.sendRequest(new URL(serverUrl), request));
            RawResponse rawResponse = executeWithRetry(request, response);
            if (rawResponse != null) {
                response = new GoodsRecordDetailResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static MessageListResponse requestSettle(int startIndex, int count) {
        // The first TypedPageRequest argument is fixed at 1, so callers choose only the window;
        // for example, requestSettle(20, 10) sends (1, 20, 10).
        TypedPageRequest request = new TypedPageRequest(1, startIndex, count);
        MessageListResponse response = null;
        try {
            response = new MessageListResponse(HttpClient2.sendRequest(new URL(serverUrl), request));
            RawResponse rawResponse = executeWithRetry(request, response);
            if (rawResponse != null) {
                response = new MessageListResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends the four arguments as a ProductSearchRequest and parses the reply as
     * GoodsRecordsResponse.
     */
    public static GoodsRecordsResponse requestLimit(String searchText, int type, int start, int limit) {
        ProductSearchRequest request = new ProductSearchRequest(searchText, type, start, limit);
        GoodsRecordsResponse response = null;
        try {
            response = new GoodsRecordsResponse(HttpClient2.sendRequest(new URL(serverUrl), request));
            RawResponse rawResponse = executeWithRetry(request, response);
            if (rawResponse != null) {
                response = new GoodsRecordsResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Wraps the responseTime string in a ResponseTimeRequest and parses the reply as
     * EmptyResponse.
     */
    public static EmptyResponse requestUserInfo(String responseTime) {
        ResponseTimeRequest request = new ResponseTimeRequest(responseTime);
        EmptyResponse response = null;
        try {
            response = new EmptyResponse(HttpClient2.sendRequest(new URL(serverUrl), request));
            RawResponse rawResponse = executeWithRetry(request, response);
            if (rawResponse != null) {
                response = new EmptyResponse(rawResponse);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return response;
    }

    // Repeats the request while the server asks for a new public key; stops on success or any other error.
    private static SessionResponse refreshPublicKey() {
        // Holds the last reply, so on a non-success exit the caller gets the error the loop ended
        // on. It stays null only if new URL throws on the first pass.
        SessionResponse sessionResponse = null;
        try {
            while (true) {
                // A new InitRequest2 is built on each pass, so a pass after a key change
                // constructs its request after generateSessionKeys has run.
                InitRequest2 request = new InitRequest2();
                // Start time of this pass, used only for the timing report after a successful
                // pass.
                long start = System.currentTimeMillis();
                sessionResponse = new SessionResponse(HttpClient2.sendRequest(new URL(serverUrl), request));
                ErrorCode err = sessionResponse.getResultCode();
                if (err == ErrorCode.SUCCESS) {
                    // The session id from the reply is stored as the device id in the shared
                    // session.
                    DPayUserSession.getInstance().setDeviceId(sessionResponse.getSessionId());
                    // Elapsed time of the successful pass only; for example, a start of 1000 and
                    // an end of 1250 gives 250, which is sent as the string "250".
                    long interval = System.currentTimeMillis() - start;
                    KeyedRequest deviceReport = new KeyedRequest(String.valueOf(interval));
                    deviceReport.execute();
                    break;
                }

                if (err == ErrorCode.INVALIDATE_PUBLIC_KEY) {
                    // Stores the public key from the reply as the RSA modulus and regenerates the
                    // session keys. The loop then repeats with no pass limit for as long as the
                    // server keeps answering this way.
                    DPayUserSession.getInstance().setRsaModulus(sessionResponse.getPublicKey());
                    DPayUserSession.getInstance().generateSessionKeys();
                    continue;
                }

                // Any other result code ends the loop after its message is logged.
                ErrorReporter.logError(err.message);
                break;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return sessionResponse;
    }

    // On an invalid token, either refreshes the session and resends once, or, while another
    // refresh is running, resends up to three times with a pause in between. Callers take turns:
    // two requests that meet an invalid token together would else both refresh the session at once.
    protected static synchronized RawResponse executeWithRetry(BaseRequest request, BaseResponse response) {
        // Stays null, which tells the caller to keep its first response, for any result other than
        // INVALIDATE_TOKEN. It is also null when the sleep is interrupted before the first resend.
        RawResponse rawResponse = null;
        if (response.getResultCode() == ErrorCode.INVALIDATE_TOKEN) {
            try {
                // The flag is read while the class lock is held, and the refresh branch below
                // clears it before the lock is released.
                if (invalidating) {
                    for (int i = 0; i < 3; i++) {
                        // Three passes wait 800 ms each, so this branch sleeps at least 2.4 s if
                        // every resend still gets INVALIDATE_TOKEN, and it holds the lock
                        // throughout.
                        Thread.sleep(800);
                        // Snapshot taken before the send. If the flag was already clear, the first
                        // resend is accepted whatever it returns; otherwise its result code
                        // decides whether to try again.
                        boolean reqInv = invalidating;
                        rawResponse = HttpClient2.sendRequest(new URL(serverUrl), request);
                        if (reqInv) {
                            // Parsed only to read the result code; the raw reply itself is what
                            // gets returned.
                            BaseResponse checkInv = new BaseResponse(rawResponse);
                            if (checkInv.getResultCode() != ErrorCode.INVALIDATE_TOKEN) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    // Set before the refresh and cleared after it. The refresh's own return value
                    // is ignored, and the resend uses whatever session state refreshPublicKey left
                    // behind.
                    invalidating = true;
                    refreshPublicKey();
                    invalidating = false;
                    // Exactly one resend follows a refresh, even when the refresh ended on an
                    // error.
                    rawResponse = HttpClient2.sendRequest(new URL(serverUrl), request);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return rawResponse;
    }
}
