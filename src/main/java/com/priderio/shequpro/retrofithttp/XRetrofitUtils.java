/*
 * Builds and sends HTTP calls to the app's backend. A caller fills a Builder with a URL, string
 * parameters and an optional bean, calls build(), then calls one send method with an
 * OnResultListener. Each send method checks connectivity, creates a fresh Retrofit whose
 * OkHttpClient rewrites the host and logs the request, and enqueues a call on HttpMethod. Beans
 * are flattened to a map through fastjson and merged with the string parameters, and explicit
 * parameters win on key clashes. Every reply passes through handleResult, which turns the HTTP
 * status and the code field of a JSON envelope into listener callbacks and toasts.
 */
package com.priderio.shequpro.retrofithttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priderio.shequpro.R;
import com.priderio.shequpro.app.App;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.ui.activity.LoginSecActivity;
import com.priderio.shequpro.utils.CommonUtils;
import com.priderio.shequpro.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends requests through Retrofit to one fixed base URL and passes the unified result to an
 * OnResultListener. Replies are parsed in handleResult, which reports back on the main thread.
 */
public class XRetrofitUtils{
    /**
     * The same Builder the caller filled, not a copy. url, params and object are read when a send
     * method runs. AsynGet and AsynPostDevice write the bean's fields back into its params map, so
     * a second call on the same instance sends the merged map again.
     */
    private Builder builder;
    private static final String TOKEN = "Authorization";
    public static final String ERROE_TIP_1 = CommonUtils.getAppName() + "出了些问题，我们正在努力修复";
    /**
     * Logged by handleResult when a 2000 reply carries data that is neither JSON nor "true"; that
     * data is still passed to onSuccess.
     */
    public static final String ERROE_TIP_2 = "服务器返回的DATA不是JSON格式";
    /**
     * Logged by handleResult when the body text is null.
     */
    public static final String ERROE_TIP_3 = "服务器返回的不是JSON格式";
    public static final String ERROE_TIP_4 = "服务器出了些问题，我们正在努力修复，错误编号：";

    /**
     * Keeps the Builder by reference; Builder.build() is the usual way to get an instance.
     */
    public XRetrofitUtils(Builder builder) {
        this.builder = builder;
    }

