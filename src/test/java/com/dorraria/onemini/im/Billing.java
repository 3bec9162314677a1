package com.dorraria.onemini.im;

import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * A paid account, set by the tests (the stand-in server bills nothing): the app's minutes check answers the
 * given minutes and, if billed, the start of a call's billing is accepted. Everything else goes to the server.
 */
final class Billing implements AutoCloseable {
    private final Field field;
    private final Retrofit unpaid;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    private Billing(int minutes, boolean billed) throws Exception {
        ServiceFactory factory = ServiceFactory.getInstance();
        factory.createService(OMServiceApi.class);
        field = ServiceFactory.class.getDeclaredField("mRetrofit");
        field.setAccessible(true);
        unpaid = (Retrofit) field.get(factory);
        OkHttpClient client = ((OkHttpClient) unpaid.callFactory()).newBuilder().addInterceptor(chain -> {
            String path = chain.request().url().encodedPath();
            asked.add(path);
            String data = path.equals("/user/getBalanceByCall") ? String.valueOf(minutes)
                    : billed && path.equals("/callHistory/startCall") ? "{\"callId\":\"c1\",\"success\":true}" : null;
            if (data == null) {
                return chain.proceed(chain.request());
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{\"result\":1,\"msg\":\"\",\"data\":" + data + "}"))
                    .build();
        }).build();
        field.set(factory, unpaid.newBuilder().client(client).build());
    }

    /** Minutes left on the account; billed: the start of a call's billing is accepted. */
    static Billing paid(int minutes, boolean billed) throws Exception {
        return new Billing(minutes, billed);
    }

    /** The paths of the app's requests so far, oldest first. */
    List<String> asked() {
        return asked;
    }

    @Override
    public void close() throws Exception {
        field.set(ServiceFactory.getInstance(), unpaid);
    }
}
