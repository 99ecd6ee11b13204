/*
 * Signs the user in through the passport SDK and then with the app's own server. The login button
 * in LoginUIImpl calls startAuthorize, which opens the SDK's web login. On success,
 * getTokenFromBdPass reads the session's bduss and exchanges it for an access token. That token is
 * stored and loginToServer is posted to the application's UI poster. loginToServer sends the
 * signed common parameters, and when the reply carries a Person it saves it and opens
 * MainActivity. getActivityView must run before afterCreate, because it creates the view that
 * afterCreate initializes.
 */
package com.baidu.mirrorid.ui.login;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.base.LoginSDKParams;
import com.baidu.mirrorid.bean.Person;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.ui.main.MainActivity;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements LoginContract.LoginPresenter {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private LoginContract.LoginView loginView;

    /**
     * Wraps loginToServer so the OAuth success callback can hand it to the application's UI poster
     * instead of running it inside the callback.
     */
    private Runnable mLoginServer = () -> loginToServer();

    private void getTokenFromBdPass() {
        // 获取当前登录用户session
        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();

        // Starts empty so that a missing session and a session without a bduss both reach the else
        // branch, which shows a failure toast instead of calling oauth.
        String bduss = "";
        if (sapiAccount != null) {
            bduss = sapiAccount.bduss; //获取当前登录用户的bduss
            L.e(TAG, "bduss obtained, empty=" + TextUtils.isEmpty(bduss));
        }
        if (!TextUtils.isEmpty(bduss)) {
            // 通过bduss换取accessToken
            SapiAccountManager.getInstance().getAccountService().oauth(new SapiCallback<OAuthResult>() {
                @Override
                public void onSuccess(OAuthResult result) {
                    String accessToken = result.accessToken; //获取accessToken

                    L.e(TAG, "onSuccess(), accessToken obtained");
                    // The token is saved before the server login is posted, so it stays stored
                    // even if the later request fails.
                    LocalDataManager.getInstance().saveBaiDuUserToken(accessToken);
                    DuJApplication.getInstance().getUiPoster().post(mLoginServer);
                }

                @Override
                public void onFailure(OAuthResult result) {
                    // Only a log line is written; the user stays on this screen with no toast.
                    L.e(TAG, "onFailure(), resultCode=" + result.getResultCode() + "resultMsg=" + result.getResultMsg());
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            }, bduss, LoginSDKParams.CLIENT_ID);
        } else {
            L.er(TAG, "bduss =" + bduss);
            ToastUtils.showCustomToast("百度帐号获取token失败。");
        }
    }

    private void loginToServer() {
        // Without a connection, a network-error toast is shown and no request is made.
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        String url = "https://api.example/rearmirror/userinfo_getuid";
        // The JSON body is the common network parameters plus their signature, with no extra
        // fields added (the null argument).
        OkHttpUtils.postJson()
                .url(url)
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(null)))
                .tag(LoginActivity.this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback<Result<Person>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.er(TAG, "loginToServer failed, error = " + e.toString());
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Result<Person> response, int id) {
                        // A null response or null data does nothing: no toast and no navigation,
                        // so the user stays on the login screen.
                        if (response != null && response.getData() != null) {
                            ToastUtils.showCustomToast("登录成功");
                            LocalDataManager.getInstance().saveUserInfo(response.getData());
                            startMain();
                        }
                    }

                    @Override
                    public Result<Person> parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the whole body as a string and parses it with Gson; the anonymous
                        // TypeToken keeps the generic Person type that a plain class literal would
                        // lose.
                        return JsonUtils.mGson.fromJson(response.body().string(), new TypeToken<Result<Person>>() {
                        }.getType());
                    }
                });
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void afterCreate() {
        loginView.initView();
        // The exit_force action marks a forced return to this screen, and the out-of-date toast is
        // shown after the view is set up.
        if ("exit_force".equals(getIntent().getAction())) {
            ToastUtils.showCustomToast(getString(R.string.out_of_date));
        }
    }

    @Override
    protected View getActivityView() {
        // A null container means the layout is inflated without a parent.
        loginView = new LoginUIImpl(this, null);
        loginView.setPresenter(this);
        return loginView.getRootView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startAuthorize() {
        WebLoginDTO webLoginDTO = new WebLoginDTO();
        PassportSDK.getInstance().startLogin(LoginActivity.this, new WebAuthListener() {
            @Override
            public void onSuccess(WebAuthResult webAuthResult) {
                // Web login success only starts the token exchange; a failure is ignored below.
                getTokenFromBdPass();
            }

            @Override
            public void onFailure(WebAuthResult webAuthResult) {

            }
        }, webLoginDTO);
    }
}