    /**
     * A new Retrofit and OkHttpClient are built on every send call, so each one logs the builder
     * state current at that moment. The main-thread executor makes Retrofit deliver onResponse and
     * onFailure on the UI thread, which is where the toasts and the login start in the callbacks
     * run.
     */
    private Retrofit createRetrofit(){
        return new Retrofit.Builder()
                .client(addLogSetting())
                .baseUrl(CommonBaseUrl.BASE_URL)
                .callbackExecutor(ContextCompat.getMainExecutor(App.instance()))
                .build();
    }
    /**
     * The log interceptor gets a text snapshot of the parameters taken now: the bean merged with
     * params when a bean is set, else params alone. AsynGet takes this snapshot before params
     * absorbs the bean, yet it logs the same merged content it then sends.
     */
    private OkHttpClient addLogSetting(){
        HttpLogInterceptor logInterceptor;
        if(null != builder.object) {
            logInterceptor = new HttpLogInterceptor(java2Map(builder.object).toString());
        }else{
            logInterceptor = new HttpLogInterceptor(builder.params.toString());
        }
        // Every request goes to BASE_URL's scheme, host and port, whatever host its URL names.
        final HttpUrl base = HttpUrl.get(CommonBaseUrl.BASE_URL);
        // OkHttp runs application interceptors in the order they are added. The host rewrite
        // therefore runs before HttpLogInterceptor, and the logged URL is the rewritten one.
        // Example: a request built for another host on port 80 goes out to BASE_URL's scheme, host
        // and port, keeping its own path and query.
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().scheme(base.scheme()).host(base.host())
                                .port(base.port()).build()).build()))
                .addInterceptor(logInterceptor).build();
    }

    /**
     * Offline, the call ends at once on the caller's thread: a toast and onNetWorkError, with
     * nothing enqueued. Otherwise the bean's fields are merged into builder.params. That map is
     * passed to getMethod with the token, app version id and identity from CommonData.
     */
    public void AsynGet(final OnResultListener onResultListener){
        if(!isNetworkConnected()){
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onNetWorkError();
            return;
        }
        Retrofit retrofit = createRetrofit();
        // retrofit.create returns a proxy for HttpMethod whose methods only describe a call;
        // nothing goes over the network until enqueue.
        HttpMethod sender = retrofit.create(HttpMethod.class);
        // On clashes, params values win here too, because java2Map has already laid params over
        // the bean fields.
        if(null != builder.object) {
            builder.params.putAll(java2Map(builder.object));
        }
        Call<ResponseBody> call = sender.getMethod(CommonData.getToken(), CommonData.getAppverID(), CommonData.getIdentity(),builder.url, builder.params);
        // enqueue runs the request on OkHttp's own threads; both callbacks come back through the
        // main executor set in createRetrofit.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResult(response,onResultListener);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as timeouts, refused connections or cancellation are
                // logged and reported through onServerError, the same callback as a bad reply.
                Logger.e(t.toString());
                onResultListener.onServerError();
            }
        });
    }

    /**
     * Sends builder.params only. Unlike AsynGet, AsynPostByBean and AsynPostDevice, it does not
     * merge a bean set with setObjectParams into the body. On failure it also shows a timeout
     * toast and logs the request body under the tag yy.
     */
    public void  AsynPost(final OnResultListener onResultListener){
        if(!isNetworkConnected()){
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onNetWorkError();
            return;
        }
        Retrofit retrofit = createRetrofit();
        HttpMethod sender = retrofit.create(HttpMethod.class);
        Call<ResponseBody> call = sender.postMethod(CommonData.getToken(),CommonData.getAppverID(),CommonData.getIdentity(), builder.url,  builder.params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResult(response,onResultListener);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.e(t.toString());
                ToastUtils.showMessage("网络连接超时");
                Log.v("yy","yy " + call.request().body() + " === " + t.toString());
                onResultListener.onServerError();
            }
        });
    }

    /**
     * Sends java2Map(object), which is the bean's fields plus params, without storing the merge in
     * builder.params. With no bean set, only an error is logged: no request is sent and no
     * listener method is called.
     */
    public void  AsynPostByBean(final OnResultListener onResultListener){
        if(!isNetworkConnected()){
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onNetWorkError();
            return;
        }
        Retrofit retrofit = createRetrofit();
        HttpMethod sender = retrofit.create(HttpMethod.class);
        if(null != builder.object) {
            Call<ResponseBody> call = sender.postMethod(CommonData.getToken(), CommonData.getAppverID(), CommonData.getIdentity(), builder.url, java2Map(builder.object));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handleResult(response, onResultListener);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Logger.e(t.toString());
                    onResultListener.onServerError();
                }
            });
        }else{
            Logger.e("object不能为空");
        }
    }

    public void  AsynPostDevice(String token,final OnResultListener onResultListener){
        if(!isNetworkConnected()){
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onNetWorkError();
            return;
        }
        Retrofit retrofit = createRetrofit();
        HttpMethod sender = retrofit.create(HttpMethod.class);
        if(null != builder.object) {
            builder.params.putAll(java2Map(builder.object));
        }
        // The caller's token takes the place of CommonData.getToken() as the first argument; the
        // other arguments are built as in AsynGet.
        Call<ResponseBody> call = sender.postMethod(token,CommonData.getAppverID(),CommonData.getIdentity(), builder.url,  builder.params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResult(response,onResultListener);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.e(t.toString());
                onResultListener.onServerError();
            }
        });
    }

    /**
     * Turns a bean into a map by writing it to JSON with fastjson and parsing that back as a
     * JSONObject, which implements Map. Values keep their JSON types, such as numbers or nested
     * objects, rather than becoming strings. builder.params is then laid over the result, so
     * explicit params replace bean fields of the same name. Example: bean {name:"a", age:3} with
     * params {age:"5", page:"1"} gives {name:"a", age:"5", page:"1"}. Every caller here checks
     * that the bean is non-null first.
     */
    private Map java2Map(Object object){
        Map map = (Map) JSONObject.parseObject(JSON.toJSONString(object));
        if(null !=builder.params){
            map.putAll(builder.params);
        }
        return  map;
    }

    /**
     * Posts the user's profile as a multipart form through uploadFileOrImage. The four blocks
     * below cover every null/non-null pairing of the two ID photos, so exactly one of them builds
     * requestBody. A photo part is added only when its file is non-null, and the text fields go in
     * every case. The token is sent twice: as the Authorization form part and as the first
     * argument of uploadFileOrImage. No identity is passed on this path.
     */
    public void updateUserBasicInfo(final String userID, final String myHouseId, final String tel, final String structure,
                                    final String marriage, final String serviceUnit, final String position,
                                    final String education, final String nation, final String cardNo,
                                    final File idPhotoFront, final File idPhotoBack, final OnResultListener onResultListener){
        if(!isNetworkConnected()){
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onNetWorkError();
            return;
        }
        Retrofit retrofit = createRetrofit();
        MultipartBody requestBody=null;
        if(idPhotoFront!=null && idPhotoBack!=null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userID)
                    .addFormDataPart("my_house_id", myHouseId)
                    .addFormDataPart("tel", tel)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("position", position)
                    .addFormDataPart("education", education)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("card_no",cardNo)
                    .addFormDataPart("id_photo_front", idPhotoFront.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoFront))
                    .addFormDataPart("id_photo_back", idPhotoBack.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoBack))
                    .build();
        }
        if(idPhotoFront!=null && idPhotoBack==null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userID)
                    .addFormDataPart("my_house_id", myHouseId)
                    .addFormDataPart("tel", tel)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("position", position)
                    .addFormDataPart("education", education)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("card_no",cardNo)
                    .addFormDataPart("id_photo_front", idPhotoFront.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoFront))
                    .build();
        }
        if(idPhotoFront==null && idPhotoBack!=null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userID)
                    .addFormDataPart("my_house_id", myHouseId)
                    .addFormDataPart("tel", tel)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("position", position)
                    .addFormDataPart("education", education)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("card_no",cardNo)
                    .addFormDataPart("id_photo_back", idPhotoBack.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoBack))
                    .build();
        }
        if(idPhotoFront==null && idPhotoBack==null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userID)
                    .addFormDataPart("my_house_id", myHouseId)
                    .addFormDataPart("tel", tel)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("position", position)
                    .addFormDataPart("education", education)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("card_no",cardNo)
                    .build();
        }

        HttpMethod sender = retrofit.create(HttpMethod.class);
        Call<ResponseBody> call = sender.uploadFileOrImage(CommonData.getToken(),CommonData.getAppverID(), builder.url,  requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResult(response,onResultListener);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.e(t.toString());
                onResultListener.onServerError();
            }
        });
    }

    /**
     * Uploads one image under the form field named by paramsKey, together with the token and user
     * id. imgPath must be non-null, because its name is read while the body is built.
     */
    public void update(final File imgPath, final String paramsKey, final String userID, final OnResultListener onResultListener){
        if(!isNetworkConnected()){
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onNetWorkError();
            return;
        }
        Retrofit retrofit = createRetrofit();
        MultipartBody requestBody=new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Authorization", CommonData.getToken())
                .addFormDataPart("user_id", userID)
                .addFormDataPart(paramsKey, imgPath.getName(), RequestBody.create(MediaType.parse("image/*"), imgPath))
                .build();
        HttpMethod sender = retrofit.create(HttpMethod.class);
        Call<ResponseBody> call = sender.uploadFileOrImage(CommonData.getToken(),CommonData.getAppverID(), builder.url,  requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResult(response,onResultListener);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.e(t.toString());
                onResultListener.onServerError();
            }
        });
    }

    /**
     * Only HTTP 200 reaches body parsing; any other status, any body not starting with "{" or
     * "[", and an IOException while reading the body end in onServerError.
     */
    private void handleResult(Response<ResponseBody> response, OnResultListener onResultListener){
        // The body is only stringified here, not read, so it is still there for string() below.
        Log.i("handleResult ", response.body() + " " +response.toString());
        if(response.code() == 200){
            try {
                // string() reads the whole body into memory and closes it, so it can run only once
                // per response.
                String dat = response.body().string();
                if (null != dat) {
                    // Only text starting with { or [ is parsed. Any other text, such as an HTML
                    // error page or text with leading whitespace, goes to onServerError at the
                    // matching else.
                    if(dat.startsWith("{") || dat.startsWith("[")) {
                        // The envelope is read into ResultBean, and data is held as a String. The
                        // listener gets that text and parses it itself.
                        ResultBean resultBean = JSON.parseObject(dat, ResultBean.class);
                        int returnCode = resultBean.getCode();
                        String returnMsg = resultBean.getMsg();
                        String returnData = resultBean.getData();
                        Log.i("returnCode", "returnCode:"+returnCode);
                        // 2000 is the success code. Every 2000 reply with data goes to onSuccess,
                        // whether the data is JSON, "true" or something else; one without data goes
                        // to onNoData with its message. For other data, ERROE_TIP_2 is logged first.
                        if (returnCode == 2000) {
                            if (returnData == null) {
                                onResultListener.onNoData(returnMsg);
                            } else if(returnData.startsWith("{") || returnData.startsWith("[")) {
                                onResultListener.onSuccess(returnData);
                            }else{
                                // Example: data "true" goes straight to onSuccess. Data "ok" logs
                                // ERROE_TIP_2 and then calls onSuccess("ok"), so callers must cope
                                // with non-JSON text.
                                if (returnData.equals("true")) {
                                    onResultListener.onSuccess(returnData);
                                } else {
                                    Logger.e(ERROE_TIP_2);
                                    onResultListener.onSuccess(returnData);
                                }
                            }
                        } else if (returnCode == 3001) {
                            // 3001 shows the server's message as a long toast through ToastUtil,
                            // then calls onServerError.
                            Log.v("yy",returnCode+"  "+returnData);
                            ToastUtil.toastLongMessage(returnMsg);
                            onResultListener.onServerError();
                        } else if (returnCode == 4003){//4003：登录信息过期
                            // The token_err string is shown and the login screen is started from
                            // the application context before the listener is told. The listener
                            // still gets onServerError, as for any other failure.
                            ToastUtils.showMessage(R.string.token_err);
                            LoginSecActivity.startLoginActivity(App.instance());
                            onResultListener.onServerError();
                        } else if (returnCode == 2002){
                            // 2002, 3002 and any other code all show msg as a toast and end in
                            // onServerError; the branches differ only in the order of those two
                            // steps.
                            onResultListener.onServerError();
                            ToastUtils.showMessage(returnMsg);
                        } else if(returnCode == 3002){
                            onResultListener.onServerError();
                            ToastUtils.showMessage(returnMsg);
                        } else {
                            ToastUtils.showMessage(returnMsg);
                            onResultListener.onServerError();
                        }
                    }else{
                        onResultListener.onServerError();
                    }
                }else{
                    // With a null body text this path only logs; no listener method is called.
                    Logger.e(ERROE_TIP_3);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Reading the body can fail partway through; that also ends in onServerError.
                onResultListener.onServerError();
            }
        }else{
            // Any status other than 200, even 201 or 204, ends here without the body being read,
            // so the server's own message is not shown.
            onResultListener.onServerError();
        }
    }

    /*增加常住人口*/
    public void addResident(final String userId, final String realName, final String cardNo2, final String tel2, final String nation, final String structure, final String marriage, final String education, final String position, final String serviceUnit, final File facePhoto, final File idPhotoFront, final File idPhotoBack, final String json, final OnResultListener onResultListener){
        // Posts a resident record as a multipart form: text fields, the caller's json string as a
        // plain form field, and up to three photos. It is sent through uploadFileOrImage with the
        // token and app version id.
        if(!isNetworkConnected()){
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onNetWorkError();
            return;
        }
        Retrofit retrofit = createRetrofit();
        MultipartBody requestBody=null;
        // The blocks below differ only in which of face_photo, id_photo_front and id_photo_back
        // they add; each photo part is present exactly when its file is non-null. Some null
        // patterns match more than one block, and a later match rebuilds the same parts into
        // requestBody.
        if(facePhoto!=null && idPhotoFront!=null && idPhotoBack!=null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("face_photo", facePhoto.getName(), RequestBody.create(MediaType.parse("image/*"), facePhoto))
                    .addFormDataPart("id_photo_front", idPhotoFront.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoFront))
                    .addFormDataPart("id_photo_back", idPhotoBack.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoBack))
                    .addFormDataPart("json", json)
                    .build();
        }
        if(facePhoto!=null && idPhotoFront==null && idPhotoBack!=null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("face_photo", facePhoto.getName(), RequestBody.create(MediaType.parse("image/*"), facePhoto))
                    .addFormDataPart("id_photo_back", idPhotoBack.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoBack))
                    .addFormDataPart("json", json)
                    .build();
        }
        if(facePhoto!=null && idPhotoFront!=null && idPhotoBack==null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("face_photo", facePhoto.getName(), RequestBody.create(MediaType.parse("image/*"), facePhoto))
                    .addFormDataPart("id_photo_front", idPhotoFront.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoFront))
                    .addFormDataPart("json", json)
                    .build();
        }
        if(facePhoto!=null && idPhotoFront==null && idPhotoBack==null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("face_photo", facePhoto.getName(), RequestBody.create(MediaType.parse("image/*"), facePhoto))
                    .addFormDataPart("json", json)
                    .build();
        }
        if(idPhotoFront!=null && facePhoto==null && idPhotoBack!=null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("id_photo_front", idPhotoFront.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoFront))
                    .addFormDataPart("id_photo_back", idPhotoBack.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoBack))
                    .addFormDataPart("json", json)
                    .build();
        }
        if(idPhotoFront!=null && facePhoto!=null && idPhotoBack==null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("face_photo", facePhoto.getName(), RequestBody.create(MediaType.parse("image/*"), facePhoto))
                    .addFormDataPart("id_photo_front", idPhotoFront.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoFront))
                    .addFormDataPart("json", json)
                    .build();
        }
        if(idPhotoFront!=null && facePhoto==null && idPhotoBack==null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("id_photo_front", idPhotoFront.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoFront))
                    .addFormDataPart("json", json)
                    .build();
        }
        if(idPhotoBack!=null && idPhotoFront!=null && facePhoto==null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("id_photo_front", idPhotoFront.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoFront))
                    .addFormDataPart("id_photo_back", idPhotoBack.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoBack))
                    .addFormDataPart("json", json)
                    .build();
        }
        if(idPhotoBack!=null && facePhoto!=null && idPhotoFront==null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("face_photo", facePhoto.getName(), RequestBody.create(MediaType.parse("image/*"), facePhoto))
                    .addFormDataPart("id_photo_back", idPhotoBack.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoBack))
                    .addFormDataPart("json", json)
                    .build();
        }
        if(idPhotoBack!=null && facePhoto==null && idPhotoFront==null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("id_photo_back", idPhotoBack.getName(), RequestBody.create(MediaType.parse("image/*"), idPhotoBack))
                    .addFormDataPart("json", json)
                    .build();
        }
        if(facePhoto==null && idPhotoFront==null && idPhotoBack==null){
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Authorization", CommonData.getToken())
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("real_name", realName)
                    .addFormDataPart("card_no2", cardNo2)
                    .addFormDataPart("tel2", tel2)
                    .addFormDataPart("nation",nation)
                    .addFormDataPart("structure", structure)
                    .addFormDataPart("marriage", marriage)
                    .addFormDataPart("education", education)
                    .addFormDataPart("position", position)
                    .addFormDataPart("service_unit", serviceUnit)
                    .addFormDataPart("json", json)
                    .build();
        }

        if(requestBody != null) {
            // From here the send and the result handling match updateUserBasicInfo.
            HttpMethod sender = retrofit.create(HttpMethod.class);
            Call<ResponseBody> call = sender.uploadFileOrImage(CommonData.getToken(), CommonData.getAppverID(), builder.url, requestBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handleResult(response, onResultListener);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Logger.e(t.toString());
                    onResultListener.onServerError();
                }
            });
        }
    }

    /**
     * Returns true only when an active network exists and reports isAvailable; a null application
     * context or no active network gives false. It checks the device's link, not whether BASE_URL
     * answers, so a connected network without internet still passes and the request fails later in
     * onFailure.
     */
    public boolean isNetworkConnected(){
        if (App.instance().getApplicationContext() != null){
            ConnectivityManager cm = (ConnectivityManager) App.instance().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null)  {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Collects the request inputs. build() hands this same object to XRetrofitUtils without
     * copying it, so changes made after build() change what the built instance sends.
     */
    public static final class Builder{
        private String url = "";//URL
        private Map<String, String> params = new HashMap<>();//键值对参数
        private Object object = null;//实体对象

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        /**
         * A repeated key replaces its earlier value; values set here override bean fields of the
         * same name in java2Map.
         */
        public Builder setParams(String key, String value){
            params.put(key,value);
            return this;
        }

        /**
         * Merged into the request by AsynGet, AsynPostByBean and AsynPostDevice, and shown in the
         * log line for every send. AsynPost and the multipart uploads do not send it.
         */
        public Builder setObjectParams(Object object){
            this.object = object;
            return this;
        }

        public XRetrofitUtils build(){
            return new XRetrofitUtils(this);
        }
    }

    /**
     * onNetWorkError is called synchronously on the caller's thread before anything is sent. The
     * rest arrive on the main thread: onSuccess with the envelope's data text, onNoData with its
     * msg when a 2000 reply has no data, and onServerError for the other failures handled above.
     */
    public interface OnResultListener{
        void onSuccess(String resultCode);
        void onServerError();
        void onNetWorkError();
        void onNoData(String resultCode);
    }
}
